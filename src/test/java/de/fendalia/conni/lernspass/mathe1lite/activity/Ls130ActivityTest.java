/*
 * Plays game 130 through its activity: the player drops a smaller, equal or greater stone between
 * neighbouring wall numbers. Each test saves a player, launches the app, builds the game activity
 * and then moves time frame by frame so that the wall scroller and the posted animations run. drop
 * sends a scaffold stone's drag events to the active wall stone. The tests cover the task labels
 * per setting, right and wrong drops, the end of a game with its result and badges, the settings
 * page's again and back buttons, the navigation buttons, and the save on pause.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.widget.Ls130Stone;
import de.fendalia.conni.lernspass.mathe1lite.widget.Ls130Wall;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsSettingsView;
import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.gamestats.Player;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.util.widget.ImageViewLabel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Ls130ActivityTest {

    /**
     * Milliseconds in one day, used to date results.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Settings key for range 0 and mode130 0, under which the results of the default settings are
     * written and read.
     */
    private static final String KEY = "range::0#mode130::0";
    private ActivityController<Ls130Activity> controller;
    private Ls130Activity game;
    private Ls130Wall wall;

    @Before
    public void resetStatics() {
        // gameState is static, so each test clears it for a fresh load of the saved player.
        AbsLernspassActivity.gameState = null;
    }

    @After
    public void debugOff() {
        // The debug flag is static, so it is reset after each test to keep one test's value out of
        // the next.
        LsGameState.DEBUG_TASKS_TO_DO = false;
    }

    /** Saves a player as the game state writes it, then starts the game as the panorama does. */
    private void startGame(Player player) throws Exception {
        // The player has to be on disk before the launch so that the app loads it as the default
        // player.
        LsGameState.savePlayerData(RuntimeEnvironment.getApplication().getFilesDir(), player);
        Activity start = AppStart.launch();
        // The game is built directly with an intent from the start screen; the controller is kept
        // so that a test can pause it later.
        controller = Robolectric.buildActivity(Ls130Activity.class, new Intent(start, Ls130Activity.class)).setup();
        game = controller.get();
        // Three seconds let the wall build its tasks and finish its opening movement before a test
        // reads it.
        idle(Duration.ofSeconds(3));
        wall = game.findViewById(R.id.ls_130_wall);
    }

    /**
     * Lets time pass frame by frame. The wall scroller reposts itself until its scroll ends, which
     * needs the clock to move on between its runs, as it does on a device.
     */
    private static void idle(Duration duration) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each 16 ms step runs at most 50 pending tasks, so a task that reposts itself at once
        // cannot spin forever, then moves the clock one frame on. For example, 3 s gives 188
        // steps, the last starting at 2992 ms.
        for (long passed = 0; passed < duration.toMillis(); passed += 16) {
            for (int run = 0; run < 50 && !looper.isIdle(); run++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    private static Player player() {
        return new Player("DefaultPlayer");
    }

    /**
     * Adds one fully right result of the given length, dated daysAgo days back; the throwaway
     * state only serves to reach the player's records.
     */
    private static void addResult(Player player, int daysAgo, long millis) {
        LsGameState state = new LsGameState();
        state.setSelectedPlayer(player);
        state.addGameResult(KEY, 130, new GameResult(new Date(System.currentTimeMillis() - daysAgo * DAY), 1f, millis));
    }

    /**
     * Wall children in order that are labels but not stones, which are ImageViewLabels too; these
     * are the task numbers or sums.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < wall.getChildCount(); i++) {
            View child = wall.getChildAt(i);
            if (child instanceof ImageViewLabel && !(child instanceof Ls130Stone)) {
                labels.add(((ImageViewLabel) child).getLabelText());
            }
        }
        return labels;
    }

    /** The scaffold stone whose sign is right, or wrong, for the active task. */
    private Ls130Stone stone(boolean right) {
        // Task i compares label i with label i + 1, so this needs plain number labels.
        List<String> labels = labels();
        int task = game.getTasksDone();
        // Integer.compare gives -1, 0 or 1, so compare + 1 indexes smaller, equal or greater. A
        // wrong stone is (compare + 2) % 3, the next sign round: for 3 against 7, compare is -1,
        // so the right stone is index 0 (smaller) and the wrong one index 1 (equal).
        int compare = Integer.compare(Integer.parseInt(labels.get(task)), Integer.parseInt(labels.get(task + 1)));
        int[] ids = {R.id.ls_130_stone_smaller, R.id.ls_130_stone_equal, R.id.ls_130_stone_greater};
        return game.findViewById(ids[right ? compare + 1 : (compare + 2) % 3]);
    }

    /** Drags a scaffold stone onto the active wall stone, with the events Android delivers. */
    private void drop(Ls130Stone source) {
        // The target is the wall stone of the current task.
        Ls130Stone target = wall.getStoneList().get(game.getTasksDone());
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            // Drag start, drop and end go to the target in that order, each with the source stone
            // as local state and the result set to true.
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(source).setResult(true).build());
        }
        // Four seconds let the drop's animations and any scroll to the next task end.
        idle(Duration.ofSeconds(4));
    }

    /**
     * Eight right drops solve all eight tasks; three more seconds let the end of the game play
     * out.
     */
    private void playAllRight() {
        for (int i = 0; i < 8; i++) {
            drop(stone(true));
        }
        idle(Duration.ofSeconds(3));
    }

    private ViewSwitcher switcher() {
        return game.findViewById(R.id.ls_100_viewswitcher);
    }

    /**
     * Level of the badge image on the settings page, found by the view id that the badge supplies.
     */
    private int badgeLevel(LsGameState.LsBadge badge) {
        LsSettingsView view = game.findViewById(R.id.ls_105_settings_view);
        return ((ImageView) view.findViewById(badge.getViewId())).getDrawable().getLevel();
    }

    @Test
    public void eightNumberTasksOnTheWall() throws Exception {
        startGame(player());
        // Nine numbers between eight stones, all in the range 0 to 10.
        assertEquals(9, labels().size());
        assertEquals(8, wall.getStoneList().size());
        for (String label : labels()) {
            int number = Integer.parseInt(label);
            assertTrue(number >= 0 && number <= 10);
        }
        // Child 0 of the switcher is the wall; child 1 is the settings page.
        assertEquals(0, switcher().getDisplayedChild());
    }

    @Test
    public void plusModeInRange20PutsPlusTasksOnTheWall() throws Exception {
        Player player = player();
        // Range 1 with mode130 1 must turn every label into a sum "a + b" with a total of at most
        // 20.
        player.getGame(130).getSettingsList().put("range", 1);
        player.getGame(130).getSettingsList().put("mode130", 1);
        startGame(player);
        for (String label : labels()) {
            String[] parts = label.split(" \\+ ");
            assertEquals(label, 2, parts.length);
            assertTrue(label, Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) <= 20);
        }
    }

    @Test
    public void rightStoneShowsOnTheWallAndAdvancesToTheNextTask() throws Exception {
        startGame(player());
        // Scroll position before the drop. Afterwards the wall must have moved by half of 628
        // times its scale factor, rounded; at scale 1 that is 314.
        int scroll = wall.getScrollX();
        drop(stone(true));
        Ls130Stone placed = wall.getStoneList().get(0);
        // The placed wall stone is shown fully opaque, both as a view and as an image.
        assertEquals(1f, placed.getAlpha(), 0);
        assertEquals(255, placed.getImageAlpha());
        assertEquals(1, game.getTasksDone());
        assertTrue(game.isFaultless());
        // One of eight tasks done gives progress 0.125.
        assertEquals(1f / 8, game.getProgress(), 1e-6);
        assertEquals(scroll + Math.round(628f * wall.getScaleFactor() / 2), wall.getScrollX());
        assertEquals("drag", ((SpriteLayout) wall.findViewById(R.id.mouse_id)).getCurrentAnimationName());
    }

    @Test
    public void wrongStoneIsMarkedAndReturns() throws Exception {
        startGame(player());
        // After a wrong drop the task stays at 0, the game is no longer faultless, the wall stone
        // is marked as activated, and the dragged stone is back, visible and opaque; a right drop
        // then still advances.
        Ls130Stone wrong = stone(false);
        drop(wrong);
        assertEquals(0, game.getTasksDone());
        assertFalse(game.isFaultless());
        assertTrue(wall.getStoneList().get(0).isActivated());
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertEquals(1f, wrong.getAlpha(), 1e-6);
        drop(stone(true));
        assertEquals(1, game.getTasksDone());
    }

    @Test
    public void faultlessGameEndsWithTheCorrectBadgeItsResultAndConnisHintForOften() throws Exception {
        startGame(player());
        playAllRight();
        // A faultless game ends with the princess's love animation and switches to the settings
        // page.
        assertEquals("love", ((SpriteLayout) wall.findViewById(R.id.princess_id)).getCurrentAnimationName());
        assertEquals(1, switcher().getDisplayedChild());
        // Eight right drops earn the correct badge, shown at level 1, count one play and store a
        // result with 1f right.
        assertTrue(AbsLernspassActivity.gameState.hasBadge("correct", 130));
        assertEquals(1, badgeLevel(LsGameState.LsBadge.CORRECT));
        assertEquals(1, AbsLernspassActivity.gameState.getPlayedCount(130));
        assertEquals(1f, LsGameState.getPlayerResultsForSetting(AbsLernspassActivity.gameState.getSelectedPlayer(), 130, KEY).get(0).getPercentRight(), 0);
        // Replaces the settings listener so that audio requests are recorded; a tap on Conni must
        // then ask only for the hint about the often badge.
        LsSettingsView settings = game.findViewById(R.id.ls_105_settings_view);
        final List<String> asked = new ArrayList<>();
        settings.setLsSettingsListener(new LsSettingsView.LsSettingsListener() {
            public void onPlaySettingsHelpAudio(boolean play, String audio) { }
            public void onPlaySettingsAudio(String audio, int delay) { asked.add(audio); }
            public void onPlaySettingsSound(String sound, int delay) { }
        });
        settings.findViewById(R.id.ls_105_conni).performClick();
        assertEquals(List.of("105_person_often"), asked);
    }

    @Test
    public void gameWithAFaultGetsNoCorrectBadge() throws Exception {
        startGame(player());
        // One wrong drop before the eight right ones: no correct badge, and 7 of 8 tasks count as
        // right, 0.875.
        drop(stone(false));
        playAllRight();
        assertFalse(AbsLernspassActivity.gameState.hasBadge("correct", 130));
        assertEquals(7f / 8, LsGameState.getPlayerResultsForSetting(AbsLernspassActivity.gameState.getSelectedPlayer(), 130, KEY).get(0).getPercentRight(), 1e-6);
    }

    @Test
    public void thirdPlayDayGivesTheOftenBadge() throws Exception {
        // The correct badge is already held, and results one and two days back make today the
        // third play day, which must give the often badge at level 3.
        Player player = player();
        player.getGame(130).getBadgeList().add("correct");
        addResult(player, 1, 60000);
        addResult(player, 2, 60000);
        startGame(player);
        playAllRight();
        assertTrue(AbsLernspassActivity.gameState.hasBadge("often", 130));
        assertEquals(3, badgeLevel(LsGameState.LsBadge.OFTEN));
    }

    @Test
    public void beatingTheBestTimeGivesTheQuickBadge() throws Exception {
        // Three fully right results of the maximum game length, all from today, set the best time;
        // a game played here at once must beat it and win the quick badge.
        Player player = player();
        player.getGame(130).getBadgeList().add("correct");
        player.getGame(130).getBadgeList().add("often");
        for (int i = 0; i < 3; i++) {
            addResult(player, 0, de.fendalia.conni.lernspass.mathe1lite.LsDefaults.GAME_MAX_DURATION_MILLIS);
        }
        startGame(player);
        playAllRight();
        assertTrue(AbsLernspassActivity.gameState.hasBadge("quick", 130));
    }

    @Test
    public void againStartsANewGameWithTheChangedSettingsAndBackReturnsOk() throws Exception {
        startGame(player());
        // The settings button shows the settings page, switcher child 1, without ending the game.
        game.findViewById(R.id.ls_000_navi_settings).performClick();
        assertEquals(1, switcher().getDisplayedChild());
        LsSettingsView settings = game.findViewById(R.id.ls_105_settings_view);
        // The second button of the last settings cell selects the plus mode, as the later read of
        // mode130 as 1 confirms.
        View plus = ((de.fendalia.conni.lernspass.mathe1lite.widget.LsSettingsCell) settings.getChildAt(settings.getChildCount() - 1))
                .getButtonGroup().getButtonList().get(1);
        plus.performClick();
        // Again returns to the wall with the new setting saved and plus tasks on the labels.
        game.findViewById(R.id.ls_105_settings_again).performClick();
        idle(Duration.ofSeconds(3));
        assertEquals(0, switcher().getDisplayedChild());
        assertEquals(1, AbsLernspassActivity.gameState.readSetting("mode130", 130, 0));
        assertTrue(labels().get(0).contains(" + "));
        // From the settings page, back finishes the game with RESULT_OK.
        game.findViewById(R.id.ls_000_navi_settings).performClick();
        game.findViewById(R.id.ls_105_settings_back).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
    }

    @Test
    public void naviHelpLearnAndBack() throws Exception {
        startGame(player());
        // Help and learn are each deselected at once, and back finishes the game with RESULT_OK.
        View help = game.findViewById(R.id.ls_000_navi_help);
        help.performClick();
        // without its audio the help is reported finished at once, which clears the selection
        assertFalse(help.isSelected());
        View learn = game.findViewById(R.id.ls_000_navi_learn);
        learn.performClick();
        assertFalse(learn.isSelected());
        game.findViewById(R.id.ls_000_navi_back).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
    }

    @Test
    public void pauseSavesThePlayer() throws Exception {
        startGame(player());
        AbsLernspassActivity.gameState.addBadge("quick", 130);
        // Pause must write the badge to the player file. The file is polled every 50 ms for up to
        // 100 tries, five seconds in all, until it holds the badge, since the write may land after
        // pause returns.
        controller.pause();
        Player saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.getGame(130).getBadgeList().isEmpty()); i++) {
            Thread.sleep(50);
            saved = LsGameState.loadPlayerData(game.getFilesDir(), "DefaultPlayer");
        }
        assertNotNull(saved);
        assertEquals("quick", saved.getGame(130).getBadgeList().get(0));
    }
}
