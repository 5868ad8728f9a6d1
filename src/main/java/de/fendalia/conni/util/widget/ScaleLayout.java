/*
 * Lays out child views on a fixed design canvas of originalWidth × originalHeight units, scaled by
 * one factor so the canvas fills the space the parent offers. onMeasure computes that factor from
 * the measure specs, or copies it from an enclosing ScaleLayout, and stores it in scaleFactor. It
 * then sizes itself and every visible child with that factor. onLayout reuses the stored factor
 * and cropLeft/cropTop to place children at their scaled left and top margins, so onMeasure must
 * run first. A nested layout reads its parent's factor during the parent's child-measure loop,
 * after the parent has already updated it.
 */
package de.fendalia.conni.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import de.fendalia.conni.lernspass.mathe1lite.R;

/**
 * a scaling view container.
 */
public class ScaleLayout extends ViewGroup {

    /**
     * Marks an original dimension or limit as absent; if an original dimension is unset, onMeasure
     * uses a factor of 1 for that axis instead of dividing by it.
     */
    private static final int VALUE_NOT_SET = -1;
    protected int originalWidth = 480;
    protected int originalHeight = 320;
    /**
     * Limits start unset, so scaling divides by the original dimensions. Once a limit and the
     * original dimension are both set, the available space is divided by the limit instead, while
     * the measured size still comes from the original dimension.
     */
    protected int originalWidthLimit = VALUE_NOT_SET;
    protected int originalHeightLimit = VALUE_NOT_SET;
    protected float scaleFactorMin = 1.0f;
    /**
     * the layoutMode is used, if both width and Height are given to define which
     * dimension t scale when.
     */
    protected int scaleMode = SCALE_BOTH;
    /**
     * default: estimate to fill available space.
     */
    protected float scaleFactor = Integer.MAX_VALUE;
    /**
     * Horizontal offset added to every child's left edge in onLayout. onMeasure only updates it
     * for center cropping in SCALE_HEIGHT mode and otherwise leaves the previous value.
     */
    protected int cropLeft = 0;
    protected int cropTop = 0;
    protected boolean cropToCenter = false;
    protected Context context;
    protected DisplayMetrics displayMetrics;
    protected String imgSizeSuffix = "2x";
    private String layoutName = "";
    /**
     * scale according to the available width.
     */
    public static final int SCALE_WIDTH = 0;
    /**
     * scale according to the available height.
     */
    public static final int SCALE_HEIGHT = 1;
    /**
     * <pre>
     * scale both width and height accordingly to the parent space available.
     * usually this means, maximize the width or heigh of the content
     * within the parent container.
     * </pre>
     */
    public static final int SCALE_BOTH = 2;

