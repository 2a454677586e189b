/*
 * All three constructors keep the context they are given, which may be an activity. The two
 * shimmer methods do nothing while shimmerView is null, so they can be called before any layout is
 * inflated.
 */
package com.core.lib_networking.ads.preload;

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
 * Base view of FlexibleBannerPre: the ad widgets it looks up after inflating a layout (null until
 * then), the ads it holds and its loading shimmer.
 */
public class BaseAdLayout extends RelativeLayout {
    public Context hostContext;
    public ShimmerFrameLayout shimmerView;
    public LinearLayout mediaLayout;
    public LinearLayout iconLayout;
    public LinearLayout adChoiceLayout;
    public LinearLayout rootAdLayout;
    public TextView titleView;
    public TextView bodyView;
    public Button ctaButton;
    public RelativeLayout contentLayout;
    /**
     * Not set in this class, so it stays 0 until a subclass assigns it.
     */
    public int screenWidthPx;
    public com.google.android.gms.ads.nativead.NativeAd adMobNativeAd;
    public NativeAdsManager fbNativeAdsManager;
    public AdView fbBannerView;
    public NativeAd fbNativeAd;
    public String inhousePackage;

    /** The "theColor" attribute, by ordinal. */
    public enum AdTheme {
        /**
         * BLACK is ordinal 0 and WHITE is ordinal 1.
         */
        BLACK, WHITE
    }

    public BaseAdLayout(Context context) {
        super(context);
        hostContext = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
    }

    public void stopShimmer() {
        if (shimmerView != null) {
            // hideShimmer stops the effect and hides it; the shimmer's children stay visible.
            shimmerView.hideShimmer();
        }
    }

    public void showShimmer() {
        if (shimmerView != null) {
            // showShimmer(true) shows the effect and starts its animation.
            shimmerView.showShimmer(true);
        }
    }
}
