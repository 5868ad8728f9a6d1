package de.fendalia.conni.rw.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to use when want's to choose a Item out of List. It gives different
 * choice modes and if wanted can remove selected Items itself. In choice mode
 * {@link RWChoiceMode#Random} a random Item is given.
 */

public class Choice<E> {

    private static final String TAG = "Choices";

    /** Enum how to select Item out of List. */
    public enum RWChoiceMode {
        /** A random item is selected. */
        Random,
        /** Selection goes through the list item by item. */
        Loop
    }

    /** Master List with specified order */
    private List<E> choicesMaster;

    /** To choose from */
    private List<E> choices;

    /** Fixed Elements that keep their position from the master list. */
    private List<E> choicesFixed;

    /** Selection strategy */
    private RWChoiceMode choiceSelectionType;

    /**
     * If set, choice is automatic removed when chosen. If #choices is Zero,
     * choices is resetted.
     */
    private boolean automaticRemove;

    /** Current choice. */
    private E currentChoice;

    /** If set, removing a choice removes only one occurrence, otherwise all duplicates. */
    private boolean keepDuplicateObjects;

    public Choice(List<E> choices) {
        this(choices, RWChoiceMode.Random, true);
    }

    public Choice(List<E> choices, RWChoiceMode choiceSelectionType, boolean automaticRemove) {
        this(choices, choiceSelectionType, automaticRemove, null);
    }

    public Choice(List<E> choices, RWChoiceMode choiceSelectionType, boolean automaticRemove, List<E> fixedChoices) {
        this(choices, choiceSelectionType, automaticRemove, fixedChoices, false);
    }

    /**
     * Init Choice Object
     *
     * @param choices - List of Choices
     * @param choiceSelectionType - Selection Mode
     * @param automaticRemove - if true every Choice made is removed from list until empty
     * @param fixedChoices - Choices that keep their position from the master list
     * @param dontCopyFixedChoices - if true the fixed choices are not kept for later resets
     */
    public Choice(List<E> choices, RWChoiceMode choiceSelectionType, boolean automaticRemove, List<E> fixedChoices,
            boolean dontCopyFixedChoices) {

        // The caller's list is copied twice, so later changes to it or to the working list never
        // touch the master order used by resets.
        this.choicesMaster = new ArrayList<E>(choices);
        this.choices = new ArrayList<E>(this.choicesMaster);
        this.choiceSelectionType = choiceSelectionType;

        if (choiceSelectionType == Choice.RWChoiceMode.Random)
            Collections.shuffle(this.choices);

        this.currentChoice = null;

        if (fixedChoices == null) {
            this.automaticRemove = automaticRemove;
            keepDuplicateObjects = true;
        } else {
            for (E item : fixedChoices) {
                // Each fixed item is swapped back to its master index after shuffling; an item
                // missing from the list gives index -1 and the swap throws.
                int i1 = choicesMaster.indexOf(item);
                int i2 = this.choices.indexOf(item);
                Collections.swap(this.choices, i1, i2);
            }
            this.choicesFixed = dontCopyFixedChoices ? null : new ArrayList<E>(fixedChoices);
            // always auto remove because limited choice
            this.automaticRemove = true;
        }
    }

    /**
     * Make Choice.
     *
     * @return choose element
     */
    public E makeChoice() {
        return makeChoiceAndRemove(this.automaticRemove);
    }

    /** Make one Choice out of {@link #choices}. */
    public E makeChoiceAndRemove(boolean removeWhenDone) {

        // An exhausted list is refilled from the master before choosing, so this never returns
        // from an empty list unless the master itself is empty.
        if (this.choices.size() == 0)
            this.resetChoices();

        this.currentChoice = this.choices.get(0);
        if (removeWhenDone)
            this.choices.remove(0);

        return this.currentChoice;
    }

    /**
     * Make number of choices.
     *
     * @param numberOfChoices
     * @return list of choices
     */
    public ArrayList<E> makeChoices(int numberOfChoices) {

        ArrayList<E> c = new ArrayList<E>();

        for (int i = 0; i < numberOfChoices; i++) {
            if (this.choices.size() == 0) {
                this.currentChoice = null;
                this.resetChoices();
                // After a refill the items already chosen in this call are taken out again so one
                // call does not repeat them, unless more were asked for than the master holds.
                if (c.size() > this.choices.size()) {
                    Log.i(Choice.TAG, "try to get more choices than existend in choice. is to small." + c.toString()
                            + "\n" + this.choices.toString());
                } else {
                    removeChoices(c);
                }
            }
            // Always removes, so a single call walks through the list even when automatic removal
            // is off.
            c.add(this.makeChoiceAndRemove(true));
        }

        // Without automatic removal the list is refilled afterwards, so the picks of this call do
        // not shrink later choices.
        if (!this.automaticRemove)
            resetChoices();

        return c;
    }

    /**
     * remove an object e from List l
     * 
     * @param l
     * @param e
     */
    private List<E> removeAllDuplicates(List<E> l, E e) {

        List<E> n = new ArrayList<E>();

        for (E i : l) {
            // Matching uses equals on list items, so a null item in the list throws here.
            if (!i.equals(e))
                n.add(i);
        }

        return n;
    }

    /**
     * Remove Item from List.
     *
     * @param  c
     * @return true if Element existed
     */
    public boolean removeChoice(E c) {
        int objId = this.choices.indexOf(c);
        boolean objFound = objId > -1;

        // With duplicates kept only the first occurrence goes; otherwise every equal item is
        // dropped and the list is replaced by a new one.
        if (objFound && this.keepDuplicateObjects) {
            synchronized (this.choices) {
                this.choices.remove(objId);
            }
        } else if (objFound) {
            this.choices = removeAllDuplicates(this.choices, c);
        }

        return objFound;
    }

    public boolean removeChoices(ArrayList<E> cc) {

        boolean result = true;
        for (E c : cc) {
            // The result is true only if every item was found; items after a missing one are still
            // removed.
            result &= removeChoice(c);
        }
        return result;
    }

    /** reset choices if no objects left to choose from */
    public void resetChoices() {
        this.choices = new ArrayList<E>(this.choicesMaster);
        if (this.choiceSelectionType == Choice.RWChoiceMode.Random) {
            Collections.shuffle(this.choices);

            // make sure not to select same item twice in a row?
            // YES: force change if more than one choice is left
            if (this.choices.size() > 1 && this.choices.get(0).equals(this.currentChoice))
                Collections.swap(this.choices, 0, RwJavaTools.getRandom(1, this.choices.size() - 1));

            // Fixed items are put back at their master positions only in Random mode; in Loop mode
            // the master order already holds them there.
            if (this.choicesFixed != null) {
                for (E item : choicesFixed) {
                    int i1 = choicesMaster.indexOf(item);
                    int i2 = this.choices.indexOf(item);
                    Collections.swap(this.choices, i1, i2);
                }
            }
        }
    }

    public boolean isKeepDuplicateObjects() {
        return keepDuplicateObjects;
    }

    public void setKeepDuplicateObjects(boolean keepDuplicateObjects) {
        this.keepDuplicateObjects = keepDuplicateObjects;
    }

    public List<E> getChoices() {
        return choices;
    }

}
