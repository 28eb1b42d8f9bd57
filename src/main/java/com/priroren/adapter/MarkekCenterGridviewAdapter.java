/*
 * Shows top-level market categories in a grid; tapping a category icon either opens an activity or
 * fetches second-level categories and shows them in a paged full-screen dialog. The fetch runs on
 * a worker thread that posts its result to a Handler, which dismisses the progress dialog, stores
 * the list in dataList and calls showExplain to build secondDialog and then a pager of grids. Each
 * grid page uses MarkekCenterGridviewSecondAdapter, which is handed secondDialog so a tap on a
 * second-level category can close it.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.MarketCenterMainItem;
import com.priroren.bean.MarketCenterMainItemListSecond;
import com.priroren.bean.MarketCenterMainItemSecond;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.BreakfastPrefectureActivity;
import com.priroren.ui.LocalCharacteristicsActivity;
import com.priroren.ui.TttjBargainActivity;
import com.priroren.ui.TttjBuyGiftActivity;
import com.priroren.ui.TttjRedemptionActivity;
import com.priroren.ui.TttjSecondHalfActivity;
import com.priroren.ui.TttjSpikeActivity;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class MarkekCenterGridviewAdapter extends
		ArrayListAdapter<MarketCenterMainItem> {

	/**
	 * Maximum number of second-level categories on one grid page of the dialog.
	 */
	private final int PER_ITEM = 9;
	private ProgressDialog progress;
	/**
	 * Last second-level result delivered by the handler; makePageView reads it, so it must be set
	 * before showExplain runs.
	 */
	private MarketCenterMainItemListSecond dataList;
	private Activity context;

	public MarkekCenterGridviewAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.listview_item_category_item, null);
			mHolder = new ViewHolder();
			mHolder.riv_icon = (RemoteImageView) convertView
					.findViewById(R.id.category_item_riv);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.category_item_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final MarketCenterMainItem item = mList.get(position);
		// Backslashes are stripped from the thumbnail URL before loading.
		String url = item.getA_thumb().replace("\\", "");
		mHolder.riv_icon.setImageUrl(url);
		// Each bind makes a new listener holding this row's item, so a recycled icon acts on the
		// item it now shows.
		mHolder.riv_icon.setOnClickListener(new iconOnClickListener(item));
		mHolder.tv_name.setText(item.getCat_name());
		return convertView;
	}

	private class iconOnClickListener implements View.OnClickListener {

		private MarketCenterMainItem item;

		public iconOnClickListener(MarketCenterMainItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {

			// act_range picks the action: "1" loads second-level categories for the id in forward,
			// "4" and "5" open activities chosen by forward, and any other value does nothing.
			if (item.getAct_range().equals("1")) {
				loadIconData(item.getForward());
			} else if (item.getAct_range().equals("4")) {
				Intent intent = new Intent();// 早餐专区
				// A forward of "3" opens the local characteristics screen; any other value opens
				// BreakfastPrefectureActivity with forward passed as "step" and type 1.
				if (item.getForward().equals("3")) {
					intent.setClass(getAvtivity().getApplicationContext(),
							LocalCharacteristicsActivity.class);// 风味
				} else {
					intent.setClass(getAvtivity().getApplicationContext(),
							BreakfastPrefectureActivity.class);
					intent.putExtra("step", item.getForward());
					intent.putExtra("type", 1);
				}

				getAvtivity().startActivity(intent);
			}else if (item.getAct_range().equals("5")) {
				Intent intent = new Intent();
				// forward must be numeric here, since Integer.valueOf throws NumberFormatException
				// otherwise; values 1 to 5 each pick one screen.
				switch (Integer.valueOf(item.getForward())) {
				case 1://优惠抢购
					intent.setClass(getAvtivity().getApplicationContext(), TttjSpikeActivity.class);
					break;
				case 2://天天特价
					intent.setClass(getAvtivity().getApplicationContext(), TttjBargainActivity.class);
					break;
				case 3://购物有惊喜
					intent.setClass(getAvtivity().getApplicationContext(), TttjBuyGiftActivity.class);
					break;
				case 4://积分换拍
					intent.setClass(getAvtivity().getApplicationContext(), TttjRedemptionActivity.class);
					break;
				case 5:
					intent.setClass(getAvtivity().getApplicationContext(), TttjSecondHalfActivity.class);
					break;		
				default:
					break;
				}
				// A forward outside 1 to 5 sets no component, so nothing is started.
				if(intent.getComponent()!=null){
					getAvtivity().startActivity(intent);
				}
				
			}
		}

	}

	static class ViewHolder {
		RemoteImageView riv_icon;
		TextView tv_name;
	}

	private void loadIconData(final String id) {
		// The user cannot cancel the progress dialog; only the handler dismisses it, on whichever
		// message the thread sends.
		progress = ProgressDialog.show(getAvtivity(), "", "加载数据,请稍后...");
		progress.setCancelable(false);
		new Thread() {
			@Override
			public void run() {
				// Codes: 1 carries the parsed list, 2 carries the MyException, and an empty 0
				// means a blank response or a list that did not parse.
				Message msg = new Message();
				try {
					String responseString = AppClient
							.getMarketCenterDatasSecond(id);

					if (StringUtils.isNotBlank(responseString)) {
						MarketCenterMainItemListSecond itemList = JsonParser
								.getMarketItemListSecond(responseString);

						if (itemList != null) {
							msg.what = 1;
							msg.obj = itemList;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(0); // 处理返回数据为空
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					msg.what = 2;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * messages from the worker thread are handled there, where the dialogs are shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every code; code 0 then does nothing more.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			if (msg.what == 1) {
				dataList = (MarketCenterMainItemListSecond) msg.obj;
				showExplain();
			} else if (msg.what == 2) {
				((MyException) msg.obj).makeToast(getAvtivity());
			}
		}
	};

	private Dialog secondDialog;

	private void showExplain() {
		// secondDialog must be assigned before makePageView runs, because each grid page's adapter
		// is handed this dialog to cancel on click.
		secondDialog = new Dialog(context, R.style.FullScreenDialog);
		// 获取屏幕宽、高用
		Display display = this.mContext.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		System.out.println("MarkekCenterGridviewAdapter width:" + width);
		// The content is a square of screen width minus 100 pixels; on a 720 pixel wide display
		// that gives 620 by 620.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width - 100, width - 100);
		secondDialog.setContentView(makePageView(context), params);
		secondDialog.show();
	}

	private View makePageView(Context context) {
		// Layout infalter
		LayoutInflater mInflater = (LayoutInflater) getAvtivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// create view pager
		ViewPager myPager = new ViewPager(context);
		List<ViewGroup> layouts = new ArrayList<ViewGroup>();
		ArrayList<MarketCenterMainItemSecond> mylist = new ArrayList<MarketCenterMainItemSecond>();

		// More than PER_ITEM entries are split into pages: each time 9 have gathered they become
		// one page, and the rest form the last page. Example: 20 entries give pages of 9, 9 and 2,
		// while 9 or fewer go to a single page below.
		if (dataList.getCategory_array_second().size() > PER_ITEM) {
			for (int i = 0; i < dataList.getCategory_array_second().size(); i++) {
				mylist.add(dataList.getCategory_array_second().get(i));
				if (mylist.size() % PER_ITEM == 0) {
					// A copy is passed because mylist is cleared right after and reused for the
					// next page.
					ArrayList<MarketCenterMainItemSecond> list = new ArrayList<MarketCenterMainItemSecond>();
					list.addAll(mylist);
					makeGridViewInPageView(layouts, mInflater, list);
					mylist.clear();
				}
			}

			ArrayList<MarketCenterMainItemSecond> list = new ArrayList<MarketCenterMainItemSecond>();
			list.addAll(mylist);
			makeGridViewInPageView(layouts, mInflater, list);
			mylist.clear();
		} else {
			mylist.addAll(dataList.getCategory_array_second());
			makeGridViewInPageView(layouts, mInflater, mylist);
		}

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(layouts);
		myPager.setAdapter(pagerAdapter);
		return myPager;
	}

	private void makeGridViewInPageView(List<ViewGroup> layouts,
			LayoutInflater mInflater,
			ArrayList<MarketCenterMainItemSecond> mylist) {

		View layout = mInflater.inflate(R.layout.view_pager_gridview_second,
				null);
		RelativeLayout relativeLayout = (RelativeLayout) layout
				.findViewById(R.id.view_pager_gridview_second);

		GridView gridView = (GridView) layout
				.findViewById(R.id.view_pager_gridview_second_gv);
		gridView.setSelector(getAvtivity().getResources().getDrawable(
				android.R.color.transparent));

		// Each page gets its own second-level adapter, and all of them share secondDialog.
		MarkekCenterGridviewSecondAdapter adapter = new MarkekCenterGridviewSecondAdapter(
				getAvtivity(), secondDialog);
		adapter.setList(mylist);

		gridView.setAdapter(adapter);

		layouts.add(relativeLayout);
	}
}
