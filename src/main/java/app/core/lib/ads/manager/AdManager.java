/*
 * Keeps a process-wide list of wrapped AdMob native ads. cacheNativeAd appends to it and
 * getNativeAd reads from its end, so the list behaves as a stack.
 */
package app.core.lib.ads.manager;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import app.ads.model.NativeAdWrapper;

/**
 * The AdMob native ads the ad views loaded, kept so that a view can show one again instead of
 * loading a new one. The newest ad is handed out first.
 */
public class AdManager {
    public static AdManager instance;
    public final List<NativeAdWrapper> cache = new ArrayList<>();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void cacheNativeAd(Context context, NativeAd nativeAd) {
        // There is no size limit or duplicate check; the time stamp records the moment of caching.
        cache.add(new NativeAdWrapper(nativeAd, true, System.currentTimeMillis()));
    }

    /** The newest cached ad, marked as shown now, or null; with remove it leaves the cache. */
    public NativeAdWrapper getNativeAd(Context context, boolean remove) {
        if (cache.isEmpty()) return null;
        // Example: after caching A and then B, a call returns B; if that call used remove true,
        // the next call returns A.
        NativeAdWrapper wrapper = remove ? cache.remove(cache.size() - 1) : cache.get(cache.size() - 1);
        wrapper.setLastShownTime(System.currentTimeMillis());
        return wrapper;
    }
}
