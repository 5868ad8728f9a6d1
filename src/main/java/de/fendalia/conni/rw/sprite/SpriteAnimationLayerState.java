package de.fendalia.conni.rw.sprite;

import android.graphics.Bitmap;

/**
 * One layer's state at one frame: the image to draw and the geometry it is drawn with.
 */
public class SpriteAnimationLayerState {

	private Bitmap bitmap;

	private SpriteFrameInfo frame;

	/**
	 * This flag is separate from the frame's own keyframe flag, and the animation checks the
	 * frame's flag.
	 */
	private boolean keyframe;

	public SpriteAnimationLayerState(final SpriteFrameInfo frame, final Bitmap bitmap,
			final boolean keyframe) {
		this.bitmap = bitmap;
		this.frame = frame;
		this.keyframe = keyframe;
	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap
	 *            the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * @return the frame
	 */
	public SpriteFrameInfo getFrame() {
		return frame;
	}

	/**
	 * @param frame
	 *            the frame to set
	 */
	public void setFrame(SpriteFrameInfo frame) {
		this.frame = frame;
	}

	/**
	 * @return the keyFrame
	 */
	public boolean isKeyframe() {
		return keyframe;
	}

	/**
	 * @param keyframe
	 *            the keyFrame to set
	 */
	public void setKeyframe(boolean keyframe) {
		this.keyframe = keyframe;
	}

}
