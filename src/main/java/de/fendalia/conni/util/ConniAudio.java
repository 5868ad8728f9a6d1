/*
 * Plays raw resources for an activity on two channels: an exclusive audio channel, where each
 * start stops the previous audio and the activity is told through onAudioFinished when a clip ends
 * or cannot be found, and a sound channel whose clips overlap freely. Each clip gets its own
 * MediaPlayer, registered in a hash with its resource name so onCompletion can tell the channels
 * apart, notify the activity for audio and release the player. Delayed starts are posted to
 * per-channel Handlers so the stop methods can cancel pending ones.
 */
package de.fendalia.conni.util;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import de.fendalia.conni.lernspass.mathe1lite.activity.AbsLernspassActivity;

import java.util.Hashtable;
import java.util.List;

public class ConniAudio implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "ConniAudio";

    private AbsLernspassActivity lsActivity;

    private Handler audioHandler;
    private Handler soundHandler;

    private MediaPlayer audioPlayer;
    private MediaPlayer soundPlayer;

    /**
     * Maps each live player to its resource name; the audio map's name is handed back through
     * onAudioFinished.
     */
    private Hashtable<MediaPlayer, String> audioPlayerHash;
    private Hashtable<MediaPlayer, String> soundPlayerHash;

    private final Object hashLock = new Object();

    public ConniAudio(AbsLernspassActivity lsActivity) {

        // Handler() binds to the looper of the constructing thread, so delayed starts run on that
        // thread.
        this.audioHandler = new Handler();
        this.soundHandler = new Handler();

        // Players are created per audio or sound; none is held until the first one starts.
        this.audioPlayer = null;
        this.soundPlayer = null;

        this.audioPlayerHash = new Hashtable<MediaPlayer, String>();
        this.soundPlayerHash = new Hashtable<MediaPlayer, String>();

        this.lsActivity = lsActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Audio is looked up first; a player found in neither map is still released.
        if (audioPlayerHash.containsKey(mp)) {
            final String nextAudioKey = audioPlayerHash.get(mp);
            this.lsActivity.onAudioFinished(nextAudioKey);
            synchronized (hashLock) {
                audioPlayerHash.remove(mp);
            }
        } else if (soundPlayerHash.containsKey(mp)) {
            synchronized (hashLock) {
                soundPlayerHash.remove(mp);
            }
        }
        mp.release();
    }


    /**
     * Starts a Audio
     * 
     * @param audioRessource file name in raw dir
     */
    public void startAudio(String audioRessource) {
        startAudio(audioRessource, 0);
    }

    /**
     * Starts a Audio
     * 
     * @param audioRessource file name in raw dir
     */
    public void startAudio(final String audioRessource, int delay) {
        if (audioRessource == null)
            return;

        if (delay == 0) {
            startAudioPlayback(audioRessource);
        } else {
            this.audioHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAudioPlayback(audioRessource);
                }
            }, delay);
        }
    }


    public void startAudioPlayback(String audioRessource) {

        // Stopping first keeps one audio playing at a time and finishes the previous one, so the
        // activity gets onAudioFinished for it before the new clip starts.
        stopAudio();
        int soundResourceId = getSoundId(audioRessource);
        // getIdentifier yields 0 for an unknown name; reporting the clip as finished lets the
        // activity's audio sequence go on without it.
        if (!resourceExists(soundResourceId)) {
            this.lsActivity.onAudioFinished(audioRessource);
            return;
        }
        // MediaPlayer.create returns null on failure, and then no callback is sent.
        this.audioPlayer = MediaPlayer.create(this.lsActivity.getApplicationContext(), soundResourceId);
        if (this.audioPlayer != null) {
            synchronized (hashLock) {
                this.audioPlayerHash.put(this.audioPlayer, audioRessource);
            }
            this.audioPlayer.setOnCompletionListener(this);
            this.audioPlayer.start();
        }
    }


    public boolean isPlaying() {
        try {
            // Reports only the audio channel; any exception from the player is logged and read as
            // not playing.
            if (this.audioPlayer != null && this.audioPlayer.isPlaying())
                return true;
        } catch (Exception e) {
            Log.v(TAG, "AudioPlayer" + e.toString());
        }
        return false;
    }


    public void stopAudio() {
        try {
            // Pending delayed audio starts are dropped too, not only the playing clip.
            this.audioHandler.removeCallbacksAndMessages(null);
            if (this.audioPlayer != null && this.audioPlayer.isPlaying()) {
                this.audioPlayer.stop();
                // Calling onCompletion directly notifies the activity and releases the stopped
                // player.
                onCompletion(this.audioPlayer);
            }
        } catch (Exception e) {
            Log.v(TAG, "AudioPlayer" + e.toString());
        }
    }


    /**
     * 
     * @param sl List containing Sounds to play and delays
     */
    public void playSoundList(List<ConniAudioInfo> sl) {
        // Every entry is scheduled at once, so each startTimeMillis is an offset from this call,
        // not from the previous sound.
        for (int i = 0; i < sl.size(); i++) {
            ConniAudioInfo ca = sl.get(i);
            startSound(ca.getFileName(), ca.getStartTimeMillis());
        }

    }


    /**
     * Starts a Sound
     * 
     * @param audioRessource file name in raw dir
     */
    public void startSound(String audioRessource) {
        startSound(audioRessource, 0);
    }


    /**
     * Starts a Sound
     * 
     * @param audioRessource file name in raw dir
     * @param delay
     */
    public void startSound(final String audioRessource, int delay) {

        if (delay == 0) {
            startSoundPlayback(audioRessource);
        } else {
            this.soundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSoundPlayback(audioRessource);
                }
            }, delay);
        }

    }


    public void startSoundPlayback(String audioRessource) {
        int soundResourceId = getSoundId(audioRessource);
        if (!resourceExists(soundResourceId)) {
            return;
        }

        // Only the newest sound player is kept in the field; earlier ones keep playing and are
        // released by their own completion.
        this.soundPlayer = MediaPlayer.create(this.lsActivity.getApplicationContext(), soundResourceId);
        if (this.soundPlayer != null) {
            this.soundPlayer.setOnCompletionListener(this);
            synchronized (hashLock) {
                this.soundPlayerHash.put(this.soundPlayer, audioRessource);
            }
            this.soundPlayer.start();
        }

    }


    public void stopSound() {
        try {
            // Stops only the most recently started sound.
            if (this.soundPlayer != null && this.soundPlayer.isPlaying()) {
                this.soundPlayer.stop();
                onCompletion(this.soundPlayer);
            }
        } catch (Exception e) {
            Log.v(TAG, "SoundPlayer" + e.toString());
        }
    }

    public void stopAllSounds() {
        try {
            // Cancels sounds still waiting on their delay, then stops the newest playing one.
            this.soundHandler.removeCallbacksAndMessages(null);
            if (this.soundPlayer.isPlaying()) {
                this.soundPlayer.stop();
                onCompletion(this.soundPlayer);
            }
        } catch (Exception e) {
            Log.v(TAG, "SoundPlayer" + e.toString());
        }
    }

    /**
     * Determines the id of a resource Sound from the name. Example: name:
     * left_fan1 would lead to: indentifier: R.raw.left_fan1.
     * 
     * @param rawName name of the raw resource
     * @return identifier in the format R.raw.left_fan1
     */
    public int getSoundId(String rawName) {
        Resources res = this.lsActivity.getResources();
        return res.getIdentifier(rawName, "raw", this.lsActivity.getPackageName());
    }

    private static boolean resourceExists(int soundResourceId) {
        return soundResourceId != 0;
    }
}
