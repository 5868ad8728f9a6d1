/*
 * Draws numbers from an easy pool and a hard pool, picking the pool at random through a Choice
 * that holds one 0 per easy share and one 1 per hard share. The ratio starts at 2 to 2 and can be
 * replaced with setMixRatio; removeChoice takes a number out of both pools.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.rw.util.Choice;

import java.util.ArrayList;
import java.util.List;

public class NumberSpaceMixer {

    private static final String TAG = "NumberSpaceMixer";

    private Choice<Integer> mix;
    private Choice<Integer> easyNumberChoices;
    private Choice<Integer> hardNumberChoices;

    public NumberSpaceMixer(List<Integer> easyChoices, List<Integer> hardChoices){
        // The lists are copied, so the Choice objects don't hold the caller's lists.
        easyNumberChoices = new Choice<> (new ArrayList<Integer>(easyChoices));
        hardNumberChoices = new Choice<> (new ArrayList<Integer>(hardChoices));
        setMixRatio(2,2);
    }

    public void setMixRatio(int easyRatio,int hardRatio){
        List<Integer> aStart = new ArrayList<> ();
        for (int i = 0; i < easyRatio; i++){
            aStart.add(0);
        }
        for (int i = 0; i < hardRatio; i++){
            aStart.add(1);
        }
        mix = new Choice<> (aStart);
        mix.setKeepDuplicateObjects(true);
    }

    /**
     * A 0 from the mix draws from the easy pool and anything else from the hard pool; e.g. a ratio
     * of 3 to 1 builds the mix [0,0,0,1].
     */
    public int makeMixedChoice(){
        return mix.makeChoice() == 0 ?  easyNumberChoices.makeChoice() : hardNumberChoices.makeChoice();
    }

    public int makeEasyChoice(){
        return easyNumberChoices.makeChoice();
    }

    public int makeHardChoice(){
        return hardNumberChoices.makeChoice();
    }

    public void removeChoice(int aNumber){
        easyNumberChoices.removeChoice(aNumber);
        hardNumberChoices.removeChoice(aNumber);
    }
}
