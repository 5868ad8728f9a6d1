/*
 * Checks MathPlusMinusModel.generateTaskWithResult for ranges 10 and 20 over every result from 0
 * to the range, for both plus and minus. Each task must reach that result, compute correctly, keep
 * both operands within the range and contain no zero operand when blocksZero is set.
 */
package de.fendalia.conni.rw.mathengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;
import de.fendalia.conni.rw.mathengine.MathTaskFilter.RWMathTaskFilterType;

import org.junit.Test;

public class MathPlusMinusModelTest {

    @Test
    public void taskForAGivenResultHasThatResultWithinTheRange() {
        for (int range : new int[] {10, 20}) {
            MathPlusMinusModel model = new MathPlusMinusModel(null, 0, range);
            for (int result = 0; result <= range; result++) {
                for (RWArithmetic arithmetic : new RWArithmetic[] {RWArithmetic.Plus, RWArithmetic.Minus}) {
                    // as game 130 sets it: zero is blocked where another task exists
                    model.setBlocksZero(arithmetic == RWArithmetic.Plus ? result > 1 : result != range && result != 0);
                    MathTask task = model.generateTaskWithResult(result, arithmetic, RWMathTaskFilterType.None);
                    assertEquals(task.toString(), result, task.getResult());
                    int computed = arithmetic == RWArithmetic.Plus ? task.getNumber1() + task.getNumber2() : task.getNumber1() - task.getNumber2();
                    assertEquals(task.toString(), result, computed);
                    assertTrue(task.toString(), task.getNumber1() <= range && task.getNumber2() <= range);
                    if (model.isBlocksZero()) {
                        // A product of zero would mean one of the operands is zero.
                        assertNotEquals(task.toString(), 0, task.getNumber1() * task.getNumber2());
                    }
                }
            }
        }
    }
}
