/*
 * Drives the start screen that is reached through the launcher and the intro, with the static game
 * state cleared before each launch. It checks the device language stored as a preference, the
 * sprite animations that taps start, the grid animation that leads to the panorama, and the
 * activities that the settings, imprint and full-version buttons open.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.sprite.SpriteLayout;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Ls010StartActivityTest {

    private Activity start;

    @Before
    public void launch() throws Exception {
        // gameState is a static field and outlives a single test in the same JVM; clearing it
        // makes each launch build a new state, so the registered-audio checks see only this test's
        // calls.
        AbsLernspassActivity.gameState = null;
        start = AppStart.launch();
    }

    /**
     * Name of the animation that the sprite layout with this id is playing now.
     */
    private String animation(int spriteId) {
        return ((SpriteLayout) start.findViewById(spriteId)).getCurrentAnimationName();
    }

    /**
     * Clicks the view, runs the pending main-looper tasks so posted work completes, and returns
     * the next activity the start screen launched, or null if none.
     */
    private Intent click(int id) {
        start.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void launcherLeadsThroughTheIntroToTheStartScreenInTheDeviceLanguage() {
        assertTrue(start instanceof Ls010StartActivity);
        // Robolectric's default locale is English, so "en" is expected under the language
        // preference.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(start).getString("language", null));
        // the intro audio is registered once; Conni looks to the front, and when the intro ends
        // (at once, without audio) the mau turns its head
        assertTrue(AbsLernspassActivity.gameState.isRegisteredAudio("010_intro"));
        assertEquals("headFront", animation(R.id.ls_010_conni));
        assertEquals("headRight", animation(R.id.ls_010_mau));
    }

    @Test
    @Config(qualifiers = "de")
    public void germanDeviceGetsTheGermanStartScreenAndKeepsIt() throws Exception {
        // The de qualifier sets a German locale; the settings image must then be the German
        // settings drawable, compared by the resource id each drawable was created from.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(start).getString("language", null));
        ImageView settings = start.findViewById(R.id.ls_010_settings);
        assertEquals(shadowOf(start.getDrawable(R.drawable.ph_de_settings)).getCreatedFromResId(),
                shadowOf(settings.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mauPlaysItsAudioOnceThenAnimates() {
        click(R.id.ls_010_start_mau_button);
        assertTrue(AbsLernspassActivity.gameState.isRegisteredAudio("010_mau"));
        // The expected mau animation follows the weekday: wau on Sunday, miau on every other day.
        String sound = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "wau" : "miau";
        assertEquals(sound, animation(R.id.ls_010_mau));
        assertEquals("headFront", animation(R.id.ls_010_conni));
        // A second click leaves the mau's animation as it is but turns Conni's head to the right.
        click(R.id.ls_010_start_mau_button);
        assertEquals(sound, animation(R.id.ls_010_mau));
        assertEquals("headRight", animation(R.id.ls_010_conni));
    }

    @Test
    public void conniBirdAndButterfliesAnimate() {
        click(R.id.ls_010_start_conni_button);
        assertEquals("headFront", animation(R.id.ls_010_conni));
        click(R.id.ls_010_start_bird_button);
        assertTrue(((AnimationDrawable) ((ImageView) start.findViewById(R.id.ls_010_start_bird)).getDrawable()).isRunning());
        ImageView pink = start.findViewById(R.id.ls_010_start_butterfly_pink);
        float x = pink.getX();
        pink.performClick();
        assertTrue(((AnimationDrawable) pink.getDrawable()).isRunning());
        // Five seconds of looper time let the pink butterfly's flight end: it must have moved by
        // more than one unit, and its frame animation must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(x, pink.getX(), 1f);
        assertFalse(((AnimationDrawable) pink.getDrawable()).isRunning());
        ImageView yellow = start.findViewById(R.id.ls_010_start_butterfly_yellow);
        yellow.performClick();
        assertTrue(((AnimationDrawable) yellow.getDrawable()).isRunning());
    }

    @Test
    public void castleOpensThePanoramaAfterTheGridAnimation() {
        // The click itself starts no activity, only the grid animation; one second of looper time
        // later the panorama is started and the start screen is finishing.
        assertEquals(null, click(R.id.ls_010_start_castle_button));
        assertTrue(((AnimationDrawable) ((ImageView) start.findViewById(R.id.ls_010_start_grid)).getDrawable()).isRunning());
        assertEquals("headRight", animation(R.id.ls_010_conni));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Ls020PanoramaActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void settingsImprintAndFullVersionButtons() {
        // Settings is opened with a plain start, and the start screen finishes.
        assertEquals(Ls040MetaSettingsActivity.class.getName(), click(R.id.ls_010_settings).getComponent().getClassName());
        assertTrue(start.isFinishing());
        click(R.id.ls_010_impressum);
        // The imprint is started for a result, so it appears in the for-result queue with the
        // request code that the start screen checks when it returns.
        ShadowActivity.IntentForResult imprint = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Ls030ImpressumActivity.class.getName(), imprint.intent.getComponent().getClassName());
        assertEquals(Ls010StartActivity.SHOW_IMPRINT_REQUEST, imprint.requestCode);
        Intent store = click(R.id.ls_010_vollversion);
        // The full-version button opens a market view intent for the full app's package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=de.fendalia.conni.lernspass.mathe1", store.getDataString());
    }
}
