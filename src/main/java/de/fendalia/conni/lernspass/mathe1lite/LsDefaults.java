/*
 * Constants shared across the app: ARGB colors for game elements, image name parts, font files,
 * time and count limits, sentinel values, and the save-file naming that LsGameState uses to store
 * each player.
 */
package de.fendalia.conni.lernspass.mathe1lite;

public class LsDefaults {
    /* final default game values */
    public static final int PROGRESS_DONE_COLOR = 0xFF005B9F;
    public static final int PROGRESS_TODO_COLOR = 0xFF87C6F5;
    public static final int BALL_TEXT_COLOR = 0xFF00174B;
    public static final int BAT_TEXT_COLOR = 0xFFFFFFFF;
    public static final int FLAG_TASK_COLOR = 0xFF21437A;
    public static final int TIMER_COLOR = 0xFFD01D25;
    public static final int STONE_HIGHLIGHT_TEXT_COLOR = 0xFFC81414;
    public static final int STONE_DEFAULT_TEXT_COLOR = 0xFF0B324F;
    public static final int CHEST_OPENED_TEXT_COLOR = 0xFF0B324F;
    public static final int CHEST_CLOSED_TEXT_COLOR = 0xFF0B324F;
    public static final int CASTLE_HI_COLOR = 0xFFCF0E00;
    public static final int CASTLE_NO_COLOR = 0xFF2E2E3A;
    public static final String IMAGE_PREFIX = "img_";
    public static final String LQ_IMAGE_SUFFIX = "2x";
    public static final String HQ_IMAGE_SUFFIX = "2x2x";

    /**
     * 1000 ms × 60 × 5 = 300000 ms.
     */
    public static final int GAME_MAX_DURATION_MILLIS = 1000*60*5; //maximum: 5 minutes
    public static final int NUM_DAYS_LONG_AGO = 20;
    public static final int MAX_GAME_ID = 190;
    /**
     * LsGameState.getBestTimeForSetting returns this when a setting has fewer than three fully
     * correct results.
     */
    public static final int TIME_NOT_SET = Integer.MIN_VALUE;
    /**
     * getLastLevelForSetting returns this when no result exists for the setting.
     */
    public static final int NUM_LEVEL_NOT_SET = 2;
    public static final int UNLOCK_NOT_SET = -1;
    public static final int HQ_LIMIT_DISPLAY_HEIGHT = Integer.MAX_VALUE;
    public static final int NUM_GAMES = 9;
    /**
     * Number of distinct play days needed for the OFTEN badge. See getDaysNeededForOftenBadge.
     */
    public static final int NUM_OFTEN_BADGE_LIMIT = 3;

    /**
     * The German font is the default value of LsGameState.CUSTOM_FONT.
     */
    public static final String LERNSPASS_FONT_DE = "LernspassMatheGerman-Regular.otf";
    public static final String LERNSPASS_FONT_EN = "LernspassMatheInternational-Regular.otf";

    /**
     * Each save file is named by the player name plus this extension, e.g. DefaultPlayer.cpf.
     */
    public static final String GAMESTATE_FILE_EXTENSION = ".cpf";
    /**
     * A new player with this name is saved at once when no file exists for it.
     */
    public static final String GAMESTATE_DEFAULT_PLAYER = "DefaultPlayer";
}
