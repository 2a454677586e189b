// Stand-in for Facebook Audience Network's NativeAdBase: plain texts that say it is a stand-in.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final String placementId;
    public View registeredView;
    public boolean destroyed;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return "Stand-in Facebook native ad";
    }

    public String getAdBodyText() {
        return "Audience Network is not available in this build.";
    }

    public String getAdCallToAction() {
        return "Install now";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        // Only keeps the view in this stub; the media, icon and clickable views are ignored, so no
        // clicks are wired.
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void destroy() {
        destroyed = true;
    }
}
