/*
 * Holds one Google Mobile Ads NativeAd together with a loaded flag, its creation time and its
 * last-shown time, kept in public fields that also have accessors.
 */
package app.ads.model;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdWrapper {
    /**
     * Stays 0 until setLastShownTime is called, so 0 marks an ad whose show time was never
     * recorded.
     */
    public long lastShownTime = 0;
    public NativeAd nativeAd;
    public boolean loaded;
    public long createdTime;

    public NativeAdWrapper(NativeAd nativeAd, boolean loaded, long createdTime) {
        this.nativeAd = nativeAd;
        this.loaded = loaded;
        this.createdTime = createdTime;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    // Intentionally does nothing.
    public void setPosition(int position) {}

    // Intentionally does nothing.
    public void setAdUnitId(String adUnitId) {}
}
