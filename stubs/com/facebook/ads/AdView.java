// Stand-in for Facebook Audience Network's banner AdView: a load answers on the main looper,
// filled (the view then shows a line of text saying it is a stand-in) or no-fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** A destroyed banner drops its content. */
    public void destroy() {
        removeAllViews();
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // Fill depends only on noFillPlacements in this stub, unlike Audience Network, which asks
        // its servers.
        boolean fills = AudienceNetworkAds.fills(placementId);
        AudienceNetworkAds.post(() -> {
            if (fills) {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Stand-in Facebook banner");
                addView(text);
                // No onLoggingImpression or onAdClicked ever follows in this stub, unlike Audience
                // Network.
                if (config.listener != null) config.listener.onAdLoaded(this);
            } else if (config.listener != null) {
                config.listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
