/*
 * Base relative layout for ad views that holds the view references, ad objects and colour and
 * width settings that subclasses fill in and use. It also declares empty hooks for starting,
 * hiding, showing and reading attributes, which subclasses override. Every constructor stores the
 * given context in a public field. The shimmer helpers act only once a shimmer layout has been
 * assigned.
 */
package com.core.lib_networking.ads.normal;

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
    public ShimmerFrameLayout shimmerLayout;
    public TextView titleView;
    public TextView descriptionView;
    public Button actionButton;
    public LinearLayout headerLayout;
    public LinearLayout contentLayout;
    public LinearLayout footerLayout;
    public LinearLayout actionLayout;
    public Context context;
    public RelativeLayout rootLayout;
    public AdView adView;
    public NativeAd nativeAd;
    public int screenWidthPx;
    public String targetPackage = "com.sweet.beauty.camera.selfie.makeup.photo.editor";
    /**
     * The mode is stored as an ordinal, so ColorMode.getValues()[colorModeIndex] turns it back
     * into the enum; the default is BLACK, which is 0.
     */
    public int colorModeIndex = ColorMode.BLACK.ordinal();

    public com.google.android.gms.ads.nativead.NativeAd adMobNativeAd;
    public NativeAdsManager adsManager;
    public int backgroundColor = Color.WHITE;

    // Used by FlexibleBannerSmart: theme ordinal, background colour, its Facebook banner, screen
    // width in pixels and the body and call-to-action views of the bound layout.
    public int themeColor = ThemeColor.BLACK.ordinal();
    public int color;
    public AdView fbBannerView;
    public int screenWidth;
    public TextView subtitleView;
    public Button submitButton;

    /** Each subclass that is started, hidden or shown through these overrides them. */
    public void init() {
    }

    public void hideBanner() {
    }

    public void hideAll() {
    }

    public void setAttributes(AttributeSet attrs) {
    }

    public void showAd(boolean loadFromNet) {
    }

    public void showBanner(boolean isInHouse) {
    }

    /**
     * This does nothing while shimmerLayout is still null, so it is safe to call before a subclass
     * binds its views.
     */
    public void hideShimmer(){
        if(shimmerLayout!=null) {
            shimmerLayout.hideShimmer();
        }
    }
    public void showShimmer(){
        if(shimmerLayout!=null) {
            // Passing true starts the shimmer animation as well as making it visible.
            shimmerLayout.showShimmer(true);
        }
    }

    public BaseAdLayout(Context context) {
        super(context);
        // Each of the three constructors keeps the context so that subclass code can reach it
        // after construction.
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

    public enum ThemeColor {
        BLACK, WHITE
    }

    public enum ColorMode {
        BLACK, WHITE;

        /**
         * Builds a new array indexed by ordinal, so for example index 1 gives WHITE; each call
         * allocates its own copy.
         */
        public static ColorMode[] getValues() {
            ColorMode[] values = new ColorMode[2];
            values[BLACK.ordinal()] = BLACK;
            values[WHITE.ordinal()] = WHITE;
            return values;
        }
    }
}
