package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects wrong and solved task strings for one cycle, then writes them to the game state and
 * recommends a level change.
 */
public class MathTaskEvaluation {
	private static final String TAG = MathTaskEvaluation.class
			.getSimpleName();

	public enum RWMathTaskEvaluationLevel {
		Same, Up, Down
	}

	private Set<String> wrongTaskStringsPerCycle = new HashSet<String>();
	private Set<String> solvedTaskStringsPerCycle = new HashSet<String>();
	private LsGameState gameState;

	/**
	 * @param myGameState
	 *            - the gamestate that receives the results, may be null
	 */
	public MathTaskEvaluation(LsGameState myGameState) {
		gameState = myGameState;
	}

	public void startEvaluationCycle() {
		wrongTaskStringsPerCycle.clear();
		solvedTaskStringsPerCycle.clear();
	}

	public void registerWrongTask(MathTask task) {
		wrongTaskStringsPerCycle.add(task.getTaskString());
	}

	public void registerSolvedTask(MathTask task) {
		solvedTaskStringsPerCycle.add(task.getTaskString());
	}

	/**
	 * Order matters: solved tasks leave the wrong set first, then this cycle's wrong tasks are
	 * added, and a task both solved and wrong in the cycle is not marked solved. Nothing is
	 * written when the game state is null.
	 */
	public void finishEvaluationCycle() {
		if (gameState != null) {
			gameState.removeMathTasksWrong(solvedTaskStringsPerCycle);
			gameState.addMathTasksWrong(wrongTaskStringsPerCycle);
			solvedTaskStringsPerCycle.removeAll(wrongTaskStringsPerCycle);
			gameState.addMathTasksSolved(solvedTaskStringsPerCycle);
		}
	}

	/**
	 * Evaluates the number of wrong tasks.
	 ** 
	 * @return One of the RWMathTaskEvaluationLevel results as recommendation for the next level.
	 */
	
	public RWMathTaskEvaluationLevel evaluateCycle() {
	    // 0 wrong tasks -> level up
	    // 1 wrong task -> keep the level
	    // 2 or more wrong tasks -> level down
		int wrongs = wrongTaskStringsPerCycle.size();
		
	    RWMathTaskEvaluationLevel result;
	    switch (wrongs) {
	    case 0:
	        result = RWMathTaskEvaluationLevel.Up;
	        break;
	    case 1:
	    	result = RWMathTaskEvaluationLevel.Same;
	        break;
	    default:
	    	result = RWMathTaskEvaluationLevel.Down;
	    }
	    
		return result;
	}

}
