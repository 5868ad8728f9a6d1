/*
 * Robolectric tests of the debug menu screen. Each test starts from a fresh app launch, saves the
 * default player with a "correct" badge on game 130, and opens the debug activity. choose clicks a
 * menu row, checks one option in the dialog that opens and confirms it. saved reloads the player
 * file from disk, so the assertions check what the menu wrote out, not only the in-memory state.
 * The static gameState and DEBUG_TASKS_TO_DO outlive a single test, so setup clears one and
 * teardown resets the other.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.widget.Ls130Wall;
import de.fendalia.conni.rw.gamestats.Game;
import de.fendalia.conni.rw.gamestats.Player;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs every test on a landscape 1024 by 768 mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LsDebugActivityTest {

    private Activity start;
    private Activity debug;

    @Before
    public void openDebugMenu() throws Exception {
        // gameState is static, so clearing it stops one test's player from reaching the next; the
        // following line relies on AppStart.launch having set it again.
        AbsLernspassActivity.gameState = null;
        start = AppStart.launch();
        // Gives game 130 a badge and writes it to disk, so each option can be seen to keep or
        // clear saved badges.
        AbsLernspassActivity.gameState.addBadge("correct", 130);
        AbsLernspassActivity.gameState.savePlayerData(start.getFilesDir());
        debug = AppStart.follow(new Intent(start, LsDebugActivity.class));
    }

    @After
    public void debugOff() {
        // The flag is static and would stay on for later tests after twoTasksPerGameInDebug
        // switches it on.
        LsGameState.DEBUG_TASKS_TO_DO = false;
    }

    private void choose(int menuItem, int choice) {
        ListView menu = debug.findViewById(R.id.ls_debug_listView);
        // Position and id are both the row index; no row view is needed for the click.
        menu.performItemClick(null, menuItem, menuItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the option only marks it; the positive button is what applies it.
        dialog.getListView().setItemChecked(choice, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the saved file is up to date before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Game saved(int gameID) {
        // Reads the file of "DefaultPlayer", the player that setup saved.
        return LsGameState.loadPlayerData(debug.getFilesDir(), "DefaultPlayer").getGame(gameID);
    }

    @Test
    public void lockAndUnlockGames() {
        // Option 0 leaves only game 110 unlocked, locks 120 through 190 and drops the 130 badge
        // from the file.
        choose(0, 0);
        assertTrue(saved(110).isUnlocked());
        for (int gameID = 120; gameID <= 190; gameID += 10) {
            assertEquals(false, saved(gameID).isUnlocked());
        }
        assertTrue(saved(130).getBadgeList().isEmpty());
        // This badge is added only in memory; the next option must write it out for the check on
        // "quick" below to pass.
        AbsLernspassActivity.gameState.addBadge("quick", 130);
        choose(0, 1);
        for (int gameID = 110; gameID <= 190; gameID += 10) {
            assertTrue(saved(gameID).isUnlocked());
        }
        assertEquals("quick", saved(130).getBadgeList().get(0));
        // Option 2 unlocks up to 190 but clears the badges of game 130 again.
        choose(0, 2);
        assertTrue(saved(190).isUnlocked());
        assertTrue(saved(130).getBadgeList().isEmpty());
    }

    @Test
    public void setBadges() {
        // Option 5 gives every game from 110 to 190 three badges and three results stored under
        // the "" settings key.
        choose(1, 5);
        for (int gameID = 110; gameID <= 190; gameID += 10) {
            assertEquals(List.of("correct", "quick", "often"), saved(gameID).getBadgeList());
            assertEquals(3, saved(gameID).getGameResultForSettings().get("").size());
        }
        // Option 3 leaves two badges and one result, and the image level of "often" for game 130
        // drops to 1.
        choose(1, 3);
        assertEquals(List.of("correct", "quick"), saved(130).getBadgeList());
        assertEquals(1, saved(130).getGameResultForSettings().get("").size());
        assertEquals(1, AbsLernspassActivity.gameState.getBadgeImageLevel("often", 130));
        choose(1, 0);
        assertTrue(saved(130).getBadgeList().isEmpty());
        assertTrue(saved(130).getGameResultForSettings().isEmpty());
    }

    @Test
    public void twoTasksPerGameInDebug() throws Exception {
        // Option 1 of row 2 turns on the debug flag; a game screen opened afterwards builds its
        // wall with only 2 stones.
        choose(2, 1);
        assertTrue(LsGameState.DEBUG_TASKS_TO_DO);
        Activity game = AppStart.follow(new Intent(start, Ls130Activity.class));
        assertEquals(2, ((Ls130Wall) game.findViewById(R.id.ls_130_wall)).getStoneList().size());
        choose(2, 0);
        assertEquals(false, LsGameState.DEBUG_TASKS_TO_DO);
    }

    @Test
    public void playerManagementOpensThePlayerScreenAndComingBackReloadsTheSelectedPlayer() {
        ListView menu = debug.findViewById(R.id.ls_debug_listView);
        // Row 3 opens the player screen for a result instead of a dialog.
        menu.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult players = shadowOf(debug).getNextStartedActivityForResult();
        assertEquals(LsDebugPlayerActivity.class.getName(), players.intent.getComponent().getClassName());
        // Android returns a result only for a request code of 0 or more
        assertTrue(players.requestCode >= 0);
        // Does what the player screen would do: saves a player named Anna and selects her in the
        // shared preferences.
        LsGameState.savePlayerData(debug.getFilesDir(), new Player("Anna"));
        PreferenceManager.getDefaultSharedPreferences(debug).edit().putString("SELECTED_PLAYER", "Anna").commit();
        // Delivering RESULT_OK must make the debug screen reload the selected player into
        // gameState.
        shadowOf(debug).receiveResult(players.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna", AbsLernspassActivity.gameState.getSelectedPlayer().getPlayerName());
    }
}
