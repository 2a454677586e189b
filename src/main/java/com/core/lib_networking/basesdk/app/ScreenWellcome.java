/*
 * Runs the launch screen. onCreate starts the ad SDKs, inflates the layout, looks up views, starts
 * an app-open ad load and fetches house ads, whose callbacks play the logo fades;
 * showPolicyOrStart then asks for policy consent or, once consent is given, goes on after 500 ms.
 * With storage permission held, showAd checks a remote exit flag, and checkUpdateAndLoadAd either
 * opens the update dialog or polls with a CountDownTimer for an app-open ad or an interstitial,
 * ending in onAdCompleted. One-way flags, read by the lifecycle methods, timers and ad callbacks,
 * keep each stage from running twice.
 */
package com.core.lib_networking.basesdk.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.resource.ColorIds;
import app.resource.LayoutIds;
import app.resource.StringRes;
import app.resource.ViewIds;
import ads.AdManager;
import ads.RemoteConfig;
import sdk.core.base.ads.google.GoogleAdsManager;
import app.config.AdConfigKeys;
import app.config.PrefsHelper;
import app.ads.loader.AdListLoader;
import lib.locale.util.LocaleUtils;
import adbase.AdDefaults;
import houseads.core.AdLoadCallback;
import houseads.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener: onClick tells the start, allow and deny views apart by
 * id.
 */
public class ScreenWellcome extends AppCompatActivity implements View.OnClickListener {

    /**
     * One request code is shared by the all-files settings screen (Android 11+) and the runtime
     * WRITE_EXTERNAL_STORAGE dialog. Coming back from the settings screen runs onResume, which
     * re-checks the permission state and calls showAd.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 2296;

    public RelativeLayout loadingAdsLayout;
    /**
     * The permission panel's texts are set in initViews; onRequestPermissionsResult rewrites them
     * after a refusal.
     */
    public TextView titleText;
    public TextView messageText;
    /**
     * Its label doubles as state: below Android 11, requestStoragePermission compares it with the
     * app-settings string to choose the settings page over the system dialog.
     */
    public TextView allowButton;
    public TextView denyButton;

    /**
     * Each flag is only ever set to true in this class, so each gate is one-way for the life of
     * the activity.
     */
    public boolean isOnboardingStarted = false;
    /**
     * Set only in onAdCompleted; both timers' onFinish check it before showing an ad.
     */
    public boolean adFinished = false;
    /**
     * Guard of checkUpdateAndLoadAd, set on that method's first run.
     */
    public boolean isPermissionCheckRunning = false;

    public AnimatorSet animatorSet = new AnimatorSet();
    public View logoView;
    public CardView cardView;
    public View appNameView;
    public RelativeLayout splashView;
    public View viewPolicyConsent;
    public View viewPermission;
    /**
     * Both ad branches of checkUpdateAndLoadAd start only while this is false.
     */
    public boolean adShowing = false;
    /**
     * Holds this activity from the start of onCreate's try block; the ad calls, the timers and the
     * update dialog take it as their Activity.
     */
    public Activity activity;
    /**
     * The no-argument Handler binds to the current thread's looper, which is the main thread here
     * because activities are constructed there.
     */
    public Handler handler = new Handler();
    /** The ad step's polling timer, cancelled when the screen is destroyed. */
    public CountDownTimer adTimer;
    public static String TAG = "ScreenWellcome_TAG";

    /**
     * ShowViewListener makes the view VISIBLE when the fade starts, so views can start hidden
     * without popping in at full alpha.
     */
    public ObjectAnimator createFadeIn(View view, long duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new ShowViewListener(this, view));

