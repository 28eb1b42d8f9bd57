/*
 * Shows a paged list of health articles that can be filtered by four category dropdowns and a
 * search box. On start, a background thread fetches the category tree and fills each dropdown and
 * its matching CCategory list. The success message from that thread starts the first refreshing
 * list load. Each list load runs on its own thread and reports back through the handler, which
 * closes the progress dialog and appends rows. Filter picks, Enter and the search click refresh
 * from page 1, while scrolling to the last row asks for the next page up to sumPagesCount.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.HealthListAdapter;
import com.priroren.bean.CCategory;
import com.priroren.bean.Health;
import com.priroren.bean.HealthCategory;
import com.priroren.bean.HealthResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.PopMenu;

import java.util.ArrayList;
import java.util.List;

public class HealthListActivity extends BaseActivity {

	/**
	 * Message codes sent from the loader threads to the handler; the two category codes skip the
	 * searchNo check, and a list reply with a blank body arrives as code 0 instead.
	 */
	private static final int ACTION_APP_GET_HEALTH_CATEGORY_SUCCESS = 1;
	private static final int ACTION_APP_GET_HEALTH_CATEGORY_FAILED = 2;
	private static final int ACTION_APP_GET_HEALTH_LIST_SUCCESS = 3;
	private static final int ACTION_APP_GET_HEALTH_LIST_FAILED = 4;
	private EditText searchEditText;
	private ProgressDialog progress;
	/**
	 * Header views of the four dropdowns, showing either their default label or the chosen child's
	 * name.
	 */
	private TextView sjbj, rcbj, jbty, rqys;
	private PopMenu popMenu_sjbj, popMenu_rcbj, popMenu_jbty, popMenu_rqys;
	/**
	 * Each list runs parallel to its PopMenu items: index 0 holds the cat_id -1 entry for the
	 * header label, and the children follow in the same order as their menu labels, so a menu
	 * position indexes the list directly.
	 */
	private List<CCategory> list_sjbj = new ArrayList<CCategory>();
	private List<CCategory> list_rcbj = new ArrayList<CCategory>();
	private List<CCategory> list_jbty = new ArrayList<CCategory>();
	private List<CCategory> list_rqys = new ArrayList<CCategory>();
	/**
	 * Chosen child category names, null when that filter is off; loadData joins the non-blank ones
	 * in this order.
	 */
	private String searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS;
	private HealthListAdapter healthListAdapter;
	private ListView healthListview;
	/**
	 * Cleared and appended in place and never reassigned, each change followed by
	 * notifyDataSetChanged; row clicks read it by position.
	 */
	private ArrayList<Health> dataList = new ArrayList<Health>();
	/**
	 * pageIndex is the last page asked for, counting from 1; sumPagesCount comes from the latest
	 * non-empty reply and starts at 1, so scrolling asks for no second page before a reply
	 * arrives.
	 */
	private int pageIndex = 1;
	private int sumPagesCount = 1;
	// Counts the refreshing loads; a list reply carries its load's count in arg1, so the reply to a
	// search that a newer search or filter change replaced can be dropped.
	private int searchNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_list);

		// 加载默认内容
		CCategory ccategory = new CCategory();
		ccategory.setCat_id(-1);
		list_sjbj.add(ccategory);
		list_rcbj.add(ccategory);
		list_jbty.add(ccategory);
		list_rqys.add(ccategory);

		healthListview = (ListView) findViewById(R.id.healthListview);
		healthListAdapter = new HealthListAdapter(this);
		healthListAdapter.setList(dataList);
		healthListview.setAdapter(healthListAdapter);
		healthListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int postion, long arg3) {
				// The clicked position is used directly as the dataList index, and the article id
				// goes to the detail screen as the "article_id" extra.
				Health health = dataList.get(postion);
				Intent i = new Intent(HealthListActivity.this, HealthDetailActivity.class);
				i.putExtra("article_id", health.getId());
				startActivity(i);
			}
		});
		healthListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row visible. Example: with 3 pages,
				// pageIndex goes 1 to 2 and page 2 loads, then 3 loads, and the next stop raises
				// it to 4 without loading. These loads keep isReflush false, so rows are appended
				// and searchNo stays the same, letting their replies pass the handler's check.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					pageIndex++;
					if (pageIndex <= sumPagesCount) {
						loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Enter starts a search, so one press gives one refresh;
				// returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					System.out.println("==================keyCode=" + keyCode);
					loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				}
				return false;
			}
		});

		// TOP MENU
		sjbj = (TextView) findViewById(R.id.sjbj);
		sjbj.setOnClickListener(onTopMenuClick);
		rcbj = (TextView) findViewById(R.id.rcbj);
		rcbj.setOnClickListener(onTopMenuClick);
		jbty = (TextView) findViewById(R.id.jbty);
		jbty.setOnClickListener(onTopMenuClick);
		rqys = (TextView) findViewById(R.id.rqys);
		rqys.setOnClickListener(onTopMenuClick);

		// POPMENU
		popMenu_sjbj = new PopMenu(this);
		popMenu_rcbj = new PopMenu(this);
		popMenu_jbty = new PopMenu(this);
		popMenu_rqys = new PopMenu(this);
		popMenu_sjbj.setOnItemClickListener(new PopmenuItemClickListener(R.id.sjbj));
		popMenu_rcbj.setOnItemClickListener(new PopmenuItemClickListener(R.id.rcbj));
		popMenu_jbty.setOnItemClickListener(new PopmenuItemClickListener(R.id.jbty));
		popMenu_rqys.setOnItemClickListener(new PopmenuItemClickListener(R.id.rqys));

		// The first list load starts from the handler once categories arrive; if the category
		// request fails, only a toast follows and no list load starts.
		loadCategoryData();
	}

	/**
	 * Same refresh as pressing Enter: current filters and text, from page 1.
	 */
	public void onSearchClick(View v) {
		loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
	}

	/**
	 * Handles a pick in one of the four dropdowns; mark is the header view id it was built with
	 * and selects which list, label and filter field change.
	 */
	class PopmenuItemClickListener implements AdapterView.OnItemClickListener {
		private int mark;

		public PopmenuItemClickListener(int mark) {
			this.mark = mark;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("下拉菜单点击" + position);
			switch (mark) {
			case R.id.sjbj:
				popMenu_sjbj.dismiss();
				// Position 0 is the -1 entry, which turns this filter off and restores the default
				// label; any other position filters by that child's name.
				if (list_sjbj.get(position).getCat_id() == -1) {
					searchMenuSJBJ = null;
					sjbj.setText("四季保健");
				} else {
					searchMenuSJBJ = list_sjbj.get(position).getCat_name();
					sjbj.setText(list_sjbj.get(position).getCat_name());
				}
				// Each pick is a refresh, so a reply still pending for the old filter is dropped
				// by the handler.
				loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				break;
			case R.id.rcbj:
				popMenu_rcbj.dismiss();
				if (list_rcbj.get(position).getCat_id() == -1) {
					searchMenuRCBJ = null;
					rcbj.setText("日常保健");
				} else {
					searchMenuRCBJ = list_rcbj.get(position).getCat_name();
					rcbj.setText(list_rcbj.get(position).getCat_name());
				}
				loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				break;
			case R.id.jbty:
				popMenu_jbty.dismiss();
				if (list_jbty.get(position).getCat_id() == -1) {
					searchMenuJBTY = null;
					jbty.setText("疾病调养");
				} else {
					searchMenuJBTY = list_jbty.get(position).getCat_name();
					jbty.setText(list_jbty.get(position).getCat_name());
				}
				loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				break;
			case R.id.rqys:
				popMenu_rqys.dismiss();
				if (list_rqys.get(position).getCat_id() == -1) {
					searchMenuRQYS = null;
					rqys.setText("人群养生");
				} else {
					searchMenuRQYS = list_rqys.get(position).getCat_name();
					rqys.setText(list_rqys.get(position).getCat_name());
				}
				loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				break;
			}
		}
	}

	private void loadCategoryData() {
		// Not cancelable, so the screen stays blocked until the category reply closes it.
		progress = ProgressDialog.show(this, "", "加载分类,请稍后...");
		progress.setCancelable(false);
		new Thread() {
			public void run() {
				try {
					String jsonData = AppClient.app_get_health_category();
					HealthCategory healthCategory = JsonParser.getHealthCategory(jsonData);
					// Only top-level categories whose id matches one of the four constants are
					// used; a matched one without children adds nothing to its list or menu.
					for (CCategory cat_all : healthCategory.getCat_all()) {

						if (cat_all.getCat_id() == AppConstants.HEALTH_CATEGORY_SJBJ) {
							if (cat_all.getCat_child() != null && cat_all.getCat_child().size() > 0) {
								// Example: 3 children give a 4-slot array with the header label at
								// 0 and child names at 1 to 3, matching list indexes 1 to 3.
								String[] menuItems = new String[cat_all.getCat_child().size() + 1];
								int i = 1;
								menuItems[0] = "四季保健";
								for (CCategory ccategory : cat_all.getCat_child()) {
									list_sjbj.add(ccategory);
									menuItems[i] = ccategory.getCat_name();
									i++;
								}
								popMenu_sjbj.addItems(menuItems);
							}
						} else if (cat_all.getCat_id() == AppConstants.HEALTH_CATEGORY_RCBJ) {
							if (cat_all.getCat_child() != null && cat_all.getCat_child().size() > 0) {
								String[] menuItems = new String[cat_all.getCat_child().size() + 1];
								int i = 1;
								menuItems[0] = "日常保健";
								for (CCategory ccategory : cat_all.getCat_child()) {
									list_rcbj.add(ccategory);
									menuItems[i] = ccategory.getCat_name();
									i++;
								}
								popMenu_rcbj.addItems(menuItems);
							}
						} else if (cat_all.getCat_id() == AppConstants.HEALTH_CATEGORY_JBTY) {
							if (cat_all.getCat_child() != null && cat_all.getCat_child().size() > 0) {
								String[] menuItems = new String[cat_all.getCat_child().size() + 1];
								int i = 1;
								menuItems[0] = "疾病调养";
								for (CCategory ccategory : cat_all.getCat_child()) {
									list_jbty.add(ccategory);
									menuItems[i] = ccategory.getCat_name();
									i++;
								}
								popMenu_jbty.addItems(menuItems);
							}
						} else if (cat_all.getCat_id() == AppConstants.HEALTH_CATEGORY_RQYS) {
							if (cat_all.getCat_child() != null && cat_all.getCat_child().size() > 0) {
								String[] menuItems = new String[cat_all.getCat_child().size() + 1];
								int i = 1;
								menuItems[0] = "人群养生";
								for (CCategory ccategory : cat_all.getCat_child()) {
									list_rqys.add(ccategory);
									menuItems[i] = ccategory.getCat_name();
									i++;
								}
								popMenu_rqys.addItems(menuItems);
							}
						}
					}

					// Sent only after every top-level category was processed; the handler then
					// starts the first list load.
					Message msg = new Message();
					msg.what = ACTION_APP_GET_HEALTH_CATEGORY_SUCCESS;
					handler.sendMessage(msg);
				} catch (final MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_HEALTH_CATEGORY_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void loadData(final String cs, final String cx, final String kw, final String prfs, final String searchWords, final int page, final boolean isReflush) {
		// A refresh clears the rows at once, resets paging and takes a new search number that
		// marks replies of earlier loads as stale. The page argument still holds the caller's old
		// pageIndex, which is why the request below picks page 1 itself for a refresh.
		if (isReflush) {
			dataList.clear();
			healthListAdapter.notifyDataSetChanged();
			pageIndex = 1;
			searchNo++;
		}
		// Read here on the UI thread, so the worker reports the search it belongs to even if
		// searchNo moves on meanwhile.
		final int search = searchNo;
		System.out.println("第" + pageIndex + "页数据");
		// Each call replaces the progress field, so the handler can only close the most recent
		// dialog.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		// This dialog can be cancelled, but the request keeps running and its result is still
		// added to the list, unless a newer search or filter change has started since.
		progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Joins the non-blank filters with commas in fixed order. Example: only RCBJ
					// "A" and RQYS "B" set gives "A,B"; no filters gives an empty string.
					StringBuffer cat_name = new StringBuffer();
					if (StringUtils.isNotBlank(cs)) {
						cat_name.append(cs);
					}
					if (StringUtils.isNotBlank(cx)) {
						if (cat_name.length() > 0) {
							cat_name.append(",").append(cx);
						} else {
							cat_name.append(cx);
						}
					}
					if (StringUtils.isNotBlank(kw)) {
						if (cat_name.length() > 0) {
							cat_name.append(",").append(kw);
						} else {
							cat_name.append(kw);
						}
					}
					if (StringUtils.isNotBlank(prfs)) {
						if (cat_name.length() > 0) {
							cat_name.append(",").append(prfs);
						} else {
							cat_name.append(prfs);
						}
					}
					// a refresh always starts again from the first page
					String jsonData = AppClient.app_get_health_list(cat_name.toString(), searchWords, isReflush ? 1 : page);
					// A blank body is not parsed and is reported as code 0.
					if (StringUtils.isNotBlank(jsonData)) {
						HealthResponse healthResponse = JsonParser.getHealthList(jsonData);
						Message msg = new Message();
						msg.what = ACTION_APP_GET_HEALTH_LIST_SUCCESS;
						msg.obj = healthResponse;
						msg.arg1 = search;
						handler.sendMessage(msg);
					} else {
						// Code 0 matches no case in the handler, so it only closes the dialog;
						// after a refresh the list stays empty.
						handler.sendMessage(handler.obtainMessage(0, search, 0));
					}
				} catch (final MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_HEALTH_LIST_FAILED;
					msg.obj = e;
					msg.arg1 = search;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A list reply of a replaced search is dropped whole, so it neither closes the newer dialog
			// nor adds its rows. Every other message, including what 0, closes the current dialog first.
			if (msg.what != ACTION_APP_GET_HEALTH_CATEGORY_SUCCESS && msg.what != ACTION_APP_GET_HEALTH_CATEGORY_FAILED && msg.arg1 != searchNo) {
				return;
			}
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case ACTION_APP_GET_HEALTH_CATEGORY_SUCCESS:
				String date = DateFormat.format("M", System.currentTimeMillis()).toString();
				System.out.println("date-->" + date);
				// Category success starts the first list load as a refresh with whatever filters
				// and text are current.
				loadData(searchMenuSJBJ, searchMenuRCBJ, searchMenuJBTY, searchMenuRQYS, searchEditText.getText().toString(), pageIndex, true);
				break;
			case ACTION_APP_GET_HEALTH_CATEGORY_FAILED:
				((MyException) msg.obj).makeToast(HealthListActivity.this);
				break;

			case ACTION_APP_GET_HEALTH_LIST_SUCCESS:
				HealthResponse healthResponse = (HealthResponse) msg.obj;
				// An empty or missing page adds nothing and leaves sumPagesCount unchanged;
				// otherwise the reply's page count limits later scroll loads.
				if (healthResponse.getHealth_list() != null && healthResponse.getHealth_list().size() > 0) {
					dataList.addAll(healthResponse.getHealth_list());
					sumPagesCount = healthResponse.getPage_info().getPage_count();
					healthListAdapter.notifyDataSetChanged();
				}
				break;
			case ACTION_APP_GET_HEALTH_LIST_FAILED:
				((MyException) msg.obj).makeToast(HealthListActivity.this);
				break;

			}
		}
	};

	/**
	 * Opens the tapped header's own dropdown just below that header.
	 */
	private View.OnClickListener onTopMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sjbj:
				popMenu_sjbj.showAsDropDown(v);
				break;
			case R.id.rcbj:
				popMenu_rcbj.showAsDropDown(v);
				break;
			case R.id.jbty:
				popMenu_jbty.showAsDropDown(v);
				break;
			case R.id.rqys:
				popMenu_rqys.showAsDropDown(v);
				break;
			}
		}
	};

	// ========================================================================
	// Back
	// ========================================================================
	public void back(View v) {
		// Closes this screen and returns to the previous one.
		finish();
	}

}
