/*
 * Base class for list adapters backed by an ArrayList held by reference. Subclasses implement
 * getView and read mList, while setList swaps in new data and triggers a redraw. A null list
 * counts as empty.
 */
package com.priroren.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 以ArrayList为数据源的适配器基类
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList;
	protected Activity mContext;
	protected ListView mListView;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	public void setList(ArrayList<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public Activity getAvtivity() {
		return mContext;
	}
}
