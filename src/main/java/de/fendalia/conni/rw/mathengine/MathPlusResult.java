/*
 * Draws target results for task generation, weighted by level. Each of the five levels holds a
 * random Choice over easy and hard labels, ranging from three easy to one hard at level 0 up to
 * three hard to one easy at level 4. Easy draws come from a lower band of results and hard draws
 * from an upper band, and both bands are built once per min-max pair and cached.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.rw.util.Choice;
import de.fendalia.conni.rw.util.Choice.RWChoiceMode;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MathPlusResult {
	private static final String TAG = MathPlusResult.class.getSimpleName();
	public static final String kRWMathEasy = "easy";
	public static final String kRWMathHard = "hard";
	private Map<String, List<Choice<Integer>>> resultChoicesDict = new HashMap<String, List<Choice<Integer>>>();
	private List<Choice<String>> levelChoicesDict;
	public enum RWMathPlusResultDifficulty {
		 Easy,
		 Hard
	}
	public MathPlusResult() {
		List<String[]> levels = new ArrayList<String[]>();
		
		levels.add(new String[] {kRWMathEasy, kRWMathEasy, kRWMathEasy, kRWMathHard});
		levels.add(new String[] {kRWMathEasy, kRWMathEasy, kRWMathHard});
		levels.add(new String[] {kRWMathEasy, kRWMathHard});
		levels.add(new String[] {kRWMathHard, kRWMathHard, kRWMathEasy});
		levels.add(new String[] {kRWMathHard, kRWMathHard, kRWMathHard, kRWMathEasy});
		
		levelChoicesDict = new ArrayList<Choice<String>>();
		for (String[] iter : levels) {
			ArrayList<String> choicesArray = new ArrayList<String>(Arrays.asList(iter));
			Choice<String> choice = new Choice<String>(choicesArray, RWChoiceMode.Random, true);
			levelChoicesDict.add(choice);
		}
	}
	public int resultForLevel(int level, int myMinResult, int myMaxResult) {
		List<Choice<Integer>> lResultChoicesDict = resultDictForMinResult(myMinResult, myMaxResult);
		// Index 0 of the cached pair is the easy (lower) band and index 1 the hard one; level must
		// be 0..4.
		return lResultChoicesDict.get(levelChoicesDict.get(level).makeChoice().equals(kRWMathEasy) ? 0 : 1).makeChoice();
	}
	private List<Choice<Integer>> resultDictForMinResult(int myMinResult, int myMaxResult) {
		List<Choice<Integer>> listOfMinMaxResult;
		String s = myMinResult+"-"+myMaxResult;
		if (!resultChoicesDict.containsKey(s)) {
			listOfMinMaxResult = new ArrayList<Choice<Integer>>();
			// This split point belongs to the lower band: 12 by default, 6 when the maximum is 10
			// (min 0, max 10 builds 0 to 6 and 7 to 10), and 14 when the minimum is 11. If both
			// conditions hold, 14 wins because it is checked last.
			int middleResult = 12;
			if (myMaxResult == 10) {
				middleResult = 6;
			}
			if (myMinResult == 11) {
				middleResult = 14;
			}
			Choice<Integer> choiceFirst = new Choice<Integer>(RwJavaTools.getArrayListFromNumber(myMinResult, middleResult), RWChoiceMode.Random, true);
			Choice<Integer> choiceSecond = new Choice<Integer>(RwJavaTools.getArrayListFromNumber(middleResult + 1, myMaxResult), RWChoiceMode.Random, true);
			listOfMinMaxResult.add(choiceFirst);
			listOfMinMaxResult.add(choiceSecond);
			resultChoicesDict.put(s, listOfMinMaxResult);
		}
		else
			listOfMinMaxResult = resultChoicesDict.get(s);
		return listOfMinMaxResult;
	}
}
