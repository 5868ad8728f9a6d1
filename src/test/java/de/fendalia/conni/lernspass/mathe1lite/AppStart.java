package de.fendalia.conni.lernspass.mathe1lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, with Robolectric as the host: launches the activity the manifest names as
 * launcher on a landscape 1024x768 dp screen, ends the intro the way VideoView reports it, follows
 * to the start screen and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Launches the app and returns the start screen. */
    public static Activity launch() throws ClassNotFoundException {
        // Runs AsyncTask work on the calling thread, so background work has finished before the
        // next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = follow(launcher);
        VideoView video = splash.findViewById(R.id.ls_000_video_view);
        // Reports the intro video as completed, because no video plays here; the splash then
        // starts the next activity, which is followed below.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return follow(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the activity an intent names, as the system would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the posted main-looper work, so posted layout and animation steps have happened
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        // Idles first so the decor view is laid out; a width or height of zero would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png of " + activity.getLocalClassName());
    }

    @Test
    public void start() throws Exception {
        screenshot(launch(), "start");
    }
}
