/*
 * Draws a countdown ring that shrinks from a full circle as ticks arrive once per second.
 * startTimer resets progress to 1 and posts mUpdateTimeTask, which lowers progress by a fixed
 * step, redraws and reposts itself until progress hits 0; stopTimer cancels the pending tick and
 * leaves the arc as drawn.
 */
package de.fendalia.conni.lernspass.mathe1lite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;

public class LsTimerView extends View {

    private static final float PROGRESS_START_ANGLE = -90f;
    private static final int DEFAULT_PAINT_FLAGS = (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private float progress = 1f;
    private float progressStep = 0.01f;
    private Paint paint;
    private RectF viewRect;
    /**
     * Background task for progress refresh on time bar.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0 so the last step never gives a negative sweep.
            progress = Math.max(0, progress - progressStep);
            invalidate();
            if (progress > 0) {
                postDelayed(mUpdateTimeTask, 1000);
            }
        }
    };

    public LsTimerView(Context context) {
        this(context, null);
    }

    public LsTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LsTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint(DEFAULT_PAINT_FLAGS);
        paint.setStyle(Paint.Style.STROKE);
        viewRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = this.getWidth();
        paint.setStrokeWidth(w / 22.5f);
        float diameter = w * 0.84f;

        // Bounds run from 0.1525w, 0.15w to 0.84w, 0.84w; a 225 px wide view gets 34.3, 33.75 to
        // 189, 189 with a 10 px stroke.
        this.viewRect.set(w * 0.1525f, w * 0.15f, diameter, diameter);
        paint.setColor(LsDefaults.TIMER_COLOR);
        // Sweeps clockwise from the top (-90 degrees) by 360 * progress, so progress 0.5 draws
        // half a ring.
        canvas.drawArc(this.viewRect, PROGRESS_START_ANGLE, 360f * this.progress, false, paint);

    }

    public void startTimer(long durationMillis) {
        progress = 1;
        invalidate();
        // One step per one-second tick: 30000 ms gives 1/30 per tick and empties the ring after 30
        // ticks.
        progressStep = 1000f / durationMillis;
        // Dropping a pending tick first keeps two chains from running and draining the ring twice
        // as fast.
        removeCallbacks(mUpdateTimeTask);
        postDelayed(mUpdateTimeTask, 1000);
    }

    public void stopTimer() {
        removeCallbacks(mUpdateTimeTask);
    }
}
