/*
 * Lazily creates one shared instance on the first getInstance call. init passes the activity to
 * MobileAds.initialize without a completion listener.
 */
package sdk.core.base.ads.google;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/** Starts Google Mobile Ads for the network priorities that show AdMob first. */
public class GoogleAdsManager {
    public static GoogleAdsManager instance;

    public static GoogleAdsManager getInstance() {
        if (instance == null) {
            instance = new GoogleAdsManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        MobileAds.initialize(activity);
    }
}
