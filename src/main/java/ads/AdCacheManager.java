/*
 * Keeps one Facebook NativeAdsManager for the whole process and tracks its load in state: IDLE
 * before the first request or after an error, LOADING while loadAds runs, and LOADED once ads
 * arrive. getNativeAdsManager creates and loads a manager only when none exists or the last load
 * failed. It reads the placement id from RemoteConfig, so RemoteConfig.init must have run first.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;

import adbase.AdDefaults;
import app.config.AdConfigKeys;

/**
 * One Facebook native ads manager shared by the ad views, preloaded the first time a view asks for
 * it. getState() is 2 once it holds loaded ads; the views then take ads from it instead of
 * loading their own.
 */
public class AdCacheManager {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static AdCacheManager instance;
    public NativeAdsManager nativeAdsManager;
    public int state = IDLE;

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /** The shared manager; the first call (or one after a failed load) starts loading it. */
    public NativeAdsManager getNativeAdsManager(Context context, NativeAdsManager.Listener listener) {
        // While LOADING or LOADED, the same manager is returned and this call's listener is not
        // attached; only the caller that started the load hears its result.
        if (nativeAdsManager == null || state == IDLE) {
            String placementId = RemoteConfig.getInstance().getString(AdConfigKeys.fanNtSplashKey, AdDefaults.defaultFanNativeId);
            if (TextUtils.isEmpty(placementId)) placementId = AdDefaults.defaultFanNativeId;
            // The application context keeps this long-lived shared manager from holding an
            // activity.
            nativeAdsManager = new NativeAdsManager(context.getApplicationContext(), placementId, 1);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    state = LOADED;
                    if (listener != null) listener.onAdsLoaded();
                }

                @Override
                public void onAdError(AdError adError) {
                    state = IDLE;
                    if (listener != null) listener.onAdError(adError);
                }
            });
            state = LOADING;
            nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        }
        return nativeAdsManager;
    }
}
