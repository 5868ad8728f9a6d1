/*
 * Checks the rules LsGameState applies to one selected player's results for game 130. It covers
 * when a best time exists and which time is chosen, how play days raise the often badge's image
 * level and audio suffix, and when player files are written to and reread from the files
 * directory.
 */
package de.fendalia.conni.lernspass.mathe1lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.gamestats.Player;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LsGameStateTest {

    /**
     * Milliseconds in one day, used to date results a whole number of days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private LsGameState state;

    @Before
    public void selectPlayer() {
        state = new LsGameState();
        state.setSelectedPlayer(new Player("Anna"));
    }

    /**
     * Adds a result under settings key "key" for game 130, dated daysAgo days before now, with the
     * given share right and duration.
     */
    private void result(float percentRight, long millis, int daysAgo) {
        state.addGameResult("key", 130, new GameResult(new Date(System.currentTimeMillis() - daysAgo * DAY), percentRight, millis));
    }

    @Test
    public void bestTimeNeedsThreeFaultlessResultsAndPicksAmongTheSlowest() {
        assertEquals(LsDefaults.TIME_NOT_SET, state.getBestTimeForSetting("key", 130));
        result(1f, 10, 0);
        result(1f, 30, 0);
        result(0.5f, 5, 0);
        // Only two fully right results exist so far, and the 0.5f result does not count, so there
        // is still no best time.
        assertEquals(LsDefaults.TIME_NOT_SET, state.getBestTimeForSetting("key", 130));
        result(1f, 20, 0);
        // With the fully right times 10, 20 and 30 the expected best time is 30, the slowest of
        // them.
        assertEquals(30, state.getBestTimeForSetting("key", 130));
        result(1f, 40, 0);
        assertEquals(30, state.getBestTimeForSetting("key", 130));
        result(1f, 50, 0);
        assertEquals(30, state.getBestTimeForSetting("key", 130));
        result(1f, 1000, 0);
        // Adding 1000 to the times 10 to 50 moves the expectation to 40 times 1.1, rounded, which
        // is 44; this is not one of the stored times.
        assertEquals(Math.round(40 * 1.1f), state.getBestTimeForSetting("key", 130));
    }

    @Test
    public void oftenBadgeLevelCountsPlayDaysIncludingToday() {
        // With no results, level 0 is expected and three play days are still needed.
        assertEquals(0, state.getBadgeImageLevel("often", 130));
        assertEquals(3, state.getDaysNeededForOftenBadge(130));
        // Two results on the same day count as one play day, giving level 1 with two days left.
        result(1f, 10, 1);
        result(1f, 10, 1);
        assertEquals(1, state.getBadgeImageLevel("often", 130));
        assertEquals(2, state.getDaysNeededForOftenBadge(130));
        // A result with 0f right still counts as a play day.
        result(0f, 10, 2);
        assertEquals(2, state.getBadgeImageLevel("often", 130));
        // The test expects suffix "hi" at level 2 with one day missing, "ho" once three days are
        // reached and "on" for a held correct badge.
        assertEquals("hi", state.getBadgeAudioSuffix("often", 130));
        result(0f, 10, 3);
        assertEquals(0, state.getDaysNeededForOftenBadge(130));
        assertEquals("ho", state.getBadgeAudioSuffix("often", 130));
        // Adding the badge lifts often to level 3; correct has no day stages and goes from 0 to 1
        // when it is added.
        state.addBadge("often", 130);
        assertEquals(3, state.getBadgeImageLevel("often", 130));
        assertEquals(0, state.getBadgeImageLevel("correct", 130));
        state.addBadge("correct", 130);
        assertEquals(1, state.getBadgeImageLevel("correct", 130));
        assertEquals("on", state.getBadgeAudioSuffix("correct", 130));
    }

    @Test
    public void onlyTheDefaultPlayerIsWrittenWhenNewAndReselectionKeepsMemory() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        LsGameState fresh = new LsGameState();
        // Loading a player who has no file, other than the default one, leaves nothing on disk.
        fresh.loadSelectedPlayerData(dir, "Bob");
        assertNull(LsGameState.loadPlayerData(dir, "Bob"));
        // Loading the default player creates its .cpf file, with game 130 unlocked and game 140
        // locked.
        fresh.loadSelectedPlayerData(dir, LsDefaults.GAMESTATE_DEFAULT_PLAYER);
        assertTrue(new File(dir, "DefaultPlayer.cpf").exists());
        assertTrue(fresh.getGame(130).isUnlocked());
        assertFalse(fresh.getGame(140).isUnlocked());
        fresh.addBadge("quick", 130);
        // Loading the already selected default player again keeps the badge held only in memory,
        // while the file still lacks it.
        fresh.loadSelectedPlayerData(dir, LsDefaults.GAMESTATE_DEFAULT_PLAYER);
        assertTrue(fresh.hasBadge("quick", 130));
        assertFalse(LsGameState.loadPlayerData(dir, "DefaultPlayer").getGame(130).getBadgeList().contains("quick"));
    }
}
