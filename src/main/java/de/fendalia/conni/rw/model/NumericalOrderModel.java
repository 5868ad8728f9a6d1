/*
 * Generates ascending or descending sequences of quantity numbers whose start and steps are chosen
 * to fit between the lowest allowed start and numberSpace. generateTask first fixes
 * actualDirection, then picks a start not used before, builds the steps from it and stores the
 * sequence in numbers. actualDirection must be set before calculateStartNumbers or
 * stepsWithSequenceStart run, because both branch on it, and a switch on a null enum throws
 * NullPointerException. This also applies when sequenceStartChoice is called before any
 * generateTask. Used starts accumulate across tasks until resetUsedSequenceStartNumbers.
 */
package de.fendalia.conni.rw.model;

import de.fendalia.conni.rw.util.Choice;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Variable object model for the Numerical Order Activity
 */
public class NumericalOrderModel {

    private static final String TAG = NumericalOrderModel.class.getSimpleName();
    private RWNumericalOrderDirection actualDirection;
    private RWNumericalOrderDirection direction;
    private Choice<Integer> directionChoices;
    private int numberSpace;
    private RWNumericalOrderStepType stepType;
    private List<Integer> numbers;

    private List<Integer> usedSequenceStartNumbers;
    private boolean blocksZero;
    private int quantity;
    private int numberOfTasks;


    public NumericalOrderModel(int numberSpace, RWNumericalOrderStepType stepType, RWNumericalOrderDirection direction) {
        this.numbers = new ArrayList<>();
        this.usedSequenceStartNumbers = new ArrayList<>();
        this.numberSpace = numberSpace;
        this.stepType = stepType;
        this.blocksZero = true;
        // Each task has 4 numbers and so 3 steps; numberOfTasks only sizes the direction pool.
        this.quantity = 4;
        this.numberOfTasks = 7;
        this.direction = direction;
        List<Integer> possibleNumbers = RwJavaTools.getArrayListFromNumber(0, numberOfTasks - 1);
        directionChoices = new Choice<Integer>(possibleNumbers, Choice.RWChoiceMode.Random, true);
    }

    private List<Integer> calculateStartNumbers() {

        int start = 0;
        if (blocksZero) {
            start = 1;
        }

        // Example with numberSpace 20, step One and quantity 4: maxDeltaSum is 17, so Ascending
        // starts are 1 to 17 and Descending starts are 20 down to 4. This leaves room for three
        // steps of 1 without passing 20 or dropping below 1.
        int maxDeltaSum = maxStepDeltaSumWithNumberSpace(this.numberSpace);
        List<Integer> startNumbers = new ArrayList<>();
        for (int i = start; i <= maxDeltaSum; i++) {
            switch (actualDirection) {
                case Ascending:
                    startNumbers.add(i);
                    break;
                case Descending:
                    startNumbers.add(this.numberSpace - i + start);
                    break;
            }
        }

        return startNumbers;
    }

    private int maxStepDeltaSumWithNumberSpace(int space) {
        // Random uses the minimal step 1, so its span stays feasible even when every random step
        // is 1.
        int firstStep = 0;
        switch (stepType) {
            case One:
                firstStep = 1 * (quantity - 1);
                break;
            case Two:
                firstStep = 2 * (quantity - 1);
                break;
            case Random:
                firstStep = 1 * (quantity - 1);
                break;
        }
        return space - firstStep;
    }

    public RWNumericalOrderDirection actualSortDirection() {
        RWNumericalOrderDirection result = direction;
        if (direction == RWNumericalOrderDirection.Random) {
            Integer nextDirection = directionChoices.makeChoice();
            // Even draws mean Ascending and odd draws Descending, e.g. 0, 2, 4, 6 versus 1, 3, 5.
            if (nextDirection % 2 == 0) {
                result = RWNumericalOrderDirection.Ascending;
            } else {
                result = RWNumericalOrderDirection.Descending;
            }
        }
        return result;
    }

