package de.fendalia.conni.rw.sprite;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Map;

/**
 * Diese Klasse kapselt die Logik, die für die Animation eines SpriteLayouts
 * zuständig ist.
 * 
 */
public class SpriteAnimation {

	private static final String TAG = "SpriteAnimation";

	// Aktuelle Animationsinformation
	private SpriteAnimationInfo aniInfo;

	private SpriteAnimationListener spriteAnimationListener;
	
	// Animationsgeschwindigkeit
	private int fps;

	// Anzahl der Frames
	private int numFrames;

	// Spriteoffset
	private Point spriteOffset;

	// Liste der Timelines
	private ArrayList<SpriteAnimationLayer> animationLayerList;

	private Map<Integer, String> animationSounds;

	private int[] waitFrames = new int[0];

	// Markiert den ersten Frame
	private boolean firstFrame;

	private SpriteLayout spriteLayout;

	private int counter = 0;

	private long aniTimeStep = 0;

	public static final int LOOP = -1;

	private boolean animationRunning = false;

	private long ANIMATION_TIME_STEP = 16;

	/**
	 * Each run re-posts itself before drawing, so the loop continues until finishAnimation or the
	 * last frame removes the callback.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			spriteLayout.postDelayed(mUpdateTimeTask, aniTimeStep);
			updateSpriteAnimation();
		}
	};

	public SpriteAnimation(SpriteLayout layout, SpriteAnimationInfo aniInfo) {
		this.spriteLayout = layout;
		this.aniInfo = aniInfo;
	}

	/**
	 * @return the spriteAnimationListener
	 */
	public SpriteAnimationListener getSpriteAnimationListener() {
		return spriteAnimationListener;
	}

	/**
	 * @param spriteAnimationListener
	 *            the spriteAnimationListener to set
	 */
	public void setSpriteAnimationListener(
			SpriteAnimationListener spriteAnimationListener) {
		this.spriteAnimationListener = spriteAnimationListener;
	}

	/**
	 * @return the fps
	 */
	public int getFps() {
		return fps;
	}

	/**
	 * @param fps
	 *            the fps to set
	 */
	public void setFps(int fps) {
		this.fps = fps;
	}

	/**
	 * Setzt die Anzahl der Frames innerhalb der Animation
	 * 
	 * @param frameCount
	 */
	public void setFramesCount(int frameCount) {
		this.numFrames = frameCount;
	}

	/**
	 * Setzt den Characteroffset
	 * 
	 * @param spriteOffset
	 */
	public void setSpriteOffset(Point spriteOffset) {
		this.spriteOffset = spriteOffset;
	}

	/**
	 * Setzt die Animationslevel
	 * 
	 * @param animationLayerList
	 */
	public void setAnimationLayerList(
			ArrayList<SpriteAnimationLayer> animationLayerList) {
		this.animationLayerList = animationLayerList;
	}

	/**
	 * Setzt die Sounds
	 * 
	 * @param animationSounds
	 */
	public void setAnimationSounds(Map<Integer, String> animationSounds) {
		this.animationSounds = animationSounds;
	}

	/**
	 * Setzt die Wartewerte
	 * 
	 * @param waitFrames
	 */
	public void setWaitFrames(int[] waitFrames) {
		this.waitFrames = waitFrames;
	}

	/**
	 * @return the animationName
	 */
	public String getAnimationName() {
		return aniInfo.getAnimationName();
	}

	/**
	 * Führt die Animation mit Zählwerkunterstützung durch
	 */
	public synchronized void startAnimationCounter() {
		resetCounter();
		// Frame interval in ms, e.g. 30 fps gives round(33.3) = 33. An fps of 0 gives an infinite
		// float, which Math.round caps at Long.MAX_VALUE.
		ANIMATION_TIME_STEP = Math.round(1000f / fps);
		// A single frame is drawn at once and nothing is scheduled, so animationRunning stays
		// false.
		if (numFrames == 1) {
			updateSpriteAnimation();
		} else {
			// Removes any pending run so a restart never leaves two loops posting in parallel.
			spriteLayout.removeCallbacks(mUpdateTimeTask);
			aniTimeStep = ANIMATION_TIME_STEP;
			animationRunning = true;

			final int delay = aniInfo.getDelay();
			if (delay == 0) {
				spriteLayout.post(mUpdateTimeTask);
			} else {
				spriteLayout.postDelayed(mUpdateTimeTask, delay);
				// The start delay applies only once; later repeats and restarts begin without it.
				aniInfo.setDelay(0);
			}
		}
	}

	public boolean spriteIsAnimating() {
		return this.animationRunning;
	}

	public synchronized void stopSpriteAnimation() {
		if (this.animationRunning) {
			// Zeroing the repeat count makes finishAnimation end for good instead of waiting for
			// another round.
			aniInfo.setRepeatCount(0);
			finishAnimation(false);
		}
	}

	// Setzt den Counter zurück
	public void resetCounter() {
		this.firstFrame = true;
		// Every reset uses up one repeat, so a count of 1 plays once and then reaches 0. LOOP (-1)
		// only goes further below zero and never hits 0, so it repeats indefinitely.
		aniInfo.decrementRepeatCount();
		if (aniInfo.isReversed()) {
			// In reverse the counter runs down from the last index to -1.
			counter = (numFrames - 1);
		} else {
			counter = 0;
		}
	}

