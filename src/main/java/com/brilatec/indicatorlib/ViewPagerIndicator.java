/*
 * Shows one ImageView dot per ViewPager page in a row and highlights the dot of the current page.
 * setPager registers it as page listener, adapter listener and data observer. Each of these paths
 * either rebuilds the dots through populateIndicators or restyles them through
 * setSelectedIndicator. Styling is read once from XML in initAttributes. Colours tint a drawable
 * through a colour filter, drawable resources replace it when given, and an optional animation
 * scales up the selected dot.
 */
package com.brilatec.indicatorlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener
{
	public ViewPager pager;
	public Context context=null;
	/**
	 * A value of -1 in any of these four fields means not set. For the two drawables, that selects
	 * the tinted fallbacks in setSelectedIndicator.
	 */
	public int selectedColor= -1;
	public int deselectedColor= -1;
	public int selectedDrawable= -1;
	public int deselectedDrawable= -1;
	/**
	 * Used as pixels when setting margins. When XML gives a dimension, getDimension has already
	 * converted it to pixels.
	 */
	public int indicatorSpacing=5;
	public int animationDuration=150;
	public float animationScale=1.5f;
	public boolean animationEnabled=false;
	
	public ViewPagerIndicator(Context context)
	{
		super(context);
		initAttributes(context, null);
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	public final void initAttributes(Context context, AttributeSet attrs){

		this.context=context;

		if(attrs!=null)
		{
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

			// If the selected colour is not given, the theme's colorAccent is used.
			selectedColor=typedArray.getColor(R.styleable.ViewPagerIndicator_selectedColor,resolveThemeColor(context, R.attr.colorAccent));
			deselectedColor=typedArray.getColor(R.styleable.ViewPagerIndicator_deselectedColor,Color.LTGRAY);
			selectedDrawable=typedArray.getResourceId(R.styleable.ViewPagerIndicator_selectedDrawable, -1);
			deselectedDrawable=typedArray.getResourceId(R.styleable.ViewPagerIndicator_deselectedDrawable, -1);
			// The cast truncates the converted pixel value, e.g. 6.75 becomes 6.
			indicatorSpacing=(int) typedArray.getDimension(R.styleable.ViewPagerIndicator_indicatorSpacing,5);
			animationEnabled=typedArray.getBoolean(R.styleable.ViewPagerIndicator_enableAnimation, false);
			animationDuration=typedArray.getInteger(R.styleable.ViewPagerIndicator_animationDuration, 150);
			animationScale=typedArray.getFloat(R.styleable.ViewPagerIndicator_animationScale, 1.5f);
			// Recycling hands the array back to the framework, so it must come after the last read
			// from it.
			typedArray.recycle();
		}
	}

	public final int resolveThemeColor(Context context, int attrId) {
		TypedValue typedValue = new TypedValue();
		// Passing true makes resolveAttribute follow references, so data holds the final colour
		// value. If the theme lacks the attribute, data keeps its initial 0.
		context.getTheme().resolveAttribute(attrId, typedValue, true);
		return typedValue.data;
	}

	/**
	 * The page count may change with any data change, so every dot is rebuilt. It reads pager,
	 * which is already set whenever this observer is registered through setPager or
	 * onAdapterChanged.
	 */
	public DataSetObserver dataSetObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			super.onChanged();
			populateIndicators(pager.getAdapter().getCount());
		}
	};

	/**
	 * First resets every dot to the deselected look, then styles the dot at position. For
	 * deselected dots, deselectedDrawable is shown untinted if set. Otherwise selectedDrawable, or
	 * else the built-in circle, is tinted with deselectedColor.
	 */
	private void setSelectedIndicator(int position)
	{
		int count=getChildCount();
		for (int x=0;x<count;x++)
		{
			ImageView imageView =(ImageView) getChildAt(x);
			if(animationEnabled) {
				imageView.clearAnimation();
				// Scaling every dot back to 1 shrinks whichever dot was enlarged before.
				imageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animationDuration).start();
			}
			imageView.clearColorFilter();

			if(deselectedDrawable!=-1) imageView.setImageResource(deselectedDrawable);
			else if(selectedDrawable!=-1)
			{
				imageView.setImageResource(selectedDrawable);
				// With a multiplier of 0, LightingColorFilter sets each pixel's RGB to the added
				// colour and keeps its alpha. The shape therefore shows as a solid
				// deselectedColor.
				imageView.setColorFilter(new LightingColorFilter(0x000000,deselectedColor));
			}
			else
			{
				imageView.setImageResource(R.drawable.circle_drawable);
				imageView.setColorFilter(new LightingColorFilter(0x000000,deselectedColor));
			}
		}

		ImageView imageView =(ImageView) getChildAt(position);
		// No indicator exists for this position, e.g. when the adapter is empty
		if(imageView==null) return;
		if(animationEnabled) imageView.animate().scaleX(animationScale).scaleY(animationScale).setDuration(animationDuration).start();

		// With selectedDrawable set, it is shown untinted. Otherwise the deselected image stays
		// and is tinted with selectedColor, e.g. a deselectedDrawable given alone is recoloured
		// rather than swapped.
		if(selectedDrawable!=-1)
		{
			imageView.clearColorFilter();
			imageView.setImageResource(selectedDrawable);
		}

		else imageView.setColorFilter(new LightingColorFilter(0x000000,selectedColor));
	}

	/**
	 * Drops all dots and adds count new ones, each tagged with its index. Their images are set
	 * only by the setSelectedIndicator call at the end.
	 */
	public final void populateIndicators(int count)
	{
		removeAllViewsInLayout();

		int x=0;
		while(x<count)
		{
			ImageView imageView=new ImageView(context);
			imageView.setTag(x);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Half the spacing goes on each side, and integer division applies. With the default
			// 5, each side gets 2, so neighbouring dots sit 4 px apart.
			layoutParams.setMargins(indicatorSpacing/2,0,indicatorSpacing/2,0);
			layoutParams.gravity=Gravity.CENTER;
			addView(imageView,layoutParams);
			x++;
		}
		setSelectedIndicator(pager.getCurrentItem());
	}

	/**
	 * The new pager must already have an adapter, since its count is read right away. Listeners
	 * and the data observer are removed from any previous pager first, so events are not received
	 * twice.
	 */
	public void setPager(ViewPager pager)
	{
		if(this.pager!=null)
		{
			this.pager.removeOnPageChangeListener(this);
			this.pager.removeOnAdapterChangeListener(this);
			if(this.pager.getAdapter()!=null) this.pager.getAdapter().unregisterDataSetObserver(dataSetObserver);
			this.pager=null;
		}

		this.pager=pager;
		// The dots are built before the listeners and observer are attached.
		populateIndicators(pager.getAdapter().getCount());
		this.pager.addOnPageChangeListener(this);
		this.pager.addOnAdapterChangeListener(this);
		this.pager.getAdapter().registerDataSetObserver(dataSetObserver);
	}

	@Override
	public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter)
	{
		// Moves the observer to the new adapter, so changes in the old one no longer rebuild the
		// dots. With no new adapter, the old dots stay as they are.
		if(oldAdapter!=null) oldAdapter.unregisterDataSetObserver(dataSetObserver);
		if(newAdapter!=null)
		{
			populateIndicators(newAdapter.getCount());
			newAdapter.registerDataSetObserver(dataSetObserver);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position)
	{
		// Only page selection restyles the dots. Scroll callbacks do nothing, so the highlight
		// jumps at selection rather than following the swipe.
		setSelectedIndicator(position);
	}
}
