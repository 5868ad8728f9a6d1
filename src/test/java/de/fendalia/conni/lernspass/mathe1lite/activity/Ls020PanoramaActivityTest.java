/*
 * Tests the game panorama that the start screen's castle opens. The saved default player holds the
 * correct badge for game 130 and has results on two earlier days. The tests check the nine cards
 * with their locks, full-version overlays and badge levels, the page-control marking after taps
 * and flings, which taps on cards start a game, the help, store and home buttons, and the refresh
 * after a game returns.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.AppStart;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsPanoramaItem;
import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.gamestats.Player;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Ls020PanoramaActivityTest {

    /**
     * Milliseconds in one day, used to date the saved results.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity panorama;
    private ViewGroup cards;
    private ViewGroup pages;

    @Before
    public void openPanoramaFromTheCastle() throws Exception {
        // Clears the static state so that the launch loads the player file written below instead
        // of reusing an earlier test's state.
        AbsLernspassActivity.gameState = null;
        // a saved player: game 130 with the correct badge, played on two earlier days
        Player player = new Player("DefaultPlayer");
        // The badge goes straight into the live list that Game returns, so the saved file contains
        // it.
        player.getGame(130).getBadgeList().add(LsGameState.LsBadge.CORRECT.toString());
        LsGameState state = new LsGameState();
        state.setSelectedPlayer(player);
        // The state only serves to put two fully right 9000 ms results, two and three days back,
        // into the player object, giving it two play days.
        state.addGameResult("range::0#mode130::0", 130, new GameResult(new Date(System.currentTimeMillis() - 2 * DAY), 1f, 9000));
        state.addGameResult("range::0#mode130::0", 130, new GameResult(new Date(System.currentTimeMillis() - 3 * DAY), 1f, 9000));
        // Writing the player before the launch lets the app find this data for the default player.
        LsGameState.savePlayerData(RuntimeEnvironment.getApplication().getFilesDir(), player);

        Activity start = AppStart.launch();
        start.findViewById(R.id.ls_010_start_castle_button).performClick();
        // One second lets the grid animation end and the panorama intent be sent; follow then
        // builds the panorama.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panorama = AppStart.follow(shadowOf(start).getNextStartedActivity());
        cards = panorama.findViewById(R.id.ls_020_content);
        pages = panorama.findViewById(R.id.ls_020_page_control);
    }

    private LsPanoramaItem card(int index) {
        return (LsPanoramaItem) cards.getChildAt(index);
    }

    /**
     * The drawable level of a card's badge image carries the badge stage, with 0 for none.
     */
    private int badgeLevel(int index, int badgeViewId) {
        return ((ImageView) card(index).findViewById(badgeViewId)).getDrawable().getLevel();
    }

    /**
     * Sends a down, two moves and an up, 10 ms apart at y 300, from fromX through the midpoint to
     * toX; for example 800, 500, 200 is a fast swipe to the left. Returns whether the scroll view
     * handled the final up.
     */
    private boolean fling(float fromX, float toX) {
        View scroll = panorama.findViewById(R.id.ls_020_scrollview);
        long t = SystemClock.uptimeMillis();
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, xs[1], 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, xs[2], 300, 0));
        return scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, xs[2], 300, 0));
    }

    /**
     * Index of the single selected page dot, or -1 if none; fails as soon as a second selected dot
     * turns up.
     */
    private int selectedPage() {
        int selected = -1;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).isSelected()) {
                assertEquals("only one page is marked", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void nineCardsOnlyGame130OpenTheOthersOnlyInTheFullVersion() {
        // Card i stands for game 110 + 10 * i, so index 2 is game 130, the only unlocked card: it
        // has no lock image and no full-version overlay.
        assertEquals(9, cards.getChildCount());
        assertEquals(9, pages.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(110 + 10 * i, card(i).getGameID());
            assertEquals(i == 2, card(i).isUnlocked());
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, card(i).findViewById(R.id.ls_panorama_item_lock).getVisibility());
            ImageView overlay = card(i).findViewById(R.id.ls_panorama_item_vollversion);
            assertEquals(i != 2, overlay.getDrawable() != null);
        }
        // badges as the saved results give them: correct won, quick not, often on its third day
        assertEquals(1, badgeLevel(2, R.id.ls_020_105_badge0));
        assertEquals(0, badgeLevel(2, R.id.ls_020_105_badge1));
        assertEquals(2, badgeLevel(2, R.id.ls_020_105_badge2));
        // Card 0, game 110, has no results, so its often image stays at level 0.
        assertEquals(0, badgeLevel(0, R.id.ls_020_105_badge2));
        // the panorama opens on the card of game 130
        assertEquals(2, selectedPage());
    }

    @Test
    public void pageControlJumpsToACardAndMarksIt() {
        // Tapping dot 6 jumps to card 6; a left fling then moves exactly one card on, to 7.
        pages.getChildAt(6).performClick();
        assertEquals(6, selectedPage());
        assertTrue(fling(800, 200));
        assertEquals(7, selectedPage());
    }

    @Test
    public void flingMovesOneCardAndStopsAtTheEnds() {
        // From card 2 a left fling reaches 3, and three right flings step back to 0.
        assertTrue(fling(800, 200));
        assertEquals(3, selectedPage());
        assertTrue(fling(200, 800));
        assertTrue(fling(200, 800));
        assertTrue(fling(200, 800));
        assertEquals(0, selectedPage());
        // At card 8 a further left fling is still handled, but the selection stays on the last
        // card.
        pages.getChildAt(8).performClick();
        assertTrue(fling(800, 200));
        assertEquals(8, selectedPage());
    }

    /** Scrolls a card to the centre and taps it. */
    private void tapCentredCard(int index) {
        View scroll = panorama.findViewById(R.id.ls_020_scrollview);
        // A scroll offset of index card widths brings that card under the centre. With the 1024 dp
        // wide screen at mdpi, x 512 is the middle.
        scroll.scrollTo(index * card(0).getMeasuredWidth(), 0);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap, not a fling; 400 ms of looper time
        // let the tap's handling run.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 512, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 512, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void tapOnTheCentredCard130StartsTheGameForAResult() {
        // Card 2 is the unlocked game 130, so the tap starts Ls130Activity for a result.
        tapCentredCard(2);
        ShadowActivity.IntentForResult game = shadowOf(panorama).getNextStartedActivityForResult();
        assertEquals(Ls130Activity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(Ls020PanoramaActivity.START_GAME_REQUEST, game.requestCode);
    }

    @Test
    public void tapOnALockedCardStartsNothing() {
        // Card 4 is the locked game 150, and no activity is started.
        tapCentredCard(4);
        assertNull(shadowOf(panorama).getNextStartedActivity());
    }

    @Test
    public void helpHomeAndFullVersionButtons() {
        View help = panorama.findViewById(R.id.ls_020_help);
        help.performClick();
        // without its audio the help is reported finished at once, which clears the selection
        assertFalse(help.isSelected());
        // The full-version button opens the same market page as on the start screen.
        panorama.findViewById(R.id.ls_020_vollversion).performClick();
        Intent store = shadowOf(panorama).getNextStartedActivity();
        assertEquals("market://details?id=de.fendalia.conni.lernspass.mathe1", store.getDataString());
        // Home starts the start screen flagged as a return from a sub-screen and finishes the
        // panorama.
        panorama.findViewById(R.id.ls_020_home).performClick();
        Intent home = shadowOf(panorama).getNextStartedActivity();
        assertEquals(Ls010StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(Ls010StartActivity.BACK_FROM_SUBINTENT, false));
        assertTrue(panorama.isFinishing());
    }

    @Test
    public void comingBackFromTheGameRefreshesTheCards() {
        assertEquals(0, badgeLevel(2, R.id.ls_020_105_badge1));
        // The badge is added to the shared state directly; delivering the game result by hand must
        // make the panorama redraw the card from that state.
        AbsLernspassActivity.gameState.addBadge(LsGameState.LsBadge.QUICK.toString(), 130);
        ((Ls020PanoramaActivity) panorama).onActivityResult(Ls020PanoramaActivity.START_GAME_REQUEST, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, badgeLevel(2, R.id.ls_020_105_badge1));
        // The selected player must still be set after the refresh.
        assertNotNull(AbsLernspassActivity.gameState.getSelectedPlayer());
    }
}
