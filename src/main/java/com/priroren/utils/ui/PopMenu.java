/*
 * Drop-down text menu: a ListView inside a PopupWindow, backed by an adapter over itemList. Items
 * are appended with addItems, clicks go to the listener set on the list, and showAsDropDown
 * anchors the window under a view, at that view's width when it is wider than 120 dp.
 */
package com.priroren.utils.ui;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priroren.R;

/**
 * 下拉菜单：在按钮下方弹出的文字列表
 */
public class PopMenu {

	private ArrayList<String> itemList = new ArrayList<String>();
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public PopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.popmenu_listView);
		adapter = new ArrayAdapter<String>(context, R.layout.popmenu_item, R.id.popmenu_itemText,
				itemList);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view, AppUIHelper.dip2px(context, 120),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点击菜单外面和返回键才能关闭菜单
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		// Focusable so the popup receives the back key and item clicks while it is open.
		popupWindow.setFocusable(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void addItems(String[] items) {
		for (String s : items) {
			itemList.add(s);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在parent下方弹出，宽度不小于parent
	 */
	public void showAsDropDown(View parent) {
		// Example: a 300 px anchor at density 2 gives max(300, 240) = 300 px; a 200 px anchor
		// gives 240 px.
		popupWindow.setWidth(Math.max(parent.getWidth(), AppUIHelper.dip2px(context, 120)));
		popupWindow.showAsDropDown(parent);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
