/*
 * Connects one TaskKeyboard to whichever TaskDisplay currently takes input. The constructor makes
 * this handler the keyboard's listener, and displays report a click through
 * onTaskDisplayDidActivateInput, which keeps only one field active. Each key press is turned into
 * the field's new text, either replacing or extending it. That text is evaluated against the
 * field's solution, or by the TaskHandlerListener when the field has none, and the field state and
 * listener callbacks follow from the result. The active flag decides whether activating a field
 * opens the keyboard and whether the drag flap stays usable.
 */
package de.fendalia.conni.rw.task;

import de.fendalia.conni.rw.task.TaskDisplay.RWTaskDisplayState;
import de.fendalia.conni.rw.task.TaskDisplay.TaskDisplayListener;
import de.fendalia.conni.rw.task.TaskKeyboard.TaskKeyboardListener;

public class TaskHandler implements TaskKeyboardListener, TaskDisplayListener {
	
	/**
	 * Replace makes each key press the whole answer; Append adds the pressed digit to the current
	 * text.
	 */
	public enum RWTaskInputType {
		
		Replace,
		Append
    };
    
    public enum RWTaskEvaluation {
		
		Right, 
		Wrong,
		None
    };
    
    public interface TaskHandlerListener {
		
		public RWTaskEvaluation onTaskHandlerNeedsEvaluation( String input, TaskDisplay taskDisplay );
		public void onTaskHandlerDidRecieveInput( String input, TaskDisplay taskDisplay );
		public void onTaskHandlerDidRecieveRightInput( String input, TaskDisplay taskDisplay );
		public void onTaskHandlerDidRecieveWrongInput( String input, TaskDisplay taskDisplay );
		public TaskDisplay onTaskHandlerShouldRegisterDefaultDisplay();
	}
    
	private boolean active;
	private RWTaskInputType taskInputType;
	private TaskDisplay taskDisplay;
	private TaskKeyboard taskKeyboard;
	private TaskHandlerListener taskHandlerListener;
	
	public TaskHandler( RWTaskInputType taskInputType, TaskKeyboard taskKeyboard ){
		this.taskInputType = taskInputType;
		this.taskKeyboard = taskKeyboard;
		// The keyboard keeps a single listener, so a second handler on the same keyboard replaces
		// this one.
		this.taskKeyboard.setTaskKeyboardListener( this );
	}
	
	public void removeTaskHandlerListener(){
		taskHandlerListener = null;
	}
	
	public void setTaskHandlerListener( TaskHandlerListener taskHandlerListener ){
		this.taskHandlerListener = taskHandlerListener;
	}
	
	public void setActive( boolean active ){
		this.active = active;
		if ( this.active ){
			taskKeyboard.setDragFlapActive(true);
		} else {
			// Deactivating hides the keyboard, resets the current field to InputNormal and forgets
			// it, so the next activation starts fresh.
			taskKeyboard.setDragFlapActive(false);
			if ( taskKeyboard.isVisible() ){
				taskKeyboard.hideKeyboard(true);
			}
			if ( taskDisplay != null ){
				taskDisplay.deactivateTaskInput();
				taskDisplay = null;
			}
		}
	}
	
	public void activateTask( TaskDisplay taskDisplay ){
		// The flap is enabled first because showKeyboard does nothing while the flap is disabled.
		taskKeyboard.setDragFlapActive(true);
		if ( taskDisplay.activateTaskInput() ){
			onTaskDisplayDidActivateInput( taskDisplay );
		}
	}
	
	public void resetTask(){
		taskKeyboard.setDragFlapActive(true);
		// Hiding without animation fires onTaskKeyboardDidDisappear at once when the keyboard was
		// visible, so the current field is deactivated before it is forgotten.
		taskKeyboard.hideKeyboard( false );
		taskDisplay = null;
	}
	
	@Override
	public void onTaskDisplayDidActivateInput( TaskDisplay taskDisplay ) {
		// Only one field is active at a time: a different, previously active field is reset to
		// InputNormal.
		if ( this.taskDisplay != null
				&& !this.taskDisplay.equals( taskDisplay )){
			this.taskDisplay.deactivateTaskInput();
		}
		this.taskDisplay = taskDisplay;
		if ( active ){
			taskKeyboard.setDragFlapActive(true);
			taskKeyboard.showKeyboard( true );
		}
	}

