/*
 * Holds the fixed list of offered language codes and a membership test.
 */
package lib.locale.util;

import java.util.Arrays;

/**
 * The languages the app offers; any other device language falls back to English.
 */
public class LocaleUtils {
    public static final String[] SUPPORTED_LANGUAGES = {"en", "ar", "de", "es", "fr", "hi", "pt", "ru", "tr", "vi"};

    public static boolean isSupportedLanguage(String languageCode) {
        // Exact, case-sensitive match: "en" passes, while "EN" and "en-US" do not; a null code
        // returns false.
        return Arrays.asList(SUPPORTED_LANGUAGES).contains(languageCode);
    }
}
