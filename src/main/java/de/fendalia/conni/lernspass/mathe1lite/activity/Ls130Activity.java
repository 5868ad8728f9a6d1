/*
 * Runs a number comparison game where the player drags one of three sign stones (less, equal,
 * greater) from a scaffold onto the active stone of a scrolling wall. resetGame reads the range
 * and mode settings, builds the comparison tasks and writes plain numbers or plus/minus terms onto
 * the wall stones. nextTask then raises the scaffold and arms the wall stone at index tasksDone.
 * handleStoneDrop checks a drop against the task's sign: a right answer makes the mouse jump, and
 * the finished jump lowers the scaffold, scrolls the wall and starts the next task, while a wrong
 * one plays feedback and restores the stones. gameMode and blockDrag, shared by listeners,
 * callbacks and posted runnables, keep these steps in order.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.util.LsAnimatorListener;
import de.fendalia.conni.lernspass.mathe1lite.widget.Ls130Stone;
import de.fendalia.conni.lernspass.mathe1lite.widget.Ls130Wall;
import de.fendalia.conni.rw.mathengine.MathPlusMinusModel;
import de.fendalia.conni.rw.mathengine.MathTask;
import de.fendalia.conni.rw.mathengine.MathTaskFilter;
import de.fendalia.conni.rw.model.NumericalComparisonModel;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.rw.util.RwJavaTools;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.ImageViewLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Smaller game to show number comparison
 */
public class Ls130Activity extends AbsLsGameNaviActivity {

