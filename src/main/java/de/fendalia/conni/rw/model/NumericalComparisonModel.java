/*
 * Builds a chain of numbers for comparison tasks, where sign i relates numbers i and i + 1.
 * generateComparisonTasks draws each next number from a Choice over generatePossibleNumbers. Once
 * one sign kind has passed half of the non-equal tasks, it steers the draw. It records the sign
 * from the actual pair and finally inserts equal pairs by duplicating random entries.
 * NumericalComparisonTasks hands both lists to the caller.
 */
package de.fendalia.conni.rw.model;

import de.fendalia.conni.rw.util.Choice;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.ArrayList;
import java.util.List;

public class NumericalComparisonModel {

    private static final String TAG = NumericalComparisonModel.class.getSimpleName();
    private int numberSpace;
    private boolean preferHigherNumbers;

    public NumericalComparisonModel(int numberSpace) {
        this.numberSpace = numberSpace;
    }

    public NumericalComparisonModel(int numberSpace, boolean preferHigherNumbers) {
        this(numberSpace);
        this.preferHigherNumbers = preferHigherNumbers;
    }

    public boolean isPreferHigherNumbers() {
        return preferHigherNumbers;
    }

    public void setPreferHigherNumbers(boolean preferHigherNumbers) {
        this.preferHigherNumbers = preferHigherNumbers;
    }

    public List<Integer> generatePossibleNumbers() {
        // Zero is in the pool only when RwJavaTools.getRandom(5) returns 0.
        boolean includeZero = (RwJavaTools.getRandom(5) == 0);
        List<Integer> allNumbers;
        if (includeZero) {
            allNumbers = RwJavaTools.getArrayListFromNumber(0, this.numberSpace);
        } else {
            allNumbers = RwJavaTools.getArrayListFromNumber(1, this.numberSpace);
        }
        // bool indicates if prefer higher numbers
        if (preferHigherNumbers) {
            // Appending the upper half again makes those values appear twice in the pool, e.g.
            // numberSpace 10 adds the list from getArrayListFromNumber(5, 10) on top of the base
            // range.
            allNumbers.addAll(RwJavaTools.getArrayListFromNumber(this.numberSpace / 2, this.numberSpace));
        }

        return allNumbers;
    }

    public NumericalComparisonTasks generateComparisonTasks(int numOfTasks, int tasksWithEqual) {
        // forces the default duplicate option and exclude probability calculation
        List<Integer> allNumbers = generatePossibleNumbers();
        Choice<Integer> choices = new Choice<Integer>(allNumbers, Choice.RWChoiceMode.Random, false);
        choices.setKeepDuplicateObjects(false);

        final List<ComparisonSign> signs = new ArrayList<>();
        List<Integer> numberSequence = new ArrayList<>();
        Integer first = choices.makeChoice();
        numberSequence.add(first);

        // lessCounter counts down on GreaterThen signs and greaterCounter on LessThen signs. Each
        // starts at half the non-equal tasks, e.g. 3 for 6 tasks, so steering begins only after
        // one kind has been recorded four times and its counter is negative.
        int countTasks = numOfTasks - tasksWithEqual;
        int lessCounter = (countTasks / 2);
        int greaterCounter = (countTasks / 2);

        for (int i = 0; i < countTasks; i++) {
            // remove the previous number so the next choice can't be equal to it
            choices.removeChoice(first);
            Integer second = choices.makeChoice();

            // sign is only a steering hint here; Equal means keep the drawn second.
            ComparisonSign sign = ComparisonSign.Equal;
            if (first > second && lessCounter < 0) {
                sign = ComparisonSign.LessThen;
            }
            if (first < second && greaterCounter < 0) {
                sign = ComparisonSign.GreaterThen;
            }
            if (sign != ComparisonSign.Equal) {
                List<Integer> values = choices.getChoices();
                List<Integer> filteredValues = new ArrayList<>();
                // The steered sign compares first with the new second, so LessThen needs a value
                // above first and GreaterThen one below it.
                for (Integer value : values) {
                    if (sign == ComparisonSign.LessThen && value > first) {
                        filteredValues.add(value);
                    } else if (sign == ComparisonSign.GreaterThen && value < first) {
                        filteredValues.add(value);
                    }
                }
                // If no remaining value lies on the wanted side of first, the drawn second is kept
                // and the sign follows it.
                if (filteredValues.size() > 0) {
                    second = filteredValues.get(RwJavaTools.getRandom(filteredValues.size()));
                }
            }

            // The recorded sign comes from the final first and second, not from the hint.
            if (first > second) {
                lessCounter--;
                signs.add(ComparisonSign.GreaterThen);
            } else if (first < second) {
                greaterCounter--;
                signs.add(ComparisonSign.LessThen);
            }
            numberSequence.add(second);
            first = second;
        }

        for (int i = 0; i < tasksWithEqual; i++) {
            int position = RwJavaTools.getRandom(numberSequence.size());
            // Inserting a copy at position keeps signs aligned: numbers [3, 7, 5] with signs [<,
            // >] and position 1 become [3, 7, 7, 5] and [<, =, >].
            numberSequence.add(position, numberSequence.get(position));
            signs.add(position, ComparisonSign.Equal);
        }

        return new NumericalComparisonTasks(numberSequence, signs);
    }

    public enum ComparisonSign {
        LessThen("<"),
        Equal("="),
        GreaterThen(">");

        private String sign;

        ComparisonSign(String sign) {
            this.sign = sign;
        }

        @Override
        public String toString() {
            // Returns the symbol, so printed sign lists read as <, = and >.
            return sign;
        }
    }

    public static class NumericalComparisonTasks {

        private List<Integer> numbers;
        private List<ComparisonSign> signs;

        public NumericalComparisonTasks(List<Integer> numbers, List<ComparisonSign> signs) {
            this.numbers = numbers;
            this.signs = signs;
        }

        public List<Integer> getNumbers() {
            return numbers;
        }

        public List<ComparisonSign> getSigns() {
            return signs;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Numbers: " + this.numbers.toString() + "\n");
            sb.append("Signs: " + this.signs.toString());

            return sb.toString();
        }
    }
}
