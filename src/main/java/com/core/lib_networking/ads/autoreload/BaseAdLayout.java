/*
 * Holds the state that a native-ad view subclass shares: the view references, the Facebook ad
 * objects, colors, theme and a failure counter, all filled in by the subclass. It adds shimmer
 * helpers and a showContent hook that does nothing here.
 */
package com.core.lib_networking.ads.autoreload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.shimmer.ShimmerFrameLayout;

public class BaseAdLayout extends RelativeLayout {

    /**
     * Every constructor sets this before any subclass code runs, so subclass constructors can use
     * it.
     */
    public Context context;

    public LinearLayout mediaContainer;
    public LinearLayout iconContainer;
    public RelativeLayout contentLayout;
    public LinearLayout adChoiceContainer;
    public TextView titleText;
    public TextView bodyText;
    public Button ctaButton;
    public LinearLayout rootAdView;
    public AdView bannerAdView;
    /**
     * This field has the Audience Network type, so a subclass that imports Google's NativeAd still
     * gets a Facebook ad through this field.
     */
    public NativeAd nativeAd;
    public int screenWidth;
    public NativeAdsManager adsManager;
    public ShimmerFrameLayout shimmerContainer;
    public String targetPackage = "com.sweet.beauty.camera.selfie.makeup.photo.editor";
    /**
     * Counts consecutive Google load failures in the subclass, and only an arriving ad resets it
     * to zero.
     */
    public int failCount = 0;
    public int backgroundColor = Color.WHITE;
    /**
     * Holds a ThemeColor ordinal rather than the enum, so that a raw XML attribute integer fits: 0
     * is BLACK and 1 is WHITE.
     */
    public int themeColor = ThemeColor.BLACK.ordinal();

    public enum ThemeColor {
        BLACK,
        WHITE
    }

    /**
     * The null check is needed because shimmerContainer stays null until a subclass inflates its
     * layout.
     */
    public void hideShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.hideShimmer();
        }
    }

    public void showShimmer() {
        if (shimmerContainer != null) {
            shimmerContainer.showShimmer(true);
        }
    }

    /** Shows the view with its ad; the subclass that binds ads overrides it. */
    public void showContent(boolean isUnifiedAd) {
    }

    public BaseAdLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
