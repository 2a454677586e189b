/*
 * Sets each page's opacity from its offset to the centre.
 */
package lib.pager.transform.effects;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages fade as they slide out and in. */
public class PagerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Position 0 is centred and fully opaque. At 0.25 the alpha is 0.75, and anything at or
        // beyond ±1 is clamped to 0.
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