        return objectAnimator;
    }

    /**
     * The logged onboarding flag does not change the path: this always goes to showPolicyOrStart,
     * whose guard turns repeat calls into no-ops.
     */
    public void checkAndShowOnboarding() {
        Log.d(TAG, "checkAndShow: isShowOnboarding = " + PrefsHelper.getBoolean("KEY_SHOW_ONBOARDING", false));
        showPolicyOrStart();
    }

    /**
     * With permission, the ad and update flow starts. Without it, the splash is replaced by the
     * permission panel and nothing else runs until the user answers.
     */
    public void proceedAfterStart() {
        if (checkPermissionState()) {
            showAd();
        } else {
            hideLoadingAds();
            splashView.setVisibility(View.GONE);
            // The permission panel takes the splash's place; its allow and deny views drive what
            // follows, through onClick.
            viewPermission.setVisibility(View.VISIBLE);
        }
    }

    public boolean checkPermissionState() {
        // On Android 11+ either all-files access or legacy external storage counts as granted.
        // Below 11 only WRITE_EXTERNAL_STORAGE is checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else if (Environment.isExternalStorageLegacy()) {
                return true;
            } else {
                return false;
            }
        } else {
            //below android 11
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * INVISIBLE keeps the layout space. The null check covers an onCreate failure before initAds
     * assigned the view.
     */
    public void hideLoadingAds() {
        if (loadingAdsLayout != null) {
            loadingAdsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setFlags applies the value under the mask, so this one call sets LAYOUT_NO_LIMITS and clears
     * TRANSLUCENT_STATUS: the mask holds both flags, but the value holds only the first.
     */
    public void setupWindowFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A status bar colour takes effect only with DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // TRANSLUCENT_STATUS cleared, which the two calls above ensure; transparent lets the
        // layout show through.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.BLACK);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void initAds() {
        loadingAdsLayout = findViewById(ViewIds.layoutLoaedingAds);
        // FLAG_DEBUGGABLE comes from the manifest, so the test-device registration below only
        // happens in debuggable builds.
        boolean isDebug = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ));
        if(isDebug) {
            com.facebook.FacebookSdk.setIsDebugEnabled(true);
            com.facebook.FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            // Test device ids are registered with both ad SDKs, so these devices receive test ads
            // in a debuggable build.
            AdSettings.addTestDevice("3aa83feb-fbf3-44e6-904f-549e6e3291ab");
            List<String> testDeviceIds = Arrays.asList("326E8461873B82774C350CD2EF3A0C2B", "3357DB1B0EC413F6FD467291EF943250", "86FD4047BC9059F0FAC646A03273C8CC");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        // initAds uses the activity field, so onCreate must assign it first. The open-app ad is
        // preloaded only when the Application is an OpenApplication; otherwise the open-ad path
        // logs a failure.
        if(getApplication() instanceof OpenApplication){
            OpenApplication app = (OpenApplication)(getApplication());
            // The load starts here, before the ad step; the open-ad branch of checkUpdateAndLoadAd
            // later polls canShowAppOpenAd on this same application object.
            app.loadAd(activity);
        }
        // Both callbacks start the animations, so the splash goes on whether the house-ad fetch
        // succeeds or fails.
        AdListLoader.fetchAds(activity, true, new AdLoadCallback() {
            @Override
            public void onFailure() {
                FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.getHouseadFail, null);
                startAnimations();
            }

            @Override
            public void onSuccess() {
                FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.getHouseadSuccess, null);
                startAnimations();
            }
        });
    }

    /**
     * Ends the loading state and shows the splash view again.
     */
    public void hideAd() {
        hideLoadingAds();
        if (splashView != null) {
            splashView.setVisibility(View.VISIBLE);
        }
    }

    @LayoutRes
    public int getLayoutId() {
        return LayoutIds.fullsnap;
    }

    /**
     * Must run after setContentView. If one of the permission views is missing, the calls on it
     * throw, and onCreate's catch turns that into a direct call of checkUpdateAndLoadAd.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    public void initViews() {
        logoView = findViewById(ViewIds.piscesxx_chipads_iv_logo);
        cardView = findViewById(ViewIds.piscesxx_card_view);
        appNameView = findViewById(ViewIds.piscesxx_chipads_iv_app_name);
        splashView = findViewById(ViewIds.piscesxx_chipads_splash_view);
        viewPolicyConsent = findViewById(ViewIds.piscesxx_chipads_layout_policy);
        viewPermission = findViewById(ViewIds.piscesxx_view_permission);
        // Starts hidden; proceedAfterStart and a refused request make it visible.
        viewPermission.setVisibility(View.GONE);
        // A failure while building the policy text is logged, and setup goes on without the links.
        try {
            TextView mPolicy = findViewById(ViewIds.piscesxx_chipads_text_policy);
            setPolicyText(this, mPolicy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "initPermission: ex " + e);
        }
        // Only this start view of the consent panel records agreement, in onClick.
        findViewById(ViewIds.piscesxx_chipads_view_start).setOnClickListener(this);
        // permission
        titleText = findViewById(ViewIds.piscesxx_tv_per_title);
        messageText = findViewById(ViewIds.piscesxx_tv_per_message);
        allowButton = findViewById(ViewIds.piscesxx_tv_per_allow);
        denyButton = findViewById(ViewIds.piscesxx_tv_per_deny);
        allowButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);

        // The storage permission name is the format argument: once for the title and twice for the
        // message.
        titleText.setText(getString(StringRes.piscesxx_richads_permission_rationale_allow_title, getString(StringRes.richads_permission_storage)));
        messageText.setText(getString(StringRes.piscesxx_richads_permission_rationale_allow_sdcard_msg, getString(StringRes.richads_permission_storage), getString(StringRes.richads_permission_storage)));
    }

    /**
     * Needs initViews to have set cardView, logoView and appNameView; it runs from the house-ad
     * fetch callbacks.
     */
    public void startAnimations() {
        hideLoadingAds();
        cardView.setCardElevation(0);
        // Three 600 ms fades run one after another, so the chain ends after about 1800 ms.
        // AnimationEndListener then continues to onboarding.
        animatorSet.playSequentially(
                createFadeIn(cardView, 600),
                createFadeIn(logoView, 600),
                createFadeIn(appNameView, 600)

        );
        animatorSet.addListener(new AnimationEndListener(this));
        animatorSet.start();
    }

    /**
     * Runs at most once per activity instance. The flag is set here and never cleared in this
     * class. That makes the repeated calls from onResume, onBackPressed, the permission result and
     * the animation chain do nothing after the first one.
     */
    public final void checkUpdateAndLoadAd() {
        if(isPermissionCheckRunning)
        {
            return;
        }
        isPermissionCheckRunning = true;
        String prefnameVersionName = "6.6.6";
        int currentAppVersionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            prefnameVersionName = pInfo.versionName;
            // versionCode is the int used for the comparison; versionName is only shown in the
            // update dialog.
            currentAppVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The default is the installed version code, so a missing key never opens the update
        // dialog. Example: installed 12 and stored 15 opens the dialog; stored 12 or 11 goes on to
        // the ad flow.
        final int versionCodeRemote = PrefsHelper.getPrefs().getInt(AdConfigKeys.versionCodeKey, currentAppVersionCode);

        // A code of 0 means the package lookup failed. The version comparison is then skipped, and
        // the "6.6.6" fallback name is never shown.
        if(currentAppVersionCode == 0 || versionCodeRemote <= currentAppVersionCode)
        {
            // Modes are stored as enum ordinals. Reordering AdShowMode constants changes what
            // every stored value means.
            int showAt = RemoteConfig.getInstance().getInt(AdConfigKeys.showSplashKey, AdDefaults.defaultShowMode);
            // With no remote value, the default ordinal is 5 (SHOW_OPEN_ADS), so this branch runs.
            if(showAt == AdDefaults.AdShowMode.SHOW_OPEN_ADS.ordinal() && !adShowing)
            {
                FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashStepOpenAds, null);
                Application application = getApplication();
                // Without an OpenApplication there is no open ad to wait for, so the flow ends at
                // once.
                if(!(application instanceof OpenApplication))
                {
                    FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashOpenAdsFail, null);
                    onAdCompleted();
                    return;
                }
                // Checked again because onBackPressed and onCreate's catch reach this method
                // without going through proceedAfterStart.
                if(!checkPermissionState())
                {
                    FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashOpenAdsNotGrantPermission, null);
                    onAdCompleted();
                    return;
                }
                // Polls every 2 s for at most 6 s. CountDownTimer calls onTick immediately, so
                // readiness is checked at about 6000, 4000 and 2000 ms left. onFinish is then
                // called manually as well as by the timer, and cancel() keeps the timer from
                // calling it a second time.
                adTimer = new CountDownTimer(6000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // NO_NET is ordinal 0. No connection, or that value, ends the wait on the
                        // first tick, so no time is spent polling.
                        int flagPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
                        if(NetworkUtils.isNetworkAvailable(activity) && flagPriority != AdDefaults.NetPriority.NO_NET.ordinal()) {
                            Log.d(TAG, "onTick: 1" + millisUntilFinished);
                            boolean isCanShowOpenAds = ((OpenApplication)application).canShowAppOpenAd();
                            if (isCanShowOpenAds) {
                                onFinish();
                                cancel();
                            }
                        }
                        else
                        {
                            onFinish();
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Asked again here because the timer also calls onFinish at the end, when
                        // no tick found an ad ready.
                        boolean isCanShowOpenAds = ((OpenApplication)application).canShowAppOpenAd();
                        if (isCanShowOpenAds) {
                            // Once onAdCompleted has run, no ad is shown even if one became ready.
                            if (!adFinished) {
                                hideLoadingAds();
                                // Set before showing, so the !adShowing check above rejects a
                                // second open ad.
                                adShowing = true;
                                ((OpenApplication)application).showAd(activity, new OpenApplication.AdFinishListener() {
                                    @Override
                                    public void onAdFinished() {
                                        FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashOpenAdsShowed, null);
                                        hideAd();
                                        onAdCompleted();
                                    }
                                });
                            }

                        }
                        else {
                            // No open ad was ready within the 6 s, so the splash is restored and
                            // the flow completes without one.
                            FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashOpenAdsFail, null);
                            hideAd();
                            onAdCompleted();
                        }
                    }
                }.start();
            }
            else if(showAt == AdDefaults.AdShowMode.NO_SHOW.ordinal())
            {
                // Ordinal 0: no ad is shown and the flow completes at once.
                hideAd();
                onAdCompleted();
            }
            else if (showAt != AdDefaults.AdShowMode.SHOW_OPEN_ADS.ordinal() && showAt != AdDefaults.AdShowMode.NO_SHOW.ordinal() && !adShowing) {
                // Any ordinal other than 0 and 5, even one outside AdShowMode such as 9, lands
                // here while no ad is showing; an open-ads value with adShowing already true falls
                // through to the final else.
                FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashStepFullAds, null);
                // The same polling as the open-ad path, every 1 s for up to 6 s, waiting for an
                // interstitial to be ready.
                adTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int flagPriority = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
                        if(NetworkUtils.isNetworkAvailable(activity) && flagPriority != AdDefaults.NetPriority.NO_NET.ordinal()) {
                            Log.d(TAG, "onTick: 1" + millisUntilFinished);

                            // double check ad can show or not
                            boolean isCanShowFullAds = AdManager.isInterstitialReady();
                            if (isCanShowFullAds) {
                                onFinish();
                                cancel();
                            }
                        }
                        else
                        {
                            onFinish();
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish" + adShowing);
                        // double check ad can show or not
                        boolean isCanShowFullAds = AdManager.isInterstitialReady();
                        if (isCanShowFullAds) {
                            if (!adFinished) {
                                // On this path the flow completes only when onAdClosed runs;
                                // adFinished stays false until then.
                                AdManager.showSplashAndClose(activity, new AdManager.AdCloseListener() {
                                    @Override
                                    public void onAdShown() {
                                        FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashFullAdsShowed, null);
                                        // adShowing is set only when the interstitial is actually
                                        // displayed, not when it is requested.
                                        adShowing = true;
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashFullAdsClosed, null);
                                        hideAd();
                                        onAdCompleted();
                                    }
                                });
                            }
                        } else {
                            // No interstitial was ready within the 6 s, so the flow completes
                            // without one.
                            FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashFullAdsFail, null);
                            hideAd();
                            onAdCompleted();
                        }
                    }
                }.start();
            }
            else
            {
                // Reached only with adShowing already true: the flow is marked complete without
                // asking for another ad.
                hideAd();
                onAdCompleted();
            }
        }
        else
        {
            // The remote code is higher, so the update dialog replaces the ad step; since the
            // guard stays set, no later call reaches the ads.
            showUpdateDialog(activity, versionCodeRemote, prefnameVersionName);
        }
    }

    /**
     * Every route uses PERMISSIONS_REQUEST_CODE. Android 11 and above always go to an all-files
     * settings screen, whatever the allow button says; below that, the button's label picks either
     * the app's settings page or the system dialog.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android is 11 (R) or above
            try {
                FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.mainRequestManagerPermission, null);
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package URI opens this app's own all-files toggle. If that screen cannot be
                // launched, the catch falls back to the generic all-files list.
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                this.startActivityForResult(intent, PERMISSIONS_REQUEST_CODE);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                this.startActivityForResult(intent, PERMISSIONS_REQUEST_CODE);
            }
        } else if (getString(StringRes.richads_permission_app_settings).contentEquals(allowButton.getText())) {
            // After a permanent denial the button says so: only the app's settings page can grant it.
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())), PERMISSIONS_REQUEST_CODE);
        } else {//Android is below 11(R)
            FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.mainRequestWritePermission, null);
            // The answer arrives in onRequestPermissionsResult under the same code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * One-shot: the flag blocks the second call that can come from the animation chain.
     * isDestroyed is checked because this runs after asynchronous animation callbacks.
     */
    public void showPolicyOrStart() {
        if (this.isOnboardingStarted || isDestroyed()) return;
        this.isOnboardingStarted = true;
        // This flag is written by the start view in onClick.
        boolean isAgreedPolicy = PrefsHelper.getPrefs().getBoolean(PrefsHelper.keySplashAgreePolicy, false);
        if (isAgreedPolicy) {
            try {
                // The 500 ms delay lets the splash stay visible briefly before the ad flow begins.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        proceedAfterStart();
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without stored agreement, the consent view fades in. Tapping start then records
            // agreement and proceeds.
            hideLoadingAds();
            viewPolicyConsent.setVisibility(View.VISIBLE);
            // A local set is used, so the shared animatorSet, and the end listener that
            // startAnimations gave it, are not run again.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(
                    createFadeIn(viewPolicyConsent, 500)
            );
            animatorSet.start();
        }
    }

    /**
     * Counterpart of hideLoadingAds, with the same null check.
     */
    public void showLoadingAds() {
        if (loadingAdsLayout != null) {
            loadingAdsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // After agreement, back does not leave the screen; it re-enters the ad flow. Before
        // agreement, back closes the activity as usual.
        boolean isAgreedPolicy = PrefsHelper.getPrefs().getBoolean(PrefsHelper.keySplashAgreePolicy, false);
        if (isAgreedPolicy) {
            checkUpdateAndLoadAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Any exception from a handler is printed, and the tap is otherwise ignored.
        try {
            if (view.getId() == ViewIds.piscesxx_chipads_view_start) {
                // apply() writes asynchronously. proceedAfterStart does not read this key, so it
                // does not depend on the write finishing.
                PrefsHelper.getPrefs().edit().putBoolean(PrefsHelper.keySplashAgreePolicy, true).apply();
                proceedAfterStart();
            } else if (view.getId() == ViewIds.piscesxx_tv_per_allow) {
                viewPermission.setVisibility(View.GONE);
                // A request is made only if the permission is still missing. Otherwise the panel
                // just closes.
                if (!checkPermissionState()) {
                    FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.userClickAllowPermission, null);
                    requestStoragePermission();
                }
            } else if (view.getId() == ViewIds.piscesxx_tv_per_deny) {
               // Deny finishes the activity without asking again.
               finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the first layout pass already draws edge
        // to edge.
        setupWindowFlags();

        try {
            activity = this;
            // The Facebook SDK and Audience Network start before any ad code; the isInitialized
            // test keeps initialize from running twice.
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            if (!AudienceNetworkAds.isInitialized(activity)) {
                AudienceNetworkAds.initialize(this);
            }
            // Initialises the AdMob SDK without waiting for it to complete.
            MobileAds.initialize(this);
            // Order matters: the layout must exist before initViews looks up views, and initAds
            // needs those views when its callbacks start the animations.
            setContentView(getLayoutId());
            initViews();
            initAds();
            // RemoteConfig.init must have run before this screen is created, since getInstance
            // returns null until then.
            int netType = RemoteConfig.getInstance().getInt(AdConfigKeys.flagPriorityKey, AdDefaults.defaultNetPriority);
            // The Google ads manager is set up only for these three priority values.
            if(netType == AdDefaults.NetPriority.GAD_NET.ordinal() ||
                    netType == AdDefaults.NetPriority.GAD_NO_INTERSTITIAL.ordinal() ||
                    netType == AdDefaults.NetPriority.GAD_IRON_INTERSTITIAL.ordinal()){
                GoogleAdsManager.getInstance().init(activity);
            }
            AdManager.getInstance();
            // All three callbacks are empty; the ad step polls for readiness in
            // checkUpdateAndLoadAd instead of waiting for them.
            AdManager.initAds(activity, new AdManager.AdStateListener() {
                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdSkipped() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "onCreate: error " + ex);
            // A setup failure skips the animations, the consent step and the permission panel: the
            // update check and the ad step run directly, behind the same one-shot guard.
            checkUpdateAndLoadAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing still pending may show an ad or go on from a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        if (adTimer != null) adTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes only reach super.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // On Android 11+, grantResults are ignored and only the actual all-files access state
            // decides the outcome.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // When user click ok, this will be run => Grant permission
                    try {
                        Log.d(TAG, "onRequestPermissionsResult: 1" + adShowing);
                        showAd();
                        FirebaseAnalytics.getInstance(this).logEvent(AdConfigKeys.userAllowPermission, null);
                    } catch (final Exception ignored) {
                        ignored.printStackTrace();
                    }
                } else {
                    // When user click cancel, this will be run => Dont grant permission
                    viewPermission.setVisibility(View.VISIBLE);
                    hideLoadingAds();
                    // The panel comes back with the app-settings label and the full rationale
                    // message.
                    allowButton.setText(StringRes.richads_permission_app_settings);
                    denyButton.setText(StringRes.deny);
                    String msg = getString(StringRes.piscesxx_richads_permission_rationale_allow_sdcard_msg, getString(StringRes.richads_permission_storage), getString(StringRes.richads_permission_storage));
                    messageText.setText(msg);
                }
            } else {
                // The else-if below is the exact negation of this test, so it takes every other
                // result, including the empty arrays of an interrupted request.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showAd();
                    FirebaseAnalytics.getInstance(this).logEvent(AdConfigKeys.userAllowPermission, null);
                } else if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    viewPermission.setVisibility(View.VISIBLE);
                    try {
                        hideLoadingAds();
                        FirebaseAnalytics.getInstance(this).logEvent(AdConfigKeys.userDenyPermission, null);
                        // True means the user may still be asked again in the system dialog. False
                        // after a denial usually means only app settings can grant it, so the
                        // allow button is relabelled for settings.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            allowButton.setText(StringRes.allow);
                            denyButton.setText(StringRes.deny);
                            // Here the message shows only the permission's name.
                            messageText.setText(getString(StringRes.richads_permission_storage));
                        } else {
                            hideLoadingAds();
                            allowButton.setText(StringRes.richads_permission_app_settings);
                            denyButton.setText(StringRes.deny);
                            String msg = getString(StringRes.piscesxx_richads_permission_rationale_allow_sdcard_msg, getString(StringRes.richads_permission_storage), getString(StringRes.richads_permission_storage));
                            messageText.setText(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            String languageDefault = Locale.getDefault().getLanguage();
            Log.d(TAG, "onResume: languageDefault = " + languageDefault);
            // Unsupported system languages fall back to English. A saved "prefs_language" value
            // still takes priority over both.
            if(!LocaleUtils.isSupportedLanguage(languageDefault)) languageDefault = "en";
            Log.d(TAG, "onResume: languageDefault_after = " + languageDefault);

            String strLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_language", languageDefault);
            Log.d(TAG, "onResume: strLanguage = " + strLanguage);
            // A bare language code such as "en" gives a locale with no country.
            Locale locale = new Locale(strLanguage);
            // Locale.setDefault changes the default for the whole process, not only for this
            // screen.
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            // setLocale also sets the layout direction that matches the locale.
            configuration.setLocale(locale);
            // This updates only this activity's Resources. It runs on every resume, before the
            // permission re-check.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            // Re-checked on every resume so that returning from the settings screen can continue
            // the flow, once the policy is agreed.
            if (checkPermissionState() && PrefsHelper.getPrefs().getBoolean(PrefsHelper.keySplashAgreePolicy, false)) {
                // On a returning user's first resume, this starts the ad step before the
                // animations end; the later call from showPolicyOrStart then finds
                // checkUpdateAndLoadAd's guard set and returns.
                showAd();
            }
        } catch (Exception ex) {
            Log.d(TAG, "onResume: e = " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Marks the splash flow as done so pending timers and callbacks do not show another ad.
     */
    public void onAdCompleted() {
        adFinished = true;
        FirebaseAnalytics.getInstance(getBaseContext()).logEvent(AdConfigKeys.splashStartMain, null);
    }

    public final void showAd() {
        // This remote boolean is checked before any ad or update logic. When it is true, the whole
        // process ends at once. Any string other than "true" (case ignored) gives false.
        boolean flagCheckRoot = RemoteConfig.getInstance().getBoolean(AdConfigKeys.openAppCrashKey, AdConfigKeys.defaultOpenAppCrash);
        if (flagCheckRoot) {
            // Ends the process with status 0 at once; no lifecycle callback of this screen runs
            // after it.
            System.exit(0);
        } else {
            checkUpdateAndLoadAd();
        }
    }

    /**
     * Declared to throw; initViews catches and logs any failure.
     */
    public void setPolicyText(Context context, TextView textView) throws Exception {
        if (context == null || textView == null) {
            return;
        }


        // The trimmed first part is followed by one space; the titles are also trimmed before they
        // are appended.
        String firstPart = context.getResources().getString(StringRes.consent_policy_first_part).trim();
        // Each clickable span covers the title just appended, measured back from the builder's
        // end. Example: a first part of 10 chars plus a space gives 11, and a 5-char title gives a
        // span of [11, 16).
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstPart + " ");
        spannableStringBuilder.append((CharSequence) context.getResources().getString(StringRes.consent_term_of_services_title).trim());
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage("LOAD_WEB_SERVICE", "file:///android_asset/tos.html");
            }
        },  spannableStringBuilder.length() - context.getResources().getString(StringRes.consent_term_of_services_title).length(), spannableStringBuilder.length(), 0);
        // The second part is wrapped in single spaces and is not trimmed.
        spannableStringBuilder.append((CharSequence)(" " + context.getResources().getString(StringRes.consent_policy_second_part) + " "));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spannableStringBuilder.length(), spannableStringBuilder.length(), 0);
        spannableStringBuilder.append((CharSequence) context.getResources().getString(StringRes.consent_privacy_policy_title).trim());
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage("LOAD_WEB_SERVICE","file:///android_asset/pol.html");
            }
        },  spannableStringBuilder.length() - context.getResources().getString(StringRes.consent_privacy_policy_title).length(), spannableStringBuilder.length(), 0);
        // Without LinkMovementMethod, the ClickableSpans would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // highlight.
        textView.setHighlightColor(0);
        // SPANNABLE keeps the spans live on the TextView's text.
        textView.setText((CharSequence) spannableStringBuilder, TextView.BufferType.SPANNABLE);

    }

    @SuppressLint("StringFormatMatches")
    public void showUpdateDialog(final Activity activity, int versionCodeRemote, String versionName) {
        hideAd();
        // The store listing uses a package name from preferences, falling back to this app's own
        // package.
        final String strPackageName = PrefsHelper.getPrefs().getString(AdConfigKeys.packageNameKey, activity.getPackageName());
        // The remote code and the installed version name fill the string's format arguments, in
        // that order.
        final String strMsg = String.format(activity.getString(StringRes.appupdater_update_available_description_dialog), String.valueOf(versionCodeRemote), versionName);
        // One listener serves both buttons, which it tells apart by which.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Update and exit both close the activity.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        NetworkUtils.openAppInStore(activity, strPackageName);
                        // The activity finishes right after the store listing is opened.
                        activity.finish();
                    }
                } else {
                    // When the stored force value is 0, exiting still marks the splash flow
                    // completed before finishing.
                    int isForceExit = PrefsHelper.getPrefs().getInt(AdConfigKeys.forcePDateKey, 0);
                    if (isForceExit == 0) {
                        onAdCompleted();
                    }
                    activity.finish();
                }
            }
        };
        // With a null parent, the root's layout params are dropped; the AlertDialog supplies the
        // container.
        View view = activity.getLayoutInflater().inflate(LayoutIds.dialog_update_app, (ViewGroup) null);
        TextView mText = view.findViewById(ViewIds.update_text_notify);
        mText.setText(strMsg);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton(activity.getString(StringRes.appupdater_btn_update), onClickListener);
        builder.setNegativeButton(activity.getString(StringRes.appupdater_btn_exit), onClickListener);
        // Created before show so the show listener can style the buttons; AlertDialog.getButton
        // returns null until the dialog is shown.
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog shownDialog = dialog;
                // Style 1 is Typeface.BOLD and colour -1 is opaque white, applied to the positive
                // button.
                shownDialog.getButton(-1).setTypeface((Typeface) null, 1);
                shownDialog.getButton(-1).setBackgroundResource(ColorIds.btn_native_ads);
                shownDialog.getButton(-1).setTextColor(-1);
                // -2 is BUTTON_NEGATIVE: the exit button is italic and grey.
                shownDialog.getButton(-2).setTypeface((Typeface) null, Typeface.ITALIC);
                shownDialog.getButton(-2).setTextColor(Color.GRAY);
            }
        });
        dialog.show();
    }

    public boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkPermission with this process's pid and uid asks about the app itself.
            return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } else
            return true;
    }
    public void openPage(String action, String url) {
    }

    // inner classes
    public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

}
