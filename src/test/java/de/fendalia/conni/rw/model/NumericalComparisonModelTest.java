/*
 * Regenerates comparison tasks many times and checks every result against rules read straight off
 * its numbers. Each result holds eight signs between nine numbers, where sign i compares numbers i
 * and i+1. One test checks the value range, that each sign is correct and that there is one Equal.
 * The other checks a limit on long runs of the same sign.
 */
package de.fendalia.conni.rw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.fendalia.conni.rw.model.NumericalComparisonModel.ComparisonSign;

import java.util.List;

import org.junit.Test;

public class NumericalComparisonModelTest {

    @Test
    public void signsMatchTheirNumbersInBothRanges() {
        // Each run builds a fresh model, 200 per range, so any variation between generated lists
        // gets exercised. The boolean argument is true only for range 10.
        for (int range : new int[] {10, 20}) {
            for (int run = 0; run < 200; run++) {
                NumericalComparisonModel.NumericalComparisonTasks tasks =
                        new NumericalComparisonModel(range, range == 10).generateComparisonTasks(8, 1);
                List<Integer> numbers = tasks.getNumbers();
                List<ComparisonSign> signs = tasks.getSigns();
                assertEquals(9, numbers.size());
                assertEquals(8, signs.size());
                int equals = 0;
                for (int i = 0; i < 8; i++) {
                    int a = numbers.get(i);
                    int b = numbers.get(i + 1);
                    assertTrue(a >= 0 && a <= range && b >= 0 && b <= range);
                    // For example, numbers 3 then 7 must give LessThen, and 7 then 3 must give
                    // GreaterThen.
                    ComparisonSign expected = a < b ? ComparisonSign.LessThen : a > b ? ComparisonSign.GreaterThen : ComparisonSign.Equal;
                    assertEquals(tasks.toString(), expected, signs.get(i));
                    equals += expected == ComparisonSign.Equal ? 1 : 0;
                }
                // With second argument 1, exactly one of the eight signs is Equal.
                assertEquals(1, equals);
            }
        }
    }

    @Test
    public void aSignMadeOverHalfTheTimeStaysOnlyWhenNoUnusedNumberTurnsIt() {
        for (int run = 0; run < 300; run++) {
            NumericalComparisonModel.NumericalComparisonTasks tasks = new NumericalComparisonModel(10).generateComparisonTasks(8, 0);
            List<Integer> numbers = tasks.getNumbers();
            int greater = 0;
            int less = 0;
            for (int i = 0; i < 8; i++) {
                int first = numbers.get(i);
                List<Integer> used = numbers.subList(0, i);
                // half of the 8 signs is 4: from the fifth > on, every number above first is used up
                if (tasks.getSigns().get(i) == ComparisonSign.GreaterThen) {
                    // greater counts the earlier > signs, so this check runs only once five are
                    // placed. Then every value from first + 1 to 10 must already appear; for first
                    // 6, that means 7 to 10 must be in used.
                    for (int v = first + 1; greater > 4 && v <= 10; v++) {
                        assertTrue(tasks.toString(), used.contains(v));
                    }
                    greater++;
                } else {
                    // Every sign other than > lands here. After five of them, every value from 1
                    // to first - 1 must already be used.
                    for (int v = 1; less > 4 && v < first; v++) {
                        assertTrue(tasks.toString(), used.contains(v));
                    }
                    less++;
                }
            }
        }
    }
}