	@Override
	public void onTaskKeyboardDidAppear(TaskKeyboard taskKeyboard) {
		// When the keyboard is opened by the flap with no field chosen, the listener may supply a
		// default field to receive input.
		if ( this.taskDisplay == null
				&& taskHandlerListener != null ){
			this.taskDisplay = taskHandlerListener.onTaskHandlerShouldRegisterDefaultDisplay();
		}
		
		if ( this.taskDisplay != null ){
			taskDisplay.activateTaskInput();
		}
	}

	@Override
	public void onTaskKeyboardDidDisappear(TaskKeyboard taskKeyboard) {
		if ( taskDisplay != null ){
			taskDisplay.deactivateTaskInput();
		}
		// While inactive the flap is disabled, so the keyboard cannot be reopened by the user.
		if ( !active ){
			this.taskKeyboard.setDragFlapActive(false);
		}
	}

	@Override
	public void onTaskKeyboardDidRecieveInput( final String number) {

		// Example in Append mode with solution "12": text "1" plus key "2" gives "12" and Right;
		// an empty text plus "1" gives "1", shorter than the solution, so None; "1" plus "3" gives
		// "13" and Wrong.
		String taskText = number;
		if ( taskInputType != RWTaskInputType.Replace ){
			taskText = appendInput( taskText );
		}
		
		RWTaskEvaluation taskEvaluation = RWTaskEvaluation.None;
		// A field's own solution takes precedence; the listener is asked to evaluate only when the
		// field has no solution, and a null answer counts as None.
		if ( taskDisplay != null && taskDisplay.getSolution() != null ){
			if (taskInputType == RWTaskInputType.Replace) {
				taskEvaluation = evaluateInputTypeReplace(taskText);
			} else {
				taskEvaluation = evaluateInputTypeAppend(taskText); 
			}
		} else if ( taskDisplay != null && taskHandlerListener != null ){
			taskEvaluation = taskHandlerListener.onTaskHandlerNeedsEvaluation( taskText, taskDisplay );
		}
		if ( taskEvaluation == null ) {
			taskEvaluation = RWTaskEvaluation.None;
		}

		// Without both a listener and a field the evaluation is discarded and the field is left
		// unchanged.
		if ( taskHandlerListener != null && taskDisplay != null ){
			taskDisplay.setTaskText( taskText );
			switch ( taskEvaluation ) {
			case Right:
				taskDisplay.setTaskState( RWTaskDisplayState.InputIsRight );
				taskHandlerListener.onTaskHandlerDidRecieveRightInput( taskText, taskDisplay );
				break;
			case Wrong:
				taskDisplay.setTaskState( RWTaskDisplayState.InputIsWrong );
				taskHandlerListener.onTaskHandlerDidRecieveWrongInput( taskText, taskDisplay );
				break;
			case None:
				taskDisplay.setTaskState( RWTaskDisplayState.InputActive );
				taskHandlerListener.onTaskHandlerDidRecieveInput( taskText, taskDisplay );
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * After a wrong answer the next digit starts a new text instead of extending the wrong one;
	 * without a field the result is "".
	 */
	private String appendInput( String input ){
		String text = "";
		if ( taskDisplay != null ){
			if ( taskDisplay.getTaskState() != RWTaskDisplayState.InputIsWrong ){
				text = taskDisplay.getTaskText();
			}
		} else {
			input = "";
		}
		return text + input;
	}
	
	private RWTaskEvaluation evaluateInputTypeReplace( final String text ){
		// Exact string comparison, so "07" does not match a solution of "7".
		if ( taskDisplay.getSolution().equals( text ) ) {
			return RWTaskEvaluation.Right;
		} 
		return RWTaskEvaluation.Wrong;
	}
	
	private RWTaskEvaluation evaluateInputTypeAppend( final String text ){
		if ( taskDisplay.getSolution().equals( text ) ) {
			return RWTaskEvaluation.Right;
		} else {
			// Only the length is checked before the full match, so with solution "12" the text "3"
			// still gives None, while "123" gives Wrong.
			if ( text.length() < taskDisplay.getSolution().length() ) {
				return RWTaskEvaluation.None;
			} else {
				return RWTaskEvaluation.Wrong;
			}
		}
	}
}
