/*
 * Builds and drives a settings screen scaled from a 979 by 612 reference layout. The constructor
 * inflates the layout and wires the badge, Conni and help clicks, initSettingsView adds one
 * LsSettingsCell per setting name, and updateSettingsView loads the game's saved selections and
 * badges. Clicks and the win-badge animation only hand audio names to the LsSettingsListener,
 * which plays them. The order is initSettingsView, then updateSettingsView, then optionally
 * startWinBadgeAnimation, and finally updateGameState to write the choices back; the last two
 * depend on state that updateSettingsView sets.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState.LsBadge;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.rw.gamestats.Game;
import de.fendalia.conni.rw.util.RwJavaTools;
import de.fendalia.conni.util.ConniTools;
import de.fendalia.conni.util.widget.ScaleLayout;

import java.util.ArrayList;
import java.util.List;

public class LsSettingsView extends ScaleLayout {
    /**
     * Reference sizes in unscaled layout units; initSettingsView converts the cell sizes and
     * offsets through getTypedValueIntDip with the inherited displayMetrics.
     */
    public static final int ORIGINAL_WIDTH = 979;
    public static final int ORIGINAL_HEIGHT = 612;
    public static final int ORIGINAL_CELL_WIDTH = 500;
    public static final int ORIGINAL_CELL_HEIGHT = 150;
    public static final int ORIGINAL_CELL_MARGIN_TOP = 160;
    public static final int ORIGINAL_CELL_MARGIN_LEFT = 473;

    private OnClickListener onBadgeClickListener;
    private OnClickListener onHelpClickListener;

    /**
     * Filled in LsBadge.values() order, so each index equals the badge's ordinal; onBadgeClicked,
     * onConniClicked and updateSettingsView all index it that way.
     */
    private List<ImageView> badgeViewList = new ArrayList<>();
    private List<LsSettingsCell> settingCellList = new ArrayList<>();

    /**
     * Snapshot of each cell's selection taken by updateSettingsView, then compared and refreshed
     * by updateGameState to detect changes; null until updateSettingsView finds a game.
     */
    private int[] initialSettings;
    private String[] gameSettingNames;
    /**
     * Badge to animate after a win; set by an updateSettingsView call given a latest badge and
     * reset to null by one given none.
     */
    private ImageView aniWinBadge;
    private String aniWinBadgeAudio;
    /**
     * Set together with aniWinBadge and cleared by the first startWinBadgeAnimation, so the
     * animation and its sounds run once per win.
     */
    private boolean playWinBadgeAnimation;

    private LsSettingsListener lsSettingsListener;

    public LsSettingsView(Context context) {
        this(context, null);
    }

    public LsSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsSettingsView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOriginalDimension(ORIGINAL_WIDTH, ORIGINAL_HEIGHT);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ls_settings_view, this, true);

        onBadgeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBadgeClicked((ImageView) v);
            }
        };

        for (LsBadge lsBadge : LsBadge.values()) {
            ImageView badgeView = (ImageView) findViewById(lsBadge.getViewId());
            badgeViewList.add(badgeView);

            // Edit mode is the layout editor preview; drawables and click listeners are only
            // attached at runtime, so previewed badges stay inert.
            if (!isInEditMode()) {
                badgeView.setImageDrawable(ConniTools.getDrawable(context, lsBadge.getDrawableName()));
                badgeView.setOnClickListener(onBadgeClickListener);
            }
        }

        ImageView bgView = (ImageView) findViewById(R.id.ls_105_bg);
        if (!isInEditMode()) {
            bgView.setImageDrawable(ConniTools.getDrawableImg(context, "105_bg"));
        }

        ImageView conniView = (ImageView) findViewById(R.id.ls_105_conni);
        if (!isInEditMode()) {
            conniView.setImageDrawable(ConniTools.getDrawableImg(context, "105_conni"));
            conniView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConniClicked();
                }
            });
        }

        if (!isInEditMode()) {
            // Shared by all help buttons; initSettingsView attaches it to each cell, and in
            // preview it stays null.
            onHelpClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpClicked(v);
                }
            };
        }
    }

    /**
     * Adds one cell per setting name, stacked vertically. Cell i's top is 160 + m + (m + 150) * i
     * reference units, where m is 40 for fewer than three settings and 0 otherwise: two settings
     * sit at 200 and 390, three at 160, 310 and 460. Cells are appended and never removed, and
     * cell i pairs with gameSettings[i] in the later update calls.
     */
    public void initSettingsView(String gameType, String[] gameSettings, boolean modeTransition) {
        this.gameSettingNames = gameSettings;
        LsSettingsCell settingsCell;
        Drawable settingTitleDrawable;
        int x, y;
        int width = ConniTools.getTypedValueIntDip(ORIGINAL_CELL_WIDTH, displayMetrics);
        int height = ConniTools.getTypedValueIntDip(ORIGINAL_CELL_HEIGHT, displayMetrics);
        int marginTop;

        for (int i = 0; i < gameSettings.length; i++) {
            settingsCell = new LsSettingsCell(context);
            settingsCell.setOriginalDimension(ORIGINAL_CELL_WIDTH, ORIGINAL_CELL_HEIGHT);
            x = ConniTools.getTypedValueIntDip(ORIGINAL_CELL_MARGIN_LEFT, displayMetrics);

            // During a mode transition the cells shift 28 units right and their help buttons are
            // hidden instead of wired.
            if (modeTransition) {
                x += ConniTools.getTypedValueIntDip(28, displayMetrics);
            }
            marginTop = 0;
            if (gameSettings.length < 3) {
                marginTop = 40;
            }
            y = ConniTools.getTypedValueIntDip(ORIGINAL_CELL_MARGIN_TOP + marginTop + (marginTop + ORIGINAL_CELL_HEIGHT) * i, displayMetrics);

            settingsCell.setLayoutParams(new LayoutParams(width, height, x, y));

            // For game type add and setting level the name is img_add_setting_title_level followed
            // by the inherited size suffix.
            settingTitleDrawable = getDrawable("img_" + gameType + "_setting_title_" + gameSettings[i] + imgSizeSuffix);
            settingsCell.initSettingsCell(gameSettings[i], settingTitleDrawable, LsGameState.getSettingOptionImages(gameSettings[i]), imgSizeSuffix);
            if (modeTransition) {
                settingsCell.getSettingsHelpButton().setVisibility(GONE);
            } else {
                settingsCell.getSettingsHelpButton().setOnClickListener(onHelpClickListener);
            }
            settingCellList.add(settingsCell);
            addView(settingsCell);
        }
    }

    /**
     * Finds the badge's ordinal from its position in badgeViewList. For a badge whose toString()
     * is QUICK and whose tag is 2, the name becomes 105_badge_QUICK_2; a null tag leaves the
     * trailing underscore.
     */
    private void onBadgeClicked(ImageView v) {
        // play audio file
        int badgeID = badgeViewList.indexOf(v);
        // Audio name ends with the badge's tag, which updateSettingsView sets to the badge audio
        // suffix.
        String audio = "105_badge_" + LsBadge.values()[badgeID].toString() + "_";
        if (v.getTag() != null) {
            audio += v.getTag();
        }
        if (lsSettingsListener != null) {
            lsSettingsListener.onPlaySettingsAudio(audio, 0);
        }
    }

    /**
     * Clears every help button's highlight, then picks the audio from the first selected badge,
     * checked in the order QUICK, OFTEN, CORRECT; with none selected it uses 105_person_correct.
     */
    private void onConniClicked() {
        for (LsSettingsCell settingsCell : settingCellList) {
            settingsCell.getSettingsHelpButton().setSelected(false);
        }

        // play audio file
        String audio;
        if (badgeViewList.get(LsBadge.QUICK.ordinal()).isSelected()) {
            audio = "105_person_" + RwJavaTools.getRandom(3);
        } else if (badgeViewList.get(LsBadge.OFTEN.ordinal()).isSelected()) {
            audio = "105_person_quick";
        } else if (badgeViewList.get(LsBadge.CORRECT.ordinal()).isSelected()) {
            audio = "105_person_often";
        } else {
            audio = "105_person_correct";
        }
        if (lsSettingsListener != null) {
            lsSettingsListener.onPlaySettingsAudio(audio, 0);
        }
    }

    /**
     * Toggles the tapped help button so at most one is selected. An unselected button deselects
     * all others, becomes selected and supplies its tag as the audio name; a selected one is just
     * deselected and sends an empty name, and the listener gets play true only in the first case.
     */
    private void onHelpClicked(View v) {
        boolean selected = v.isSelected();
        String audio = "";
        if (!selected) {
            for (LsSettingsCell settingsCell : settingCellList) {
                settingsCell.getSettingsHelpButton().setSelected(false);
            }
            v.setSelected(true);

            audio = (String) v.getTag();
        } else {
            v.setSelected(false);
        }
        // play sound file if selected
        if (lsSettingsListener != null) {
            lsSettingsListener.onPlaySettingsHelpAudio(!selected, audio);
        }
    }

    /**
     * Afterwards every audio and sound request is dropped, since each call site checks the
     * listener for null.
     */
    public void removeLsSettingsListener() {
        this.lsSettingsListener = null;
    }

    public void setLsSettingsListener(LsSettingsListener lsSettingsListener) {
        this.lsSettingsListener = lsSettingsListener;
    }

    /**
     * Loads the saved state for gameID into the cells and badges. A missing game returns early and
     * leaves initialSettings and the win badge as they were.
     */
    public void updateSettingsView(LsBadge latestWinBadge, LsGameState gameState, int gameID) {
        final Game game = gameState.getGame(gameID);
        if (game == null) {
            return;
        }

        initialSettings = new int[settingCellList.size()];
        LsSettingsCell settingsCell;
        Integer intVal;
        for (int i = 0; i < settingCellList.size(); i++) {
            settingsCell = settingCellList.get(i);
            settingsCell.getSettingsHelpButton().setSelected(false);
            intVal = game.getSettingsList().get(gameSettingNames[i]);
            // A setting never saved selects index 0 and is recorded as 0 in the snapshot.
            if (intVal == null) {
                intVal = 0;
            }
            settingsCell.getButtonGroup().setSelectedIndex(intVal);
            initialSettings[i] = intVal;
        }

        String badgeAudioSuffix;
        for (int i = 0; i < badgeViewList.size(); i++) {
            int level = gameState.getBadgeImageLevel(LsBadge.values()[i].toString(), gameID);
            badgeViewList.get(i).setImageLevel(level);
            // Conni's hint follows the badges the player has won.
            badgeViewList.get(i).setSelected(gameState.hasBadge(LsBadge.values()[i].toString(), gameID));

            // set audio suffix
            badgeAudioSuffix = gameState.getBadgeAudioSuffix(LsBadge.values()[i].toString(), gameID);
            // The tag holds the audio suffix that onBadgeClicked appends on a later tap.
            badgeViewList.get(i).setTag(badgeAudioSuffix);
        }
        if (latestWinBadge != null) {
            int badgeID = latestWinBadge.ordinal();
            aniWinBadge = badgeViewList.get(badgeID);
            // Scaled to zero so the new badge stays invisible until startWinBadgeAnimation grows
            // it back to full size.
            aniWinBadge.setScaleX(0);
            aniWinBadge.setScaleY(0);
            // The full win audio name used by the animation; the badge keeps its suffix tag for
            // a later tap.
            aniWinBadgeAudio = gameID + "_badge_" + LsBadge.values()[badgeID].toString();
            playWinBadgeAnimation = true;
        } else {
            // playWinBadgeAnimation keeps its value, but startWinBadgeAnimation checks aniWinBadge
            // first, so nothing plays.
            aniWinBadge = null;
        }
    }

    /**
     * Does nothing without a pending win badge, or on a second call. The scale-up waits 500 ms and
     * lasts 1000 ms; the badge sound is asked for at 500 ms to match its start, and the win audio
     * at 1000 ms. The animation runs even without a listener.
     */
    public void startWinBadgeAnimation() {
        if (aniWinBadge != null) {
            if (playWinBadgeAnimation) {
                // scale the new badge up from zero
                aniWinBadge.animate()
                        .scaleX(1).scaleY(1)
                        .setDuration(1000)
                        .setStartDelay(500)
                        .setInterpolator(new OvershootInterpolator());

                if (lsSettingsListener != null) {
                    lsSettingsListener.onPlaySettingsAudio(aniWinBadgeAudio, 1000);
                    lsSettingsListener.onPlaySettingsSound("s_game_badge", 500);
                }

                playWinBadgeAnimation = false;
            }
        }
    }

    /**
     * Writes every cell's selected index to gameState, then reports whether any differs from the
     * snapshot and refreshes it, so a repeat call with unchanged choices returns false. Example:
     * snapshot {0, 2} and selections {0, 1} return true and leave the snapshot at {0, 1}. Without
     * a snapshot it still writes but returns false.
     */
    public boolean updateGameState(LsGameState gameState, int gameID) {
        boolean updateFlag = false;
        int selection;
        for (int i = 0; i < settingCellList.size(); i++) {
            String setting = gameSettingNames[i];
            selection = settingCellList.get(i).getButtonGroup().getSelectedIndex();
            // write selection to game
            gameState.writeSetting(setting, gameID, selection);
            // check if updated
            if (initialSettings != null) {
                if (initialSettings[i] != selection) {
                    updateFlag = true;
                }
                initialSettings[i] = selection;
            }
        }
        return updateFlag;
    }

    /**
     * True once updateSettingsView got a latest win badge, and still true after the animation has
     * played.
     */
    public boolean hasWinBadge() {
        return aniWinBadge != null;
    }

    /**
     * Receives all audio requests from this view; the delays passed are 0, 500 or 1000
     * milliseconds, matching the win-badge animation timing.
     */
    public static interface LsSettingsListener {
        public void onPlaySettingsHelpAudio(boolean play, String audio);

        public void onPlaySettingsAudio(String audio, int delay);

        public void onPlaySettingsSound(String sound, int delay);
    }
}
