package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.lernspass.mathe1lite.util.LsGameFeedback;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsGameNavi;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsProgressView;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsSettingsView;
import de.fendalia.conni.lernspass.mathe1lite.widget.LsTimerView;
import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.sprite.SpriteLayout;
import de.fendalia.conni.rw.util.Counter;

import java.util.Date;

public abstract class AbsLsGameNaviActivity extends AbsLernspassActivity implements SpriteLayout.SpriteLayoutListener, LsSettingsView.LsSettingsListener {

    public enum GameMode {
        Default, Init, Correct, Correct2, Next, Next2, Next3, End
    }

    /**
     * Added to every intro delay, so startIntroAudio(500) starts after 1500 ms.
     */
    private static final int DEFAULT_START_AUDIO_DELAY = 1000;

    protected int tasksTodo;
    protected int tasksDone;
    /**
     * Counts tasks that were solved after at least one fault, not individual faults; see
     * handleSolvedTask.
     */
    protected int tasksWrong;
    /**
     * Passed unchanged into every GameResult stored by updateGameStatistic.
     */
    protected int nextLevel = 2;
    /**
     * Setting keys used to initialise the settings view and to build the key returned by
     * getSettingsKey.
     */
    protected String[] gameSettings;
    protected float progress;
    protected LsGameNavi naviView;
    protected LsProgressView circleProgress;
    protected LsTimerView circleTimer;
    protected ImageView helpButton;
    protected ImageView learnButton;
    protected LsSettingsView lsSettingsView;
    protected LsGameFeedback gameAudio;
    protected int gameID;
    /**
     * Uptime timestamp taken in startGame; endGame subtracts it to get duration.
     */
    private long gameStarted;
    private long duration;
    /**
     * Stays false from the first registerFault until the task is solved, so several faults on one
     * task add only one to tasksWrong.
     */
    protected boolean faultless;
    /**
     * tasksDone value at which startRightAudio gives praise; it moves forward when audio is busy.
     */
    protected int rightFeedbackTaskNumber = 1;
    /**
     * Only Init lets onGameStateLoaded switch to the game child; setSettingsViewVisible sets
     * Default and endGame sets End.
     */
    protected GameMode gameMode = GameMode.Init;
    public boolean gameStateLoaded = false;
    protected ViewSwitcher viewSwitcher;
    /**
     * -1 means no level was unlocked during this visit; any other value is returned to the caller
     * as an extra on back.
     */
    private int unlockedId = -1;

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        // Player data is saved off the UI thread. gameStateLoaded is cleared here, on the UI thread,
        // so the next focus or top-resume loads the state again.
        gameStateLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                gameState.savePlayerData(AbsLsGameNaviActivity.this.getFilesDir());
            }
        }).start();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume starts with nothing to report, so only unlocks made after this resume reach
        // the result intent.
        unlockedId = -1;
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only one of the two callbacks loads state on a given device, depending on SDK level;
        // gameStateLoaded blocks repeated loads until onPause clears it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasFocus && !gameStateLoaded) {
            new LoadGameStateTask().execute();
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isTopResumedActivity && !gameStateLoaded) {
            new LoadGameStateTask().execute();
        }
    }

    @Override
    public void onGameStateLoaded() {
        // Called after loading. Once the round has left Init, a reload after a pause leaves the
        // current view alone.
        gameStateLoaded = true;

        if (gameMode == GameMode.Init) {
            viewSwitcher.setDisplayedChild(0);
            // A null badge fills the settings view without announcing a new badge.
            lsSettingsView.updateSettingsView(null, gameState, gameID);
        }
    }

    @Override
    public void onBackPressed() {
        showIntro = false;

        Intent intent = getIntent();
        // The launching intent comes back as an OK result. The unlocked game id is added only when
        // updateGameBadges opened a lock.
        setResult(RESULT_OK, intent);

        if (unlockedId > -1) {
            intent.putExtra(Ls020PanoramaActivity.UNLOCKED_GAME_ID, unlockedId);
        }

        finish();
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        // Registers the feedback keys that getAudioNameForFeedback resolves: universal right and
        // wrong, and this game's success.
        gameAudio = new LsGameFeedback();
        gameAudio.addFeedback("100_right", new Counter(9, 0, Counter.RANDOM_CURRENT, 1));
        gameAudio.addFeedback("100_wrong", new Counter(9, 0, Counter.RANDOM_CURRENT, 2));
        gameAudio.addFeedback(gameID + "_success", new Counter(2));

        // Child 0 holds the game and child 1 the settings panel.
        viewSwitcher = findViewById(R.id.ls_100_viewswitcher);

        naviView = findViewById(R.id.ls_000_navi);
        // Layouts without the navi view skip all of this setup, so these view fields stay null.
        if(naviView != null) {
            // The image name is built from language and gameID, for example language "de" and
            // gameID 12 give "img_de_title_12" plus imgSizeSuffix.
            naviView.setGameTitel(getDrawable("img_" + language + "_title_" + gameID + imgSizeSuffix));

            findViewById(R.id.ls_000_navi_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSettingsViewVisible(true);
                }
            });

            findViewById(R.id.ls_000_navi_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            helpButton = findViewById(R.id.ls_000_navi_help);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A first tap selects the button and plays the help clip, and a second tap
                    // deselects it and stops audio. onAudioFinished deselects it when the clip
                    // ends on its own.
                    if (!helpButton.isSelected()) {
                        helpButton.setSelected(true);
                        String audioNameSuffix = gameID + "_help";
                        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
                    } else {
                        helpButton.setSelected(false);
                        conniAudio.stopAudio();
                    }
                }
            });

            learnButton = findViewById(R.id.ls_000_navi_learn);
            learnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!learnButton.isSelected()) {
                        learnButton.setSelected(true);
                        String audioNameSuffix = gameID + "_learn";
                        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
                    } else {
                        learnButton.setSelected(false);
                        conniAudio.stopAudio();
                    }
                }
            });

            circleProgress = findViewById(R.id.ls_000_navi_progress);
            circleTimer = findViewById(R.id.ls_000_navi_timer);
            // The timer starts hidden, and resetGame hides it again for every new round.
            circleTimer.setVisibility(View.INVISIBLE);

            findViewById(R.id.ls_105_settings_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the chosen settings before leaving, so they are not lost when going
                    // back from the panel.
                    lsSettingsView.updateGameState(gameState, gameID);
                    onBackPressed();
                }
            });

            findViewById(R.id.ls_105_settings_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the settings, then hides the panel, which resets the counters and
                    // restarts timing for a new round.
                    boolean settingsChanged = lsSettingsView.updateGameState(gameState, gameID);
                    setSettingsViewVisible(false, settingsChanged);
                }
            });

            lsSettingsView = findViewById(R.id.ls_105_settings_view);
            lsSettingsView.initSettingsView(language, gameSettings, isLanguageWithoutAudio());
            lsSettingsView.setLsSettingsListener(this);

            // Help and learn only play audio, so languages without audio hide both buttons.
            if(isLanguageWithoutAudio()) {
                helpButton.setVisibility(View.GONE);
                learnButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlaySettingsHelpAudio(boolean on, String audioName ) {

        if (on) {
            // The settings view's name gets the "105_help_" prefix, so "x" plays the localized
            // "105_help_x".
            String audioFileName = "105_help_" + audioName;
            conniAudio.startAudio(getLocalizedAudio(audioFileName));
        } else {
            conniAudio.stopAudio();
        }
    }

    @Override
    public void onPlaySettingsSound(String soundName, int delay) {
        conniAudio.startSound(soundName, delay);
    }

    @Override
    public void onPlaySettingsAudio(String audioName, int delay) {
        // The "often" clip has two variants: "_2" when exactly two more days are needed for the
        // badge, otherwise "_1".
        if (audioName.equals("105_person_often")) {
            int daysToPlay = gameState.getDaysNeededForOftenBadge(gameID);
            audioName += daysToPlay == 2 ? "_2" : "_1";
        }

        conniAudio.startAudio(getLocalizedAudio(audioName), delay);
    }

    /**
     * Clears all per-round counters and draws an empty progress circle labelled "0".
     */
    protected void resetGame() {
        tasksDone = 0;
        tasksWrong = 0;
        faultless = true;
        progress = 0;
        circleProgress.updateCircleProgress(0, "0", false);
        circleTimer.setVisibility(View.INVISIBLE);
    }


    protected void startGame() {
        // SystemClock.uptimeMillis is monotonic, so clock changes do not affect the measured
        // duration.
        gameStarted = SystemClock.uptimeMillis();
    }

    protected boolean isFirstTask() {
        return tasksDone == 0;
    }

    protected boolean isLastTask() {
        // True while the task that completes the round is being played, for example tasksDone 9
        // with tasksTodo 10.
        return tasksDone + 1 == tasksTodo;
    }

    protected boolean isGameCompleted() {
        return tasksDone == tasksTodo;
    }

    /**
     * Ends the round. duration must be computed before updateGameBadges, because the QUICK badge
     * compares it with the best time.
     */
    protected void endGame() {
        gameMode = GameMode.End;

        duration = SystemClock.uptimeMillis() - gameStarted;
        // capped at five minutes
        duration = Math.min(duration, LsDefaults.GAME_MAX_DURATION_MILLIS);

        updateGameStatistic();
        LsGameState.LsBadge badge = updateGameBadges();
        // badge may be null when nothing new was earned this round.
        lsSettingsView.updateSettingsView(badge, gameState, gameID);
    }

    protected void finishEvaluation() {

    }

    protected void updateGameStatistic() {
        Date today = new Date();
        // Share of tasks solved without a fault, for example 10 done with 2 wrong gives 0.8. With
        // tasksDone 0 the float division yields NaN instead of throwing.
        float correctness = (float) (tasksDone - tasksWrong) / tasksDone;
        GameResult result = new GameResult(today, correctness, duration, nextLevel);
        String setting = getSettingsKey();
        gameState.addGameResult(setting, gameID, result);
    }

    /**
     * Encodes the current value of each setting, for example keys {"a","b"} with stored values 3
     * and 1 give "a::3#b::1". Unset settings read as 0, and an empty array gives "". Statistics
     * and the best-time lookup use this key.
     */
    protected String getSettingsKey() {
        String result = "";
        String separator = "::";
        String nextSeparator = "#";
        int length = gameSettings.length;

        for (int i = 0; i < length; i++) {
            result += gameSettings[i] + separator;
            result += gameState.readSetting(gameSettings[i], gameID, 0);

            if (i < length - 1) {
                result += nextSeparator;
            }
        }

        return result;
    }

    /**
     * Awards at most one new badge per completed round, in the order CORRECT, then OFTEN, then
     * QUICK. It returns null when the round is incomplete or nothing new was earned.
     */
    protected LsGameState.LsBadge updateGameBadges() {
        LsGameState.LsBadge result = null;

        if (isGameCompleted()) {
            if (!gameState.hasBadge(LsGameState.LsBadge.CORRECT.toString(), gameID) && tasksWrong == 0) {
                gameState.addBadge(LsGameState.LsBadge.CORRECT.toString(), gameID);

                if (gameID < LsDefaults.MAX_GAME_ID && !LsGameState.LITE_VERSION) {
                    // For example gameID 12 unlocks 22. unlockedId is recorded only when
                    // writeLockOpened(true, id) returns false.
                    int unlockId = gameID + 10;// Unlock next level
                    if (!gameState.writeLockOpened(true, unlockId)) {
                        unlockedId = unlockId;
                    }
                }

                result = LsGameState.LsBadge.CORRECT;
            }

            if (result == null && !gameState.hasBadge(LsGameState.LsBadge.OFTEN.toString(), gameID)) {
                if (gameState.getDaysNeededForOftenBadge(gameID) == 0) {
                    gameState.addBadge(LsGameState.LsBadge.OFTEN.toString(), gameID);
                    result = LsGameState.LsBadge.OFTEN;
                }
            }

            // QUICK needs a round with no wrong tasks that is strictly faster than the best time
            // stored for the current settings key.
            if (result == null && !gameState.hasBadge(LsGameState.LsBadge.QUICK.toString(), gameID)
                    && tasksWrong == 0 && duration < gameState.getBestTimeForSetting(getSettingsKey(), gameID)) {
                gameState.addBadge(LsGameState.LsBadge.QUICK.toString(), gameID);
                result = LsGameState.LsBadge.QUICK;
            }
        }
        return result;
    }

    protected void setSettingsViewVisible(boolean visible) {
        setSettingsViewVisible(visible, false);
    }

    /**
     * Every call sets Default and silences audio, sounds and animations. Showing animates only
     * when the panel is not already displayed. Hiding slides the game back in and starts a fresh
     * round.
     */
    protected void setSettingsViewVisible(boolean visible, boolean settingsChanged) {
        gameMode = GameMode.Default;
        conniAudio.stopAudio();
        conniAudio.stopAllSounds();
        stopRunningAnimations();

        if (visible && viewSwitcher.getDisplayedChild() != 1) {

            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom));
            viewSwitcher.setDisplayedChild(1); // Show options

            lsSettingsView.startWinBadgeAnimation();
        } else if (!visible) {

            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top));
            viewSwitcher.setDisplayedChild(0);
            resetGame();
            startGame();
        }
    }

    protected boolean gameCompleted() {
        return tasksDone == tasksTodo;
    }

    protected void startIntroAudio() {
        startIntroAudio(0);
    }

    protected void startIntroAudio(int delay) {
        // A game played within NUM_DAYS_LONG_AGO days gets the short intro, for example
        // "12_intro_short", and otherwise "12_intro_long".
        final boolean isFrequentPlayingGame = (gameState.daysSinceLastPlayed(gameID) < LsDefaults.NUM_DAYS_LONG_AGO);
        String suffix = isFrequentPlayingGame ? "short" : "long";
        String audioNameSuffix = gameID + "_intro" + "_" + suffix;
        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix), DEFAULT_START_AUDIO_DELAY + delay);
    }

    protected void startRightAudio() {
        // Praise plays only when tasksDone reaches the threshold. If other audio is playing, the
        // threshold moves one task on, capped at tasksTodo. For example, with the threshold at 1
        // and the first solve made during the intro, the threshold becomes 2.
        if (tasksDone == rightFeedbackTaskNumber) {

            if (conniAudio.isPlaying()) {
                rightFeedbackTaskNumber = Math.min(rightFeedbackTaskNumber + 1, tasksTodo);
            } else {
                startUniversalRightAudio();
            }
        }
    }

    protected void startWrongAudio() {
        String audioNameSuffix = gameAudio.getAudioNameForFeedback(gameID + "_wrong");
        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
    }

    protected void startSuccessAudio() {
        // The 1750 ms default applies only to the silent path, where no audio is played.
        startSuccessAudio(1750);
    }

    protected void startSuccessAudio(int delay) {
        final String audioNameSuffix = gameAudio.getAudioNameForFeedback(gameID + "_success");
        int playerCount = gameState.getPlayedCount(gameID);

        // Success audio plays on the first three plays and then on every third, for example counts
        // 0, 1, 2, 3 and 6 but not 4 or 5. It also needs no win badge showing and a language with
        // audio. Otherwise a delayed call reaches the same settings panel.
        if ((playerCount < 3 || playerCount % 3 == 0) && !lsSettingsView.hasWinBadge() && !isLanguageWithoutAudio()) {
            conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
        } else {
            // We need this because onAudioFinished is not called here!
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAudioFinished(audioNameSuffix);
                }
            }, delay);
        }
    }

    protected void startUniversalRightAudio() {
        String audioNameSuffix = gameAudio.getAudioNameForFeedback("100_right");
        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
    }

    protected void startUniversalWrongAudio() {
        String audioNameSuffix = gameAudio.getAudioNameForFeedback("100_wrong");
        conniAudio.startAudio(getLocalizedAudio(audioNameSuffix));
    }

    @Override
    public void onAudioFinished(String audioName) {
        // Deselect HelpButton when Audio stopps
        if (audioName.contains(gameID + "_help")) {
            helpButton.setSelected(false);
        } else if (audioName.contains(gameID + "_learn")) {
            learnButton.setSelected(false);
        } else if (audioName.contains(gameID + "_success")) {
            setSettingsViewVisible(true);
        }
    }

    protected void registerFault() {
        faultless = false;
    }

    /**
     * Turns a fault on the current task into one tasksWrong and rearms faultless for the next
     * task.
     */
    protected void handleSolvedTask() {
        if (!faultless) {
            tasksWrong++;
            faultless = true;
        }

        // The increment happens before min, so the count stops at tasksTodo and never goes past
        // it, for example staying at 10 of 10.
        tasksDone = Math.min(++tasksDone, tasksTodo);

        conniAudio.startSound("s_task_complete");
        showCircleProgress();
    }

    protected void showCircleProgress() {
        // Fraction of the round solved, for example 3 of 10 gives 0.3 with the label "3".
        progress = (float) tasksDone / tasksTodo;
        circleProgress.updateCircleProgress(progress, String.valueOf(tasksDone), true);
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    public String[] getGameSettings() {
        return gameSettings;
    }

    public void setGameSettings(String[] gameSettings) {
        this.gameSettings = gameSettings;
    }

    public void setTasksTodo(int tasksTodo) {
        // When the debug flag is set, the requested count is replaced by DEBUG_NUM_TASKS.
        this.tasksTodo = LsGameState.DEBUG_TASKS_TO_DO ? LsGameState.DEBUG_NUM_TASKS : tasksTodo;
    }

    public int getTasksDone() {
        return tasksDone;
    }

    public void setTasksDone(int tasksDone) {
        this.tasksDone = tasksDone;
    }

    public int getTasksWrong() {
        return tasksWrong;
    }

    public void setTasksWrong(int tasksWrong) {
        this.tasksWrong = tasksWrong;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isFaultless() {
        return faultless;
    }

    public void setFaultless(boolean faultless) {
        this.faultless = faultless;
    }
}
