/*
 * Receives AdMob interstitial load results for one activity and ad unit id. On failure it walks a
 * waterfall of up to three ad unit ids, counting attempts in AdManager.loadCount. On success it
 * resets the count, stores the ad in AdManager, attaches revenue reporting to Adjust, and attaches
 * an AdmobFullScreenCallback that reloads after dismissal.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.config.AdConfigKeys;
import adbase.AdDefaults;

public class AdmobLoadCallback extends InterstitialAdLoadCallback {
    public final Activity activity;
    public final String  adUnitId;

   public AdmobLoadCallback(Activity activity, String   adUnitId){
        this.activity=activity;
        this.adUnitId=adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        String tag = AdManager.logTag;
        boolean waterfall = RemoteConfig.getInstance().getBoolean(AdConfigKeys.GadWaterfallKey, true);
        // Counted before the checks: the first failure makes 1 and tries unit 2, the second makes
        // 2 and tries unit 3, and a third makes 3 with no retry. The count resets only on success,
        // so once it passes 2 later failures go straight to reporting.
        AdManager.incrementLoadCount();
        // Waterfall: retry with the second and third ad unit ids
        if (waterfall) {
            if (AdManager.getLoadCount() == 1) {
                String idFullAd2 = RemoteConfig.getInstance().getString(AdConfigKeys.GadItResult2Key, AdDefaults.defaultGadItResult2Id);
                // An empty fallback id skips the retry and falls through to failure reporting.
                if (!TextUtils.isEmpty(idFullAd2)) {
                    String nextTag = AdManager.logTag;
                    AdManager.loadAdmobInterstitial(activity, idFullAd2);
                    return;
                }
            } else if (AdManager.getLoadCount() == 2) {
                String idFullAd3= RemoteConfig.getInstance().getString(AdConfigKeys.GadItResult3Key, AdDefaults.defaultGadItResult3Id);
                if (!TextUtils.isEmpty(idFullAd3)) {
                    String nextTag = AdManager.logTag;
                    AdManager.loadAdmobInterstitial(activity,idFullAd3);
                    return;
                }
            }
        }
        // fbLoadFailed ensures only the first failure that reaches this point reports.
        // SHOW_GAD_NET reports at once; other modes wait until the Facebook side has also failed.
        if (!AdManager.isFbLoadFailed()) {
            AdManager.setFbLoadFailed(true);
            int showAd = RemoteConfig.getInstance().getInt(AdConfigKeys.AdShowSplashKey, AdDefaults.defaultShowMode);
            if (showAd == AdDefaults.AdShowMode.SHOW_GAD_NET.ordinal()) {
                if (AdManager.adListener != null) {
                    AdManager.adListener.onLoadFailed();
                    return;
                }
            }
            if (AdManager.isAdLoadFailed()) {
                if (AdManager.adListener != null) AdManager.adListener.onLoadFailed();
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        String tag = AdManager.logTag;
        AdManager.setLoadCount(0);
        // adListener is notified before the ad is stored, so during onAdLoaded
        // getAdmobInterstitial still returns the previous value.
        if (AdManager.adListener != null) AdManager.adListener.onAdLoaded();
        AdManager.setAdmobInterstitial(interstitialAd);
        AdManager.getAdmobInterstitial().setOnPaidEventListener((AdValue adValue) -> {
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
            // AdMob reports revenue in micros, so 2500 micros becomes 0.0025 in the given
            // currency.
            adjustAdRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
            Adjust.trackAdRevenue(adjustAdRevenue);
        });
        // The callback keeps this activity and ad unit id, so a dismissal reloads from the same
        // unit.
        AdManager.getAdmobInterstitial().setFullScreenContentCallback(new AdmobFullScreenCallback(this));
    }

}
