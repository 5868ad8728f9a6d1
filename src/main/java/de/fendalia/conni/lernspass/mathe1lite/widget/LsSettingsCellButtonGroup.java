/*
 * Lays out a row of equal-width image buttons, one per setting name, and draws the background
 * bitmap for the selected position beneath them. initButtonGroup creates the buttons and loads one
 * background bitmap per position by a name built from the count and position. onLayout splits the
 * width evenly among the children. setSelectedIndex stores the index and invalidates, so onDraw
 * paints the matching bitmap. The buttons get no click handling here, so the owning view must
 * attach listeners to the list returned by getButtonList.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.ArrayList;
import java.util.List;

public class LsSettingsCellButtonGroup extends ScaleLayout {

    private static final int BUTTON_IMAGE_PADDING_DIP = 3;

    private int selectedIndex = 0;
    private List<View> buttonList = new ArrayList<View>();


    private Paint paint;
    private RectF viewRect;
    private Bitmap[] bgBitmaps;


    public LsSettingsCellButtonGroup(Context context) {
        this(context, null);
    }

    public LsSettingsCellButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsSettingsCellButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout container skips onDraw by default, so without this the selection background
        // would never be painted.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        viewRect = new RectF();

    }



    public void initButtonGroup(String[] settings, String imgSizeSuffix) {

        // Three dip becomes 6 px at density 2, applied on every side of each button.
        int imagePaddingPixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_IMAGE_PADDING_DIP, displayMetrics);

        for (int i = 0; i < settings.length; i++) {
            // Tags run from 0 and match child positions only if the group was empty. A second call
            // appends another full set of buttons and replaces the bitmaps.
            ImageView button = new ImageView(context);
            button.setClickable(true);
            button.setTag(i);
            button.setPadding(imagePaddingPixel, imagePaddingPixel, imagePaddingPixel, imagePaddingPixel);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setLayoutParams(new ScaleLayout.LayoutParams(ScaleLayout.LayoutParams.WRAP_CONTENT, ScaleLayout.LayoutParams.WRAP_CONTENT));
            Drawable drawable = getDrawable("img_setting_" + settings[i] + imgSizeSuffix);
            button.setImageDrawable(drawable);
            buttonList.add(button);
            addView(button);
        }

        Resources res = getResources();

        bgBitmaps = new Bitmap[settings.length];
        for (int i = 0; i < settings.length; i++) {
            // With 3 settings, position i=1 and suffix "2x", the name is
            // "img_105_buttons_32_on2x": the count followed by the 1-based position. onDraw skips
            // any entry that ends up null.
            int resId = res.getIdentifier("img_105_buttons_" + settings.length + (i+1) + "_on" + imgSizeSuffix, "drawable", context.getPackageName());
            bgBitmaps[i] = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Without children the layout is left to ScaleLayout.
        if (count < 1) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int actualLeft = getPaddingLeft();
        int actualTop = getPaddingTop();
        int h = (b - t);
        int w = (r - l);
        // Integer division leaves the remainder unused at the right edge: a width of 301 with 3
        // children gives 100 px each. Children marked GONE are still counted here but are not
        // placed.
        int wButton = w / count;

        // layout buttons
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Writes the width into the child's own layout params, so it persists into later
                // measuring.
                lp.width = wButton;
                int width = lp.width;

                child.layout(actualLeft, actualTop, actualLeft + width, actualTop + h);

                actualLeft += width;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing when no bitmaps are loaded, the index is not below the array length, or
        // that bitmap is missing.
        if (bgBitmaps != null && selectedIndex < bgBitmaps.length && bgBitmaps[selectedIndex] != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            // Stretches the bitmap over the whole view. Because onDraw runs before the children
            // are drawn, the buttons appear on top of it.
            canvas.drawBitmap(bgBitmaps[selectedIndex], null, viewRect, paint);
        }

    }


    public List<View> getButtonList() {
        // The list itself is returned, not a copy, so changes to it affect this group.
        return buttonList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does not check the range and notifies no one; it only triggers a redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }


}
