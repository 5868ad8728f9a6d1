/*
 * Checks that ScaleLayout scales children given in original units up to the shown size. Also
 * checks that ImageViewLabel applies a new active color at once.
 */
package de.fendalia.conni.util.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleLayoutAndLabelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void childrenWithoutASizeFillTheLayoutAndConvertedParamsKeepTheirMargins() {
        // 480 x 320 original units shown at 960 x 640: scale 2
        ScaleLayout layout = new ScaleLayout(context);
        View filling = new View(context);
        // A view added without layout params is measured to fill the whole layout.
        layout.addView(filling);
        View placed = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 20);
        params.setMargins(100, 50, 0, 0);
        // The layout converts the LinearLayout params. Margins 100 and 50 and width 40 double to
        // 200, 100 and 80.
        layout.addView(placed, params);
        layout.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 960, 640);
        assertEquals(960, filling.getMeasuredWidth());
        assertEquals(640, filling.getMeasuredHeight());
        assertEquals(200, placed.getLeft());
        assertEquals(100, placed.getTop());
        assertEquals(80, placed.getWidth());
    }

    @Test
    public void aNewColorShowsAtOnceOnAnActiveLabel() {
        ImageViewLabel label = new ImageViewLabel(context);
        // The label is already active before the color changes, so the new color must become the
        // text color without any state change.
        label.setLabelState(ImageViewLabel.STATE_ACTIVE);
        label.setActiveColor(0xFF0000FF);
        assertEquals(0xFF0000FF, label.textColor);
    }
}