    public int sequenceStartChoice() {
        List<Integer> startNumbers = calculateStartNumbers();
        List<Integer> result = new ArrayList<>(startNumbers);
        if (usedSequenceStartNumbers.size() > 0) {
            result.removeAll(usedSequenceStartNumbers);
        }
        if (result.size() > 0) {
            result = new ArrayList<>(result);
        } else {
            // Once every start was used, the pool falls back to all starts except the last one
            // used, so the previous start does not repeat right away. remove gets an Integer here,
            // so it removes by value, not by index.
            startNumbers.remove(usedSequenceStartNumbers.get(usedSequenceStartNumbers.size() - 1));
            result = new ArrayList<>(startNumbers);
        }
        Collections.shuffle(result);

        // An empty pool, e.g. when maxDeltaSum is below the first allowed start, makes get(0)
        // throw.
        int start = result.get(0);
        usedSequenceStartNumbers.add(start);
        return start;
    }

    public void generateTask() {
        this.actualDirection = actualSortDirection();
        int sequenceStart = sequenceStartChoice();
        int[] steps = stepsWithSequenceStart(sequenceStart);
        int[] sequence = new int[this.quantity];
        sequence[0] = sequenceStart;
        for (int i = 0; i < steps.length; i++) {

            int currentSequenceItem = sequence[i];
            // If an item exceeds numberSpace the loop stops, and the remaining entries stay 0.
            if (currentSequenceItem > numberSpace) {
                break;
            }

            if (actualDirection == RWNumericalOrderDirection.Ascending) {
                sequence[i + 1] = currentSequenceItem + steps[i];
            } else if (actualDirection == RWNumericalOrderDirection.Descending) {
                sequence[i + 1] = currentSequenceItem - steps[i];
            }
        }
        this.numbers = RwJavaTools.getIntegerListFromArray(sequence);
    }

    private int[] stepsWithSequenceStart(int sequenceStart) {
        int[] result = new int[this.quantity - 1];
        int deltaSum;
        // deltaSum is the spare distance beyond three minimal steps, measured down to 0 for
        // Descending and up to numberSpace for Ascending. Only the Random step type reads it.
        if (actualDirection == RWNumericalOrderDirection.Descending) {
            deltaSum = maxStepDeltaSumWithNumberSpace(sequenceStart);
        } else {
            deltaSum = maxStepDeltaSumWithNumberSpace(this.numberSpace) - sequenceStart;
        }

        for (int i = 0; i < this.quantity - 1; i++) {
            switch (this.stepType) {
                case One:
                    result[i] = 1;
                    break;
                case Two:
                    result[i] = 2;
                    break;
                case Random:
                    // A negative budget leaves this step at 0.
                    if (deltaSum < 0) {
                        break;
                    }
                    int next;
                    if (deltaSum == 0) {
                        next = 0;
                    } else {
                        // next lies in 0 to deltaSum - 1 and is subtracted from the budget, so a
                        // positive budget stays at least 1. Example: Ascending, numberSpace 20 and
                        // start 5 give deltaSum 12. Draws 4, 7 and 0 give steps 5, 8 and 1, and
                        // the sequence 5, 10, 18, 19.
                        next = (int) (Math.random() * deltaSum);
                    }
                    result[i] = next + 1;
                    deltaSum = deltaSum - next;
                    break;
            }
        }
        return result;
    }

    public void resetUsedSequenceStartNumbers() {
        this.usedSequenceStartNumbers.clear();
    }

    public int getNumberSpace() {
        return numberSpace;
    }

    public RWNumericalOrderDirection getDirection() {
        return direction;
    }

    public void setDirection(RWNumericalOrderDirection direction) {
        this.direction = direction;
    }

    public RWNumericalOrderDirection getActualDirection() {
        return actualDirection;
    }

    public void setActualDirection(RWNumericalOrderDirection actualDirection) {
        this.actualDirection = actualDirection;
    }

    public void setNumberSpace(int numberSpace) {
        this.numberSpace = numberSpace;
    }

    public boolean isBlocksZero() {
        return blocksZero;
    }

    public void setBlocksZero(boolean blocksZero) {
        this.blocksZero = blocksZero;
    }

    public RWNumericalOrderStepType getStepType() {
        return stepType;
    }

    public void setStepType(RWNumericalOrderStepType stepType) {
        this.stepType = stepType;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
    }

    public enum RWNumericalOrderDirection {
        Ascending,
        Descending,
        Random
    }

    public enum RWNumericalOrderStepType {
        One,
        Two,
        Random
    }

}
