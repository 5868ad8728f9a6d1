/*
 * Draws a circular progress indicator from the inside out: a background bitmap, a light disk, a
 * wedge from twelve o'clock whose sweep follows an animated fraction, and a white inner disk, with
 * the label text drawn over them. updateCircleProgress builds a new progress animator from the
 * last stored target to the new one and plays it with a reused alpha animator in one AnimatorSet.
 * Each progress frame invalidates the view, and onDraw reads both animators' current values. A
 * white disk whose alpha rises to opaque and falls again is drawn over the label, which swaps to
 * the new text just after the opaque midpoint, so the text fades out and back in.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.R;
import de.fendalia.conni.util.widget.ImageViewLabel;

public class LsProgressView extends ImageViewLabel implements ValueAnimator.AnimatorUpdateListener {

    private static final int DEFAULT_PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
    /**
     * On an Android canvas 0 degrees points to three o'clock and angles grow clockwise, so -90
     * starts the sweep at twelve o'clock.
     */
    private static final float PROGRESS_START_ANGLE = -90;
    private static final int ANIMATION_DURATION = 1000;


    private Bitmap bgBitmap;
    private RectF viewRect;
    private Paint paint;

    private AnimatorSet animSet = new AnimatorSet();

    private ValueAnimator progressValueAnimator = null;
    private ValueAnimator alphaValueAnimator = null;

    /**
     * Target fraction of the last update, where 1.0 sweeps the full 360 degrees. It becomes the
     * start value of the next animation.
     */
    private float progress;
    /**
     * Pending label text, applied inside onDraw once the fade reaches its midpoint.
     */
    private String text;



    public LsProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        setLabelTextColor(LsDefaults.PROGRESS_DONE_COLOR);

        BitmapFactory.Options o = new BitmapFactory.Options();
        // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
        // screen density.
        o.inScaled = false;

        if (imgSizeSuffix.equals(LsDefaults.HQ_IMAGE_SUFFIX)) {
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_progress_bg2x2x, o);
        }
        else {
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_progress_bg2x, o);
        }

        paint = new Paint(DEFAULT_PAINT_FLAGS);
        viewRect = new RectF();

        // Zero to zero gives a zero sweep until the first updateCircleProgress.
        progressValueAnimator = ValueAnimator.ofFloat(0, 0);
        // The five keyframes are evenly spaced in time, so alpha peaks at 255 at the halfway
        // point.
        alphaValueAnimator = ValueAnimator.ofInt(0, 230, 255, 230, 0);

        setFontScale(0.3f);

    }

    public LsProgressView(Context context) {
        this(context, null);
    }

    public LsProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void onDraw(Canvas canvas) {

        // All geometry uses only the width, which assumes a square view. For a width of 200 the
        // background spans 20 to 180, the coloured disk 35 to 165 and the white disk 60 to 140.
        float width = getWidth();

        // draw background image
        viewRect.set(0.1f * width, 0.1f * width, 0.9f * width, 0.9f * width);
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, null, viewRect, paint);
        }

        // draw blue circle
        viewRect.set(0.175f * width, 0.175f * width, 0.825f * width, 0.825f * width);
        // draw light blue background
        paint.setColor(LsDefaults.PROGRESS_TODO_COLOR);
        canvas.drawOval(viewRect, paint);
        // draw lernspass progress:
        paint.setColor(LsDefaults.PROGRESS_DONE_COLOR);
        float progressFraction = (Float) progressValueAnimator.getAnimatedValue();
        float progressEndAngle = progressFraction * 360;
        // With useCenter true this draws a wedge. A fraction of 0.25 sweeps 90 degrees from twelve
        // to three o'clock, and the white disk drawn next hollows it into a ring segment.
        canvas.drawArc(viewRect, PROGRESS_START_ANGLE, progressEndAngle, true, paint);


        // draw white inner circle
        viewRect.set(0.3f * width, 0.3f * width, 0.7f * width, 0.7f * width);
        paint.setColor(0xFFFFFFFF);
        canvas.drawOval(viewRect, paint);

        // draw text
        super.onDraw(canvas);
        // Swapping only past half keeps the text change hidden behind the nearly opaque disk.
        if (alphaValueAnimator.getAnimatedFraction() > 0.5f && !getLabelText().equals(text)) {
            setLabelText(text);
        }
        int fontalpha = (Integer) alphaValueAnimator.getAnimatedValue();
        paint.setAlpha(fontalpha);

        // Redraws the white inner disk, now over the label, with the animated alpha. Full alpha is
        // restored because the next frame draws the background bitmap with this paint before any
        // setColor.
        canvas.drawOval(viewRect, paint);
        paint.setAlpha(255);


    }



    /**
     * Each call replaces the progress animator but reuses the alpha animator and the same set.
     * With animate false both durations are 0, so the values jump to their ends. Only the progress
     * animator has this view as update listener, so its frames drive the redraws.
     */
    public void updateCircleProgress(float progress, String text, boolean animate) {

        progressValueAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressValueAnimator.setDuration(animate ? ANIMATION_DURATION : 0);

        alphaValueAnimator.setDuration((animate) ? ANIMATION_DURATION : 0);

        // setup animation
        progressValueAnimator.addUpdateListener(this);
        animSet.playTogether(
                progressValueAnimator,
                alphaValueAnimator
        );

        this.progress = progress;
        this.text = text;
        startAnimation();
    }


    /**
     * Starts the set again from the beginning of its animators.
     */
    public void startAnimation() {
        animSet.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Schedules onDraw so the new animated values get painted.
        invalidate();
    }

}
