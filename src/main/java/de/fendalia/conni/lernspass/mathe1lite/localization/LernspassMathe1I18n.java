package de.fendalia.conni.lernspass.mathe1lite.localization;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static holder for one shared bundle; every caller sees whichever locale was loaded last.
 */
public class LernspassMathe1I18n {
    // Name of Lernspass I18n properties
    private static String I18_PROPERTIES = "de.fendalia.conni.lernspass.mathe1lite.localization" + ".lernspass_mathe1";
    private static ResourceBundle selectedResourceBundle;

    /**
     * Loads the properties-File defined by the Locale parameter
     * Defaults to english (Locale.ENGLISH) if given Locale is null.
     *
     * @param locale
     * Key of the Locale Element
     */
    public static void loadResourceBundle(Locale locale) {
        // A null locale falls back to English; a bundle that cannot be found throws
        // MissingResourceException to the caller.
        if (locale != null) {
            selectedResourceBundle = ResourceBundle.getBundle(I18_PROPERTIES, locale);
        } else {
            selectedResourceBundle = ResourceBundle.getBundle(I18_PROPERTIES, Locale.ENGLISH);
        }
    }

    /**
     * Returns the value defined for the given key in the loaded bundle,
     * or the key itself if no bundle is loaded or the key is missing.
     *
     * @param key
     * Key of the Localization Element
     *
     * @return value found by key
     */
    public static String getValue(final String key) {

        // Starting from the key means a missing entry or no loaded bundle yields the key itself.
        String returnString = key;

        if (selectedResourceBundle != null) {

            try {
                returnString = selectedResourceBundle.getString(key);
            } catch (MissingResourceException e) {

            }
        }
        return returnString;
    }

    /**
     * Returns a new array with the values defined for the given keys in the loaded bundle;
     * missing keys are kept as they are. Without a loaded bundle the given array is returned.
     *
     * @param key
     * Keys of the Localization Elements
     *
     * @return values found by key
     */
    public static String[] getValues(final String[] key) {

        String[] returnString = key;

        if (selectedResourceBundle != null) {

            // A fresh array keeps the caller's key array unchanged; a null array throws here.
            returnString = new String[key.length];

            for (int i = 0; i < key.length; i++) {

                try {
                    returnString[i] = selectedResourceBundle.getString(key[i]);
                } catch (MissingResourceException e) {
                    returnString[i] = key[i];
                }
            }
        }
        return returnString;
    }

    /**
     * Reverse lookup by linear scan over all keys; the first key whose value equals the given
     * value wins, otherwise the value comes back unchanged.
     */
    public static String getKeyFromValue(final String value) {

        String returnString = value;

        if (selectedResourceBundle != null) {

            try {

                Enumeration<String> keys = selectedResourceBundle.getKeys();

                while (keys.hasMoreElements()) {

                    String key = keys.nextElement();

                    // A null value never matches, so it is returned as given.
                    if (getValue(key).equals(value)) {
                        returnString = key;
                        break;
                    }
                }

            } catch (MissingResourceException e) {
                returnString = value;
            }
        }
        return returnString;
    }

}
