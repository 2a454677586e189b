/*
 * Subclasses LanguageAdapter, passing only a Context and adding no behavior.
 */
package app.recent.adapter;

import android.content.Context;

import lib.onboarding.core.ui.LanguageAdapter;

public class RecentFileView extends LanguageAdapter {
    public RecentFileView(Context context) {
        super(context);
    }
}
