/*
 * Pager adapter over the caller's list of page views, held by reference. Each view is its own page
 * key: it is added on instantiate and removed on destroy.
 */
package com.priroren.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以一组页面视图为数据的ViewPager适配器。持有传入的列表本身，列表增加页面后调用notifyDataSetChanged即可显示
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<ViewGroup> mListViews;

	public ViewPagerAdapter(List<ViewGroup> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The check matches because instantiateItem hands back the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mListViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
