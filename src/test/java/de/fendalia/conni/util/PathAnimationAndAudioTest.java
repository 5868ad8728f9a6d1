/*
 * Checks that PathAnimation moves a view along a Path by distance over time. Also checks that
 * ConniAudio schedules each sound of a list relative to the call, not to the previous sound.
 */
package de.fendalia.conni.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Looper;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import de.fendalia.conni.lernspass.mathe1lite.activity.Ls030ImpressumActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathAnimationAndAudioTest {

    @Test
    public void pathAnimationMovesAlongThePath() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(100, 0);
        path.lineTo(100, 50);
        PathAnimation animation = new PathAnimation(path);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // Animation needs initialize before any transformation is read.
        animation.initialize(10, 10, 10, 10);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        float[] values = new float[9];
        // The path is 100 + 50 = 150 long. At 500 of 1000 ms with a linear interpolator, the
        // distance covered is 75, still on the first segment, so the translation is (75, 0).
        animation.getTransformation(500, transformation);
        transformation.getMatrix().getValues(values);
        assertEquals(75, values[Matrix.MTRANS_X], 0.5);
        assertEquals(0, values[Matrix.MTRANS_Y], 0.5);
        animation.getTransformation(1000, transformation);
        transformation.getMatrix().getValues(values);
        assertEquals(100, values[Matrix.MTRANS_X], 0.5);
        assertEquals(50, values[Matrix.MTRANS_Y], 0.5);
    }

    @Test
    public void soundListSchedulesEachSoundAtItsOwnDelayFromTheCall() {
        Ls030ImpressumActivity activity = Robolectric.buildActivity(Ls030ImpressumActivity.class).setup().get();
        ConniAudio audio = new ConniAudio(activity);
        // Both delays count from this call. The 100 ms sound is due first, and after 100 ms the
        // other is still due at 300, not 400.
        audio.playSoundList(Arrays.asList(new ConniAudioInfo("s_a", 300), new ConniAudioInfo("s_b", 100)));
        Duration now = Duration.ofMillis(android.os.SystemClock.uptimeMillis());
        assertEquals(now.plusMillis(100), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(now.plusMillis(300), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
