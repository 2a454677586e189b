/*
 * Has the same shape as the preload base view, plus a background colour and a theme. The
 * constructors keep their context, the widget fields are filled by the subclass, and the two
 * shimmer methods do nothing while shimmerView is null.
 */
package com.core.lib_networking.ads.singleads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Base view of FlexibleBannerSingle: the ad widgets it looks up after inflating a layout (null
 * until then), the ads it holds, its colours and its loading shimmer.
 */
public class BaseAdLayout extends RelativeLayout {
    public Context ctx;
    public String packageName;
    public LinearLayout mediaContainer;
    public LinearLayout iconContainer;
    public LinearLayout adChoiceContainer;
    public LinearLayout rootAdView;
    public TextView titleView;
    public TextView bodyView;
    public Button ctaButton;
    public RelativeLayout contentView;
    /**
     * Stays 0, which is fully transparent, until a subclass sets it.
     */
    public int backgroundColor;
    public ShimmerFrameLayout shimmerView;
    /**
     * Not set here, so it stays 0 until a subclass assigns it.
     */
    public int screenWidthPx;
    /** The "theColor" attribute, an AdTheme ordinal. */
    public int theme = AdTheme.BLACK.ordinal();
    public com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    public NativeAdsManager fbNativeManager;
    public AdView fbBannerView;
    public NativeAd fbNativeAd;

    /**
     * BLACK is ordinal 0, the default of theme; WHITE is ordinal 1.
     */
    public enum AdTheme {
        BLACK, WHITE
    }

    public BaseAdLayout(Context context) {
        super(context);
        ctx = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
    }

    /** Called once an ad is attached, and before the slot is emptied: stops the shimmer. */
    public void clearAdViews() {
        // Only the shimmer changes; no ad view is removed from the layout.
        if (shimmerView != null) {
            shimmerView.hideShimmer();
        }
    }

    /** Shows the loading shimmer again. */
    public void showBanner() {
        if (shimmerView != null) {
            // The shimmer's children are left as they are; only the effect is shown and restarted.
            shimmerView.showShimmer(true);
        }
    }
}
