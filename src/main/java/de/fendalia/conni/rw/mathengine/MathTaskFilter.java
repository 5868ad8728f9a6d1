/*
 * Chooses which filter a generated task should follow and applies such filters to lists of tasks.
 * Each instance keeps a pool of filter types for each level from 0 to 4, one set for target 10 and
 * one for other targets. filterForLevel draws from the pool without putting back, and refills it
 * from the same fixed level table once it is empty, so over a run the filters come out in the
 * table's proportions. The chosen type is passed to the static filteredTasksUsingFilter, which
 * keeps only tasks whose second number, or whose crossing of a ten, matches it.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MathTaskFilter {

    private static final String TAG = "MathTaskFilter";

    /**
     * Draw pools for target 10, keyed by level; filterForLevel changes these lists as filters are
     * used up.
     */
    private Map<Integer, ArrayList<RWMathTaskFilterType>> range10FilterDict;
    /**
     * Draw pools used for every target other than 10.
     */
    private Map<Integer, ArrayList<RWMathTaskFilterType>> range20FilterDict;

    /**
     * Largest second number that still counts as a small step; smallStep and notSmallStep split
     * exactly at this value.
     */
    public static final int kMaxSmallStepSize = 3;

    /**
     * Level and None both leave a list unchanged in filteredTasksUsingFilter; filterForLevel never
     * returns Level, since no table or possible list holds it.
     */
    public enum RWMathTaskFilterType{
        None,
        SmallStep,
        NotSmallStep,
        BridgeTen,
        NotBridgeTen,
        Level,
    }
    /**
     * Only levels 0 to 4 get a pool, so filterForLevel finds entries for no other level.
     */
    public MathTaskFilter(){
        range10FilterDict = new HashMap<>();
        for (int i = 0; i < 5; i++){
            ArrayList<RWMathTaskFilterType> filters = filtersForRange10(i);
            range10FilterDict.put(i,filters);
        }

        range20FilterDict = new HashMap<>();
        for (int i = 0; i < 5; i++){
            ArrayList<RWMathTaskFilterType> filters = filtersForRange20(i);
            range20FilterDict.put(i,filters);
        }
    }

    /**
     * Plus looks at aNumber, any other arithmetic at target minus aNumber, to learn which filters
     * can apply. A fitting type from the level's pool is removed from it. If the pool has none
     * that fits, one is taken from the full level table without touching the pool, and None is
     * returned if even that fails. E.g. target 10, level 0, value 3: pool [SmallStep,
     * NotSmallStep] gives SmallStep and keeps [NotSmallStep]; a second call with 3 finds no fit
     * and takes SmallStep from the table again.
     */
    public RWMathTaskFilterType filterForLevel(int level,RWArithmetic arithmeticType,int aNumber,int target){
        RWMathTaskFilterType  returnFilter;
        ArrayList<RWMathTaskFilterType> possibleFilters = possibleFiltersForResult((arithmeticType == RWArithmetic.Plus)?aNumber:target-aNumber);
        Map<Integer,ArrayList<RWMathTaskFilterType>> filterDict = (target == 10)?range10FilterDict:range20FilterDict;
        ArrayList<RWMathTaskFilterType> filters = filterDict.get(level);
        ArrayList<RWMathTaskFilterType> defaultFilters = (target == 10)?filtersForRange10(level):filtersForRange20(level);

        // A used-up pool is refilled here from the level table before drawing, which starts the
        // next round.
        if (filters.size() == 0) {
            filters.addAll(defaultFilters);
        }
        ArrayList<RWMathTaskFilterType> newFilter = new ArrayList<>(filters);
        // retainAll keeps repeated entries, so a type listed twice in the pool is twice as likely
        // to be drawn.
        newFilter.retainAll(possibleFilters);

        if (newFilter.size() > 0){
            //Random number in array
            int rndIndex = (int) (Math.random() * newFilter.size());
            returnFilter = newFilter.get(rndIndex);
            // remove(Object) drops only the first occurrence, so the other copy of a repeated type
            // stays for later draws.
            filters.remove(returnFilter);
            filterDict.put(level,filters);
        }else{
            ArrayList<RWMathTaskFilterType> newDefaultFilters = new ArrayList<>(defaultFilters);
            newDefaultFilters.retainAll(possibleFilters);
            if (newDefaultFilters.size() == 0){
                returnFilter = RWMathTaskFilterType.None;
            }else {
                //Random number in array
                int rndIndex = ((int) (Math.random() * newDefaultFilters.size()));
                returnFilter = newDefaultFilters.get(rndIndex);
            }
        }

        return returnFilter;
    }


    /**
     * None, NotBridgeTen and SmallStep always fit; NotSmallStep needs a value above 4, and
     * BridgeTen a value from 11 to 18.
     */
    private ArrayList<RWMathTaskFilterType> possibleFiltersForResult(int result){
        ArrayList<RWMathTaskFilterType> retval;
        retval = new ArrayList<>();
        retval.add(RWMathTaskFilterType.None);
        retval.add(RWMathTaskFilterType.NotBridgeTen);
        retval.add(RWMathTaskFilterType.SmallStep);

        if (result > 4){
            retval.add(RWMathTaskFilterType.NotSmallStep);
        }
        if (result > 10 && result < 19){
            retval.add(RWMathTaskFilterType.BridgeTen);
        }
        return retval;
    }

    /**
     * Fixed table per level for target 10; repeated entries weight the draw, e.g. level 3 yields
     * NotSmallStep in two draws out of three. Levels above 3 and negative levels use the default
     * row.
     */
    private ArrayList<RWMathTaskFilterType> filtersForRange10(int level){

        RWMathTaskFilterType[] filters;

        switch (level){
            case 0:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.SmallStep,RWMathTaskFilterType.NotSmallStep
                };
                break;
            case 1:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.SmallStep, RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.None
                };
                break;
            case 2:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.SmallStep, RWMathTaskFilterType.NotSmallStep,  RWMathTaskFilterType.None, RWMathTaskFilterType.NotSmallStep
                };
                break;
            case 3:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.None
                };
                break;
            default:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.None

                };
                break;
        }

        return getRWMathTaskFilterTypeListFromArray(filters);
    }

    /**
     * Table for other targets; later levels lean towards BridgeTen, and the default row holds it
     * twice.
     */
    private ArrayList<RWMathTaskFilterType> filtersForRange20(int level){
        RWMathTaskFilterType[] filters;
        switch (level){
            case 0:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.None, RWMathTaskFilterType.NotBridgeTen, RWMathTaskFilterType.BridgeTen
                };
                break;
            case 1:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotBridgeTen, RWMathTaskFilterType.BridgeTen, RWMathTaskFilterType.None
                };
                break;
            case 2:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotBridgeTen, RWMathTaskFilterType.BridgeTen,
                };
                break;
            case 3:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep,RWMathTaskFilterType.NotBridgeTen, RWMathTaskFilterType.BridgeTen,RWMathTaskFilterType.None
                };
                break;
            default:
                filters = new RWMathTaskFilterType[]{
                        RWMathTaskFilterType.NotSmallStep, RWMathTaskFilterType.NotBridgeTen, RWMathTaskFilterType.BridgeTen,RWMathTaskFilterType.BridgeTen
                };
                break;

        }

        return getRWMathTaskFilterTypeListFromArray(filters);
    }


    /**
     * Copies into a new, growable list, which the pools need because filterForLevel removes from
     * them.
     */
    public static ArrayList<RWMathTaskFilterType> getRWMathTaskFilterTypeListFromArray(RWMathTaskFilterType[] filters){
        ArrayList<RWMathTaskFilterType> retval = new ArrayList<RWMathTaskFilterType>(filters.length);
        for (int i = 0; i < filters.length; i++) {
            retval.add(filters[i]);
        }
        return retval;
    }
    /**
     * Returns a new list in every case, so the caller's list is never changed.
     */
    public static List<MathTask> filteredTasksUsingFilter(List<MathTask> tasks,RWMathTaskFilterType filter){
        List<MathTask> retval;

        switch (filter){
            case Level:
                retval = new ArrayList<MathTask>(tasks);
                break;
            case SmallStep:
                retval = smallStep(tasks);
                break;
            case NotSmallStep:
                retval = notSmallStep(tasks);
                break;
            case BridgeTen:
                retval = bridgeTen(tasks);
                break;
            case NotBridgeTen:
                retval = notBridgeTen(tasks);
                break;
            case None:
            default:
                retval = new ArrayList<MathTask>(tasks);
                break;

        }

        return retval;
    }
    /**
     * Keeps tasks whose second number is at most 3; notSmallStep keeps the rest, so the two never
     * share a task.
     */
    private static List<MathTask> smallStep(List<MathTask> tasks){
        List<MathTask> retval = new ArrayList<MathTask>();
        for (MathTask task:tasks) {
            if (task.getNumber2() <= kMaxSmallStepSize){
                retval.add(task);
            }
        }
        return retval;
    }

    private static List<MathTask> notSmallStep(List<MathTask> tasks){
        List<MathTask> retval = new ArrayList<MathTask>();
        for (MathTask task:tasks) {
            if (task.getNumber2() > kMaxSmallStepSize){
                retval.add(task);
            }
        }
        return retval;
    }
    private static List<MathTask> notBridgeTen(List<MathTask> tasks){
        List<MathTask> retval = new ArrayList<MathTask>();
        for (MathTask task:tasks) {
            if (task.getArithmetic() == RWArithmetic.Plus) {
                // Kept when the larger operand and result minus one fall in the same ten, e.g.
                // 12+3=15: 1 and 1 match; 8+5=13: 0 and 1 differ, so it is dropped.
                if (Math.max(task.getNumber1(), task.getNumber2()) / 10 == (task.getResult() - 1) / 10) {
                    retval.add(task);
                }
            }else if (task.getArithmetic() == RWArithmetic.Minus) {
                // Minus case: kept when the result and the first number minus one share a ten,
                // e.g. 15-3=12 is kept (1 and 1), while 13-5=8 is dropped (0 and 1). Tasks of any
                // other arithmetic are never kept.
                if (task.getResult() / 10 == (task.getNumber1() - 1)/10){
                    retval.add(task);
                }
            }
        }
        return retval;
    }
    private static List<MathTask> bridgeTen(List<MathTask> tasks){
        List<MathTask> retval = new ArrayList<MathTask>();
        for (MathTask task:tasks) {
            // Sums the unit digits of the two numbers for Plus, or of the second number and the
            // result for Minus. Only a sum above 10 counts, so 8+5 (13) is kept while 7+3 (10) is
            // not; any other arithmetic leaves the sum at 0 and is dropped.
            int decimalSum = 0;
            if (task.getArithmetic() == RWArithmetic.Plus) {
                decimalSum = task.getNumber1() % 10 + task.getNumber2() % 10;
            }else if (task.getArithmetic() == RWArithmetic.Minus) {
                decimalSum = task.getNumber2() % 10 + task.getResult() %10;
            }

            if (decimalSum > 10){
                retval.add(task);
            }
        }
        return retval;
    }
}
