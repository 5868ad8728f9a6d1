/*
 * Opens the settings screen from the start screen after the default player has won the correct
 * badge for game 130 and been saved. It checks that the language buttons restyle the screen at
 * once while the preference changes only on back. It also checks that confirming the reset dialog
 * replaces the player with an empty new one on disk and in memory, while cancelling leaves the
 * file as it was.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsMetaSettingsButtonGroup;
import de.fendalia.conni.rw.gamestats.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Ls040MetaSettingsActivityTest {

    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        AbsLernspassActivity.gameState = null;
        Activity start = AppStart.launch();
        // The saved badge gives the reset tests a file whose badge list shows whether reset
        // emptied it.
        AbsLernspassActivity.gameState.addBadge("correct", 130);
        AbsLernspassActivity.gameState.savePlayerData(start.getFilesDir());
        start.findViewById(R.id.ls_010_settings).performClick();
        settings = AppStart.follow(shadowOf(start).getNextStartedActivity());
    }

    /**
     * Resource id that the view's current drawable was created from.
     */
    private int drawableOf(int viewId) {
        return shadowOf(((ImageView) settings.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks reset and returns the dialog that Robolectric last saw shown.
     */
    private AlertDialog resetDialog() {
        settings.findViewById(R.id.ls_040_reset).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Reads the player file from disk, not the in-memory state.
     */
    private Player savedPlayer() {
        return LsGameState.loadPlayerData(settings.getFilesDir(), "DefaultPlayer");
    }

    @Test
    public void languageButtonsSwitchAtOnceAndBackStoresTheChoice() throws Exception {
        assertEquals(R.drawable.img_en_040_title_settings2x, drawableOf(R.id.ls_040_title));
        // The unlock control stays hidden in this configuration.
        assertEquals(View.GONE, settings.findViewById(R.id.ls_040_unlock).getVisibility());
        LsMetaSettingsButtonGroup group = settings.findViewById(R.id.ls_040_language_buttongroup);
        // On an English device button 1 is selected; button 0 switches the screen to German.
        assertEquals(1, group.getSelectedIndex());
        group.getButtonList().get(0).performClick();
        assertEquals(0, group.getSelectedIndex());
        assertEquals(R.drawable.img_de_040_title_settings2x, drawableOf(R.id.ls_040_title));
        assertEquals(R.drawable.img_de_040_setting_title_language2x, drawableOf(R.id.ls_040_title_language));
        assertEquals(R.drawable.ls_040_button_de_reset_2x, drawableOf(R.id.ls_040_reset));
        assertEquals("Spielstand zurücksetzen", shadowOf(resetDialog()).getTitle().toString());
        // The preference still reads en: the choice is stored only when leaving with back.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(settings).getString("language", null));

        // Back stores de, starts the start screen flagged as a return from a sub-screen, and
        // finishes the settings.
        settings.findViewById(R.id.ls_040_back).performClick();
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(settings).getString("language", null));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertTrue(back.getBooleanExtra(Ls010StartActivity.BACK_FROM_SUBINTENT, false));
        assertTrue(settings.isFinishing());
        // The start screen built from that intent uses the German settings and title images.
        Activity start = AppStart.follow(back);
        assertEquals(R.drawable.ph_de_settings,
                shadowOf(((ImageView) start.findViewById(R.id.ls_010_settings)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_de_010_title2x,
                shadowOf(((ImageView) start.findViewById(R.id.ls_010_start_conni_title)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resetAsksAndReplacesThePlayerWithAFreshSelectedOne() {
        AlertDialog dialog = resetDialog();
        // The device is English, so the dialog title is in English.
        assertEquals("Reset score", shadowOf(dialog).getTitle().toString());
        Player before = AbsLernspassActivity.gameState.getSelectedPlayer();
        // Confirming must write an empty player file and select a new player object, and the
        // selected-player preference must name DefaultPlayer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savedPlayer().getGame(130).getBadgeList().isEmpty());
        Player selected = AbsLernspassActivity.gameState.getSelectedPlayer();
        assertNotSame(before, selected);
        assertTrue(selected.getGame(130).getBadgeList().isEmpty());
        assertEquals("DefaultPlayer", PreferenceManager.getDefaultSharedPreferences(settings).getString("SELECTED_PLAYER", null));
    }

    @Test
    public void cancelKeepsThePlayerFile() {
        // Cancelling must keep the saved correct badge in the file.
        resetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("correct", savedPlayer().getGame(130).getBadgeList().get(0));
    }
}
