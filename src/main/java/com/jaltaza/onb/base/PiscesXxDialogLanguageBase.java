/*
 * Base for a full-screen language picker that cannot be cancelled by touch outside. onViewCreated
 * loads the default preferences, then initViews reads the saved "prefs_language", wires the Done
 * button and builds the list through initRecyclerView. Subclasses must supply createAdapter and
 * createIntent, which return null here. Tapping a list item only updates selectedLanguage. Done
 * notifies the listener and, if the choice changed, stores and applies the new locale, finishes
 * the task's activities and starts createIntent(), then dismisses.
 */
package com.jaltaza.onb.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.lib_networking.basesdk.app.ScreenWellcome;

import app.config.PrefsHelper;

import lib.onboarding.core.Ids;
import lib.onboarding.core.Layouts;
import lib.onboarding.core.ui.LanguageAdapter;
import lib.onboarding.core.ui.LanguageItem;
import lib.locale.util.LocaleUtils;

import java.util.Locale;

public class PiscesXxDialogLanguageBase extends DialogFragment implements LanguageAdapter.OnLanguageItemClickListener {
    public SharedPreferences prefs;
    public LanguageAdapter languageAdapter;
    public RecyclerView recyclerView;
    public View doneButton;
    /**
     * Done calls onDone without a null check, so setListener must be called before the user can
     * press Done.
     */
    public OnLanguageChangedListener listener;

    public void setListener(OnLanguageChangedListener listener) {
        this.listener = listener;
    }

    /**
     * initViews seeds this with the saved language, so pressing Done with no new pick changes
     * nothing.
     */
    public String selectedLanguage = "";

    /**
     * Runs at the end of initViews, after recyclerView is found. The adapter returned by
     * createAdapter must be non-null, because it gets this dialog as its click listener.
     */
    public final void initRecyclerView() {
        languageAdapter = createAdapter();
        languageAdapter.setOnLanguageItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(languageAdapter);
    }

    /**
     * Subclasses override this to return the list adapter.
     */
    public LanguageAdapter createAdapter() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back dismisses the dialog directly, so back still closes it even though onStart sets it
        // not cancelable.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.piscesxx_dialog_choose_language, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

            // Both calls are made after super.onStart, once the dialog window exists. The window
            // fills the screen and gets a transparent background, so only the inflated layout is
            // visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        initViews(view);
        onViewInitialized(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the commit throws IllegalStateException, for example after the host has saved its
        // state, the error is swallowed and the dialog is simply not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException ignored) {

        }
    }

    public void onViewInitialized(View view) {
    }


    public final void initViews(View view) {
        recyclerView = view.findViewById(Ids.piscesxx_rcv_language);
        doneButton = view.findViewById(Ids.piscesxx_tv_done);
        // Example: if the device language is not supported, the default becomes "en". Any value
        // already stored under "prefs_language" still takes priority.
        String language = Locale.getDefault().getLanguage();
        if (!LocaleUtils.isSupportedLanguage(language))
            language = "en";

        // languageSave is read once, when the views are set up. Every Done press compares against
        // this captured value, not against the preference as it is at that moment.
        String languageSave = prefs.getString("prefs_language", language);
        selectedLanguage = languageSave;
        String savedLanguageMessage = "initViews: languageSave = " + languageSave;
        doneButton.setOnClickListener(v -> {
            listener.onDone();
            String languageMessage = "initViews: language = " + selectedLanguage;
            // Apply and restart only when the selection differs from the saved language
            if (!languageSave.equals(selectedLanguage)) {
                // Writes the new code to preferences and updates the locale before the task
                // restarts, so the new activity starts in that language.
                applyLanguage(requireContext());
                // Both branches restart the task so every screen is rebuilt with the new locale.
                // Only from ScreenWellcome is KEY_SHOW_LANGUAGE stored first.
                if (getActivity() instanceof ScreenWellcome) {
                    PrefsHelper.getPrefs().edit().putBoolean("KEY_SHOW_LANGUAGE", true).apply();
                    getActivity().finishAffinity();
                    startActivity(createIntent());
                } else {
                    getActivity().finishAffinity();
                    startActivity(createIntent());
                }
            } else {
                String dismissMessage = "initViews: dismiss dialog language in " + ((getActivity() instanceof ScreenWellcome) ? "Activity is instanceof Splash" : "Activity isn't instanceof Splash");
            }

            // Reached on both paths, so the dialog closes whether or not the language changed.
            dismiss();
        });

        initRecyclerView();
    }

    /**
     * Subclasses override this to return the activity that is started after a language change.
     */
    public Intent createIntent() {
        return null;
    }

    /**
     * The selected code is made the default Locale and set on the given context's resources. The
     * value read back on the next line feeds only a message string.
     */
    public final void applyLanguage(Context context) {
        String lan = selectedLanguage;
        String languageMessage = "setUpLanguage: language = " + selectedLanguage;
        prefs.edit().putString("prefs_language", lan).apply();
        String language = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("prefs_language", "ar");
        String savedMessage = "setUpLanguage: lan = " + language;
        // The code is used as a bare language, so "fr" gives a Locale with no country.
        Locale myLocale = new Locale(lan);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, res.getDisplayMetrics());

    }

    @Override
    public void onLanguageItemClick(LanguageItem itemLanguage) {
        String itemMessage = "onCallBackClickItemLanguage: itemLanguage " + itemLanguage;
        // Only records the choice. Nothing is stored until Done is pressed.
        selectedLanguage = itemLanguage.getLanguageCode();
    }

    /**
     * Fired first on every Done press, before any locale change or dismiss.
     */
    public interface OnLanguageChangedListener {
        void onDone();
    }
}
