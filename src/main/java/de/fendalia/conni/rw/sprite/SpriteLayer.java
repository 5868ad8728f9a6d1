/*
 * Draws one sprite frame as an Android View. setBitmap folds the frame bounds' scale, rotation and
 * offset into one matrix and sets the paint alpha, then invalidates so onDraw paints the bitmap
 * through that matrix.
 */
package de.fendalia.conni.rw.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpriteLayer extends View {

	private static final int DEFAULT_PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG
			| Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG;

	private Paint paint = new Paint(DEFAULT_PAINT_FLAGS);

	private Bitmap bitmap;

	private SpriteFrameInfo frame;
	
	private final Matrix matrix = new Matrix();

	public SpriteLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpriteLayer(Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);
	}

	public SpriteLayer(Context context) {
		this(context, null);
	}

	/**
	 * @param bitmap
	 *            the bitmap to set
	 */
	public void setBitmap(final Bitmap bitmap, final SpriteFrameInfo frame) {
		// A null bitmap or frame is ignored, so the previous image stays shown.
		if (bitmap != null && frame != null) {
			this.frame = frame;
			this.bitmap = bitmap;

			final RectF bounds = this.frame.getBounds();
			// Maps the bitmap's pixel size onto the frame bounds. For example, a bounds width of
			// 100 over a bitmap width of 50 gives scaleX 2.
			final float scaleX = bounds.width() / this.bitmap.getWidth();
			final float scaleY = bounds.height() / this.bitmap.getHeight();

			this.matrix.reset();
			this.matrix.postScale(scaleX, scaleY);
			// Rotation pivots on the centre of the scaled, not yet translated image. Translating
			// before rotating would shift the pivot away from the image.
			this.matrix.postRotate(this.frame.getRotation(), bounds.width()/2, bounds.height()/2);
			this.matrix.postTranslate(bounds.left, bounds.top);
			// The frame alpha is a fraction from 0 to 1, so 0.5 becomes 128.
			setAlpha(Math.round(this.frame.getAlpha() * 255f));
			invalidate();
		}
	}

	/**
	 * Sets the alpha value.
	 * 
	 * @param alpha
	 *            The alpha value.
	 */
	public void setAlpha(final int alpha) {
		// This int overload changes only the Paint, not the View's own alpha.
		if (alpha != this.paint.getAlpha()) {
			this.paint.setAlpha(alpha);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
	}

}
