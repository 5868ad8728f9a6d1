package de.fendalia.conni.rw.sprite;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

public class SpriteFrameInfo {

	public static enum FlipType {

		FLIP_NONE, FLIP_AXIS_VERTICAL, FLIP_AXIS_HORIZONTAL, FLIP_BOTH
	};

	private String prefix;

	private String phase;

	private FlipType flip;

	private float alpha;

	private Point center;

	private Point sizes;

	private Point origin;

	private float rotation;

	private float scale;

	private RectF bounds;

	private boolean keyframe;

	/**
	 * flip is a FlipType ordinal and must lie in 0..3, otherwise the array lookup throws.
	 */
	public SpriteFrameInfo(final String prefix, final String phase, final float alpha,
			final float rotation, final int flip) {
		super();
		this.setPrefix(prefix);
		this.setPhase(phase);
		this.setAlpha(alpha);
		this.setRotation(rotation);
		this.setFlip(FlipType.values()[flip]);
	}

	/**
	 * Initialisiere die Abmessungen und berechne die Begrenzung.
	 * 
	 * @param scale
	 * @param origin
	 * @param sizes
	 * @param center
	 */
	public void initDimensions(final float scale, final Point origin, final Point sizes,
			final Point center) {
		// setze die Größen
		this.setScale(scale);
		this.setOrigin(origin);
		this.setSizes(sizes);
		this.setCenter(center);

		initBounds();
	}

	/**
	 * Origin and sizes are scaled into drawing coordinates, e.g. scale 2, origin (10,5), sizes
	 * (30,20) gives bounds (20,10)-(80,50).
	 */
	private void initBounds() {
		// initialisiere die Größen
		final float left = scale * origin.x;
		final float top = scale * origin.y;
		bounds = new RectF(left, top, left + scale * sizes.x, top + scale * sizes.y);
	}

	/**
	 * Erstellt ein transformiertes Bitmap. Mögliche Transformationen sind
	 * Spiegeln und Skalieren.
	 * 
	 * @param b
	 * @param frameInfo
	 */
	public static Bitmap createFrameBitmap(final Bitmap b, final SpriteFrameInfo frameInfo) {
		// initDimensions must be called first, because width and height come from bounds.
		return createFrameBitmap(b, frameInfo.getWidth(), frameInfo.getHeight(),
				frameInfo.getFlip());
	}

	/**
	 * Erstellt ein transformiertes Bitmap. Mögliche Transformationen sind
	 * Spiegeln und Skalieren.
	 * 
	 * @param b
	 * @param width
	 * @param height
	 * @param flip
	 */
	public static Bitmap createFrameBitmap(final Bitmap b, final int width, final int height,
			final FlipType flip) {
		final Matrix matrix = new Matrix();
		switch (flip) {
		case FLIP_NONE:
			break;
		case FLIP_AXIS_VERTICAL:
			// preScale applies the mirror before the size scaling that follows, so mirroring
			// happens about the source bitmap's own origin.
			matrix.preScale(-1.0f, 1.0f);
			break;
		case FLIP_AXIS_HORIZONTAL:
			matrix.preScale(1.0f, -1.0f);
			break;
		case FLIP_BOTH:
			matrix.preScale(-1.0f, -1.0f);
			break;
		}
		// Factors stretch the source to the target size, e.g. 50 px to 100 px gives 2.0.
		final float scaleWidth = width / (float) b.getWidth();
		final float scaleHeight = height / (float) b.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	/**
	 * Enthält den eindeutig identifizierbaren Namen des Bildes.
	 * 
	 * @return
	 */
	public String getBitmapName() {
		// Flip state is part of the key, so mirrored variants of the same image get distinct
		// names.
		return "filp" + flip.ordinal() + prefix + phase;
	}

	/**
	 * Enthält die Breite, wenn es bekannt ist.
	 * 
	 * @return
	 */
	public int getWidth() {
		return Math.round(bounds.width());
	}

	/**
	 * Enthält die Höhe, wenn es bekannt ist.
	 * 
	 * @return
	 */
	public int getHeight() {
		return Math.round(bounds.height());
	}

	/**
	 * @return the bounds
	 */
	public RectF getBounds() {
		return bounds;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix
	 *            the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Get the spriteName
	 * 
	 * @return the spriteName
	 */
	public String getSpriteName() {
		return this.prefix + "_" + this.phase;
	}

	/**
	 * @return the phase
	 */
	public String getPhase() {
		return phase;
	}

	/**
	 * @param phase
	 *            the phase to set
	 */
	public void setPhase(String phase) {
		this.phase = phase;
	}

	/**
	 * @return the flip
	 */
	public FlipType getFlip() {
		return flip;
	}

	/**
	 * @param flip
	 *            the flip to set
	 */
	public void setFlip(FlipType flip) {
		this.flip = flip;
	}

	/**
	 * @return the alpha
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * @param alpha
	 *            the alpha to set, in Prozent
	 */
	public void setAlpha(float alpha) {
		// Input is a percentage, stored as a fraction, e.g. 50 becomes 0.5.
		this.alpha = alpha / 100f;
	}

	/**
	 * @return the center
	 */
	public Point getCenter() {
		return center;
	}

	/**
	 * @param center
	 *            the center to set
	 */
	public void setCenter(Point center) {
		this.center = center;
	}

	/**
	 * @return the size
	 */
	public Point getSize() {
		return sizes;
	}

	/**
	 * @param sizes
	 *            the sizes to set
	 */
	public void setSizes(Point sizes) {
		this.sizes = sizes;
	}

	/**
	 * @return the origin
	 */
	public Point getOrigin() {
		return origin;
	}

	/**
	 * @param origin
	 *            the origin to set
	 */
	public void setOrigin(Point origin) {
		this.origin = origin;
	}

	/**
	 * @return the rotation
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * @param rotation
	 *            the rotation to set
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the scale
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * @return the keyframe
	 */
	public boolean isKeyframe() {
		return keyframe;
	}

	/**
	 * @param keyframe
	 *            the keyframe to set
	 */
	public void setKeyframe(boolean keyframe) {
		this.keyframe = keyframe;
	}

}
