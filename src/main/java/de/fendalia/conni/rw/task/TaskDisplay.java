/*
 * Represents one answer field of a task as a label view that moves between the RWTaskDisplayState
 * values. A click calls activateTaskInput and, if the field was open for input, tells the
 * TaskDisplayListener. setSolution picks the starting state: InputNormal when a listener is set,
 * otherwise NoInput, which shows the solution, so the listener must be set first. setTaskState
 * maps each state to a label state and copies taskText onto the label.
 */
package de.fendalia.conni.rw.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import de.fendalia.conni.util.widget.ImageViewLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class TaskDisplay extends ImageViewLabel implements View.OnClickListener {
	
	public static final String TASK_TEXT = "taskText";
	
	/**
	 * Every setTaskText call notifies these PropertyChangeListeners in the order they were added.
	 */
	private List<PropertyChangeListener> listener = new ArrayList<PropertyChangeListener>();
	
	public enum RWTaskDisplayState {
        
		InputNormal, 
		InputActive, 
		InputIsRight, 
		InputIsWrong,
		NoInput
    };
	
    public interface TaskDisplayListener {
		
		public void onTaskDisplayDidActivateInput( TaskDisplay taskDisplay );
	}
	
	private String solution;
	private String taskText;
	/**
	 * Text shown when the field returns to InputNormal or when a wrong answer is cleared; it is
	 * empty unless setCustomLabel supplies one.
	 */
	private String defaultInputText;
	private RWTaskDisplayState taskState;
	private TaskDisplayListener taskDisplayListener;

	public TaskDisplay(Context context) {
		this( context, null );
	}
	
	public TaskDisplay(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}
	
	public TaskDisplay(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle);
		setOnClickListener( this );
		defaultInputText = "";
		this.taskState = RWTaskDisplayState.InputNormal;
		// Runs the InputNormal branch once, so the label starts in the normal state showing the
		// empty default text.
		setTaskState( this.taskState );		
	}
	
	/**
	 * A null typeface keeps the current one; the new default text appears only on the next reset
	 * to InputNormal or clearing of a wrong answer, not at once.
	 */
	public void setCustomLabel( Typeface typeface, int textSize, int textColor, int textStyle, String defaultInput ){
		if ( typeface != null ){
			this.setLabelTypeface( typeface );
		}
		defaultInputText = defaultInput;
	}

	@Override
	public void onClick(View v) {
		// Captured before activateTaskInput changes the state, so the listener fires only for
		// fields that were open for input (normal, already active or marked wrong).
		boolean active = (taskState == RWTaskDisplayState.InputNormal || taskState == RWTaskDisplayState.InputActive
				|| taskState == RWTaskDisplayState.InputIsWrong);
		activateTaskInput();
		if ( active && taskDisplayListener != null ){
			taskDisplayListener.onTaskDisplayDidActivateInput( this );
		}
	}
	
	public void removeTaskDisplayListener(){
		this.taskDisplayListener = null;
	}
	
	public void setTaskDisplayListener( TaskDisplayListener taskDisplayListener ){
		this.taskDisplayListener = taskDisplayListener;
	}

	public String getTaskText() {
		return taskText;
	}

	public void setTaskText(String taskText) {
		this.taskText = taskText;
		// Only listeners hear about the change here; the label itself is refreshed only by
		// setTaskState.
		notifyListeners(this, TASK_TEXT, taskText, taskText);
	}
	
	 private void notifyListeners(Object object, String property, String oldValue, String newValue) {
	        for (PropertyChangeListener changeListener : listener) {
	            changeListener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
	        }
	    }

	    public void addChangeListener(PropertyChangeListener newListener) {
	        listener.add(newListener);
	    }

	public RWTaskDisplayState getTaskState() {
		return taskState;
	}

	/**
	 * NoInput shows the solution and InputNormal resets to the default text, while the other
	 * states keep the current text; in every case the label text is then refreshed from taskText.
	 */
	public void setTaskState(RWTaskDisplayState taskState) {
		this.taskState = taskState;
		switch ( this.taskState ) {
		case NoInput:
			setTaskText( solution );
			setLabelState( STATE_DISABLED );
			break;
		case InputNormal:
			setTaskText( defaultInputText );
			setLabelState( STATE_NORMAL );
			break;
		case InputActive:
			setLabelState( STATE_SELECTED );
			break;
		case InputIsRight:
			setLabelState( STATE_DISABLED );
			break;
		case InputIsWrong:
			setLabelState( STATE_ACTIVE_SELECTED );
			break;
		default:
			break;
		}
		setLabelText( taskText );
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution( String solution ) {
		// With a listener set the field opens empty for input, for example default "" in
		// InputNormal; without one it shows the solution as NoInput.
		this.solution = solution;
		if ( this.taskDisplayListener != null ){
			setTaskState( RWTaskDisplayState.InputNormal );
		} else {
			setTaskState( RWTaskDisplayState.NoInput );
		}
	}
	
	/**
	 * InputNormal goes to InputActive; InputIsWrong first clears the text to the default and then
	 * goes to InputActive; InputIsRight and NoInput stay unchanged. Returns true whenever the
	 * field ends up active, including when it already was.
	 */
	public boolean activateTaskInput(){
		switch (taskState) {
		case InputNormal:
			setTaskState( RWTaskDisplayState.InputActive );
			break;
		case InputIsWrong:
			taskText = defaultInputText;
			setTaskState( RWTaskDisplayState.InputActive );
			break;
		default:
			break;
		}
		return (taskState == RWTaskDisplayState.InputActive);
	}
	
	/**
	 * Dropping back to InputNormal also resets the text, so an unfinished or wrong answer is
	 * cleared when the field loses focus; InputIsRight and NoInput stay unchanged.
	 */
	public void deactivateTaskInput(){
		switch (taskState) {
		case InputActive:
			setTaskState( RWTaskDisplayState.InputNormal );
			break;
		case InputIsWrong:
			setTaskState( RWTaskDisplayState.InputNormal );
			break;		
		default:
			break;
		}
	}
	
	@Override
	protected Drawable getDrawable( String fileName ){
		Resources res = getResources();
		int resId = res.getIdentifier(fileName, "drawable", null);
		// An identifier of 0 means no drawable of that name was found, and null is returned.
		return ( resId != 0 ) ? res.getDrawable(resId) : null;
	}
}
