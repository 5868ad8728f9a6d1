/*
 * Draws result values through a Choice built from the range given by start and end. For a given
 * result, it returns the numbers from RwJavaTools.getArrayListFromNumber(0, result) in a varied
 * order. numbersWithResult alternates per call between a full shuffle and a rotation, and it
 * starts with the rotation because shuffle is false at first.
 */
package de.fendalia.conni.rw.model;

import de.fendalia.conni.rw.util.Choice;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.Collections;
import java.util.List;

/**
 * Numberbreak activity is generating result sequences from a range of integers.
 * Internal choice object is used to store and finally vary used results.
 */
public class NumberBreakModel {

    private static final String TAG = NumberBreakModel.class.getSimpleName();

    private Choice<Integer> resultChoices;
    private boolean shuffle;


    public NumberBreakModel(int start, int end) {

        List<Integer> possibleResults = RwJavaTools.getArrayListFromNumber(start, end);
        this.resultChoices = new Choice<>(possibleResults);
    }

    public List<Integer> generateResults(int count) {
        return resultChoices.makeChoices(count);
    }

    public List<Integer> numbersWithResult(int result) {
        List<Integer> numbers = RwJavaTools.getArrayListFromNumber(0, result);
        // A rotation moves leading numbers to the end in their order, e.g. [0, 1, 2, 3, 4] rotated
        // twice gives [2, 3, 4, 0, 1].
        if (shuffle) {
            Collections.shuffle(numbers);
        } else {
            int rotations = RwJavaTools.getRandom(numbers.size() / 2);
            for (int i = 0; i < rotations; i++) {
                Integer firstObject = numbers.get(0);
                numbers.remove(0);
                numbers.add(firstObject);
            }
        }
        shuffle = !shuffle;

        return numbers;
    }
}
