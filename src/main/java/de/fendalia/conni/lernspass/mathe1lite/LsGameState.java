package de.fendalia.conni.lernspass.mathe1lite;

import android.util.Log;

import de.fendalia.conni.rw.gamestats.Game;
import de.fendalia.conni.rw.gamestats.GameResult;
import de.fendalia.conni.rw.gamestats.Player;
import de.fendalia.conni.rw.mathengine.MathTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Game state of the selected player: settings, results, badges and tasks per game.
 */
public class LsGameState {
	public static final String TAG = "LsGameState";

    public static boolean LITE_VERSION = true;
    public static String CUSTOM_FONT = LsDefaults.LERNSPASS_FONT_DE;

    public static boolean DEBUG_TASKS_TO_DO = false;
    public static boolean DEBUG_BADGE_DAY3 = false;
    public final static int DEBUG_NUM_TASKS = 2;

	/** options for number range */
	public enum RWNumberRange {
		Range10 (10),
		Range20 (20);
		private int range;

		RWNumberRange (int range) {
			this.range = range;
		}

		public int getRange() {
			return range;
		}

	}

	/** selected calculus type (LS) */
	public enum RWSettingCalculus {
		Plus,
		Minus,
		PlusMinus;
	}

	/** options for difficulty level */
	public enum RWSettingLevel {
		Easy,
		Hard;
	}

    public enum RWGameStateWriteType {
        Add,
        Remove;
    }

	public static final String SELECTED_PLAYER = "SELECTED_PLAYER";
	private final Object lock = new Object();

	private Player player;

	/**
	 * Loads the data of the given player if it is not already selected;
	 * creates a new player if no saved data exists.
	 */
	public void loadSelectedPlayerData(File savePath, String playerName) {
		// Reselecting the same player keeps the in-memory state and does not reread the file.
		if(player != null && player.getPlayerName().equals(playerName))
			return;
		player = loadPlayerData(savePath, playerName);
		if(player == null) {
			player = new Player(playerName);
			// Only the default player is written at once. Other new players exist only in memory
			// until savePlayerData is called.
			if(playerName.equals(LsDefaults.GAMESTATE_DEFAULT_PLAYER))
				savePlayerData(savePath);
		}
	}

