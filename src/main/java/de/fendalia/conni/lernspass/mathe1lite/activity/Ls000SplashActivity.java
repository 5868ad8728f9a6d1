/*
 * Fullscreen splash that plays a language-specific intro video from raw resources. Afterwards it
 * either starts Ls010StartActivity or, when launched with SHOW_INTRO, returns an OK result that
 * asks the caller to play welcome audio. Video completion and a resume after playback has started
 * both lead to openStartActivity, which acts only on its first call.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import de.fendalia.conni.lernspass.mathe1lite.R;

public class Ls000SplashActivity extends AbsConniActivity {

    private static final String TAG = "Ls000SplashActivity";

    private int count = 0;
    private boolean goBackToGame = false;
    private int stopPosition = 0;
    private boolean isPlaying = false;

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Check if we got params
        Bundle params = getIntent().getExtras();

        if(params != null) {
            // A true SHOW_INTRO extra means the caller gets a result back instead of a new start
            // screen. Without extras this stays false.
            goBackToGame = params.getBoolean(AbsLernspassActivity.SHOW_INTRO, false);
        }

        setContentView(R.layout.activity_ls000);

        count = 0;


        videoView = (VideoView) findViewById(R.id.ls_000_video_view);
        videoView.setZOrderOnTop(true);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
                openStartActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isPlaying is still true after a pause during playback, so returning to the screen skips
        // ahead instead of restarting the video.
        if (!isPlaying) {
            playVideo();
        } else {
            openStartActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    private void playVideo() {
        Uri path = Uri.parse("android.resource://" + getPackageName() +
                "/raw/" + language + "_" + "lernspass_720p");

        videoView.setVideoURI(path);
        videoView.start();

        isPlaying = true;
    }

    /**
     * count makes only the first call act, so a late completion callback cannot start or finish a
     * second time.
     */
    private synchronized void openStartActivity() {

        if (count == 0) {
            count++;

            if (!goBackToGame) {
                startActivity(new Intent(this, Ls010StartActivity.class));
            } else {
                Intent intent = this.getIntent();
                setResult(RESULT_OK, intent);
                intent.putExtra(Ls020PanoramaActivity.PLAY_WELCOME_AUDIO, true);
            }
            finish();
        }
    }
}
