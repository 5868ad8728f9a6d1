/*
 * Shows a horizontal row of image buttons that act as page indicators and reports taps on them to
 * one registered listener. addIndicatorButton builds each button with a state-based image looked
 * up by resource name and routes its clicks to this view's onClick. onClick and setSelectedIndex
 * share selectedButtonIndex: each clears the selected state on the child at the old position and
 * sets it on the child at the new one. Only onClick also calls the listener. Both treat the stored
 * index as a child position, so a child must exist at that position, starting with position 2,
 * before the selection first moves.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LsPanoramaPageControl extends LinearLayout implements View.OnClickListener {

    public interface OnPanoramaPageControlListener {
        void onPress(int index);
    }

    private Context context;
    private OnPanoramaPageControlListener pageControlListener;
    /**
     * Only records the value given to setTouchEventEnabled; whether taps work depends on each
     * child's clickable flag, and buttons added afterwards start clickable either way.
     */
    private boolean touchEventEnabled = true;
    /**
     * Position 2 counts as selected from the start, but nothing here marks that child selected, so
     * it is not drawn highlighted until a selection change.
     */
    private int selectedButtonIndex = 2;



    public LsPanoramaPageControl(Context context) {
        this(context, null);
    }

    public LsPanoramaPageControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsPanoramaPageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setOnPanoramaPageControlListener(OnPanoramaPageControlListener pageControlListener) {
        this.pageControlListener = pageControlListener;
    }

    protected OnPanoramaPageControlListener getOnPanoramaPageControlListener() {
        return pageControlListener;
    }

    /**
     * The index becomes the button's tag, which onClick passes to getChildAt, so it should equal
     * the position the button takes, adding buttons in order 0, 1, 2 and so on. The side length is
     * circleRelativeSize times 54 dip, truncated to whole pixels: 0.5 gives 27 dip, which is 54 px
     * at density 2.
     */
    public void addIndicatorButton(String imgSizeSuffix, int index, float circleRelativeSize) {
        ImageView button = new ImageView(context);
        button.setClickable(true);
        button.setTag(index);
        button.setOnClickListener(this);
        button.setScaleType(ImageView.ScaleType.FIT_XY);

        int dimensionPixelSizeScale = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleRelativeSize * 54, getResources().getDisplayMetrics());
        button.setLayoutParams(new LinearLayout.LayoutParams(dimensionPixelSizeScale, dimensionPixelSizeScale));

        // Either drawable is null when no resource has that name.
        Drawable drawableNo = getDrawable("img_020_seite_no" + imgSizeSuffix);
        Drawable drawableHi = getDrawable("img_020_seite_on" + imgSizeSuffix);

        // The drawable uses the first entry whose states all match. Enabled and pressed, or
        // enabled and selected, show the "on" image. Enabled and active, or disabled, show the
        // "no" image. An enabled button that is neither pressed, selected nor active matches none
        // of these entries.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                drawableHi
        );
		sd.addState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected},
                drawableHi
        );
        sd.addState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_active, android.R.attr.state_pressed},
                drawableHi
        );
        sd.addState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_active},
                drawableNo
        );
        sd.addState(
                new int[]{-android.R.attr.state_enabled},
                drawableNo
        );

        button.setImageDrawable(sd);

        this.addView(button);
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the app package, and the
     * method then returns null.
     */
    private Drawable getDrawable(String resourceName){
        Resources res = getResources();
        int resId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
        Drawable img = null;
        if (resId != 0) {
            img = res.getDrawable(resId);
        } // if
        return img;
    }

    /**
     * The listener is called before the visual selection moves. Without a registered listener a
     * tap neither notifies nor changes the selection.
     */
    @Override
    public void onClick(View buttonView) {
        if (buttonView instanceof ImageView) {
            if (pageControlListener != null) {
                int index = (Integer) buttonView.getTag();
                // Tapping the button that is already selected does nothing.
                if (index != selectedButtonIndex) {
                    this.pageControlListener.onPress(index);
                    getChildAt(selectedButtonIndex).setSelected(false);
                    selectedButtonIndex = index;
                    getChildAt(index).setSelected(true);
                }
            }
        }
    }

    /**
     * Moves the highlight without calling the listener, so outside code can sync the row to a page
     * change.
     */
    public void setSelectedIndex(int index) {
        if (index==selectedButtonIndex) {
            return;
        }
        getChildAt(selectedButtonIndex).setSelected(false);
        selectedButtonIndex = index;
        getChildAt(index).setSelected(true);
    }

    /**
     * Clears selection and restores clickability on every child but leaves selectedButtonIndex and
     * touchEventEnabled unchanged. The next selection change therefore still deselects the old
     * position first.
     */
    public void reset() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(false);
            getChildAt(i).setClickable(true);
        }
    }

    public boolean isTouchEventEnabled() {
        return touchEventEnabled;
    }

    /**
     * Applies only to children that exist now.
     */
    public void setTouchEventEnabled(boolean touchEventEnabled) {
        this.touchEventEnabled = touchEventEnabled;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setClickable(touchEventEnabled);
        }
    }


}
