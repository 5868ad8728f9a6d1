package de.fendalia.conni.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * This class extends HorizontalScrollView by a listener and a
 * smooth scroll with variable duration
 */
public class HorizontalScrollView2 extends HorizontalScrollView {

    /**
     * Optional listener; may stay null, and onScrollChanged checks for that.
     */
    private ScrollViewListener scrollViewListener = null;
    /**
     * This is the scroller owned by HorizontalScrollView and read by reflection. It stays null if
     * the lookup fails, and then the plain smoothScrollBy is used.
     */
    private OverScroller	myScroller;

    /**
     * @see {@link ScrollView#ScrollView(Context)}
     * @see {@link HorizontalScrollView#HorizontalScrollView(Context)}
     */
    public HorizontalScrollView2(Context context) {
        super(context);
        init();
    }

    /**
     * @see {@link ScrollView#ScrollView(Context, AttributeSet)}
     * @see {@link HorizontalScrollView#HorizontalScrollView(Context, AttributeSet)}
     */
    public HorizontalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @see {@link ScrollView#ScrollView(Context, AttributeSet, int)}
     * @see {@link HorizontalScrollView#HorizontalScrollView(Context, AttributeSet, int)}
     */
    public HorizontalScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * @see {@link ScrollViewListener}
     * @param scrollViewListener
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * @see {@link HorizontalScrollView#onScrollChanged(int, int, int, int)}
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    private void init() {
        // Turns off the platform's built-in smooth scrolling; customSmoothScrollBy drives the
        // scroller directly instead.
        setSmoothScrollingEnabled(false);
        try {
            // find field on parent class
            Class parentClass = getClass();
            // Walks up from the runtime class, so subclasses of this view also find the field
            // declared by HorizontalScrollView.
            do {
                parentClass = parentClass.getSuperclass();
            } while (! parentClass.getName().equals("android.widget.HorizontalScrollView"));
            Field mScrollerField = parentClass.getDeclaredField("mScroller");
            // The field is private in HorizontalScrollView, so access has to be forced before it
            // can be read.
            mScrollerField.setAccessible(true);
            myScroller = (OverScroller)mScrollerField.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate a smooth horizontal scroll by the given delta.
     * Motto: higher factor is slower.
     * The smooth scroll time is durationFactor * 250 ms.
     *
     * @param dx
     * @param dy
     * @param durationFactor
     */
    public void customSmoothScrollBy(int dx, int dy, int durationFactor) {
        if (myScroller == null) {
            smoothScrollBy(dx, dy);
            return;
        }

        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }

        // Clamps the scroll the same way the parent class does: with a child 1000 wide and a view
        // 400 wide after padding, maxX is 600.
        int viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int right = getChildAt(0).getWidth();
        final int maxX = Math.max(0, right - viewWidth);

        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Limits the target to the range 0 to maxX. For example, scrollX 500 with dx 300 and maxX
        // 600 gives dx = 100.
        dx = Math.max(0, Math.min(scrollX + dx, maxX)) - scrollX;

        // Only horizontal movement is started; dy is ignored. The duration is durationFactor times
        // 250 ms, so a factor of 0 finishes at once.
        myScroller.startScroll(scrollX, scrollY, dx, 0, durationFactor * 250);
        // The scroll only advances through computeScroll during redraws, so a redraw must be
        // requested here.
        invalidate();
    }

    /**
     * Converts the absolute target into a delta; the y part is passed on but has no effect.
     */
    public void customSmoothScrollTo(int x, int y, int durationFactor) {
        customSmoothScrollBy(x - getScrollX(), y - getScrollY(), durationFactor);
    }

    /**
     * This interface specifies a listener to get scroll events
     * from a {@link HorizontalScrollView}.
     */
    public interface ScrollViewListener {
        /**
         * This callback is invoked when the {@link HorizontalScrollView} scrolls.
         * @param horizontalScrollView the view to be scrolled.
         * @param x new x-position, length from left border
         * @param y new y-position, length from top border
         * @param oldx previous x-position, length from left border
         * @param oldy previous y-position, length from top border
         */
        void onScrollChanged(HorizontalScrollView2 horizontalScrollView, int x, int y,
                             int oldx, int oldy);
    }
}
