// Stand-in for Google Mobile Ads' banner AdView: a load answers on the main looper, filled (the
// view then shows a line of text saying it is a stand-in) or no-fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // This stub has no set-once check, while Google Mobile Ads throws IllegalStateException on
        // a second set.
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        // This stub does not check that the size and unit id are set, which Google Mobile Ads
        // requires before a load.
        boolean fills = MobileAds.fills(adUnitId);
        MobileAds.post(() -> {
            loading = false;
            if (fills) {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Stand-in AdMob banner");
                addView(text);
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    /** A destroyed banner drops its content and reports nothing more. */
    public void destroy() {
        listener = null;
        paidListener = null;
        removeAllViews();
    }
}
