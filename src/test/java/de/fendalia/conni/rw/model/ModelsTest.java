/*
 * Unit tests of three game models. Memory is driven tap by tap through finding and missing pairs
 * until the game is over, and also through clearing the second tap. NumberBreakModel must draw
 * distinct results within its bounds and give every part of a number from 0 up. For
 * NumericalOrderModel, sequence generates one task and checks that its four numbers run in the
 * chosen direction with the chosen step inside 1 to 20. The remaining tests repeat that check and
 * test the random direction.
 */
package de.fendalia.conni.rw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendalia.conni.rw.model.MemoryModel.RWMemoryModelState;
import de.fendalia.conni.rw.model.NumericalOrderModel.RWNumericalOrderDirection;
import de.fendalia.conni.rw.model.NumericalOrderModel.RWNumericalOrderStepType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ModelsTest {

    @Test
    public void memoryFindsAndMissesPairsAndIsOverOnceAllAreFound() {
        // Three pairs make six cards, with values 0 to 2 each appearing twice, so indexOf and
        // lastIndexOf find both cards of a pair.
        MemoryModel memory = new MemoryModel(3, MemoryModel.RWMemoryModelMix.Grouped);
        List<Integer> cards = memory.getMixedCards();
        assertEquals(6, cards.size());
        assertFalse(memory.gameOver());
        int first = cards.indexOf(0);
        int partner = cards.lastIndexOf(0);
        int other = cards.indexOf(1);
        assertTrue(memory.isValidTap(first));
        // Tapping the open card a second time is refused.
        assertFalse(memory.isValidTap(first));
        // A second card of a different value ends the turn as a miss.
        assertTrue(memory.isValidTap(other));
        assertEquals(RWMemoryModelState.PairNotFound, memory.getState());
        assertTrue(memory.hasPairNotFound());
        // After a miss the first card can be tapped again, starting a new pair, and its partner
        // then completes it.
        assertTrue(memory.isValidTap(first));
        assertTrue(memory.isValidTap(partner));
        assertEquals(RWMemoryModelState.PairFound, memory.getState());
        // A card of a found pair can no longer be tapped.
        assertFalse(memory.isValidTap(partner));
        assertFalse(memory.gameOver());
        // Finding the other two pairs ends the game.
        for (int pair = 1; pair < 3; pair++) {
            memory.isValidTap(cards.indexOf(pair));
            memory.isValidTap(cards.lastIndexOf(pair));
        }
        assertTrue(memory.gameOver());
    }

    @Test
    public void aTapAfterClearCard2TapPairsWithTheKeptFirstCard() {
        MemoryModel memory = new MemoryModel(2, MemoryModel.RWMemoryModelMix.Random);
        // A fixed layout: cards 0 and 2 hold value 0, cards 1 and 3 hold value 1.
        memory.setMixedCards(new ArrayList<>(List.of(0, 1, 0, 1)));
        memory.isValidTap(0);
        memory.isValidTap(1);
        // After clearCard2Tap, card 0 stays open as the first card, so tapping card 2 completes
        // the pair with it.
        memory.clearCard2Tap();
        assertTrue(memory.isValidTap(2));
        assertEquals(RWMemoryModelState.PairFound, memory.getState());
    }

    @Test
    public void numberBreakDrawsResultsAndAllNumbersUpToAResult() {
        // Results are drawn from 3 to 9 inclusive.
        NumberBreakModel model = new NumberBreakModel(3, 9);
        List<Integer> results = model.generateResults(4);
        // Four draws, all different.
        assertEquals(4, new HashSet<>(results).size());
        for (int result : results) {
            assertTrue(result >= 3 && result <= 9);
        }
        for (int call = 0; call < 2; call++) {
            // Copied before sorting so the model's own list is left as it is.
            List<Integer> numbers = new ArrayList<>(model.numbersWithResult(6));
            Collections.sort(numbers);
            // 6 splits into every number from 0 to 6, each once, and a second call gives the same
            // set.
            assertEquals(List.of(0, 1, 2, 3, 4, 5, 6), numbers);
        }
    }

    private static List<Integer> sequence(RWNumericalOrderDirection direction, RWNumericalOrderStepType step) {
        NumericalOrderModel model = new NumericalOrderModel(20, step, direction);
        model.generateTask();
        List<Integer> numbers = model.getNumbers();
        assertEquals(4, numbers.size());
        // sign turns each step into a positive number in either direction: descending 15, 13, 11,
        // 9 gives -1 times (13 - 15) = 2.
        int sign = model.getActualDirection() == RWNumericalOrderDirection.Ascending ? 1 : -1;
        for (int i = 0; i < 3; i++) {
            int delta = sign * (numbers.get(i + 1) - numbers.get(i));
            assertTrue(numbers.toString(), delta >= 1);
            // A Random step only has to move at least 1 in the task's direction.
            if (step != RWNumericalOrderStepType.Random) {
                assertEquals(numbers.toString(), step == RWNumericalOrderStepType.One ? 1 : 2, delta);
            }
        }
        for (int number : numbers) {
            assertTrue(numbers.toString(), number >= 1 && number <= 20);
        }
        return numbers;
    }

    @Test
    public void numericalOrderInEveryDirectionAndStep() {
        // The tasks are random, so 50 runs are used to exercise many of them.
        for (int run = 0; run < 50; run++) {
            List<Integer> up = sequence(RWNumericalOrderDirection.Ascending, RWNumericalOrderStepType.One);
            assertTrue(up.get(0) < up.get(3));
            List<Integer> down = sequence(RWNumericalOrderDirection.Descending, RWNumericalOrderStepType.Two);
            assertTrue(down.get(0) > down.get(3));
            sequence(RWNumericalOrderDirection.Random, RWNumericalOrderStepType.Random);
        }
    }

    @Test
    public void randomDirectionGivesBothAndStartsAreNotRepeatedInARow() {
        // Forty tasks must give both directions, and no task may start with the same first number
        // as the one before it.
        NumericalOrderModel model = new NumericalOrderModel(20, RWNumericalOrderStepType.One, RWNumericalOrderDirection.Random);
        HashSet<RWNumericalOrderDirection> seen = new HashSet<>();
        int last = -1;
        for (int i = 0; i < 40; i++) {
            model.generateTask();
            seen.add(model.getActualDirection());
            assertTrue(model.getNumbers().get(0) != last);
            last = model.getNumbers().get(0);
        }
        assertEquals(2, seen.size());
    }
}
