/*
 * Unit tests of the math engine. They cover the task pool for a single result, evaluation cycles
 * that write wrong and solved tasks into the game state, the bridge-ten helpers and filters,
 * swapped tasks, Counter stepping and NumberSpaceMixer. pool builds a four-task pool from a
 * plus/minus model of the given range, lets all four tasks share one result, and fills it for that
 * result with no filter. batch draws four tasks, one full pool.
 */
package de.fendalia.conni.rw.mathengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.rw.gamestats.Player;
import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;
import de.fendalia.conni.rw.mathengine.MathTaskEvaluation.RWMathTaskEvaluationLevel;
import de.fendalia.conni.rw.mathengine.MathTaskFilter.RWMathTaskFilterType;
import de.fendalia.conni.rw.util.Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MathEngineTest {

    /** A pool of four tasks for one result, all of which may share that result. */
    private static MathTaskPool pool(int range, int result, RWArithmetic arithmetic) {
        // The second argument sets how many tasks the pool holds; batch draws exactly that many.
        MathTaskPool pool = new MathTaskPool(new MathPlusMinusModel(null, 0, range), 4);
        pool.setSameResultsAllowed(4);
        pool.taskPoolWithResult(result, arithmetic, RWMathTaskFilterType.None);
        return pool;
    }

    private static List<MathTask> batch(MathTaskPool pool) {
        List<MathTask> batch = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            batch.add(pool.getMathTask());
        }
        return batch;
    }

    @Test
    public void poolGivesABatchForTheResultEasiestFirstHardestLastAndRegenerates() {
        // Range 10, every task summing to 10.
        MathTaskPool pool = pool(10, 10, RWArithmetic.Plus);
        List<MathTask> batch = batch(pool);
        int maxNumber2 = 0;
        for (MathTask task : batch) {
            assertEquals(task.toString(), 10, task.getNumber1() + task.getNumber2());
            // No task in the batch may contain a zero, so 0 + 10 and 10 + 0 are excluded.
            assertTrue(task.toString(), task.getNumber1() != 0 && task.getNumber2() != 0);
            maxNumber2 = Math.max(maxNumber2, task.getNumber2());
        }
        // The last task has the largest second operand of the batch, the hardest one by this
        // measure.
        assertEquals(maxNumber2, batch.get(3).getNumber2());
        // A fifth draw goes past the four that were generated and still gives a task for 10, so
        // the pool refills itself.
        assertEquals(10, pool.getMathTask().getResult());
    }

    @Test
    public void poolWhoseEveryTaskIsRejectedHandsOutTheModelsTask() {
        // 0 + 0 is the only task for 0, and no task with a zero is allowed
        assertEquals("0 + 0 = 0", pool(10, 0, RWArithmetic.Plus).getMathTask().toString());
    }

    @Test
    public void poolForMinusKeepsTheEasiestMinuendFirst() {
        // Range 20 and difference 5, for example 6 - 1, 12 - 7 or 20 - 15.
        List<MathTask> batch = batch(pool(20, 5, RWArithmetic.Minus));
        for (MathTask task : batch) {
            assertEquals(task.toString(), 5, task.getNumber1() - task.getNumber2());
            // The first task has the smallest minuend of the batch.
            assertTrue(batch.get(0).getNumber1() <= task.getNumber1());
        }
    }

    @Test
    public void evaluationWritesWrongAndSolvedTasksAndRecommendsALevel() {
        // The evaluation writes into this state, which needs a selected player to hold the task
        // lists.
        LsGameState state = new LsGameState();
        state.setSelectedPlayer(new Player("Anna"));
        MathTaskEvaluation evaluation = new MathTaskEvaluation(state);
        MathTask a = new MathTask(3, 4, 7, RWArithmetic.Plus);
        MathTask b = new MathTask(9, 2, 7, RWArithmetic.Minus);
        // A cycle with nothing registered recommends going up a level.
        evaluation.startEvaluationCycle();
        assertEquals(RWMathTaskEvaluationLevel.Up, evaluation.evaluateCycle());
        // Task a is first wrong and then solved in the same cycle.
        evaluation.registerWrongTask(a);
        evaluation.registerSolvedTask(a);
        evaluation.registerSolvedTask(b);
        // Two solved and one wrong gives Same.
        assertEquals(RWMathTaskEvaluationLevel.Same, evaluation.evaluateCycle());
        evaluation.finishEvaluationCycle();
        // The wrong answer wins for a, which is written as wrong and not as solved; tasks are
        // looked up by their text without the result.
        assertTrue(state.isTaskInMathTasksWrong("3 + 4"));
        assertFalse(state.isTaskInMathTasksSolved("3 + 4"));
        assertTrue(state.isTaskInMathTasksSolved("9 - 2"));
        // Second cycle: a solved, b and 1 + 1 wrong.
        evaluation.startEvaluationCycle();
        evaluation.registerSolvedTask(a);
        evaluation.registerWrongTask(b);
        evaluation.registerWrongTask(new MathTask(1, 1, 2, RWArithmetic.Plus));
        // One solved against two wrong gives Down.
        assertEquals(RWMathTaskEvaluationLevel.Down, evaluation.evaluateCycle());
        evaluation.finishEvaluationCycle();
        // Solving a in this cycle moves it from the wrong list to the solved list.
        assertFalse(state.isTaskInMathTasksWrong("3 + 4"));
        assertTrue(state.isTaskInMathTasksSolved("3 + 4"));
    }

    @Test
    public void bridgeTenSplitsAtTheTen() {
        // 8 + 5 splits as 8 + 2 = 10, then 10 + 3 = 13.
        MathTask plus = new MathTask(8, 5, 13, RWArithmetic.Plus);
        assertEquals(2, MathTaskBridgeTen.getNumber1ToTen(plus));
        assertEquals(3, MathTaskBridgeTen.getTenToResult(plus));
        // 13 - 5 splits as 13 - 3 = 10, then 10 - 2 = 8.
        MathTask minus = new MathTask(13, 5, 8, RWArithmetic.Minus);
        assertEquals(3, MathTaskBridgeTen.getNumber1ToTen(minus));
        assertEquals(2, MathTaskBridgeTen.getTenToResult(minus));
        // ceil and floor round to the next multiple of ten toward plus and minus infinity, so -23
        // goes up to -20 and down to -30, and 20 stays 20.
        assertEquals(30, MathTaskBridgeTen.ceil(23));
        assertEquals(-20, MathTaskBridgeTen.ceil(-23));
        assertEquals(20, MathTaskBridgeTen.floor(23));
        assertEquals(-30, MathTaskBridgeTen.floor(-23));
        assertEquals(20, MathTaskBridgeTen.floor(20));
    }

    @Test
    public void bridgeTenAndNotBridgeTenSplitPlusAndMinusTasks() {
        // 8 + 5 and 13 - 5 cross 10; 3 + 4 stays below it, and 12 + 3 and 15 - 3 stay between 10
        // and 20.
        List<MathTask> tasks = List.of(new MathTask(3, 4, 7, RWArithmetic.Plus), new MathTask(8, 5, 13, RWArithmetic.Plus),
                new MathTask(12, 3, 15, RWArithmetic.Plus), new MathTask(13, 5, 8, RWArithmetic.Minus), new MathTask(15, 3, 12, RWArithmetic.Minus));
        assertEquals(List.of(tasks.get(1), tasks.get(3)), MathTaskFilter.filteredTasksUsingFilter(tasks, RWMathTaskFilterType.BridgeTen));
        assertEquals(List.of(tasks.get(0), tasks.get(2), tasks.get(4)), MathTaskFilter.filteredTasksUsingFilter(tasks, RWMathTaskFilterType.NotBridgeTen));
    }

    @Test
    public void filterForLevelGivesOnlyFiltersPossibleForTheResultAndADefaultOneWhenTheQueueHasNone() {
        MathTaskFilter filter = new MathTaskFilter();
        // level 2 of range 20 queues NotSmallStep, NotBridgeTen and BridgeTen: for 3 only NotBridgeTen
        // is possible, and once it is taken from the queue it comes from the level's defaults
        for (int i = 0; i < 3; i++) {
            assertEquals(RWMathTaskFilterType.NotBridgeTen, filter.filterForLevel(2, RWArithmetic.Plus, 3, 20));
        }
    }

    @Test
    public void swappedMinusAndDivisionTasksSwapTheSecondOperandAndTheResult() {
        // 7 - 3 = 4 becomes 7 - 4 = 3, and 12 / 3 = 4 becomes 12 / 4 = 3; the first operand stays.
        assertEquals("7 - 4 = 3", MathTask.getSwappedTask(new MathTask(7, 3, 4, RWArithmetic.Minus)).toString());
        assertEquals("12 / 4 = 3", MathTask.getSwappedTask(new MathTask(12, 3, 4, RWArithmetic.Division)).toString());
    }

    @Test
    public void counterIgnoringPausesCountsEveryStepUpAndDown() {
        // Counting up, a counter for 3 passes 0, 1, 2, 3 and wraps to 0; counting down it goes
        // from 0 straight to 3.
        Counter up = new Counter(3);
        Counter down = new Counter(3);
        List<Integer> ups = new ArrayList<>();
        List<Integer> downs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ups.add(up.ignorePauseAndCountUp());
            downs.add(down.ignorePauseAndCountDown());
        }
        assertEquals(List.of(0, 1, 2, 3, 0), ups);
        assertEquals(List.of(0, 3, 2, 1, 0), downs);
        // interval 3: from between two steps the count goes down to the lower one, and from below
        // the lowest step round to the top
        Counter steps = new Counter(3, 0, 2, 3);
        assertEquals(2, steps.countDown());
        assertEquals(1, steps.ignorePauseAndCountDown());
        assertEquals(0, steps.ignorePauseAndCountDown());
        assertEquals(3, steps.ignorePauseAndCountDown());
    }

    @Test
    public void mixerDrawsFromItsPoolsByTheRatio() {
        // An easy pool of 1 to 3 and a hard pool of 11 and 12.
        NumberSpaceMixer mixer = new NumberSpaceMixer(Arrays.asList(1, 2, 3), Arrays.asList(11, 12));
        // A ratio of 1 to 0 draws from the easy pool only, so ten draws never go above 3.
        mixer.setMixRatio(1, 0);
        for (int i = 0; i < 10; i++) {
            assertTrue(mixer.makeMixedChoice() <= 3);
        }
        // A ratio of 0 to 1 draws from the hard pool only.
        mixer.setMixRatio(0, 1);
        // removed from the round under way: the hard pool has only 12 left until it refills
        mixer.removeChoice(11);
        assertEquals(12, mixer.makeMixedChoice());
    }
}
