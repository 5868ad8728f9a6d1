/*
 * Generates plus and minus tasks within a number range. generateTaskWithResult picks the operation
 * and draws a target result from MathPlusResult, weighted by the current level. It then lists
 * every task with that result under the blocking flags, narrows the list with a MathTaskFilter and
 * lets preferredTask choose, favoring tasks the game state lists as wrong or unsolved. adjustLevel
 * keeps the level between 0 and 4, and the last candidate list is kept for getPossibleTasks.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;
import de.fendalia.conni.rw.mathengine.MathTaskEvaluation.RWMathTaskEvaluationLevel;
import de.fendalia.conni.rw.mathengine.MathTaskFilter.RWMathTaskFilterType;
import de.fendalia.conni.rw.util.Choice;
import de.fendalia.conni.rw.util.Choice.RWChoiceMode;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.ArrayList;
import java.util.List;

public class MathPlusMinusModel {
	private static final String TAG = MathPlusMinusModel.class.getSimpleName();
	private MathTaskFilter mathTaskFilter;
	/**
	 * Sentinel for no result: passing it makes the model draw one, and the loop resets to it
	 * whenever a result yields no usable task.
	 */
	public static final int kRWNoResult = Integer.MIN_VALUE;
	private MathPlusResult mathPlusResult;
	private static final int kRWLevelMin = 0;
	private static final int kRWLevelMax = 4;
	private Choice<Integer> arithmeticChoices;
	private boolean blocksSameNumbers;
	private boolean blocksZero;
	private boolean blocksOne;
	private int minNumber;
	private int maxNumber;
	/**
	 * Caps minuends of minus tasks and, outside the bridge-ten filter, drawn results. It starts as
	 * maxNumber but setRange can change it. It also sets the attempt count, and at 10 it makes
	 * preferredTask pick purely at random.
	 */
	private int range;
	private int level;
	private List<MathTask> possibleTasks = new ArrayList<MathTask>();
	private boolean keepsNumberOrder;
	private LsGameState gameState;
	
	public MathPlusMinusModel(LsGameState myGameState, int myMinNumber, int myMaxNumber){
		gameState = myGameState;
		minNumber = myMinNumber;
		maxNumber = myMaxNumber;
		range = maxNumber;
		mathPlusResult = new MathPlusResult();
		mathTaskFilter = new MathTaskFilter();
		// Even draws (2, 4) become Plus and odd ones (1, 3) become Minus, so each operation owns
		// two of the four values.
		ArrayList<Integer> arithmetics = RwJavaTools.getIntegerListFromArray(new int[] {
			1,2,3,4
		});
		arithmeticChoices = new Choice<Integer>(arithmetics, RWChoiceMode.Random, true);
		level = 2;
	}
	synchronized public LsGameState getGameState() {
		return gameState;
	}

	synchronized public void setGameState(LsGameState myGameState) {
		gameState = myGameState;
	}
	public MathPlusMinusModel(LsGameState myGameState, int myMinNumber, int myMaxNumber, boolean setBlocksZero){
		this(myGameState, myMinNumber, myMaxNumber);
		blocksZero = setBlocksZero;
	}
	public MathPlusMinusModel(LsGameState myGameState, int myMinNumber, int myMaxNumber, boolean setBlocksZero, boolean setKeepsNumberOrder){
		this(myGameState, myMinNumber, myMaxNumber, setBlocksZero);
		keepsNumberOrder = setKeepsNumberOrder;
	}
	public MathTask generateTask() {
		return generateTaskWithResult(kRWNoResult, RWArithmetic.NotDefined, RWMathTaskFilterType.None);
	}
	public MathTask generateTask(RWArithmetic arithmeticType) {
		return generateTaskWithResult(kRWNoResult, arithmeticType, RWMathTaskFilterType.None);
	}
	public MathTask generateTaskWithResult(int inResult, RWArithmetic inArithmeticType, RWMathTaskFilterType taskFilter) {
		MathTask generatedTask = null;
		RWArithmetic arithmeticType = inArithmeticType;
		int result = inResult;
		if (arithmeticType == RWArithmetic.NotDefined) {
			Integer arithmeticTypeIndex = arithmeticChoices.makeChoice();
			if (arithmeticTypeIndex % 2 == 0) {
				arithmeticType = RWArithmetic.Plus;
			}
			else {
				arithmeticType = RWArithmetic.Minus;
			}
		}
		RWMathTaskFilterType filter = taskFilter;
		int actualMinNumber;
		int actualMaxNumber;
		if (filter == RWMathTaskFilterType.BridgeTen) {
			actualMinNumber = Math.max(minNumber, 11);
			actualMaxNumber = Math.min(maxNumber, 18);
		}
		else {
			// This is the smallest sum two addends can reach under the blocking flags. With zero
			// blocked both addends are at least 1, so the least is 1 + 1 = 2, and if they must
			// also differ it is 1 + 2 = 3. With only equal numbers blocked, 0 = 0 + 0 is out,
			// leaving 1.
			int lowestNumberOne = 0;
			if (blocksZero) {
				if (blocksSameNumbers) {
					lowestNumberOne = 3;
				}
				else {
					lowestNumberOne = 2;
				}
			}
			else {
				if (blocksSameNumbers) {
					lowestNumberOne = 1;
				} else {
					lowestNumberOne = 0;
				}
			}
			actualMinNumber = Math.max(minNumber, lowestNumberOne);
			actualMaxNumber = Math.min(maxNumber, range);
		}
		// Retries are bounded, and if no attempt yields a task the method returns null. It does so
		// at once when range is 0 or less.
		int numberOfAttempts = 2 * range;
		for (int attempt = 0; attempt < numberOfAttempts; attempt++) {
			if (result == kRWNoResult) {
				result = mathPlusResult.resultForLevel(level, actualMinNumber, actualMaxNumber);
				if (arithmeticType == RWArithmetic.Minus) {
					// Minus mirrors the drawn value inside range, so hard (upper-band) draws give
					// small differences; e.g. range 20 and a draw of 15 give the result 5.
					result = range - result;
				}
			} 
			// Zero is unusable when zero or equal numbers are blocked. A caller-supplied result is
			// dropped here too, and a random one is drawn on the next attempt.
			if ((blocksZero || blocksSameNumbers) && result == 0) {
				result = kRWNoResult;
			}
			else {
				List<MathTask> arithmeticTasks = arithmeticTasks(arithmeticType, result);
				if (arithmeticTasks.size() == 0) {
					result = kRWNoResult;
				}
				else {
					List<MathTask> tasks;
					// The level filter depends on the result, so it is built here; an empty
					// filtered list falls back to all tasks instead of retrying.
					if (filter == RWMathTaskFilterType.Level) {
						//get a filter depending on the level of the game
						filter = mathTaskFilter.filterForLevel(level, arithmeticType, result, range);
						List<MathTask> levelFilteredTasks = MathTaskFilter.filteredTasksUsingFilter(arithmeticTasks, filter);
						// use filtered or all tasks when filtered is empty
						if (levelFilteredTasks.size() != 0) {
							//that means use filtered tasks
							tasks = levelFilteredTasks;
						} else {
							//that means we have all tasks
							tasks = arithmeticTasks;
						}
					}
					else {
						tasks = MathTaskFilter.filteredTasksUsingFilter(arithmeticTasks, filter);
						if (tasks.size() == 0) {
							result = kRWNoResult; // generate new result
							continue;
						}
					}
					MathTask preferredTask = preferredTask(tasks);
					possibleTasks = new ArrayList<MathTask>(tasks);
					if (preferredTask != null) {
						generatedTask = preferredTask;
						break;
					} else {
						continue;
					}
				}
			}
		}
		return generatedTask;
	}
	
	public List<MathTask> getPossibleTasks(){
		return possibleTasks;
	}
	/**
	 * Lists every task with the given result. Plus walks the second addend from 0 to result, e.g.
	 * 6 gives 6 + 0, 5 + 1, 4 + 2, 3 + 3. With keepsNumberOrder it stops before 2 + 4,
	 * blocksSameNumbers drops 3 + 3 and blocksZero drops 6 + 0. Minus walks the subtrahend from 0
	 * to maxNumber and skips minuends above range.
	 */
	private List<MathTask> arithmeticTasks(RWArithmetic arithmeticType, int result) {
		int maxNumber = 0;
		if (arithmeticType == RWArithmetic.Plus) {
			maxNumber = result;
		} else {
			maxNumber = this.maxNumber;
		}
		
		List<MathTask> generatedTasks = new ArrayList<MathTask>();
		MathTask mathTask = null;
		for (int me = 0; me  <= maxNumber; me++) {
			if (arithmeticType == RWArithmetic.Plus) {
				if (blocksSameNumbers) {
					if ((result - me) == me) {
						continue;
					}
				}
				if (keepsNumberOrder) {
					// the second number must not exceed the first one
					if (me > (result - me)) {
						break;
					}
				}
				mathTask = new MathTask(result - me, me, result, RWArithmetic.Plus);
			}
			else { // minus
				if (blocksSameNumbers) {
					if (result == me) {
						continue;
					}
				}
				int result2 = result + me;
				if (result2 > range) {
					continue;
				}
				if (keepsNumberOrder) {
					// the subtrahend must not exceed the result
					if (me > result) {
						break;
					}
				}
				mathTask = new MathTask(result + me, me, result, RWArithmetic.Minus);
			}
			if (blocksZero) {
				//blocks a calc with a zero result or number
				if (mathTask.getNumber1() == 0 || mathTask.getNumber2() == 0 || mathTask.getResult() == 0) {
					continue;
				}
			}
			generatedTasks.add(mathTask);
		}
		
		return generatedTasks;
	}
	/**
	 * Returns the first candidate the game state lists as wrong; otherwise it picks at random
	 * among unsolved ones, or among all of them when every one is solved. Without a game state or
	 * at range 10 it breaks on the first element and picks from all. The list must be non-empty,
	 * which generateTaskWithResult ensures.
	 */
	private MathTask preferredTask(List<MathTask> tasks) {
		MathTask foundTask = null;
		List<MathTask> unsolvedTasks = new ArrayList<MathTask>();
		for (MathTask task : tasks) {
			if (gameState == null || range == 10) {
				foundTask = null;
				break;
			}
			String mathTaskString = task.getTaskString();
			if (gameState.isTaskInMathTasksWrong(mathTaskString)) {
				//repeat a task which was answered wrong
				foundTask = task;
				break;
			} else {
				//no task wrong, is task solved?
				if (!gameState.isTaskInMathTasksSolved(mathTaskString)) {
					unsolvedTasks.add(task);
				}
			}
		}
		if (foundTask == null) {
			// use a random unsolved task when no task is wrong
			if (unsolvedTasks.size() > 0) {
				// get randomized
				foundTask = unsolvedTasks.get(RwJavaTools.getRandom(unsolvedTasks.size()));
			}
			else {
				foundTask = tasks.get(RwJavaTools.getRandom(tasks.size()));
			}
		}
		
		return foundTask;
	}
	/**
	 * Up and Down move the level by one, clamped to 0..4, and Same keeps it. setLevel does not
	 * clamp, yet MathPlusResult indexes five level entries, so it must only receive 0..4.
	 */
	public void adjustLevel(RWMathTaskEvaluationLevel evaluationLevel) {
		switch (evaluationLevel) {
		case Up:
			level = Math.min(level + 1, kRWLevelMax);
			break;
		case Down:
			level = Math.max(level - 1, kRWLevelMin);
			break;
		default:
			break;
		}
	}
	public void setLevel(int myLevel) {
		level = myLevel;
	}
	public int getLevel() {
		return level;
	}
	public boolean isBlocksSameNumbers() {
		return blocksSameNumbers;
	}
	public void setBlocksSameNumbers(boolean blocksSameNumbers) {
		this.blocksSameNumbers = blocksSameNumbers;
	}
	public boolean isBlocksZero() {
		return blocksZero;
	}
	public void setBlocksZero(boolean blocksZero) {
		this.blocksZero = blocksZero;
	}
	public boolean isBlocksOne() {
		return blocksOne;
	}
	public void setBlocksOne(boolean blocksOne) {
		this.blocksOne = blocksOne;
	}
	public boolean isKeepsNumberOrder() {
		return keepsNumberOrder;
	}
	public void setKeepsNumberOrder(boolean keepsNumberOrder) {
		this.keepsNumberOrder = keepsNumberOrder;
	}
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
}
