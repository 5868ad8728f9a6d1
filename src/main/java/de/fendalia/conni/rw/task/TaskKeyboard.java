/*
 * Provides a digit keyboard panel that slides in and out by changing translationY, opened or
 * closed by tapping or flinging its drag flap. The constructor inflates the layout, numbers the
 * key children in order and routes their clicks here, and key text reaches the
 * TaskKeyboardListener only while the panel is shown. showKeyboard and hideKeyboard flip the
 * visible flag first and then move the panel, telling the listener when the animation ends or at
 * once without animation. The flap's enabled state gates touch handling and showing, and each
 * layout pass puts the panel back into its hidden position.
 */
package de.fendalia.conni.rw.task;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.util.widget.ImageViewLabel;
import de.fendalia.conni.util.widget.ScaleLayout;

public class TaskKeyboard extends ScaleLayout implements View.OnClickListener, Animator.AnimatorListener {
	
	/**
	 * Heights in unscaled layout units; they are multiplied by measured height divided by
	 * originalHeight before use.
	 */
	private static final int FULL_HEIGHT = 200;
	private static final int SINGLE_ROW_HEIGHT = 95;
	/**
	 * Static, so each new keyboard recomputes it from screen density for all instances.
	 */
	private static int SWIPE_MIN_VELOCITY = 200;
	
	public interface TaskKeyboardListener {
		
		public void onTaskKeyboardDidAppear( TaskKeyboard taskKeyboard );
		public void onTaskKeyboardDidDisappear( TaskKeyboard taskKeyboard );
		public void onTaskKeyboardDidRecieveInput( String number );
	}
	
    class FlapGestureListener extends GestureDetector.SimpleOnGestureListener {
    	
        /**
         * Kept so onFling can fall back to it when its first event is null.
         */
        protected MotionEvent mLastOnDownEvent = null;

        @Override
        public boolean onDown(MotionEvent e) {
         mLastOnDownEvent = e;
        return super.onDown(e);
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
        	if (visible){
        		hideKeyboard( true );
        	} else {
        		showKeyboard( true );
        	}
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
         
         // Fall back to the last down event if the start event is missing
         if (e1 == null) {
          e1 = mLastOnDownEvent;
         }
         // Without both events there is no fling to evaluate
         if (e1 == null || e2 == null) {
          return false;
         }
         // Swipe to top
         if (((e1.getY() - e2.getY()) > 0) && (Math.abs(velocityY) > SWIPE_MIN_VELOCITY)) {
          showKeyboard( true );
          return true;
         }
         // Swipe from the top
         else if (((e2.getY() - e1.getY()) > 0) && (Math.abs(velocityY) > SWIPE_MIN_VELOCITY)) {
          hideKeyboard( true );
          return true;
         }
        return false;
        }
       }

	private TaskKeyboardListener taskKeyboardListener;
	
	private GestureDetector gestureDetector;
	
	private View dragFlap;
	
	private int yOffSet;
	private boolean visible;

	public TaskKeyboard(Context context) {
		this( context, null );
	}
	
	public TaskKeyboard(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}
	
