/*
 * Stand-in for com.ab.view.sliding.AbSlidingPlayView of the AndBase library, which can't be had
 * here: a small working banner with only the members MainActivity calls. A ViewPager shows the
 * added slides through the project's own com.ab.adapter.AbViewPagerAdapter, a row of dots below
 * marks the current slide, and startPlay/stopPlay turn the automatic advance on and off.
 */
package com.ab.view.sliding;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.adapter.AbViewPagerAdapter;

public class AbSlidingPlayView extends LinearLayout {

	private static final long PLAY_INTERVAL = 5000;

	private final ViewPager viewPager;
	private final LinearLayout pageLine;
	private final ArrayList<View> slides = new ArrayList<View>();
	private final AbViewPagerAdapter adapter;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean playing;

	private final Runnable next = new Runnable() {
		public void run() {
			if (playing && slides.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slides.size(), true);
			}
			if (playing) {
				handler.postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		adapter = new AbViewPagerAdapter(context, slides);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markPage(position);
			}
		});
		super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		pageLine = new LinearLayout(context);
		pageLine.setOrientation(HORIZONTAL);
		super.addView(pageLine, new LayoutParams(LayoutParams.MATCH_PARENT, dp(14)));
	}

	/** Adds a slide (and its dot). */
	@Override
	public void addView(View child) {
		slides.add(child);
		View dot = new View(getContext());
		LayoutParams lp = new LayoutParams(dp(8), dp(8));
		lp.leftMargin = lp.rightMargin = dp(3);
		lp.topMargin = dp(3);
		pageLine.addView(dot, lp);
		adapter.notifyDataSetChanged();
		markPage(viewPager.getCurrentItem());
	}

	/** Removes every slide (the pager and the dot row stay). */
	@Override
	public void removeAllViews() {
		slides.clear();
		pageLine.removeAllViews();
		adapter.notifyDataSetChanged();
	}

	/** Where the row of dots sits (Gravity.LEFT, CENTER, RIGHT). */
	public void setPageLineHorizontalGravity(int gravity) {
		pageLine.setGravity(gravity);
	}

	/** What each slide opens when tapped, in the order of the slides. */
	public void setViewPageAdapterData(ArrayList<HashMap<String, String>> list) {
		adapter.setHashMap(list);
	}

	public void startPlay() {
		handler.removeCallbacks(next);
		playing = true;
		handler.postDelayed(next, PLAY_INTERVAL);
	}

	public void stopPlay() {
		playing = false;
		handler.removeCallbacks(next);
	}

	private void markPage(int position) {
		for (int i = 0; i < pageLine.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? 0xFFFF9800 : 0xFFBDBDBD);
			pageLine.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
