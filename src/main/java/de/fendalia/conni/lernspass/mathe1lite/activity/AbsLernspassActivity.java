/*
 * Base for the game screens. It sets up a full-screen window, keeps one LsGameState shared across
 * activities, plays audio through ConniAudio and scales swipe thresholds to screen density. It
 * also offers static fade and move animators and looks up resources by name, with a language
 * prefix for audio. For the intro flow, onSaveInstanceState sets SHOW_INTRO. A RESULT_OK from
 * START_INTRO_REQUEST then loads the selected player's data on a background thread and calls the
 * subclass's onGameStateLoaded on the main thread. onPause stops audio, animations and pending
 * handler work.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.util.ConniAudio;

/**
 * Basis Activity fuer Conni's Lernspass-Spiele
 *
 */
public abstract class AbsLernspassActivity extends AbsConniActivity {
    private static final String TAG = "AbsLernspassActivity";

	/**
	 * These are defaults in density-independent units; onCreate overwrites all three with pixel
	 * values, and since they are static, every instance shares the latest values.
	 */
	protected static int SWIPE_MIN_DIST = 120;
	protected static int SWIPE_MAX_OFFSET = 250;
	protected static int SWIPE_MIN_VELOCITY = 200;

	protected static final int DEFAULT_FADE_TIME = 500;

	protected String imgSizeSuffix = LsDefaults.LQ_IMAGE_SUFFIX;
	
	/**
	 * Static, so the game state outlives each activity within the process; onCreate creates it
	 * only when it is still null.
	 */
	protected static LsGameState gameState = null;

	protected ConniAudio conniAudio;

	public static final int START_INTRO_REQUEST = 0;
	protected boolean showIntro = false;

	protected static final int IOS_DESIGN_WIDTH = 1024;
	protected static final int IOS_DESIGN_HEIGHT = 768;

	protected static DisplayMetrics displayMetrics = null;

	/**
	 * Created during construction on the main thread, so posted work runs there; onPause clears
	 * its whole queue.
	 */
	protected Handler handler = new Handler();


    public enum FadeType {IN, OUT}

    public static ObjectAnimator getAlphaObjectAnimator(View view, FadeType type) {
        return getAlphaObjectAnimator(view, type, DEFAULT_FADE_TIME);
    }

    public static ObjectAnimator getAlphaObjectAnimator(View view, FadeType type, int duration) {
        return getAlphaObjectAnimator(view, type, duration, 0);
    }

    /**
     * IN animates alpha from 0 to 1 and OUT from 1 to 0; a startDelay of 0 leaves the animator's
     * default delay in place.
     */
    public static ObjectAnimator getAlphaObjectAnimator(View view, FadeType type, int duration, int startDelay) {
        ObjectAnimator alphaAnimation = null;
        if (type == FadeType.IN) {
            alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration);
        } else {
            alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(duration);
        }

        if (startDelay != 0) {
            alphaAnimation.setStartDelay(startDelay);
        }

