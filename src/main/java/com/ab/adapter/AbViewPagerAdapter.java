/*
 * Shows a fixed list of pages in a ViewPager as a banner carousel, where tapping a page opens a
 * screen picked by that page's entry in a parallel list of maps. instantiateItem adds the page
 * view to the pager and attaches a click listener, and destroyItem removes it again. The click
 * handler reads the entry at the same index from the list given to setHashMap.
 */
package com.ab.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：顶部广告轮播adapter
 */
public class AbViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> mListViews = null;
    private HashMap<Integer, View> mViews = null;
    /**
     * One map per page, at the same index as mListViews, each with "act_range" and "forward" keys;
     * it must be set before any page is clicked.
     */
    private ArrayList<HashMap<String,String>> mIntentMap;

    public AbViewPagerAdapter(Context context, ArrayList<View> listViews){
        this.mContext = context;
        mListViews = listViews;
        mViews = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so identity comparison is
        // enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(View container, final int position) {
        View v = mListViews.get(position);
        ((ViewPager) container).addView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is captured when the page is created, so page 2 always reads
                // mIntentMap.get(2) even after the list is replaced.
                String act_range = mIntentMap.get(position).get("act_range");
                String forward = mIntentMap.get(position).get("forward");
                Log.e("顶部广告","act_range:"+act_range+" forward:"+forward);
                Intent intent = new Intent();
                // Routing example: act_range "2" with forward "88" opens the product detail screen
                // with productId=88; "1" passes forward as cate_id, "0" as a url, and any other
                // value does nothing.
                if (act_range.equals("2")){
                    intent.setClassName(mContext,"com.priroren.ui.ProductDetailActivity");
                    intent.putExtra("productId", forward);
                }else if(act_range.equals("1")){
                    intent.setClassName(mContext,"com.priroren.ui.MarketActivity");
                    intent.putExtra("cate_id", forward);
                }else if(act_range.equals("0")){
                    intent.setClassName(mContext,"com.priroren.ui.WebViewActivity");
                    intent.putExtra("url", forward);
                }else{
                    return;
                }
                mContext.startActivity(intent);
            }
        });
        return v;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        //数据刷新时让ViewPager重建所有页面
        return PagerAdapter.POSITION_NONE;
    }

    public  void setHashMap(ArrayList<HashMap<String,String>> hash){
        mIntentMap = hash;
    }

}
