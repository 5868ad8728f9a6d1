/*
 * Serializable per-player store that holds games by number plus sets of audio names and of solved
 * and wrong math task strings. Games are created lazily on first lookup and kept in the map, so
 * later calls with that number return the same instance.
 */
package de.fendalia.conni.rw.gamestats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Player implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<Integer, Game> gameList = new HashMap<Integer, Game>();
	private Set<String> registeredAudios = new HashSet<String>();
	private Set<String> solvedMathTasks = new HashSet<String>();
	private Set<String> wrongMathTasks = new HashSet<String>();
	private String playerName;
	
	public Player(String myPlayerName) {
		playerName = myPlayerName;
	}
	/**
	 * Only a newly created game 130 is unlocked here; any other new number gets no setUnlocked
	 * call.
	 */
	public Game getGame(int gameNumber) {
		Game game;
		if (gameList.containsKey(gameNumber)) {
			game = gameList.get(gameNumber);
		} else {
			game = new Game(gameNumber);
			// the first game is unlocked from the start
			if (gameNumber == 130) {
				game.setUnlocked(true);
			}
			gameList.put(gameNumber, game);
		}
		return game;
	}
	/**
	 * Returns the live set, not a copy, so callers add and remove entries in place; the two
	 * task-set getters below behave the same way.
	 */
	public Set<String> getRegisteredAudios() {
		return registeredAudios;
	}
	public Set<String> getSolvedMathTasks() {
		return solvedMathTasks;
	}
	public Set<String> getWrongMathTasks() {
		return wrongMathTasks;
	}
	public String getPlayerName() {
		return playerName;
	}
}
