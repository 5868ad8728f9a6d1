/*
 * Holds the mutable playback settings of one animation run: name, start delay, repeat count and
 * reversed flag. SpriteAnimation decrements the count at each start and clears the delay after its
 * first use.
 */
package de.fendalia.conni.rw.sprite;

public class SpriteAnimationInfo {

	private int delay;

	private int repeatCount;

	private boolean reversed;

	private String animationName;

	public SpriteAnimationInfo(final String animationName, final int delay, final int repeatCount,
			final boolean reversed) {
		super();
		this.animationName = animationName;
		this.delay = delay;
		this.repeatCount = repeatCount;
		this.reversed = reversed;
	}

	public String getAnimationName() {
		return animationName;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reverseAnimation) {
		this.reversed = reverseAnimation;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}

	/**
	 * There is no lower bound. A start value of 2 gives two plays (2→1, then 1→0 stops). LOOP (-1)
	 * only goes further negative, so it repeats until stopped.
	 */
	public void decrementRepeatCount() {
		repeatCount--;
	}

}
