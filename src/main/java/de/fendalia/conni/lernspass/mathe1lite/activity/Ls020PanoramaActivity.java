/*
 * Shows the game-selection panorama: a horizontally scrolling row of game items over a parallax
 * background, with a page-indicator control and home, help and full-version buttons. initView
 * builds the items, sizes and listeners from the display metrics and the current gameState. After
 * a state load, onGameStateLoaded refreshes every item and can flag one game as newly unlocked,
 * based on a game's result. Drags, flings, indicator presses and focus changes all end in a snap
 * to a whole item, which keeps selectedItem, the page control and the scroll position in step,
 * while onScrollChanged moves the background at a reduced rate. Tapping the centred item plays its
 * audio, and when the audio for game 130 finishes that game is started for a result.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsPanoramaItem;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsPanoramaPageControl;
import de.fendalia.conni.rw.gamestats.Game;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.HorizontalScrollView2;

import java.util.ArrayList;

public class Ls020PanoramaActivity extends AbsLernspassActivity implements HorizontalScrollView2.ScrollViewListener {

    /**
     * Extra key read from a game's result intent; its int value is compared with the item game IDs
     * to choose the item that gets the unlock animation.
     */
    public static final String UNLOCKED_GAME_ID = "UNLOCKED_GAME_ID";
    public static final String PLAY_WELCOME_AUDIO = "PLAY_WELCOME_AUDIO";

    /**
     * Request code for games started from here; onActivityResult only reacts to this code together
     * with RESULT_OK.
     */
    public final static int START_GAME_REQUEST = 1;
    /**
     * Factor passed to customSmoothScrollTo by the one-argument scrollToItem; indicator presses
     * use 10 or 20 and the unlock scroll uses 10.
     */
    private final static int DEFAULT_SCROLL_FACTOR = 5;
    private static final String TAG = "Ls020PanoramaActivity";

    private LinearLayout ll_bg_panorama;
    private ImageButton ib_home;
    private ImageView ib_panorama_help;
    private LinearLayout container;

    private LsPanoramaPageControl lsPanoramaPageControl;

    private HorizontalScrollView2 scrollView = null;

    /**
     * Index of the item currently snapped to the centre; flings step from it, and scrollToItem and
     * indicator presses update it.
     */
    private int selectedItem = 0;
    private ArrayList<LsPanoramaItem> lsPanoramaItems = new ArrayList<>();

    /**
     * Offset added to the background scroll position; initView scales it by the background image
     * scale.
     */
    private float backgroundPadding = 0;

    private GestureDetector gestureDetector;
    /**
     * Ratio of background scroll to foreground scroll, computed in initView and applied in
     * onScrollChanged.
     */
    private float bgScrollFactor = 1.0F;
    /**
     * Set when a game is launched from onAudioFinished so that a repeated callback cannot launch
     * it a second time; cleared again in onResume.
     */
    private boolean blockGameStart = false;
    /**
     * -1 means no unlock is pending; it is set from a game result and reset to -1 once the unlock
     * animation has been started.
     */
    private int unlockId = -1;
    /**
     * Position in lsPanoramaItems of the item whose game ID matched unlockId, found by
     * updatePanoramaItems.
     */
    private int unlockItemIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        new LoadGameStateTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the intro flag is set, pending handler work and all audio are stopped before the
        // splash screen opens; the flag is cleared so a later resume does not open it again.
        if (showIntro) {
            handler.removeCallbacksAndMessages(null);
            conniAudio.stopAudio();
            conniAudio.stopAllSounds();
            Intent launchNextActivity = new Intent(this, Ls000SplashActivity.class);
            launchNextActivity.putExtra(SHOW_INTRO, true);
            startActivityForResult(launchNextActivity, START_INTRO_REQUEST);
            showIntro = false;
        }
        // Re-enables audio-triggered game starts each time the screen comes back.
        blockGameStart = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == START_GAME_REQUEST) {
            // Without this extra, unlockId keeps its previous value; the state is reloaded either
            // way.
            if (data.hasExtra(UNLOCKED_GAME_ID)) {
                unlockId = data.getExtras().getInt(UNLOCKED_GAME_ID);
            }
            // return from game:
            new LoadGameStateTask().execute();
        }
    }

    public void onGameStateLoaded() {
        updatePanoramaItems();
    }

    /**
     * Checks every item: the one whose game ID equals unlockId is told to animate and its index is
     * stored. Game IDs are 110, 120, 130 and so on, so when unlockId is -1 no item matches and
     * every item just receives the new state.
     */
    private void updatePanoramaItems() {
        for (int i = 0; i < lsPanoramaItems.size(); i++) {
            LsPanoramaItem lsPanoramaItem = lsPanoramaItems.get(i);
            int lsPanoramaItemID = lsPanoramaItem.getGameID();
            boolean unlockAnimation = false;
            if (unlockId == lsPanoramaItemID) {
                unlockAnimation = true;
            }
            if (unlockAnimation) {
                unlockItemIndex = i;
            }
            lsPanoramaItem.updateGameState(unlockAnimation, gameState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below Android Q, gaining window focus centres item index 2; from Q on,
        // onTopResumedActivityChanged does this instead, so only one of the two paths runs on a
        // given device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (hasFocus) {
                scrollToItem(2);
            }
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isTopResumedActivity) {
                scrollToItem(2);
            }
        }
    }

    /**
     * Does nothing unless an unlock is pending. After 750 ms it scrolls to the unlocked item with
     * factor 10 and plays a sound. After 1500 ms it plays the unlock sound, starts that item's
     * animation and clears unlockId so the sequence does not repeat.
     */
    public void scrollToItemAndUnlock() {
        if (unlockId > -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToItem(unlockItemIndex, 10);
                    conniAudio.startSound("s_game_next");
                }
            }, 750);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    conniAudio.startSound("s_game_unlocked");
                    lsPanoramaItems.get(unlockItemIndex).startUnlockAnimation();
                    unlockId = -1;
                }
            }, 1500);
        }
    }

    protected void initView() {
        setContentView(R.layout.activity_ls020);
        container = findViewById(R.id.ls_020_content);
        // Items are scaled so their original full height fills the screen height. Half of the
        // remaining width pads each side, so item 0 sits centred at scroll 0; for example, a 1920
        // px screen with a 1000 px page width gives 460 px of padding.
        float imgScale = (float) displayMetrics.heightPixels / LsPanoramaItem.ORIGINAL_FULL_HEIGHT;

        float pageWidth = LsPanoramaItem.ORIGINAL_ITEM_WIDTH * imgScale;
        int panoramicPadding = Math.round((displayMetrics.widthPixels - pageWidth) * 0.5f);
        container.setPadding(panoramicPadding, 0, panoramicPadding, 0);

        lsPanoramaPageControl = findViewById(R.id.ls_020_page_control);

        Drawable fullversionBlock = null;
        // In the lite version, every item except game 130 gets the full-version overlay.
        if (LsGameState.LITE_VERSION) {
            fullversionBlock = getDrawable("img_" + language + "_nurvollversion" + imgSizeSuffix);
        }

        // Indicator buttons get the item scale divided by density, which puts it in dp terms.
        float scale = imgScale / displayMetrics.density;
        int lsPanoramaItemCount = LsDefaults.NUM_GAMES;
        for (int i = 0; i < lsPanoramaItemCount; i++) {
            // Index i maps to game ID 100 + 10 * (i + 1), so index 0 is game 110 and index 1 is
            // game 130's predecessor 120; game 130 is index 2.
            int gameID = 100 + 10 * (i + 1);
            LsPanoramaItem lsPanoramaItem = new LsPanoramaItem(this, null, 0, language, gameID);
            Game game = gameState.getGame(gameID);
            if (game != null) {
                // Items whose game is not found in gameState keep the image they were constructed
                // with.
                lsPanoramaItem.setItemImage(game.isUnlocked() ? LsPanoramaItem.PanoramaItemState.UNLOCKED : LsPanoramaItem.PanoramaItemState.LOCKED);
            }
            if (LsGameState.LITE_VERSION && gameID != 130) {
                lsPanoramaItem.setFullVersionBlock(fullversionBlock);
            }
            lsPanoramaItems.add(lsPanoramaItem);
            container.addView(lsPanoramaItem);
            lsPanoramaPageControl.addIndicatorButton(imgSizeSuffix, i, scale);
        }
        lsPanoramaPageControl.setOnPanoramaPageControlListener(new LsPanoramaPageControl.OnPanoramaPageControlListener() {

            @Override
            public void onPress(int index) {
                int childWidth = container.getChildAt(index).getMeasuredWidth();
                // Jumps of fewer than 3 pages use factor 10; longer jumps use 20.
                int scrollDuration = Math.abs(selectedItem - index) < 3 ? 10 : 20;
                scrollView.customSmoothScrollTo(index * childWidth, 0, scrollDuration);
                lsPanoramaPageControl.setSelectedIndex(index);
                selectedItem = index;
            }
        });
        lsPanoramaPageControl.setSelectedIndex(0);

        float scaleX = (float) displayMetrics.widthPixels / IOS_DESIGN_WIDTH;
        float scaleY = (float) displayMetrics.heightPixels / IOS_DESIGN_HEIGHT;
        // Buttons take the smaller of the width and height ratios against the iOS design size,
        // divided by density, so they keep their aspect ratio and fit on both axes.
        float buttonScaleY = Math.min(scaleX / displayMetrics.density, scaleY / displayMetrics.density);

        ib_home = findViewById(R.id.ls_020_home);
        ConniTools.scaleView(ib_home, buttonScaleY, ConniTools.SCALE_BOTH);
        ConniTools.scaleViewMargins(ib_home, buttonScaleY);
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ls020PanoramaActivity.this, Ls010StartActivity.class);
                intent.putExtra(Ls010StartActivity.BACK_FROM_SUBINTENT, true);
                startActivity(intent);
                Ls020PanoramaActivity.this.finish();
            }
        });

        ib_panorama_help = findViewById(R.id.ls_020_help);
        ConniTools.scaleView(ib_panorama_help, buttonScaleY, ConniTools.SCALE_BOTH);
        ConniTools.scaleViewMargins(ib_panorama_help, buttonScaleY);
        ib_panorama_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state acts as a toggle: the first tap plays the help audio and the
                // second stops it. onAudioFinished also clears the selection when the help audio
                // ends on its own.
                if (!ib_panorama_help.isSelected()) {
                    ib_panorama_help.setSelected(true);
                    conniAudio.startAudio(getLocalizedAudio("020_help"));
                } else {
                    ib_panorama_help.setSelected(false);
                    conniAudio.stopAudio();
                }
            }
        });

        ll_bg_panorama = findViewById(R.id.ls_020_ll_bg);
        // The background is scaled against a 768 px design height; each of the four tiles is 852
        // by 768 design pixels at that scale.
        imgScale = displayMetrics.heightPixels / 768f;
        backgroundPadding *= imgScale;

        int[] imgResIDs = new int[]{R.id.ls_020_panorama_bg_a, R.id.ls_020_panorama_bg_b, R.id.ls_020_panorama_bg_c, R.id.ls_020_panorama_bg_d};

        int reqWidth = (int) (852 * imgScale);
        int reqHeight = (int) (768 * imgScale);
        for (int j = 0; j < imgResIDs.length; j++) {
            ImageView imageView = findViewById(imgResIDs[j]);
            String uri = "img_020_panorama_" + j + imgSizeSuffix;
            int resId = getDrawableId(uri);
            imageView.setImageBitmap(ConniTools.getSampledBitmapFromResource(getResources(), resId, reqWidth, reqHeight));
            imageView.setLayoutParams(new LinearLayout.LayoutParams(reqWidth, reqHeight));
        }

        // The background's usable range (3388 design px, less half the screen width and the side
        // padding) is divided by the foreground's range of nine page widths plus one screen width.
        // The result is how far the background moves per foreground pixel.
        int visibleItems = 9;
        float idealContentWidth = 3388 * imgScale;
        float visibleWidth = visibleItems * pageWidth + displayMetrics.widthPixels;
        bgScrollFactor = (idealContentWidth - (displayMetrics.widthPixels / 2) - panoramicPadding) / visibleWidth;
        ll_bg_panorama.setScrollX(Math.round(backgroundPadding));

        scrollView = findViewById(R.id.ls_020_scrollview);
        scrollView.setScrollViewListener(this);

        gestureDetector = new GestureDetector(this, new PanoramaGestureListener());
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps and flings go to the gesture detector first; whatever it consumes never
                // reaches the snap code below.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    int scrollX = scrollView.getScrollX();
                    int childWidth = container.getChildAt(0).getMeasuredWidth();
                    // Adding half a child width rounds to the nearest item; for example, with a
                    // width of 400 and scrollX 650, (650 + 200) / 400 = 2.
                    int indexReleasePage = (scrollX + childWidth / 2) / childWidth;

                    scrollToItem(indexReleasePage);
                    return true;
                }
                return false;
            }
        });
        if (isLanguageWithoutAudio()) {
            ib_panorama_help.setVisibility(View.GONE);
        }

        ImageView vollversion = findViewById(R.id.ls_020_vollversion);
        vollversion.setImageDrawable(getDrawable("ls_" + language + "_button_fullversion"));
        vollversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink();
            }
        });
        ConniTools.scaleView(vollversion, buttonScaleY, ConniTools.SCALE_BOTH);
        ConniTools.scaleViewMargins(vollversion, buttonScaleY);
    }

    private void scrollToItem(int selectItem) {
        scrollToItem(selectItem, DEFAULT_SCROLL_FACTOR);
    }

    private void scrollToItem(int selectItem, int factor) {
        // Negative indices are ignored; a valid index must be below the container's child count
        // for getChildAt to return a view.
        if (selectItem > -1) {
            int childWidth = container.getChildAt(selectItem).getMeasuredWidth();
            scrollView.customSmoothScrollTo(selectItem * childWidth, 0, factor);
            lsPanoramaPageControl.setSelectedIndex(selectItem);
            selectedItem = selectItem;
        }
    }

    @Override
    public void onScrollChanged(HorizontalScrollView2 sender, int dx, int dy, int dxOld, int dyOld) {
        if (sender == scrollView) {
            scrollView.scrollTo(dx, dy);
            // The background offset follows the foreground position multiplied by bgScrollFactor,
            // shifted by backgroundPadding.
            int bgScroll = Math.round(backgroundPadding + bgScrollFactor * dx);
            ll_bg_panorama.scrollTo(bgScroll, 0);
        }
    }

    @Override
    public void onAudioFinished(String audioFile) {
        // When the audio for game 130 finishes, the sprite bitmap cache is cleared and that game
        // is started. blockGameStart stops a second launch until onResume runs again.
        if (audioFile.contains("130_lite") && !blockGameStart) {
            SpriteLayout.clearBitmapHash();
            startActivityForResult(new Intent(Ls020PanoramaActivity.this, Ls130Activity.class), START_GAME_REQUEST);
            blockGameStart = true;
        } else if (audioFile.contains("020_help")) {
            ib_panorama_help.setSelected(false);
        }
    }

    private class PanoramaGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Kept because onFling can receive a null first event; the last down event is used in its
         * place.
         */
        protected MotionEvent mLastOnDownEvent = null;

        @Override
        public boolean onDown(MotionEvent e) {
            mLastOnDownEvent = e;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int childWidth = container.getChildAt(0).getMeasuredWidth();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Taps outside the horizontal span of the centred item are ignored. Inside it, the
            // centred item is found the same way as on drag release and its "<gameID>_lite" audio
            // is played; only game 130 also receives onPress.
            if (e.getX() > (screenWidth / 2) + childWidth / 2 || e.getX() < (screenWidth / 2) - childWidth / 2) {
            } else {
                int scrollX = scrollView.getScrollX();
                int indexReleasePage = (scrollX + childWidth / 2) / childWidth;
                LsPanoramaItem lsPanoramaItem = lsPanoramaItems.get(indexReleasePage);
                String localizedAudio = lsPanoramaItem.getGameID() + "_lite";
                conniAudio.startAudio(getLocalizedAudio(localizedAudio));
                if (localizedAudio.equals("130_lite")) {
                    lsPanoramaItem.onPress();
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                e1 = mLastOnDownEvent;
            }
            if (e1 == null || e2 == null) {
                return false;
            }

            // A leftward swipe past the minimum distance and velocity moves to the next item,
            // clamped at the last one; a rightward swipe moves to the previous item, clamped at 0.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DIST && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                int nextItem = selectedItem < lsPanoramaItems.size() - 1 ? selectedItem + 1 : lsPanoramaItems.size() - 1;
                scrollToItem(nextItem);
                return true;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DIST && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                int nextItem = selectedItem > 0 ? selectedItem - 1 : 0;
                scrollToItem(nextItem);
                return true;
            }
            return false;
        }
    }
}