	private void setFrame(SpriteLayer sprite, SpriteAnimationLayerState layerState) {
		final SpriteFrameInfo frame = layerState.getFrame();
		if (frame.isKeyframe()) {
			sprite.setBitmap(layerState.getBitmap(), frame);
		}
	}

	/**
	 * Führt die Animation durch
	 */
	public synchronized void updateSpriteAnimation() {
		// spriteOffset must be set before the first update, because equals is called on it here.
		if (firstFrame) {
			firstFrame = false;
			if (!spriteOffset.equals(0, 0) && spriteAnimationListener != null)
				spriteAnimationListener.onRequestSpriteLayout();
		}

		// Reached one step past the final frame, so each frame gets a full interval before the end
		// is detected.
		final boolean isLastFrame = aniInfo.isReversed() ? (counter < 0) : (counter >= numFrames);

		// Wenn alle Frames durchlaufen sind, dann
		// beende die Animation
		if (isLastFrame) {
			spriteLayout.removeCallbacks(mUpdateTimeTask);
			finishAnimation(true);
		} else {
			for (SpriteAnimationLayer aniLevel : animationLayerList) {
				// Layers may be shorter than numFrames; a layer whose frames have all been shown
				// keeps its last image.
				if (counter < aniLevel.getLength()) {
					SpriteAnimationLayerState aniFrame = aniLevel.getAnimStateList().get(counter);
					setFrame(aniLevel.getSpriteLayer(), aniFrame);
				}
			}
			if (aniInfo.isReversed()) {
				counter--;
			} else {
				// Playback sound
				if (spriteAnimationListener != null && animationSounds.containsKey(counter)) {
					final String soundName = animationSounds.get(counter);
					spriteAnimationListener.onPlaySpriteAnimationSound(true, soundName);
				}
				counter++;
			}
		}
	}

	/**
	 * animationEnds is true when the last frame was reached and false when stopped. When stopped,
	 * each layer jumps to its end frame and the sound is stopped.
	 */
	public void finishAnimation(boolean animationEnds) {

		spriteLayout.removeCallbacks(mUpdateTimeTask);
		if (aniInfo.getRepeatCount() == 0) {
			animationRunning = false;
			if (!animationEnds) {
				for (SpriteAnimationLayer aniLevel : animationLayerList) {
					// For a stop, forward animations show the last frame of each layer and
					// reversed ones show frame 0.
					final int pos = aniInfo.isReversed() ? 0 : aniLevel.getLength() - 1;
					if (counter < aniLevel.getLength()) {
						SpriteAnimationLayerState aniFrame = aniLevel.getAnimStateList().get(pos);
						setFrame(aniLevel.getSpriteLayer(), aniFrame);
					}
				}
				if (spriteAnimationListener != null) {
					spriteAnimationListener.onPlaySpriteAnimationSound(false, null);
				}
			}
			if (spriteAnimationListener != null)
				spriteAnimationListener.onSpriteAnimationDidFinish(aniInfo.getAnimationName(),
						spriteOffset, animationEnds);
		} else {
			// With repeats left, listeners get animationEnds=false and the next round is
			// scheduled.
			if (spriteAnimationListener != null)
				spriteAnimationListener.onSpriteAnimationDidFinish(aniInfo.getAnimationName(),
						spriteOffset, false);
			startWaiting();
		}
	}

	/**
	 * waitFrames {min, max} picks a random pause of min..max frames inclusive, e.g. {2,4} at 25
	 * fps waits 80 to 160 ms. With fewer than two values the animation restarts at once.
	 */
	public void startWaiting() {
		if (waitFrames.length > 1) {
			int frameToWait = waitFrames[0]
					+ (int) (Math.random() * (waitFrames[1] - waitFrames[0] + 1));
			int waitingTime = Math.round((1000f / fps) * frameToWait);
			// Resetting here also uses up a repeat, so the pause does not call
			// startAnimationCounter again.
			resetCounter();
			spriteLayout.postDelayed(mUpdateTimeTask, waitingTime);
		} else {
			startAnimationCounter();
		}
	}

	/**
	 * Interface, das von Elementen implementiert werden kann, wenn sie über
	 * veränderte Positionen informiert werden wollen
	 * 
	 */
	public interface SpriteAnimationListener {

		/**
		 * Methode, die aufgerufen wird, wenn sich die Größen der Grafiken
		 * ändern.
		 */
		void onRequestSpriteLayout();

		/**
		 * Methode, die aufgerufen wird, wenn die Animation für einen Sprite ihr
		 * Ende erreicht hat.
		 */
		void onSpriteAnimationDidFinish(String animationName, Point offset, boolean animationEnds);

		/**
		 * Methode, die aufgerufen wird, wenn ein Sound für ein Frame abgespielt
		 * werden soll.
		 * 
		 * @param playSound
		 *            muss der Sound jetzt abgespielt werden?
		 * @param soundFile
		 *            der Name der Datei, die gestartet werden soll.
		 */
		void onPlaySpriteAnimationSound(boolean playSound, String soundFile);

	}

}