	public TaskKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle);
		this.yOffSet = 0;
		this.visible = false;
		
		final float scale = getResources().getDisplayMetrics().densityDpi;
		// Scales the threshold by density, for example densityDpi 320 over the default 160 gives
		// 200 * 2 + 0.5, truncated to 400 pixels per second.
		SWIPE_MIN_VELOCITY = (int) ( scale * FULL_HEIGHT / DisplayMetrics.DENSITY_DEFAULT + 0.5 );
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( R.layout.rw_task_keyboard, this, true );
		
		ImageView bg = (ImageView) findViewById( R.id.rw_task_keyboard_bg );
		bg.setImageDrawable( getDrawable( "img_keyboard_background" + imgSizeSuffix ) );
		
		gestureDetector = new GestureDetector( context, new FlapGestureListener() );
		dragFlap = findViewById(R.id.rw_task_keyboard_flap);
		dragFlap.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // A disabled flap neither consumes touches nor feeds the gesture detector.
	            if (!dragFlap.isEnabled()) {
	                return false;
	            } else if (gestureDetector.onTouchEvent(event)) {
	                return true;
	            }
	            return false;
	        }
	    });
		Typeface customTypeface = null;
		if (!isInEditMode() && LsGameState.CUSTOM_FONT != null) {
			customTypeface = Typeface.createFromAsset(getResources().getAssets(), LsGameState.CUSTOM_FONT);
		}
		// i walks every direct child while j counts only ImageViewLabel keys, so keys are labelled
		// 0, 1, 2 and so on in child order, and that label is the text sent as input.
		for ( int i = 0, j = 0, n = this.getChildCount(); i < n; i++ ){
			View v = this.getChildAt(i);
			if ( v instanceof ImageViewLabel ){
				ImageViewLabel ivw = (ImageViewLabel) v;
				ivw.setClickable( true );
				ivw.setOnClickListener( this );
				ivw.setLabelText( j++ + "" );
				ivw.setFontScale( 0.6f );
				if ( customTypeface != null) {
					ivw.setLabelTypeface(customTypeface);
				}
        	}
		}
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float y = top;
        // Pushes the panel down by the full scaled height, for example 200 * 400 / 200 = 400
        // pixels when measured at twice originalHeight, and marks it hidden.
        y += (float) getMeasuredHeight()/originalHeight * FULL_HEIGHT;
        setY( y );
        visible = false;
    }
	
	public void removeTaskKeyboardListener(){
		this.taskKeyboardListener = null;
	}
	
	public void setTaskKeyboardListener( TaskKeyboardListener taskKeyboardListener ){
		this.taskKeyboardListener = taskKeyboardListener;
	}

	@Override
	public void onClick(View v) {
		if ( v instanceof ImageViewLabel ) {
			// Taps on keys while the panel is hidden are ignored.
			if ( visible && taskKeyboardListener != null ) {
				taskKeyboardListener.onTaskKeyboardDidRecieveInput( ((ImageViewLabel)v).getLabelText() );
			}
		}
	}
	
	public void setDragFlapActive( boolean active ){
		dragFlap.setEnabled(active);
	}
	
	/**
	 * When true the open position leaves SINGLE_ROW_HEIGHT units below view, so only part of the
	 * panel shows; it affects only later shows and hides.
	 */
	public void setRangeTo10( boolean rangeTo10 ) {
		this.yOffSet = (rangeTo10) ? SINGLE_ROW_HEIGHT : 0;
	}
	
	public void showKeyboard( boolean animated ) {
		// Showing requires an enabled flap, while hiding does not, so a disabled flap still lets
		// the panel be closed.
		if ( !visible && dragFlap.isEnabled() ){
			visible = true;
			float scaleFactor = (float) getMeasuredHeight()/originalHeight;
			if ( animated ) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						this, "translationY", 
						FULL_HEIGHT * scaleFactor, yOffSet * scaleFactor);
		        animateKeyboard(animator);
			} else {
				// Moves relative to the current Y by the scaled distance between the hidden and
				// open positions, so it assumes the panel sits at the hidden position.
				setY( getY() - (FULL_HEIGHT - yOffSet) * scaleFactor);
				if ( taskKeyboardListener != null ) {
					taskKeyboardListener.onTaskKeyboardDidAppear( this );
				}
			}
		}
	}
	
	public void hideKeyboard( boolean animated ){
		if ( !visible ){
			return;
		}
		// visible flips before moving, so repeated calls during an animation are ignored and
		// onAnimationEnd sees the target state.
		visible = false;
		float scaleFactor = (float) getMeasuredHeight()/originalHeight;
		if ( animated ){
			ObjectAnimator animator = ObjectAnimator.ofFloat(
					this, "translationY", 
					yOffSet * scaleFactor, FULL_HEIGHT * scaleFactor);
			animateKeyboard(animator);
		} else {
			// Moves back down by the same scaled distance that the unanimated show moved up.
			setY( getY() + (FULL_HEIGHT - yOffSet) * scaleFactor);
			if ( taskKeyboardListener != null ) {
				taskKeyboardListener.onTaskKeyboardDidDisappear( this );
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		// Changes only the flag; the panel does not move and no listener is called.
		this.visible = visible;
	}
	
	public void animateKeyboard( ObjectAnimator animator ){
		// A full slide takes 500 ms and a partial slide 350 ms.
		final long duration = (yOffSet == 0) ? 500 : 350;
		animator.setDuration(duration);
        // Each show or hide creates a new animator with this as listener, giving one end callback
        // per animation.
        animator.addListener( this );
        animator.start();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reports by the visible flag at the time the animation ends, and calls the listener
		// directly, so one must be registered before an animated show or hide finishes.
		if ( visible) {
			taskKeyboardListener.onTaskKeyboardDidAppear( TaskKeyboard.this );
		} else { 
			taskKeyboardListener.onTaskKeyboardDidDisappear( TaskKeyboard.this );
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) { }

	@Override
	public void onAnimationRepeat(Animator animation) { }

	@Override
	public void onAnimationStart(Animator animation) { }
}