    public ScaleLayout(Context context) {
        this(context, null);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes override the field defaults, so a layout inflated without
     * original_width/original_height gets 100 × 20 rather than the 480 × 320 it keeps when built
     * in code.
     */
    public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        this.displayMetrics = this.getResources().getDisplayMetrics();

        // Load attributes
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ScaleLayout, 0, 0);
            this.originalWidth = a.getInteger(
                    R.styleable.ScaleLayout_original_width, 100);
            this.originalHeight = a.getInteger(
                    R.styleable.ScaleLayout_original_height, 20);
            this.scaleMode = a.getInteger(R.styleable.ScaleLayout_scale_mode,
                    SCALE_BOTH);
            this.cropToCenter = a.getBoolean(
                    R.styleable.ScaleLayout_scale_crop_center,
                    this.cropToCenter);
            // The values have already been copied into fields, so the TypedArray can be handed
            // back here as the framework requires.
            a.recycle();
        }

        this.imgSizeSuffix =
                this.displayMetrics.heightPixels >= Integer.MAX_VALUE ? "2x2x"
                        : "2x";

    }

    /**
     * Only the sizes of the specs are used, not their modes. The measured size is the scaled
     * canvas minus padding rather than the offered size, so with SCALE_WIDTH or SCALE_HEIGHT the
     * other axis can come out larger or smaller than the spec.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available space
        float maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        float maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Compute factor
        ViewParent parent = getParent();
        // A nested ScaleLayout copies its parent's factor so both use one scale. Its own original
        // sizes and mode then only affect its measured size, not the factor.
        if (parent instanceof ScaleLayout) {
            float lastScaleFactor =
                    ((ScaleLayout) parent).getScaleFactor();
            setLastScaleFactor(lastScaleFactor);
        } else {
            // Example: 960 px available and originalWidth 480 with no limit gives wf = 960 / 480 =
            // 2. With a limit of 600 set it gives 960 / 600 = 1.6, and with originalWidth unset it
            // gives 1.
            float wf = (this.originalWidth == VALUE_NOT_SET || this.originalWidthLimit != VALUE_NOT_SET) ? (this.originalWidth != VALUE_NOT_SET && this.originalWidthLimit != VALUE_NOT_SET) ? maxWidth
                    / this.originalWidthLimit
                    : 1f
                    : maxWidth / this.originalWidth;
            // Same rule as the width factor; 800 px available over originalHeight 320 gives hf =
            // 2.5.
            float hf = (this.originalHeight == VALUE_NOT_SET || this.originalHeightLimit != VALUE_NOT_SET) ? (this.originalHeight != VALUE_NOT_SET && this.originalHeightLimit != VALUE_NOT_SET) ? maxHeight
                    / this.originalHeightLimit
                    : 1f
                    : maxHeight / this.originalHeight;
            float mainFactor;
            // SCALE_BOTH takes the smaller factor so the whole canvas fits: wf 2 and hf 2.5 give
            // 2. Any unknown mode value is treated as SCALE_BOTH.
            switch (this.scaleMode) {
                case SCALE_HEIGHT:
                    mainFactor = hf;
                    break;
                case SCALE_WIDTH:
                    mainFactor = wf;
                    break;
                case SCALE_BOTH:
                default:
                    mainFactor = Math.min(wf, hf);
                    break;
            }

            this.scaleFactor = mainFactor;
        }

        // Apply
        int paddingX = this.getPaddingLeft() + this.getPaddingRight();
        int paddingY = this.getPaddingTop() + this.getPaddingBottom();
        // Padding is subtracted from the original size before scaling: 480 wide with 10 px left
        // and right padding at factor 2 gives round(2 × 460) = 920.
        int w = Math.round(scaleFactor * (this.originalWidth - paddingX));
        int h = Math.round(scaleFactor * (this.originalHeight - paddingY));
        // When height drives the scale, the canvas can be wider than the space. Half the overflow
        // becomes a negative left offset to center it: maxWidth 800 and w 1000 give cropLeft =
        // -100. The min with 0 keeps a narrower canvas from being shifted right.
        if (this.cropToCenter && this.scaleMode == SCALE_HEIGHT) {
            this.cropLeft = Math.min(0, Math.round((maxWidth - w) * .5f));
        }
        this.setMeasuredDimension(w, h);
        // Measure each child
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // For a fixed size, lp.width 100 px at density 2 and factor 2 gives ceil(2 / 2 ×
                // 100) = 100 px. Dividing by density turns the pixel value the framework stored
                // back into dp, which is then scaled like original units.
                int childWidthMeasureSpec;
                int childHeightMeasureSpec;
                // the children's layout size is scaled by the scale-factor; a negative size
                // (match_parent, wrap_content) fills this layout instead
                childWidthMeasureSpec = lp.width < 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) :
                        MeasureSpec.makeMeasureSpec((int) Math
                                        .ceil(this.scaleFactor
                                                / displayMetrics.density
                                                * lp.width),
                                MeasureSpec.EXACTLY);
                childHeightMeasureSpec = lp.height < 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) :
                        MeasureSpec.makeMeasureSpec((int) Math
                                        .ceil(this.scaleFactor
                                                / displayMetrics.density
                                                * lp.height),
                                MeasureSpec.EXACTLY);
                // Both specs are EXACTLY, so each child is told its precise size rather than a
                // bound.
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    /**
     * Children are placed from the top-left only; right and bottom margins play no part, and each
     * child keeps the size measured in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int parentLeft = this.getPaddingLeft();
        final int parentTop = this.getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                // margins and padding are scaled and converted by the density
                int childLeft =
                        this.cropLeft
                                + (int) Math
                                .floor(scaleFactor
                                        / displayMetrics.density
                                        * (lp.leftMargin + parentLeft));
                // Same formula as the left edge: a top margin of 30 px plus top padding of 10 px
                // at density 2 and factor 1.5 gives floor(1.5 / 2 × 40) = 30 px, plus cropTop.
                int childTop =
                        this.cropTop
                                + (int) Math
                                .floor(scaleFactor
                                        / displayMetrics.density
                                        * (lp.topMargin + parentTop));
                child.layout(childLeft, childTop, childLeft + width, childTop
                        + height);
            }
        }
    }

    /**
     * The constructors only pass values to MarginLayoutParams; ScaleLayout reads width, height,
     * leftMargin and topMargin from them.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Right and bottom margins are set to 0.
         */
        public LayoutParams(int width, int height, int leftMargin, int topMargin) {
            this(width, height, leftMargin, topMargin, 0, 0);
        }

        public LayoutParams(int width, int height, int leftMargin,
                            int topMargin, int rightMargin, int bottomMargin) {
            super(width, height);
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * default is 480
     *
     * @return
     */
    public int getOriginalWidth() {
        return this.originalWidth;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    /**
     * given container dimension is limited.
     *
     * @param value
     */
    public void setOriginalWidthLimit(int value) {
        this.originalWidthLimit = value;
    }

    /**
     * given container dimension is limited.
     *
     * @param value
     */
    public void setOriginalHeightLimit(int value) {
        this.originalHeightLimit = value;
    }

    /**
     * @param originalWidth
     */
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    /**
     * default is 320
     *
     * @return
     */
    public int getOriginalHeight() {
        return this.originalHeight;
    }

    /**
     * @param originalHeight
     */
    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    /**
     * Holds the factor last computed or inherited in onMeasure; before the first measure pass it
     * is Integer.MAX_VALUE as a float.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * @param scaleFactor
     */
    public void setLastScaleFactor(float scaleFactor) {
        // Every onMeasure assigns the factor in both branches, so a value set here lasts only
        // until the next measure pass.
        this.scaleFactor = scaleFactor;
    }

    /**
     * @param originalWidth
     * @param originalHeight
     */
    public void setOriginalDimension(int originalWidth, int originalHeight) {
        // Neither setter requests a new layout, so the new size takes effect at the next measure
        // pass.
        this.setOriginalWidth(originalWidth);
        this.setOriginalHeight(originalHeight);
    }

    // -- Layout -- //

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, and ViewGroup then converts them through
        // generateLayoutParams(ViewGroup.LayoutParams) before adding the child.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent: onMeasure gives a negative size the
        // layout's own.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams originalParams) {
        // Width and height are carried over from the given params, and so are margins, which
        // onLayout positions by.
        if (originalParams instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) originalParams);
        }
        return new LayoutParams(originalParams.width, originalParams.height);
    }

    /**
     * name of the layout for debugging purposes
     *
     * @return
     */
    public String getLayoutName() {
        return this.layoutName;
    }

    /**
     * name of the layout for debugging purposes
     *
     * @param name
     */
    public void setLayoutName(String name) {
        this.layoutName = name;
    }

    /**
     * looks up a drawable by its resource name; null if there is none.
     */
    protected Drawable getDrawable(String drawableName) {
        Drawable img;
        int resId;
        // getIdentifier yields 0 when no drawable of that name exists, which is the case mapped to
        // null.
        if ((resId = this.getDrawableId(drawableName)) != 0)
            img = this.getResources().getDrawable(resId);
        else {
            img = null;
        }
        return img;
    }

    /**
     * Resolves the name in the package of the context passed to the constructor.
     */
    protected int getDrawableId(String drawableName) {
        return this.getResources().getIdentifier(drawableName,
                "drawable", this.context.getPackageName());
    }
}