	/**
	 * @return null if no saved data could be read
	 */
	public synchronized static Player loadPlayerData(File saveRootPath, String player) {
		// The file name is the player name plus the extension, so a player name must be valid as a
		// file name.
		File saveFilePath = new File(saveRootPath, player + LsDefaults.GAMESTATE_FILE_EXTENSION);
		Player playerResultData = null;
		if(saveFilePath.exists()){
			ObjectInputStream in = null;
			FileInputStream fileIn = null;
			try
			{
				fileIn = new FileInputStream(saveFilePath);
				in = new ObjectInputStream(fileIn);
				playerResultData = (Player) in.readObject();
			}
			catch(Exception ex)
			{
				// Any read or cast failure leaves the result null, and the caller then treats the
				// player as new.
				ex.printStackTrace();
			}
			finally
			{
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				else if (fileIn != null)
					// the object stream header could not be read: the file itself is still open
					try {
						fileIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return playerResultData;
	}

	public void savePlayerData(File saveRootPath){
		if(player == null)
			return;
		savePlayerData(saveRootPath, player);
	}

	public synchronized static void savePlayerData(File saveRootPath, Player player) {
		// Writing replaces the whole file with the current object graph.
		File saveFilePath = new File(saveRootPath, player.getPlayerName() + LsDefaults.GAMESTATE_FILE_EXTENSION);
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(saveFilePath));
			out.writeObject(player);
			out.close();
		}
		catch(final FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(final IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Player getSelectedPlayer() {
		return player;
	}

	public void setSelectedPlayer(Player player) {
		this.player = player;
	}

	/**
	 * @return can be null, if no player selected
	 */
	public static Map<String, Integer> getPlayerSettings(Player player, int gameID) {
		Map<String, Integer> playerSettings = null;
		if(player != null)
			playerSettings = player.getGame(gameID).getSettingsList();

		return playerSettings;
	}

	/**
	 * Returns defaultValue when no player is selected or the key is absent.
	 */
	public int readSetting(String settingName, int gameID, int defaultValue) {
		Map<String, Integer> playerSettings = getPlayerSettings(player, gameID);
		if(playerSettings != null && playerSettings.containsKey(settingName)) {
			defaultValue = playerSettings.get(settingName);
		}
		return defaultValue;
	}

	/**
	 * Silently does nothing when no player is selected.
	 */
	public void writeSetting(String settingName, int gameID, int value) {
		Map<String, Integer> playerSettings = getPlayerSettings(player, gameID);
		if(playerSettings != null) {
			playerSettings.put(settingName, value);
		}
	}

	public static Map<String, ArrayList<GameResult>> getPlayerResultsForAllSettings(Player player, int gameID) {
		Map<String, ArrayList<GameResult>> playerResults = null;
		if(player != null)
			playerResults = player.getGame(gameID).getGameResultForSettings();

		return playerResults;
	}

	/**
	 * @return the results for the given setting, null if no player selected
	 */
	public static ArrayList<GameResult> getPlayerResultsForSetting(Player player, int gameId, String settingsKey) {
		Map<String, ArrayList<GameResult>> playerResultForAllSettings = getPlayerResultsForAllSettings(player, gameId);
		if (playerResultForAllSettings == null) {
			Log.e(TAG, "getBestTimeForSetting: No Player selected");
			return null;
		}
		return playerResultForAllSettings.get(settingsKey);
	}

	/** Will write the game results to the GameState 
     * @param gameResult describe the game as set of number, time and duration
     */
	public void addGameResult(String settingsName, int gameID, GameResult gameResult) {
		Map<String, ArrayList<GameResult>> results = getPlayerResultsForAllSettings(player, gameID);
		if (results == null) {
			Log.e(TAG, "addGameResult: No Player selected");
			return;
		}
		// Creates the list for a setting on its first result, so a result list exists only once
		// something was played.
		if(!results.containsKey(settingsName)) {
			results.put(settingsName, new ArrayList<GameResult>());
		}
		results.get(settingsName).add(gameResult);
	}

	public int getPlayedCount(int gameID) {
		Map<String, ArrayList<GameResult>> playerResults = getPlayerResultsForAllSettings(player, gameID);
		// no selected selection no results
		if (playerResults == null) {
			Log.e(TAG, "readPlayedCount: No Player selected");
			return 0;
		}

		int count = 0;
		for (ArrayList<GameResult> gameResults : playerResults.values()) {
			count += gameResults.size();
		}
		return count;
	}

	/**
	 * TIME_NOT_SET, if there are not enough fully correct results for this setting
	 */
	public long getBestTimeForSetting(String levelName, int gameID) {
		ArrayList<GameResult> gameResultsForSetting = getPlayerResultsForSetting(player, gameID, levelName);
		if (gameResultsForSetting == null) {
			Log.e(TAG, "getBestTimeForSetting: No game results for settingsKey" + levelName);
			return LsDefaults.TIME_NOT_SET;
		}

		// Only fully correct runs (percentRight exactly 1) count toward the best time.
		ArrayList<Long> list = new ArrayList<>();
		// only correct values are allowed to add
		for (GameResult gameResult : gameResultsForSetting) {
			if (gameResult.getPercentRight() == 1f) {
				list.add(gameResult.getDurationMillis());
			}
		}

		// Fewer than three correct runs give no time. Sorting is descending, so the picks are
		// among the slowest runs. For example, with 3 runs the slowest is taken, with 4 the second
		// slowest, and with 5 the third. With 6 or more the third slowest is taken plus 10%, so
		// 20000 ms becomes 22000.
		if (list.size() > 2) {
			Collections.sort(list, Collections.<Long> reverseOrder());
			if (list.size() < 4)
				return list.get(0);
			else if (list.size() < 5)
				return list.get(1);
			else if (list.size() < 6)
				return list.get(2);
			else {
				long goodTime = list.get(2);
				return Math.round(goodTime * 1.1f);
			}
		}

		return LsDefaults.TIME_NOT_SET;
	}

	/**
	 * Returns the level of the last played game for the given setting.
	 */
	public int getLastLevelForSetting(String levelName, int gameID) {
		Map<String, ArrayList<GameResult>> playerResults = getPlayerResultsForAllSettings(player, gameID);
		if (playerResults == null) {
			Log.e(TAG, "getLastLevelForSetting: No Player selected");
			return LsDefaults.NUM_LEVEL_NOT_SET; // no results - no previous level
		}
		ArrayList<GameResult> res = playerResults.get(levelName);
		if (res == null) {
			Log.e(TAG, "getLastLevelForSetting: No last level");
			return LsDefaults.NUM_LEVEL_NOT_SET; // no, there isn't any result for this setting
		}
		// The list is kept in insertion order, so the last element is the most recent game.
		if (res.size() > 0)
			return res.get(res.size() - 1).getNextMathLevel();
		return LsDefaults.NUM_LEVEL_NOT_SET;
	}

	public int daysSinceLastPlayed(int gameID) {
		Date last = getLastPlayDate(gameID);
		int diff;
		if (last != null) {
			// Whole days elapsed, truncated. For example, 47 hours gives 1.
			diff = (int) ((new Date().getTime() - last.getTime()) / (1000 * 60 * 60 * 24));
		} else {
			// Never played counts as infinitely long ago.
			diff = Integer.MAX_VALUE;
		}
		return diff;
	}

	/**
	 * @return null if no results
	 */
	public Date getLastPlayDate(int gameID) {
		Date newestPlayDate = null;
		Date lastPlayDate;

		Map<String, ArrayList<GameResult>> playerResults = getPlayerResultsForAllSettings(player, gameID);
		if (playerResults == null) {
			Log.e(TAG, "getLastPlayDate: No Player selected");
			return null;
		}
		Set<String> allSettings = playerResults.keySet();

		// Takes the newest of the last results of every setting.
		for (String setting : allSettings) {
			lastPlayDate = getLastPlayDateForSetting(playerResults, setting);
			if (lastPlayDate != null) {
				if (newestPlayDate == null || lastPlayDate.after(newestPlayDate)) {
					newestPlayDate = lastPlayDate;
				}
			}
		}
		return newestPlayDate;
	}

	public static Date getLastPlayDateForSetting(Map<String, ArrayList<GameResult>> mResultForAllSettings, String settingsKey) {
		ArrayList<GameResult> gameResults = mResultForAllSettings.get(settingsKey);
		// no result so no day
		if (gameResults == null || gameResults.size() < 1)
			return null;

		return gameResults.get(gameResults.size() - 1).getPlayDate();
	}

	/**
	 * Number of different play days. This is useful if you need to play the
	 * game tasks on more than one days.
	 * 
	 * @param includeToday
	 *            Also counts the current date as a play day.
	 * @return Number of days. Minimum: 0.
	 */
	public int getDaysPlayed(int gameID, boolean includeToday) {

		Map<String, ArrayList<GameResult>> playerResults = getPlayerResultsForAllSettings(player, gameID);
		if (playerResults == null) {
			Log.e(TAG, "getDaysPlayed: No Player selected");
			return 0;
		}

		// yyyyMMdd as an int gives one unique key per calendar day, such as 20240105. The HashSet
		// removes duplicate days.
		SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
		Set<Integer> days = new HashSet<>();

		if (includeToday)
			try {
				days.add(Integer.valueOf(dayFormatter.format(new Date())));
			} catch (NumberFormatException e) {
				// should not happen
			}
		// All possible settings
		for (ArrayList<GameResult> granularResults : playerResults.values()) {
			// For all game results in one setting
			for (GameResult result : granularResults) {
				try {
					days.add(Integer.valueOf(dayFormatter.format(result.getPlayDate())));
				} catch (NumberFormatException e) {
					// should not happen
				}
			}
			// abort once more than three different days are counted
			if (days.size() > 3)
				break;
		}
		// number of days played at these game
		return Math.max(0, days.size());
	}

	public int getDaysNeededForOftenBadge(int game) {
		// Never negative. It is 0 once NUM_OFTEN_BADGE_LIMIT distinct days are played.
		return Math.max(LsDefaults.NUM_OFTEN_BADGE_LIMIT - getDaysPlayed(game, false), 0);
	}

	public void addRegisteredAudio(String audioFileName) {
		if(player != null) {
			Set<String> audios = player.getRegisteredAudios();
			// Set mutations share one lock. Reads such as isRegisteredAudio do not take it.
			synchronized (lock) {
				audios.add(audioFileName);
			}
		} // no output - should not happen
	}

	public void removeRegisteredAudio(String audioFileName) {
		if(player != null) {
			Set<String> audios = player.getRegisteredAudios();
			synchronized (lock) {
				audios.remove(audioFileName);
			}
		} // no output - should not happen
	}

    public void addMathTasksWrong(Set<String> gridTasks) {
        if(player != null) {
            Set<String> tasks = player.getWrongMathTasks();
            synchronized (lock) {
                tasks.addAll(gridTasks);
            }
        }
    }

    public void removeMathTasksWrong(Set<String> gridTasks) {
        if(player != null) {
            Set<String> tasks = player.getWrongMathTasks();
            synchronized (lock) {
                tasks.removeAll(gridTasks);
            }
        }
    }

    public void addMathTasksSolved(Set<String> gridTasks) {
        if(player != null) {
            Set<String> tasks = player.getSolvedMathTasks();
            synchronized (lock) {
                tasks.addAll(gridTasks);
            }
        }
    }

	public void removeMathTasksSolved(Set<String> gridTasks) {
		if(player != null) {
			Set<String> tasks = player.getSolvedMathTasks();
			synchronized (lock) {
				tasks.removeAll(gridTasks);
			}
		}
	}

    public boolean isTaskInMathTasksWrong(String gridTaskContent) {
        boolean tasksWrong = false;
        if(player != null) {
            tasksWrong = player.getWrongMathTasks().contains(gridTaskContent);
        }
        return tasksWrong;
    }

	public boolean isTaskInMathTasksSolved(String gridTaskContent) {
		boolean tasksSolved = false;
		if(player != null) {
			// More than 200 stored solved tasks empties the set before the lookup, so this check
			// can return false for a task solved earlier.
			if(player.getSolvedMathTasks().size() > 200) {
				// start over once too many solved tasks are stored
				player.getSolvedMathTasks().clear();
			}
			tasksSolved = player.getSolvedMathTasks().contains(gridTaskContent);
		}
		return tasksSolved;
	}

	public boolean isRegisteredAudio(String audioFileName) {
		boolean registered = false;
		if(player != null)
			registered = player.getRegisteredAudios().contains(audioFileName);
		return registered;
	}

	public boolean hasBadge(String badgeName, int gameID) {
		boolean hasBadge = false;
		if(player != null)
			hasBadge = player.getGame(gameID).getBadgeList().contains(badgeName);
		return hasBadge;
	}
	
	public void addBadge(String badgeName, int gameID) {
		if(player != null) {
			Game game = player.getGame(gameID);
			synchronized (lock) {
				game.getBadgeList().add(badgeName);
			}
		}
	}

	public boolean writeLockOpened(boolean opened, int gameID) {
		boolean unlockedBefore = false;
		if (player != null) {
			Game game = player.getGame(gameID); 
			unlockedBefore = game.isUnlocked();
			// Returns the state from before this write. The caller can detect a first unlock as
			// false, with opened set to true.
			game.setUnlocked(opened);
		}
		return unlockedBefore;
	}

	public Game getGame(int gameID) {
		Game game = null;
		if(player != null)
			game = player.getGame(gameID);
		return game;
	}

	/**
	 * Returns the image level of the badge. Min importance: 0.
	 */
	public int getBadgeImageLevel(String badgeName, int gameID) {
		int imageIndex = 0;
        if(hasBadge(badgeName, gameID)) {
            imageIndex = 1;
            // An owned OFTEN badge uses level 3. Other owned badges use level 1.
            if(badgeName.equals(LsBadge.OFTEN.name)) {
                imageIndex = 3;
            }
        } else {
            if(badgeName.equals(LsBadge.OFTEN.name)) {
                // An unowned OFTEN badge shows progress. Counting today, 1 day gives 0, 2 days
                // give 1, and 3 days give 2.
                imageIndex = Math.max(0, getDaysPlayed(gameID, true) - 1);
            }
        }
		return imageIndex;
	}

	/**
	 * Returns the audio suffix for the badge: "no", "hi", "ho" or "on".
	 */
	public String getBadgeAudioSuffix(String badgeName, int gameID) {
		String badgeAudioSuffix = "no";
		// An unowned OFTEN badge uses "ho" when no more days are needed and "hi" when one more day
		// is needed. Any owned badge uses "on". Everything else uses "no".
		if(badgeName.equals(LsBadge.OFTEN.name) && !hasBadge(badgeName, gameID)) {
			int daysNeeded = getDaysNeededForOftenBadge(gameID);
			if(daysNeeded == 0)
				badgeAudioSuffix = "ho";
			else if(daysNeeded == 1)
				badgeAudioSuffix = "hi";
		} else if(hasBadge(badgeName, gameID)) {
			badgeAudioSuffix = "on";
		}
		return badgeAudioSuffix;
	}

    /** This method return the set of strings for the extra button to access the option of this setting
     * @param settingsName the name of each setting, used to match the images
     * @return The array of selected images
     * */
    public static String[] getSettingOptionImages (String settingsName) {
        // An unknown setting name yields an empty array, not null.
        String[] options = new String[0];
        if(settingsName.equals("range")) {
            options = new String[] {RWNumberRange.Range10.getRange()+"", RWNumberRange.Range20.getRange()+""};
        } else if(settingsName.equals("calculus")){
            options = new String[] {RWSettingCalculus.Plus.name().toLowerCase(), RWSettingCalculus.Minus.name().toLowerCase(),
                    RWSettingCalculus.PlusMinus.name().toLowerCase()};
        } else if(settingsName.equals("sequence")) {
            options = new String[] {"upwards", "downwards", "updownmix"};
        } else if(settingsName.equals("spook")) {
            options = new String[] {"spook_off", "spook_on"};
        } else if(settingsName.equals("level")) {
            options = new String[] {RWSettingLevel.Easy.toString().toLowerCase(), RWSettingLevel.Hard.toString().toLowerCase()};
        } else if(settingsName.equals("mode130")) {
            options = new String[] {"numbers", "plus", "minus"};
        } else if(settingsName.equals("mode150")) {
            options = new String[] {"balls_1", "balls_2"};
        }
        return options;
    }
	
	
	/**
	 * Returns a arithmetic instance depending on calculus setting.
	 * 
	 * @param calculus
	 * @return a arithmetic operator
	 */
	public static MathTask.RWArithmetic getArithmetic(RWSettingCalculus calculus) {
		MathTask.RWArithmetic arithmetic;
		switch (calculus) {
		case Plus:
			arithmetic = MathTask.RWArithmetic.Plus;
			break;
		case Minus:
			arithmetic = MathTask.RWArithmetic.Minus;
			break;
		// PlusMinus picks Plus or Minus with about equal chance, because rounding a value in [0,1)
		// gives 0 or 1.
		default: {
			// random choice for mixed calculus
			if (Math.round(Math.random()) == 0)
				arithmetic = MathTask.RWArithmetic.Plus;
			else
				arithmetic = MathTask.RWArithmetic.Minus;
		}
		}
		return arithmetic;
	}

    // * Badges * //
    public enum LsBadge {
        /**
         * The name string is what badge lookups compare against, and it is also what toString
         * returns.
         */
        CORRECT ("correct", R.id.ls_020_105_badge0, "ls_020_105_badge_correct"),
        QUICK ("quick", R.id.ls_020_105_badge1, "ls_020_105_badge_quick"),
        OFTEN ("often", R.id.ls_020_105_badge2, "ls_020_105_badge_often");

        LsBadge (String name, int viewId, String badgeDrawableName) {
            this.name = name;
            this.viewId = viewId;
            this.drawableName = badgeDrawableName;
        }

        private String name = "";
        private String drawableName = "";
        private int viewId;

        @Override
        public String toString() {
            return name;
        }

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public String getDrawableName() {
            return drawableName;
        }

        public void setDrawableName(String drawableName) {
            this.drawableName = drawableName;
        }
    }
}
