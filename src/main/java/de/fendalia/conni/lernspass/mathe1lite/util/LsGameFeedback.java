package de.fendalia.conni.lernspass.mathe1lite.util;

import android.util.Log;

import de.fendalia.conni.rw.util.Counter;

import java.util.HashMap;

/**
 * Maps a feedback key to a Counter and builds audio names such as "key_3" from the counter's next
 * number.
 */
public class LsGameFeedback {
    
    // member fields
    private static final String DEFAULT_SEPARATOR = "_";
    private static final String TAG = "LsGameAudioFeedback";
    
    private String separator = DEFAULT_SEPARATOR;
    private HashMap<String, Counter> feedbackMap = new HashMap<String, Counter>();

    public LsGameFeedback() {
        // only default separator
    }
    
    public LsGameFeedback(String separator) {
        this();
        this.separator = separator;
    }
    
    public void addFeedback(String key, Counter counter) {
        this.feedbackMap.put(key, counter);
    }
    
    public String getAudioNameForFeedback(String key) {
        return this.getAudioNameForFeedback(key, false);
    }
    
    /**
     * Returns null when the key is unknown or the counter reports PAUSED; resetPause
     * counts up even during a counter pause.
     */
    public String getAudioNameForFeedback(String key, boolean resetPause) {
        
        String audioname = null;
        int currentNumber = Counter.PAUSED;
        
        if (feedbackMap.containsKey(key)) {
            
            Counter counter = feedbackMap.get(key);
            
            if (resetPause) {
                currentNumber = counter.ignorePauseAndCountUp();
            } else {
                currentNumber = counter.countUp();
            }
            
            // PAUSED is the counter's signal that no sound should play now.
            if (currentNumber != Counter.PAUSED) {
                // With separator "_", key "good" and number 2 this gives "good_2".
                audioname = key + separator + currentNumber;
            }
        } else {
            Log.i(TAG, "Feedback does not exist: " + key);
        }
        
        return audioname;
    }

}
