/*
 * Builds and hands out batches of tasks for one result, arithmetic and filter. taskPoolWithResult
 * asks the model for candidates many times and screens each through isValidTask, whose counters
 * limit tasks that contain 0 or 1 and tasks sharing a result. It then moves an easy task to the
 * front and a hard one to the end. getMathTask walks through the batch and rebuilds it with the
 * last parameters given to the three-argument taskPoolWithResult once it is used up.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;
import de.fendalia.conni.rw.mathengine.MathTaskFilter.RWMathTaskFilterType;
import de.fendalia.conni.rw.util.RwJavaTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathTaskPool {

    private final static String TAG = "MathTaskPool";

    private RWArithmetic arithmetic;
    private RWMathTaskFilterType filter;

    private MathPlusMinusModel model;

    private int numberOfTasks;
    /**
     * Counts of matching tasks checked in the current build; reset at the start of each build and
     * compared with the matching Allowed limits.
     */
    private int numberOfTasksWithZero = 0;
    private int numberOfTasksWithOne = 0;
    private int numberOfSameResults = 0;

    private int zeroTasksAllowed;
    private int oneTasksAllowed;
    private int sameResultsAllowed;

    private boolean sortEasyTaskFirst;
    private boolean sortHardTaskLast;

    private List<MathTask> tasks;
    /**
     * Position of the next task getMathTask hands out.
     */
    int currentIndex;
    private int result;


    /**
     * By default no task with a 0 is allowed, one task with a 1, and one extra task sharing a
     * result.
     */
    public MathTaskPool(MathPlusMinusModel parentModel, int numOfTasks){
        model = parentModel;

        numberOfTasks = numOfTasks;

        zeroTasksAllowed = 0;
        oneTasksAllowed = 1;
        sameResultsAllowed = 1;
        sortEasyTaskFirst = true;
        sortHardTaskLast = true;
        tasks = new ArrayList<>();
    }

    public void taskPoolWithResult(int myResult, RWArithmetic myArithmetic, RWMathTaskFilterType myFilter){
        result = myResult;
        arithmetic = myArithmetic;
        filter = myFilter;
        taskPoolWithResult();
    }

    /**
     * Each call raises the zero, one and same-result counters when its task matches, even when a
     * later test rejects the task, so every check uses up the limits for the rest of the build.
     * With zeroTasksAllowed at 0, the first task holding a 0 raises the counter to 1 and is
     * rejected.
     */
    private boolean isValidTask(MathTask task){
        int number1 = task.getNumber1();
        int number2 = task.getNumber2();
        int taskResult =  task.getResult();
        boolean valid = true;
        if ((number1 == 0 || number2 == 0 || taskResult == 0) && (++numberOfTasksWithZero > zeroTasksAllowed)){
            valid = false;
        }else if ((number1 == 1 || number2 == 1 || taskResult == 1) && (++numberOfTasksWithOne > oneTasksAllowed)){
            valid = false;
        }else if ((filter != RWMathTaskFilterType.BridgeTen && ((taskResult <= 4 && arithmetic == RWArithmetic.Plus) || ((model.getRange() - taskResult > 4) && arithmetic == RWArithmetic.Minus))) && (RwJavaTools.getRandom(2)==0)){
            valid = false;
        }else if ((filter != RWMathTaskFilterType.BridgeTen && model.getPossibleTasks().size() == 1) && (RwJavaTools.getRandom(2)==0)){
            valid = false;
        }else if (arithmetic == RWArithmetic.Plus && number1 == 2 && number2 == 2  && RwJavaTools.getRandom(2)==0){
            valid = false;
        }else if (arithmetic == RWArithmetic.Plus && number1 == 2 && number2 == 4  && RwJavaTools.getRandom(2)==0){
            valid = false;
        }else if (arithmetic == RWArithmetic.Minus && number1 == 10 && number2 == 2  && RwJavaTools.getRandom(2)==0){
            valid = false;
        }
        else{
            // the first matching task decides: an identical task rejects, a same result is accepted while allowed
            for (MathTask item :tasks) {
                if (!item.getTaskString().equals(task.getTaskString())) {
                    if (item.getResult() != task.getResult()) {
                        continue;
                    }
                    if (++numberOfSameResults <= sameResultsAllowed) {
                        break;
                    }
                }
                valid = false;
                break;
            }
        }
        return valid;
    }

    public void taskPoolWithResult(){
        tasks.clear();
        numberOfTasksWithZero = 0;
        numberOfTasksWithOne = 0;
        numberOfSameResults   = 0;
        MathTask task;

        // At most 250 tries per wanted task; the batch may still end shorter than numberOfTasks,
        // or empty.
        for (int i = 0; i < 250 * numberOfTasks; i++) {
            task = model.generateTaskWithResult(result, arithmetic, filter);
            // When the model offers fewer than 5 possible tasks, a generated task is skipped
            // whenever getRandom(2) returns 0.
            if (task != null && (model.getPossibleTasks().size() >= 5 || RwJavaTools.getRandom(2) != 0)) {
                if (isValidTask(task)) {
                    tasks.add(task);
                } else if (model.getPossibleTasks().size() > 1){
                    List<MathTask> reducedList = new ArrayList<> (model.getPossibleTasks());
                    Collections.shuffle(reducedList);
                    for (MathTask item :reducedList) {
                        if (isValidTask(item)) {
                            tasks.add(item);
                            break;
                        }
                    }
                }
                if (tasks.size() == numberOfTasks) {
                    break;
                }
            }
        }
        // Reordering runs only for more than three tasks. The easiest task is one without any 0
        // that has the smallest first number (Minus) or smallest result (otherwise), starting from
        // the last task. The hardest has the largest second number, starting from the first task.
        if (tasks.size() > 3){
            MathTask easiestTask = tasks.get(tasks.size()-1);
            MathTask hardestTask = tasks.get(0);

            for (int i = 0; i < tasks.size(); i++) {
                MathTask item = tasks.get(i);
                boolean isValid = item.getNumber1() != 0 && item.getNumber2() != 0 && item.getResult() != 0;

                if (arithmetic == RWArithmetic.Minus){
                    if (isValid && item.getNumber1() < easiestTask.getNumber1()){
                        easiestTask = item;
                    }
                }else{
                    if (isValid && item.getResult() < easiestTask.getResult()){
                        easiestTask = item;
                    }
                }
                if (item.getNumber2() > hardestTask.getNumber2()){
                    hardestTask = item;
                }
            }
            if (sortEasyTaskFirst) {
                int easiestTaskIndex =  tasks.indexOf(easiestTask);
                if (easiestTaskIndex > -1) {
                    Collections.swap(tasks,0,easiestTaskIndex);
                }

            }
            if (sortHardTaskLast) {
                int hardestTaskIndex =  tasks.size()-1;
                // Looked up after the first swap, so it finds the hardest task where that swap
                // left it; if the easiest and hardest are the same task, it ends up last.
                int currentIndex = tasks.indexOf(hardestTask);
                if (currentIndex > -1) {
                    Collections.swap(tasks,hardestTaskIndex,currentIndex);
                }
            }
        }
        currentIndex = 0;
    }

    public MathTask getMathTask() {
        // When the batch is used up a new one is built; if it comes back empty, the model's own
        // task is handed out unchecked.
        if (currentIndex >= tasks.size()){
            taskPoolWithResult();
        }
        if (tasks.isEmpty()) {
            return model.generateTaskWithResult(result, arithmetic, filter);
        }
        MathTask retval = tasks.get(currentIndex);
        currentIndex++;
        return retval;
    }

    /**
     * The limits and sort flags are read only while a batch is built, so changes take effect on
     * the next build.
     */
    public int getZeroTasksAllowed() {
        return zeroTasksAllowed;
    }

    public void setZeroTasksAllowed(int zeroTasksAllowed) {
        this.zeroTasksAllowed = zeroTasksAllowed;
    }

    public int getOneTasksAllowed() {
        return oneTasksAllowed;
    }

    public void setOneTasksAllowed(int oneTasksAllowed) {
        this.oneTasksAllowed = oneTasksAllowed;
    }

    public int getSameResultsAllowed() {
        return sameResultsAllowed;
    }

    public void setSameResultsAllowed(int sameResultsAllowed) {
        this.sameResultsAllowed = sameResultsAllowed;
    }

    public boolean isSortEasyTaskFirst() {
        return sortEasyTaskFirst;
    }

    public void setSortEasyTaskFirst(boolean sortEasyTaskFirst) {
        this.sortEasyTaskFirst = sortEasyTaskFirst;
    }

    public boolean isSortHardTaskLast() {
        return sortHardTaskLast;
    }

    public void setSortHardTaskLast(boolean sortHardTaskLast) {
        this.sortHardTaskLast = sortHardTaskLast;
    }
}
