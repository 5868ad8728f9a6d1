/*
 * Drives TaskHandler, TaskKeyboard and TaskDisplay together the way a child solving a task would.
 * A handler is bound to a display with a known solution, keyboard keys are clicked, and the
 * display state and listener callbacks are then checked. Append input builds a number digit by
 * digit, while Replace swaps the whole input on each click. TaskHelper's choice of input fields is
 * checked on plain displays.
 */
package de.fendalia.conni.rw.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import de.fendalia.conni.lernspass.mathe1lite.widget.LsTaskDisplay;
import de.fendalia.conni.rw.task.TaskDisplay.RWTaskDisplayState;
import de.fendalia.conni.rw.task.TaskHandler.RWTaskEvaluation;
import de.fendalia.conni.rw.task.TaskHandler.RWTaskInputType;
import de.fendalia.conni.util.widget.ImageViewLabel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskInputTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own keyboard
     * and heard list.
     */
    private final TaskKeyboard keyboard = new TaskKeyboard(context);
    /**
     * Listener callbacks are logged in call order, for example "input 1" then "right 12".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The evaluation and default-display hooks return null. So the right and wrong verdicts
     * asserted below come from the display's solution, not from this listener. Only the three
     * input callbacks are recorded.
     */
    private final TaskHandler.TaskHandlerListener listener = new TaskHandler.TaskHandlerListener() {
        public RWTaskEvaluation onTaskHandlerNeedsEvaluation(String input, TaskDisplay display) { return null; }
        public void onTaskHandlerDidRecieveInput(String input, TaskDisplay display) { heard.add("input " + input); }
        public void onTaskHandlerDidRecieveRightInput(String input, TaskDisplay display) { heard.add("right " + input); }
        public void onTaskHandlerDidRecieveWrongInput(String input, TaskDisplay display) { heard.add("wrong " + input); }
        public TaskDisplay onTaskHandlerShouldRegisterDefaultDisplay() { return null; }
    };

    /**
     * Collects only the ImageViewLabel children, in child order. The first test shows that index n
     * is the key labelled n, which type relies on.
     */
    private List<ImageViewLabel> keys() {
        List<ImageViewLabel> keys = new ArrayList<>();
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            View child = keyboard.getChildAt(i);
            if (child instanceof ImageViewLabel) {
                keys.add((ImageViewLabel) child);
            }
        }
        return keys;
    }

    private TaskDisplay display(TaskHandler handler, String solution) {
        TaskDisplay display = new LsTaskDisplay(context);
        display.setTaskDisplayListener(handler);
        display.setSolution(solution);
        handler.setTaskHandlerListener(listener);
        handler.setActive(true);
        handler.activateTask(display);
        // One simulated second lets posted work, such as showing the keyboard, complete. Later
        // asserts then see the keyboard visible and in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return display;
    }

    private void type(int key) {
        keys().get(key).performClick();
    }

    @Test
    public void keyboardHasKeys0To20InTwoRows() {
        assertEquals(21, keys().size());
        for (int i = 0; i <= 20; i++) {
            assertEquals(String.valueOf(i), keys().get(i).getLabelText());
        }
    }

    @Test
    public void appendInputIsIncompleteThenRight() {
        TaskHandler handler = new TaskHandler(RWTaskInputType.Append, keyboard);
        TaskDisplay display = display(handler, "12");
        assertTrue(keyboard.isVisible());
        assertEquals(RWTaskDisplayState.InputActive, display.getTaskState());
        type(1);
        // After the first digit, 1 is only a prefix of 12. The state stays InputActive and the
        // listener hears plain input, not wrong.
        assertEquals(RWTaskDisplayState.InputActive, display.getTaskState());
        type(2);
        assertEquals("12", display.getTaskText());
        assertEquals(RWTaskDisplayState.InputIsRight, display.getTaskState());
        assertEquals(Arrays.asList("input 1", "right 12"), heard);
    }

    @Test
    public void replaceInputIsWrongThenRight() {
        TaskHandler handler = new TaskHandler(RWTaskInputType.Replace, keyboard);
        TaskDisplay display = display(handler, "7");
        // Replace mode judges each key on its own: 5 is wrong, and 7 then replaces it instead of
        // making 57.
        type(5);
        assertEquals(RWTaskDisplayState.InputIsWrong, display.getTaskState());
        type(7);
        assertEquals(RWTaskDisplayState.InputIsRight, display.getTaskState());
        assertEquals(Arrays.asList("wrong 5", "right 7"), heard);
        // Deactivating the handler hides the keyboard.
        handler.setActive(false);
        assertTrue(!keyboard.isVisible());
    }

    @Test
    public void aClickOnAFieldMarkedWrongReportsItForInput() {
        List<TaskDisplay> reported = new ArrayList<>();
        TaskDisplay display = new LsTaskDisplay(context);
        // The display listener is used as a single-method interface that takes the reporting
        // display, so reported collects every report.
        display.setTaskDisplayListener(reported::add);
        display.setSolution("7");
        display.setTaskState(RWTaskDisplayState.InputIsWrong);
        display.performClick();
        assertEquals(RWTaskDisplayState.InputActive, display.getTaskState());
        assertEquals(Arrays.asList(display), reported);
    }

    @Test
    public void resetTaskMovesTheShownKeyboardBelowTheScreen() {
        // Laying the keyboard out at 480 x 320 gives it a real height to slide by.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 480, 320);
        TaskHandler handler = new TaskHandler(RWTaskInputType.Replace, keyboard);
        display(handler, "7");
        assertEquals(0, keyboard.getTranslationY(), 0.5);
        handler.resetTask();
        assertTrue(!keyboard.isVisible());
        // the full keyboard height of 200 at scale 1
        assertEquals(200, keyboard.getTranslationY(), 0.5);
    }

    @Test
    public void helperPicksTheInputFieldsForEachSelection() {
        List<TaskDisplay> fields = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            fields.add(new TaskDisplay(context));
        }
        // Selection 3 picks fields 0 and 2 and marks them InputNormal. Fields left out, such as
        // field 1, become NoInput.
        assertEquals(Arrays.asList(fields.get(0), fields.get(2)), TaskHelper.getMathInputs(3, fields));
        assertEquals(RWTaskDisplayState.InputNormal, fields.get(0).getTaskState());
        assertEquals(RWTaskDisplayState.NoInput, fields.get(1).getTaskState());
        // Bridge-ten selections differ: 2 picks fields 1 and 4, and 9 picks only field 4, while
        // math selection 9 picks none.
        assertEquals(Arrays.asList(fields.get(1), fields.get(4)), TaskHelper.getBridgeTenInputs(2, fields));
        assertEquals(Arrays.asList(fields.get(4)), TaskHelper.getBridgeTenInputs(9, fields));
        assertTrue(TaskHelper.getMathInputs(9, fields).isEmpty());
    }
}
