/*
 * ViewPager that lets a nested ViewPager take a horizontal drag while that inner pager still has a
 * page in the drag direction, and pages itself only once the inner one is at its end.
 */
package com.priroren.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页的ViewPager：页面里的广告轮播(ViewPager)还能翻页时，横向拖动先交给它，不切换外层页面
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (checkV && v != this && v instanceof ViewPager) {
			ViewPager pager = (ViewPager) v;
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				int current = pager.getCurrentItem();
				// dx > 0 drags toward earlier pages. Example: an inner pager of 3 pages on page 2
				// returns false for dx < 0, so the outer pager moves; on page 0 it returns false
				// for dx > 0.
				return dx > 0 ? current > 0 : current < adapter.getCount() - 1;
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
