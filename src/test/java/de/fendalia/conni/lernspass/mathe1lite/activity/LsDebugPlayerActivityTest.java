/*
 * Robolectric tests of the player management screen. open saves each named player with a "correct"
 * badge on game 130, then builds and resumes the screen. hasBadge therefore tells a player that
 * was saved by open apart from one that was newly created, overwritten or reset. newPlayer drives
 * the new-player dialog and returns whichever dialog is latest afterwards: a confirmation if one
 * opened, otherwise the name dialog itself. selected reads the SELECTED_PLAYER preference that the
 * screen writes.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.gamestats.Player;

import java.io.File;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LsDebugPlayerActivityTest {

    /**
     * Kept so a test can move the screen through later lifecycle steps, as
     * leavingStoresTheCheckedPlayer does with pause.
     */
    private ActivityController<LsDebugPlayerActivity> controller;
    private LsDebugPlayerActivity screen;
    private ListView list;

    private void open(String... players) {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : players) {
            Player player = new Player(name);
            player.getGame(130).getBadgeList().add("correct");
            LsGameState.savePlayerData(dir, player);
        }
        // setup runs the screen through create, start and resume, so the list is filled from the
        // player files at this point.
        controller = Robolectric.buildActivity(LsDebugPlayerActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.ls_debug_listView);
    }

    private String selected() {
        return PreferenceManager.getDefaultSharedPreferences(screen).getString("SELECTED_PLAYER", null);
    }

    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog newPlayer(String name) {
        screen.findViewById(R.id.ls_debug_button_new_player).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        // When the name is taken, the latest dialog is the overwrite confirmation, not the one
        // just answered.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private boolean hasBadge(String name) {
        // A player saved by open has a badge; a new, overwritten or reset one has an empty list.
        return !LsGameState.loadPlayerData(screen.getFilesDir(), name).getGame(130).getBadgeList().isEmpty();
    }

    @Test
    public void listsThePlayerFilesWithTheSelectedOneChecked() {
        // The preference is written before open, so the screen finds it when it builds its list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SELECTED_PLAYER", "Bob").commit();
        open("Anna", "Bob");
        // One row for each player file.
        assertEquals(2, list.getCount());
        assertEquals("Bob", list.getItemAtPosition(list.getCheckedItemPosition()));
    }

    @Test
    public void newPlayerNeedsANameAndAsksBeforeOverwriting() {
        open("Anna");
        // An empty name is refused with the save_error toast.
        newPlayer("");
        assertEquals(screen.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        // A free name creates an empty player and selects and checks it at once.
        newPlayer("Carl");
        assertFalse(hasBadge("Carl"));
        assertEquals("Carl", selected());
        assertEquals("Carl", list.getItemAtPosition(list.getCheckedItemPosition()));
        // Anna already exists, so a confirmation opens, and her file keeps its badge until the
        // confirmation is accepted.
        AlertDialog confirm = newPlayer("Anna");
        assertEquals(screen.getString(R.string.save_file_exists), shadowOf(confirm).getMessage().toString());
        assertTrue(hasBadge("Anna"));
        // Accepting replaces Anna with an empty player and selects her.
        answer(confirm, DialogInterface.BUTTON_POSITIVE);
        assertFalse(hasBadge("Anna"));
        assertEquals("Anna", selected());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void longPressResetsTheDefaultPlayerAndDeletesAnyOtherWhereverItStands() {
        // Each pass calls open again, which saves all three players anew and restores the file
        // deleted or reset in the previous pass.
        for (String name : new String[] {"Tom", "Lena", "DefaultPlayer"}) {
            open("DefaultPlayer", "Lena", "Tom");
            // the list keeps the files' directory order, which varies: here the default player is last
            ArrayAdapter<String> entries = (ArrayAdapter<String>) list.getAdapter();
            // Reverse order puts Tom, then Lena, then DefaultPlayer, so the pass for the default
            // player presses the last row.
            entries.sort(Comparator.reverseOrder());
            int position = entries.getPosition(name);
            // Calls the listener directly with the row index as position and id.
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Long-pressing the default player resets it, so its file stays but loses its badge;
            // any other player's file is deleted, the default player keeps its badge and two rows
            // remain.
            boolean reset = name.equals("DefaultPlayer");
            assertEquals(screen.getString(reset ? R.string.reset_default_player : R.string.delete_player), shadowOf(dialog).getMessage().toString());
            answer(dialog, DialogInterface.BUTTON_POSITIVE);
            // The player name is the failure message, so a failing pass shows which row it was.
            assertEquals(name, reset, new File(screen.getFilesDir(), name + ".cpf").exists());
            assertEquals(name, !reset, hasBadge("DefaultPlayer"));
            assertEquals(reset ? 3 : 2, list.getCount());
        }
        // After the loop ends on the reset, the default player is the one selected.
        assertEquals("DefaultPlayer", selected());
    }

    @Test
    public void leavingStoresTheCheckedPlayer() {
        open("Anna", "Bob");
        // The rows follow directory order, so Bob's position is looked up first.
        int bob = list.getItemAtPosition(0).equals("Bob") ? 0 : 1;
        list.setItemChecked(bob, true);
        // Pausing is what must write the checked row to the preference.
        controller.pause();
        assertEquals("Bob", selected());
    }
}
