/*
 * Pages through a fixed list of image views. Each page is the view itself: it is added to the
 * pager when shown and removed when discarded.
 */
package com.priroren.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priroren.widget.RemoteImageView;

import java.util.List;

/**
 * 签到规则图片
 */
public class SignViewPagerAdapter extends PagerAdapter {

	private List<RemoteImageView> mViews;

	public SignViewPagerAdapter(List<RemoteImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	/**
	 * The view is added directly, so it must not already have another parent.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View v = mViews.get(position);
		((ViewPager) container).addView(v);
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
