/*
 * Decides the app's language on the first start and reuses it on every later start. It also picks
 * the matching custom font. onCreate reads the "language" preference. If it is unset, the language
 * is English when the app label equals the English app name. Otherwise it comes from the device
 * locale: German stays German and every other language becomes English. The result is saved and
 * kept in the static language field, which subclasses use for localized resources.
 */
package de.fendalia.conni.lernspass.mathe1lite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.fendalia.conni.lernspass.mathe1lite.LsDefaults;
import de.fendalia.conni.lernspass.mathe1lite.LsGameState;
import de.fendalia.conni.lernspass.mathe1lite.R;

import java.util.Locale;

public class AbsConniActivity extends Activity {
    protected SharedPreferences sharedPreferences;

    public static String APP_LANGUAGE_STRING_DE = "de";
    public static String APP_LANGUAGE_STRING_EN = "en";

    protected static String APP_LANGUAGE_STRING_UNDEFINED = "undefined";

    protected static String language = APP_LANGUAGE_STRING_DE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String storedLanguage = sharedPreferences.getString("language", APP_LANGUAGE_STRING_UNDEFINED);
        // First start only: once the language is written back, later starts take the else branch.
        if (storedLanguage.equals(APP_LANGUAGE_STRING_UNDEFINED)) {
            if (getApplicationName(this).equals(getString(R.string.app_name_en))) {
                language = APP_LANGUAGE_STRING_EN;
            } else {
                // A locale of "de_AT" gives "de" and so German; "fr" gives English.
                String currentLanguage = getResources().getConfiguration().locale.getLanguage().toLowerCase(
                        Locale.getDefault());
                if (currentLanguage.equals(APP_LANGUAGE_STRING_DE)) {
                    language = APP_LANGUAGE_STRING_DE;
                } else {
                    language = APP_LANGUAGE_STRING_EN;
                }
            }
            SharedPreferences.Editor editr = sharedPreferences.edit();
            editr.putString("language", language);
            editr.apply();
        } else {
            language = storedLanguage;
        }

        // Any value other than "de", including any stored value, selects the English font.
        LsGameState.CUSTOM_FONT = language.equals(APP_LANGUAGE_STRING_DE) ? LsDefaults.LERNSPASS_FONT_DE : LsDefaults.LERNSPASS_FONT_EN;

    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
        // otherwise the string resource is resolved in the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public boolean isLanguageWithoutAudio() {
        return false;
    }
}
