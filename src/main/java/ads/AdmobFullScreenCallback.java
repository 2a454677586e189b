/*
 * Handles the show lifecycle of an AdMob interstitial loaded through AdmobLoadCallback, which
 * attaches this callback. When the ad shows, it tells AdManager's closeListener and clears the
 * stored ad. On dismissal it releases closeListener and loads a replacement from the same ad unit,
 * which it reads from the load callback.
 */
package ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AdConfigKeys;

public class AdmobFullScreenCallback extends FullScreenContentCallback {

    private final AdmobLoadCallback loadCallback;
    public AdmobFullScreenCallback(AdmobLoadCallback loadCallback) {
      this.loadCallback=loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        FirebaseAnalytics.getInstance(loadCallback.activity).logEvent(AdConfigKeys.FullAdEvent, null);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (AdManager.getCloseListener() != null) {
            AdManager.getCloseListener().onAdClosed();
            AdManager.setCloseListener(null);
            if (AdManager.getLoadingDialog() != null) {
                AdManager.getLoadingDialog().dismiss();
            }
        }
        String tag = AdManager.logTag;
        AdManager.admobShowing =false;
        // The stored ad must be null here, because loadAdmobInterstitial returns early without
        // loading while an ad is stored.
        AdManager.setAdmobInterstitial(null);
        AdManager.loadAdmobInterstitial(loadCallback.activity,loadCallback.adUnitId);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        String tag = AdManager.logTag;
        if (AdManager.getCloseListener() != null) {
            AdManager.getCloseListener().onAdShown();
            if (AdManager.getLoadingDialog() != null) {
                AdManager.getLoadingDialog().dismiss();
            }
        }
        // Clearing the stored ad on show stops it from counting as ready for a second show.
        AdManager.setAdmobInterstitial(null);
        AdManager.admobShowing =true;
    }

}
