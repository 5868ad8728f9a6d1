/*
 * Opens the imprint from the start screen as an activity started for a result. It checks that the
 * imprint shows its background and credits bitmaps, that home and back both finish it with
 * RESULT_OK, and that the start screen, given that result, carries on without its intro.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.sprite.SpriteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Ls030ImpressumActivityTest {

    private Activity start;
    /**
     * Kept so that the imprint's result can be handed back against the same intent the start
     * screen sent.
     */
    private ShadowActivity.IntentForResult opened;
    private Activity imprint;

    @Before
    public void openImprint() throws Exception {
        AbsLernspassActivity.gameState = null;
        start = AppStart.launch();
        start.findViewById(R.id.ls_010_impressum).performClick();
        opened = shadowOf(start).getNextStartedActivityForResult();
        imprint = AppStart.follow(opened.intent);
    }

    @Test
    public void showsBackgroundAndCreditsAndHomeClosesWithResultOk() {
        // Both images must hold decoded bitmaps, not placeholders without one.
        assertNotNull(((BitmapDrawable) ((ImageView) imprint.findViewById(R.id.ls_030_bg)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) imprint.findViewById(R.id.ls_030_credits)).getDrawable()).getBitmap());
        imprint.findViewById(R.id.ls_030_home).performClick();
        assertTrue(imprint.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(imprint).getResultCode());
    }

    @Test
    public void backClosesWithResultOkAndTheStartScreenSkipsItsIntro() {
        imprint.onBackPressed();
        assertTrue(imprint.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(imprint).getResultCode());
        // Delivers the imprint's result to the start screen by hand, as the system would on
        // return. It then marks the start screen as the top resumed activity again and runs
        // pending tasks so that it picks its next animation.
        shadowOf(start).receiveResult(opened.intent, shadowOf(imprint).getResultCode(), shadowOf(imprint).getResultIntent());
        start.onTopResumedActivityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // with the intro the mau turns its head when the intro ends; without it, it wags its tail
        assertEquals("tail", ((SpriteLayout) start.findViewById(R.id.ls_010_mau)).getCurrentAnimationName());
    }
}
