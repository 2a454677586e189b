package lib.onboarding.core.ui;

/** One row of the language list: an ISO code and its name in that language. */
public class LanguageItem {
    /**
     * An ISO code such as "es".
     */
    public final String languageCode;
    public final String name;

    public LanguageItem(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        // Prints the code and the name, for example "es Español".
        return languageCode + " " + name;
    }
}
