/*
 * Base for a full-screen onboarding pager that cannot be cancelled by touch outside. onViewCreated
 * calls initViews, which finds the pager, the indicator and the skip and continue buttons, then
 * calls createPages and setUpPager to bind an OnboardingPagerAdapter over pages. Continue moves
 * forward one page until the last page. Skip, or Continue on the last page, stores
 * KEY_SHOW_ONBOARDING as true, logs an analytics event and notifies dismissListener. Subclasses
 * override getLayoutResId, createPages and onViewInitialized.
 */
package com.jaltaza.onb.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilatec.indicatorlib.ViewPagerIndicator;

import app.config.AdConfigKeys;
import app.config.PrefsHelper;

import lib.pager.transform.effects.PagerTransformer;
import lib.onboarding.core.Ids;
import lib.onboarding.core.Layouts;
import lib.onboarding.core.ui.OnboardingPage;
import lib.onboarding.core.ui.OnboardingPagerAdapter;

import java.util.ArrayList;

@SuppressLint("MissingPermission")
public class PiscesXxOnboardingDialogBase extends DialogFragment {

    public ViewPager viewPager;
    public ViewPagerIndicator pageIndicator;
    public View skipButton;
    public View continueButton;
    /**
     * Filled by createPages and read by setUpPager and goToNextPage.
     */
    public ArrayList<OnboardingPage> pages;
    /**
     * Called when the user skips or finishes. Nothing in this class dismisses the dialog, so
     * closing it is left to the listener.
     */
    public OnDismissListener dismissListener;


    public int getLayoutResId() {
        return Layouts.piscesxx_dialog_onboarding_base;
    }

    /**
     * The base version assigns an empty list. An override must also assign the pages field,
     * because setUpPager reads the field and ignores the return value.
     */
    public ArrayList<OnboardingPage> createPages() {
        pages = new ArrayList<>();
        return pages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onViewInitialized(view);
    }

    /**
     * showTutorial is logged once the commit has added the dialog, when it has a context. Any
     * exception from the commit is swallowed, and the dialog then simply does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Bundle bundle = null;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.runOnCommit(() -> FirebaseAnalytics.getInstance(getContext()).logEvent(AdConfigKeys.showTutorial, bundle));
            transaction.commit();
        } catch (Exception ignored) {
        }
    }

    public void onViewInitialized(View view) {
    }


    public void initViews(View view) {
        viewPager = view.findViewById(Ids.piscesxx_vp_onboarding);
        pageIndicator = view.findViewById(Ids.piscesxx_pager_indicator);
        skipButton = view.findViewById(Ids.piscesxx_btn_skip);
        continueButton = view.findViewById(Ids.piscesxx_btn_continue_onboarding);
        skipButton.setOnClickListener(v -> finishOnboarding());
        // Passes the page index at the moment of the click.
        continueButton.setOnClickListener(v -> goToNextPage(viewPager.getCurrentItem()));
        // createPages must run before setUpPager, because the adapter is built from pages.
        createPages();
        setUpPager();
    }

    public void setUpPager() {
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(pages, requireActivity());
        viewPager.setAdapter(adapter);
        pageIndicator.setPager(viewPager);
        viewPager.setPageTransformer(true, new PagerTransformer());
    }

    /**
     * Does the same finishing work as the last page of goToNextPage, but logs skipTutorial instead
     * of doneTutorial.
     */
    public void finishOnboarding() {
        PrefsHelper.putBoolean("KEY_SHOW_ONBOARDING", true);
        Bundle bundle = null;
        FirebaseAnalytics.getInstance(getContext()).logEvent(AdConfigKeys.skipTutorial, bundle);
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public void goToNextPage(int currentItem) {
        // On the last page the onboarding is finished, otherwise advance one page
        if (currentItem == pages.size() - 1) {
            PrefsHelper.putBoolean("KEY_SHOW_ONBOARDING", true);
            Bundle bundle = null;
            FirebaseAnalytics.getInstance(getContext()).logEvent(AdConfigKeys.doneTutorial, bundle);
            if (dismissListener != null) dismissListener.onDismiss();
        } else {
            viewPager.setCurrentItem(currentItem + 1);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
