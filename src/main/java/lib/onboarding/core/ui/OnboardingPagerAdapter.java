/*
 * Feeds a ViewPager from a list of OnboardingPage values. The list is held by reference, not
 * copied, so any change to it must be followed by notifyDataSetChanged.
 */
package lib.onboarding.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

import java.util.ArrayList;

/** The onboarding pages, one view each. */
public class OnboardingPagerAdapter extends PagerAdapter {
    public final ArrayList<OnboardingPage> pages;
    public final FragmentActivity activity;

    public OnboardingPagerAdapter(ArrayList<OnboardingPage> pages, FragmentActivity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OnboardingPage page = pages.get(position);
        // Inflated without attaching, then added by hand, because PagerAdapter expects
        // instantiateItem to add the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.piscesxx_item_onboarding, container, false);
        ((ImageView) view.findViewById(R.id.piscesxx_imv_onboarding)).setImageResource(page.imageRes);
        ((TextView) view.findViewById(R.id.piscesxx_tv_onboarding_title)).setText(page.title);
        ((TextView) view.findViewById(R.id.piscesxx_tv_onboarding_description)).setText(page.description);
        container.addView(view);
        // The view doubles as the page key; isViewFromObject and destroyItem depend on that
        // identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