        return alphaAnimation;
    }

    public static ObjectAnimator getTranslateAnimator(View view, String axis, PointF pos) {
        return getTranslateAnimator(view, axis, pos, 500, 0);
    }

    public static ObjectAnimator getTranslateAnimator(View view, String axis, PointF pos, int duration) {
        return getTranslateAnimator(view, axis, pos, duration, 0);
    }

    /**
     * Only "x" selects the x axis; any other string animates y to pos.y. The view moves from its
     * current position to the target.
     */
    public static ObjectAnimator getTranslateAnimator(View view, String axis, PointF pos, int duration, int startDelay) {

        ObjectAnimator translateObjectAnimator;
        if (axis.equals("x")) {
            translateObjectAnimator = ObjectAnimator.ofFloat(view, "x", pos.x).setDuration(duration);
        } else {
            translateObjectAnimator = ObjectAnimator.ofFloat(view, "y", pos.y).setDuration(duration);
        }

        if (startDelay != 0) {
            translateObjectAnimator.setStartDelay(startDelay);
        }

        return translateObjectAnimator;
    }

    protected abstract void initView();


    @Override
	public void onCreate(Bundle savedInstanceState) {

		// The parent resolves the language and the font first, so both are ready here.
		super.onCreate(savedInstanceState);

		// hide Title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// hide Status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (gameState == null) {
			gameState = new LsGameState();
		}

        conniAudio = new ConniAudio(this);

		// Swipe-Schwellwerte von dp in Pixel umrechnen
		displayMetrics = getResources().getDisplayMetrics();
		// With densityDpi 320 and DENSITY_DEFAULT 160, 320*120/160 + 0.5 = 240.5, which truncates
		// to 240 px; the +0.5 rounds to the nearest pixel.
		SWIPE_MIN_DIST = (int) (displayMetrics.densityDpi * 120.0f / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		SWIPE_MAX_OFFSET = (int) (displayMetrics.densityDpi * 250.0f / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		SWIPE_MIN_VELOCITY = (int) (displayMetrics.densityDpi * 200.0f / DisplayMetrics.DENSITY_DEFAULT + 0.5);

		// Screens shorter than HQ_LIMIT_DISPLAY_HEIGHT get the low-quality image suffix, and all
		// others get the high-quality one.
		imgSizeSuffix = (displayMetrics.heightPixels < LsDefaults.HQ_LIMIT_DISPLAY_HEIGHT) ? LsDefaults.LQ_IMAGE_SUFFIX
				: LsDefaults.HQ_IMAGE_SUFFIX;
	}

	@Override
	protected void onPause() {
        conniAudio.stopAudio();
		conniAudio.stopAllSounds();
		
		stopRunningAnimations();

		// A null token removes every pending callback and message, so delayed steps cannot fire
		// after the screen is paused.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}	

	/**
	 * Empty hook called from onPause; subclasses override it to cancel their own animators.
	 */
	protected void stopRunningAnimations() {

	}

	protected abstract void onGameStateLoaded();

	public abstract void onAudioFinished(String audioName);

	protected String getLocalizedAudio(String audioName) {
		// With language "en", "intro" becomes "en_intro"; null stays null.
		return audioName == null ? null : language + "_" + audioName;
	}

	protected int getLocalizedSoundId(String audioName) {
		// Returns 0 when no raw resource matches the prefixed name.
		return getSoundId(language + "_" + audioName);
	}

	public int getSoundId(String audioName) {
		return getResourceId(audioName, "raw");
	}

	public int getResourceId(String resourceName, String resourceTyp) {
		return getResources().getIdentifier(resourceName, resourceTyp,
				getPackageName());
	}


	protected boolean startOneTimeAudio(String audioName) {
		return startOneTimeAudio(audioName, 0);
	}

	protected boolean startOneTimeAudio(String audioName, int audioDelay) {
		// Each name plays at most once per game state. It is registered before playback starts, so
		// later calls return false.
		boolean doPlay = !gameState.isRegisteredAudio(audioName);
		if (doPlay) {
			gameState.addRegisteredAudio(audioName);
			String localCutsceneAudio = getLocalizedAudio(audioName);
			conniAudio.startAudio(localCutsceneAudio, audioDelay);
		}
		return doPlay;
	}

	protected Drawable getDrawable(String drawableName) {
		int resId = getDrawableId(drawableName);
		if (resId != 0) {
			// An id of 0 means no drawable has that name, so null is returned.
			return getResources().getDrawable(resId);
		}
		return null;
	}
	
	protected int getDrawableId(String drawableName) {
		return getResources().getIdentifier(drawableName, "drawable",
				getPackageName());
	}
	
    protected void openStoreLink() {
        try {
            String mainApp = "de.fendalia.conni.lernspass.mathe1";
            // Opens the store app first; if no activity handles the market scheme, the web address
            // is used instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mainApp)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "de.fendalia.conni.lernspass.mathe1")));
        }
    }

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);

		// Always set to true, so any restore after a state save turns showIntro on.
		savedInstanceState.putBoolean(SHOW_INTRO, true);
		showIntro = true;

		Log.d(TAG, "onSaveInstanceState: SHOW_INTRO= " + showIntro);

	}

	/**
	 * Ist das Intro erfolgreich beendet, wird der Spielstand des
	 * ausgewaehlten Spielers geladen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared whatever the result, because the intro is no longer showing.
		showIntro = false;

		if (resultCode == RESULT_OK) {
			if( requestCode == START_INTRO_REQUEST ) {
				new LoadGameStateTask().execute();
			}
		}
	}

	public static final String SHOW_INTRO = "SHOW_INTRO";

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			showIntro = savedInstanceState.getBoolean(SHOW_INTRO, false);

			Log.d(TAG, "onRestoreInstanceState: SHOW_INTRO= " + showIntro);

		}
	}

	/**
	 * Reads the save data off the main thread. onPostExecute runs on the UI thread, so
	 * onGameStateLoaded may touch views. It uses the outer activity's shared gameState and
	 * sharedPreferences.
	 */
	class LoadGameStateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Falls back to the default player when no player has been selected.
			String profileName = sharedPreferences.getString(LsGameState.SELECTED_PLAYER, LsDefaults.GAMESTATE_DEFAULT_PLAYER);
			gameState.loadSelectedPlayerData(getFilesDir(), profileName);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onGameStateLoaded();
		}
	}
}