    private static final int GAME_ID = 130;
    private static final String TAG = Ls130Activity.class.getSimpleName();
    private static final int TASKS = 8;
    private static final String[] GAME_SETTINGS = new String[]{
            "range", "mode130"
    };
    private RWSettingMode130 modeSetting;
    /**
     * True while a drag is running or a dropped answer is still being resolved; the touch listener
     * starts no new drag while it is set.
     */
    private boolean blockDrag = false;
    private Ls130Wall wall;
    /**
     * Stays -1 until the first layout pass has measured the wall; resetGame only rescrolls once a
     * real offset exists.
     */
    private int startScrollOffset = -1;
    private int range;
    /**
     * Horizontal shift for one finished task, used to scroll the wall and place the mouse;
     * hideTask recomputes it from the wall scale before each use.
     */
    private int scrollDistance = 314;
    /**
     * The scaffold's y when raised (0) and when lowered (half the screen height); both are set in
     * setScaffoldingDown and used by the scaffold animations.
     */
    private float scaffoldUpY;
    private float scaffoldDownY;
    private ViewGroup scaffold;
    private Ls130Stone stoneLessThen;
    private Ls130Stone stoneEqual;
    private Ls130Stone stoneGreaterThen;
    private ImageView mortar;
    private SpriteLayout mouse;
    private SpriteLayout princess;
    /**
     * Holds the numbers shown on the wall stones and the right sign for each task, both indexed by
     * tasksDone.
     */
    private NumericalComparisonModel.NumericalComparisonTasks comparisonTasks;
    /**
     * Only created in Plus and Minus mode, where addNumbersToScrollView turns each number into a
     * term.
     */
    private MathPlusMinusModel mathModel;
    /**
     * The last dropped sign stone and the wall stone it landed on, kept so the audio and animation
     * callbacks can reach them after handleStoneDrop returns.
     */
    private Ls130Stone curSourceStone;
    private Ls130Stone curTargetStone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGameID(GAME_ID);
        setTasksTodo(TASKS);
        setGameSettings(GAME_SETTINGS);
        setContentView(R.layout.activity_ls130);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        wall = findViewById(R.id.ls_130_wall);
        // The global layout listener fires on every layout pass, so the wall is centred only while
        // the game is still in Init; later passes must not undo the task scrolling.
        wall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gameMode == GameMode.Init) {
                    // Half the scaled wall width. For example, a scale of 2 gives 568, and a 1920
                    // px wide screen gives an offset of 960 - 568 = 392; scrollTo(-392) shifts the
                    // wall 392 px right so its middle sits at the screen centre.
                    int wallCenter = Math.round(568f * wall.getScaleFactor() / 2);
                    startScrollOffset = Math.round(displayMetrics.widthPixels / 2 - wallCenter);
                    wall.scrollTo(-startScrollOffset, 0);
                }
            }
        });
        mouse = wall.findViewById(R.id.mouse_id);
        mouse.initSpriteLayout(conniAudio);
        mouse.setSpriteViewListener(this);
        princess = wall.findViewById(R.id.princess_id);
        princess.initSpriteLayout(conniAudio);
        princess.setSpriteViewListener(this);

        scaffold = findViewById(R.id.ls_130_content);
        setScaffoldingDown();

        // Art is laid out for a 600 unit high screen. At 1200 px, drawScale is 2, so the sky is
        // 554 px high and its bitmap is sampled for 1136 x 554.
        float drawScale = displayMetrics.heightPixels / 600f;
        int skyHeight = (int) (drawScale * 277f);
        ImageView sky = findViewById(R.id.ls_130_sky);
        int drawDefault = getDrawableId("img_130_heaven" + imgSizeSuffix);
        Bitmap resBitmapSky = ConniTools.getSampledBitmapFromResource(getResources(), drawDefault, (int) (drawScale * 568f), skyHeight);
        sky.setImageBitmap(resBitmapSky);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, skyHeight);
        sky.setLayoutParams(layoutParams);
        ImageView fullscaffold = findViewById(R.id.ls_130_scaffold);
        fullscaffold.setImageDrawable(getDrawable("img_130_scaffolding" + imgSizeSuffix));
        // setup the stones
        stoneLessThen = findViewById(R.id.ls_130_stone_smaller);
        stoneLessThen.setComparisonSign(NumericalComparisonModel.ComparisonSign.LessThen);
        stoneLessThen.setOnTouchListener(new StoneTouchListener());
        stoneEqual = findViewById(R.id.ls_130_stone_equal);
        stoneEqual.setComparisonSign(NumericalComparisonModel.ComparisonSign.Equal);
        stoneEqual.setOnTouchListener(new StoneTouchListener());
        stoneGreaterThen = findViewById(R.id.ls_130_stone_greater);
        stoneGreaterThen.setComparisonSign(NumericalComparisonModel.ComparisonSign.GreaterThen);
        stoneGreaterThen.setOnTouchListener(new StoneTouchListener());

        mortar = findViewById(R.id.ls_130_mortar);
        mortar.setImageDrawable(getDrawable("img_130_mortar" + imgSizeSuffix));
    }

    @Override
    public void onGameStateLoaded() {
        // Dispatches on the game mode, so the same callback starts the game, hides a solved task,
        // resumes after scrolling or shows the settings at the end.
        if (gameMode == GameMode.Init) {
            super.onGameStateLoaded();
            resetGame();
            mouse.preLoadAnimation("doublejump");
            startIntroAudio();
            startGame();
            gameMode = GameMode.Default;
        } else if (gameMode == GameMode.Correct) {
            hideTask();
        } else if (gameMode == GameMode.Next) {
            // nach dem scrollen
            wall.setMousePosition(scrollDistance);
            nextTask();
            blockDrag = false;
        } else if (gameMode == GameMode.End) {
            setSettingsViewVisible(true);
        }
    }

    private void inspectSettings() {
        // Settings are stored as enum ordinals, with Range10 and Numbers as defaults; a stored
        // value must be a valid index into values().
        int rangeInt = gameState.readSetting("range", gameID, LsGameState.RWNumberRange.Range10.ordinal());
        int newRange = LsGameState.RWNumberRange.values()[rangeInt].getRange();
        if (newRange != range) {
            range = newRange;
        }
        int modeInt = gameState.readSetting("mode130", gameID, RWSettingMode130.Numbers.ordinal());
        modeSetting = RWSettingMode130.values()[modeInt];
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        inspectSettings();
        rightFeedbackTaskNumber = RwJavaTools.getRandom(3) + 1;
        wall.reset();
        // On a restart the wall goes back to its centred start. During Init the layout listener
        // does this, and before the first layout there is no offset to use.
        if (gameMode != GameMode.Init && startScrollOffset != -1) {
            wall.scrollTo(-startScrollOffset, 0);
        }
        setScaffoldingDown();
        // Both modes draw their comparison numbers the same way; only Plus and Minus also need
        // mathModel, which addNumbersToScrollView dereferences.
        NumericalComparisonModel comparisonModel = new NumericalComparisonModel(range);
        comparisonModel.setPreferHigherNumbers(range == 10);
        if (modeSetting == RWSettingMode130.Numbers) {
            comparisonTasks = comparisonModel.generateComparisonTasks(tasksTodo, 1);
        } else {
            comparisonTasks = comparisonModel.generateComparisonTasks(tasksTodo, 1);
            mathModel = new MathPlusMinusModel(gameState, 0, range);
        }
        addNumbersToScrollView();
    }

    private void setScaffoldingDown() {
        scaffoldUpY = 0;
        scaffoldDownY = displayMetrics.heightPixels * 0.5f;
        scaffold.setY(scaffoldDownY);
    }

    public void addNumbersToScrollView() {
        List<Integer> comparisonNumbers = comparisonTasks.getNumbers();
        List<String> stoneNumbers = new ArrayList<>();
        boolean isNumberMode = modeSetting == RWSettingMode130.Numbers;
        MathTask.RWArithmetic arithmetic;
        // Each comparison number becomes one stone label. In Numbers mode it is the number itself;
        // otherwise it is a plus or minus term whose result is that number.
        for (Integer number : comparisonNumbers) {
            if (isNumberMode) {
                stoneNumbers.add(number.toString());
            } else {
                arithmetic = modeSetting == RWSettingMode130.Plus ? MathTask.RWArithmetic.Plus : MathTask.RWArithmetic.Minus;
                MathTask task;
                if (modeSetting == RWSettingMode130.Plus) {
                    // For Plus, the zero-blocking flag is on only for results above 1. For Minus,
                    // it is off when the result is 0 or equals the range.
                    mathModel.setBlocksZero(number > 1);
                    task = mathModel.generateTaskWithResult(number, arithmetic, MathTaskFilter.RWMathTaskFilterType.None);
                } else {
                    mathModel.setBlocksZero(number != range && number != 0);
                    task = mathModel.generateTaskWithResult(number, arithmetic, MathTaskFilter.RWMathTaskFilterType.None);
                }

                stoneNumbers.add(task.getTaskString());
            }
        }

        // The second argument tells the wall whether the labels are plain numbers or terms.
        wall.updateTasksOnStones(stoneNumbers, isNumberMode);
    }

    @Override
    protected void startGame() {
        super.startGame();
        nextTask();
    }

    @Override
    protected void endGame() {
        super.endGame();
        startSuccessAudio();
    }

    /**
     * Vorbereitung für den nächsten Task
     */
    private void nextTask() {
        // Only the stone for the current task gets a drag listener, so it is the only wall stone
        // that can accept a drop; the wall must hold at least tasksTodo stones.
        Ls130Stone activeStone = wall.getStoneList().get(tasksDone);
        activeStone.setOnDragListener(new StoneDragListener());
        // Brings back the sign stones that earlier drags hid and hides the mortar before the
        // scaffold is raised.
        resetScaffoldItems();
        ObjectAnimator animator = getTranslateAnimator(scaffold, "y", new PointF(0, scaffoldUpY), 1500);
        animator.start();
        conniAudio.startSound("s_scaffolding_up", 500);
        mouse.startSpriteAnimation("drag", 2000);
        blockDrag = false;
        gameMode = GameMode.Default;
    }

    private void resetScaffoldItems() {
        View child;
        for (int i = 0; i < scaffold.getChildCount(); ++i) {
            child = scaffold.getChildAt(i);
            // The mortar starts hidden and is shown only once a drag starts; every other child is
            // made visible and deselected.
            child.setVisibility(child.equals(mortar) ? View.INVISIBLE : View.VISIBLE);
            child.setSelected(false);
        }

    }

    private void showMortar() {
        // The visibility check keeps a second drag start from replaying the pop-in animation and
        // sound while the mortar is already showing.
        if (mortar.getVisibility() == View.INVISIBLE) {
            mortar.setAlpha(0.f);
            mortar.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(mortar, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(mortar, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(mortar, "scaleY", 0.5f, 1f)
            );
            set.setDuration(250);
            set.start();
            conniAudio.startSound("s_mortar");
        }
    }

    private void handleStoneDrop(Ls130Stone targetStone, Ls130Stone sourceStone) {
        curSourceStone = sourceStone;
        curTargetStone = targetStone;
        // Both stones scale around a point 70% down their height, which is where the shrink and
        // grow animations in onAudioFinished pivot.
        targetStone.setPivotY(targetStone.getHeight() * 0.7f);
        sourceStone.setPivotY(sourceStone.getHeight() * 0.7f);

        NumericalComparisonModel.ComparisonSign sourceSign = sourceStone.getComparisonSign();
        NumericalComparisonModel.ComparisonSign targetSign = comparisonTasks.getSigns().get(tasksDone);
        // The dropped sign is always shown on the wall stone, right or wrong; the activated state
        // then marks a wrong answer.
        targetStone.setComparisonSign(sourceStone.getComparisonSign());
        boolean winner = sourceSign == targetSign;
        mouse.startSpriteAnimation(winner ? "drop" : "scratch");
        targetStone.setActivated(!winner);
        targetStone.setAlpha(1.f);
        if (winner) {
            handleRightInput();
        } else {
            registerFault();
            targetStone.setLabelState(ImageViewLabel.STATE_ACTIVE_SELECTED);
            // The wrong-answer audio is chosen by the ordinal of the dropped sign. Its completion
            // reaches onAudioFinished, which restores the stones.
            int signId = sourceSign.ordinal();
            if (!isLanguageWithoutAudio()) {
                String audioName = getLocalizedAudio("130_wrong_" + signId);
                conniAudio.startAudio(audioName, 250);
            } else {
                conniAudio.startSound("s_task_wrong");
                // Without speech audio there is no audio completion callback, so one is simulated
                // 750 ms after the short error sound.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAudioFinished("130_wrong_");
                    }
                }, 750);
            }
        }
    }

    @Override
    public void onAudioFinished(String audioName) {
        // Matches the wrong-answer names built in handleStoneDrop, including the bare name posted
        // when speech audio is off.
        if (audioName.contains("130_wrong_")) {
            // The dropped sign stone fades and grows back in while the wall stone shrinks to
            // invisible. Its scale is reset at the end but its alpha stays 0 until the next drop
            // sets it to 1.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(curSourceStone, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(curSourceStone, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(curSourceStone, "scaleY", 0f, 1f),
                    ObjectAnimator.ofFloat(curTargetStone, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(curTargetStone, "scaleX", 1f, 0f),
                    ObjectAnimator.ofFloat(curTargetStone, "scaleY", 1f, 0f)
            );
            set.setDuration(500);
            set.start();
            set.addListener(new LsAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    curTargetStone.setScaleX(1f);
                    curTargetStone.setScaleY(1f);
                    // Drags are allowed again only after the restore animation ends, so the player
                    // can retry the same task.
                    blockDrag = false;
                    mouse.startSpriteAnimation("drag");
                }
            });
            conniAudio.startSound("s_drop_stone");
            curSourceStone.setVisibility(View.VISIBLE);
        } else {
            super.onAudioFinished(audioName);
        }
    }

    private synchronized void handleRightInput() {
        // Removing the drag listener stops the solved stone from reacting to later drags.
        curTargetStone.setOnDragListener(null);
        handleSolvedTask();
        // The last task uses the jump animation, which leads to endGame in
        // onSpriteAnimationFinished; any earlier task uses doublejump, which leads to hideTask.
        if (gameCompleted()) {
            mouse.startSpriteAnimation("jump");
        } else {
            startRightAudio();
            mouse.startSpriteAnimation("doublejump", 250);
        }
        gameMode = GameMode.Correct;
    }

    private void hideTask() {
        conniAudio.startSound("s_scaffolding_down");
        // Lowers the scaffold first. The wall starts scrolling 750 ms later, and the next task is
        // prepared 1250 ms later, while the 1000 ms scroll is still running.
        ObjectAnimator animator = getTranslateAnimator(scaffold, "y", new PointF(0, scaffoldDownY), 1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        // Each finished task scrolls the wall by half of ORIGINAL_WALL_WIDTH scaled units. The same value is
        // stored in scrollDistance so the Next state can place the mouse again.
        scrollDistance = Math.round(Ls130Wall.ORIGINAL_WALL_WIDTH * wall.getScaleFactor() / 2);
        wall.setMousePosition(scrollDistance);
        wall.postDelayed(new WallScroller(wall.getScrollX(), scrollDistance), 750);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextTask();
                blockDrag = false;
            }
        }, 1250);
        gameMode = GameMode.Next;
    }

    @Override
    protected void setSettingsViewVisible(boolean isVisible) {
        // 1. stop all audio
        conniAudio.stopAudio();
        conniAudio.stopAllSounds();
        // 2. stoppe laufende Animationen
        stopRunningAnimations();
        // 3. Zeige die Settings an
        if (isVisible && (viewSwitcher.getDisplayedChild() != 1)) {
            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom));
            viewSwitcher.setDisplayedChild(1);
            lsSettingsView.startWinBadgeAnimation();
        } else if (!isVisible) {
            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top));
            viewSwitcher.setDisplayedChild(0);
            resetGame();
            startGame();
        }
    }

    @Override
    public void onSpriteAnimationFinished(SpriteLayout spriteLayout, String animationName, boolean stopped) {
        // The mouse animations chosen in handleRightInput drive the flow from here: doublejump
        // moves on to the next task, and jump ends the game.
        if (animationName.equals("doublejump")) {
            hideTask();
        } else if (animationName.equals("jump")) {
            princess.startSpriteAnimation("love");
            ObjectAnimator animator = getTranslateAnimator(scaffold, "y", new PointF(0, scaffoldDownY), 1000);
            animator.start();
            endGame();
        }
    }

    public enum RWSettingMode130 {
        Numbers,
        Plus,
        Minus
    }

    /**
     * Registered on the active wall stone. Returning true for every event keeps it receiving the
     * whole drag, and a true return on the drop makes getResult true at the drag end.
     */
    class StoneDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Any drag blocks new drags and shows the mortar as a hint, even before the
                    // stone reaches the target.
                    blockDrag = true;
                    showMortar();
                    break;
                case DragEvent.ACTION_DROP:
                    conniAudio.startSound("s_drop_stone");
                    mortar.setVisibility(View.INVISIBLE);
                    view.setAlpha(1.f);
                    // The local state is the sign stone passed to startDrag by StoneTouchListener.
                    handleStoneDrop((Ls130Stone) view, (Ls130Stone) event.getLocalState());
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    final Ls130Stone sourceStone = (Ls130Stone) event.getLocalState();
                    // A handled drop keeps the sign stone hidden, since the wall stone now shows
                    // the sign; otherwise the stone reappears on the scaffold. The change is
                    // posted so it runs after the current drag event has been dispatched.
                    final int visibility = event.getResult() ? View.INVISIBLE : View.VISIBLE;
                    sourceStone.setSelected(false);
                    sourceStone.post(new Runnable() {
                        @Override
                        public void run() {
                            sourceStone.setVisibility(visibility);
                        }
                    });
                    if (!event.getResult()) {
                        conniAudio.startSound("s_drop_stone_wrong");
                        blockDrag = false;
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * Scrolls the wall by scrollDistance over 1000 ms with ease in and out. It reposts itself on
     * the wall until the Scroller is done, and each instance runs once.
     */
    class WallScroller implements Runnable {

        private int start;
        private Scroller scroller;
        private int lastX = 0;
        private int scrollDistance;
        private boolean isrunning = false;

        public WallScroller(int start, int scrollDistance) {
            this.start = start;
            this.scrollDistance = scrollDistance;
            scroller = new Scroller(Ls130Activity.this, new AccelerateDecelerateInterpolator());
        }

        @Override
        public void run() {
            // The Scroller starts on the first run, not in the constructor, so its 1000 ms begin
            // when the delayed post fires.
            if (!isrunning) {
                scroller.startScroll(start, 0, -scrollDistance, 0, 1000);
                lastX = start;
                isrunning = true;
            }
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                // Only the change since the last frame is applied with scrollBy. This keeps any
                // scroll made elsewhere meanwhile. A Scroller moving to smaller x gives a positive
                // diff, so scrollBy moves the content left.
                int diff = lastX - x;
                if (diff != 0) {
                    wall.scrollBy(diff, 0);
                    lastX = x;
                }
                // Reposting only while computeScrollOffset returns true stops the loop once the
                // scroll has finished.
                wall.post(this);
            }
        }
    }

    private final class StoneTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning false while blocked leaves the stone in place and starts no drag.
                if (blockDrag) return false;
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.setSelected(true);
                // The stone itself is passed as local state so the drag listener can read its
                // sign. It is hidden at once, and the drag end decides whether it shows again.
                v.startDrag(data, shadowBuilder, v, 0);
                v.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }
}
