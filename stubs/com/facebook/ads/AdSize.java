// Stand-in for Facebook Audience Network's AdSize.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
