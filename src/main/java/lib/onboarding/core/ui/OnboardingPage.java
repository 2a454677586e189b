/*
 * An immutable value object. imageRes is a drawable resource id, and the title and description are
 * shown as given.
 */
package lib.onboarding.core.ui;

/** One onboarding page: a picture, a title and a line of text. */
public class OnboardingPage {
    public final int imageRes;
    public final String title;
    public final String description;

    public OnboardingPage(int imageRes, String title, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }
}
