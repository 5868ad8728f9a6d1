/*
 * Holds one game's record for a player as part of its serialized data: an unlock flag, integer
 * settings by name, result lists grouped under a settings key, and badge names. The getters return
 * the live collections, so callers change the record by adding to or putting into them directly,
 * as the tests do.
 */
package de.fendalia.conni.rw.gamestats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One game of a player: whether it is unlocked, its settings, its results per settings key and
 * the badges won.
 */
public class Game implements Serializable {
	private static final long serialVersionUID = 1L;
	private int gameNumber;
	/**
	 * Starts false, the Java default for boolean fields, until setUnlocked is called.
	 */
	private boolean unlocked;
	private Map<String, Integer> settingsList = new HashMap<String, Integer>();
	private Map<String, ArrayList<GameResult>> gameResultForSettings = new HashMap<String, ArrayList<GameResult>>();
	private List<String> badgeList = new ArrayList<String>();

	public Game(int myGameNumber) {
		gameNumber = myGameNumber;
	}
	public boolean isUnlocked() {
		return unlocked;
	}
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}
	public Map<String, Integer> getSettingsList() {
		return settingsList;
	}
	public Map<String, ArrayList<GameResult>> getGameResultForSettings() {
		return gameResultForSettings;
	}
	public List<String> getBadgeList() {
		return badgeList;
	}
}
