/*
 * Decides which displays of a task layout take input for a selection number. Each method sets
 * every display it is given to InputNormal if it is an input, or to NoInput, which shows its
 * solution, and returns the inputs. Displays are picked by fixed list positions, so the list must
 * have enough entries.
 */
package de.fendalia.conni.rw.task;

import de.fendalia.conni.rw.task.TaskDisplay.RWTaskDisplayState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskHelper {

	/**
	 * Uses entries 0, 1 and 2; selections 0 to 6 pick single entries, pairs or all three, for
	 * example 4 picks entries 1 and 2, and any other value picks none, so every display shows its
	 * solution.
	 */
	public static List<TaskDisplay> getMathInputs(int selection, List<TaskDisplay> tasks) {

		TaskDisplay number1 = tasks.get(0);
		TaskDisplay number2 = tasks.get(1);
		TaskDisplay result = tasks.get(2);
		
		List<TaskDisplay> inputs;
		switch (selection) {
		case 0:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(result) );
			break;
		case 1:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number1) );
			break;
		case 2:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number2) );
			break;
		case 3:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number1, result) );
			break;
		case 4:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number2, result) );
			break;
		case 5:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number1, number2) );
			break;
		case 6:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(number1, number2, result) );
			break;
		default:
			inputs = new ArrayList<TaskDisplay>();
		}

		for (TaskDisplay taskDisplay : tasks ) {
			// Membership uses equals, and entries beyond position 2 are always set to NoInput.
			if (  inputs.contains( taskDisplay ) ){
				taskDisplay.setTaskState(RWTaskDisplayState.InputNormal);
			} else {
				taskDisplay.setTaskState(RWTaskDisplayState.NoInput);
			}
		}

		return inputs;
	}

	/**
	 * Needs at least five entries and uses positions 1, 3 and 4; an unknown selection falls back
	 * to entry 4 alone, and entries 0 and 2 always become NoInput.
	 */
	public static List<TaskDisplay> getBridgeTenInputs(int selection, List<TaskDisplay> tasks) {
		
		TaskDisplay secondAtTen = tasks.get(1);
		TaskDisplay firstAtOne = tasks.get(3);
		TaskDisplay result = tasks.get(4);
		
		List<TaskDisplay> inputs;
		switch (selection) {
		case 0:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(result) );
			break;
		case 1:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(firstAtOne) );
			break;
		case 2:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(secondAtTen, result) );
			break;
		default:
			inputs = new ArrayList<TaskDisplay>( Arrays.asList(result) );
			break;
		}

		for ( TaskDisplay taskDisplay : tasks ) {
			if (  inputs.contains( taskDisplay ) ){
				taskDisplay.setTaskState(RWTaskDisplayState.InputNormal);
			} else {
				taskDisplay.setTaskState(RWTaskDisplayState.NoInput);
			}
		}

		return inputs;
	}
}
