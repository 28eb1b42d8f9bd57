/*
 * Shows a paged list of cookbook entries that the user can narrow with four category drop-down
 * filters and a search text, and opens a detail screen for a tapped entry. On start it fetches the
 * category tree on a worker thread and fills the four pop-up menus and their backing lists. The
 * success message for that fetch triggers the first list load. Each list load runs on its own
 * thread and posts its reply to the main-thread handler, which appends rows to dataList, the list
 * shared with the adapter. A refreshing load clears the rows, resets the page to 1 and bumps
 * searchNo, while scrolling to the bottom loads the next page into the same list.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.CookbookListAdapter;
import com.priroren.bean.CCategory;
import com.priroren.bean.CookBook;
import com.priroren.bean.CookBookResponse;
import com.priroren.bean.CookbookCategory;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.PopMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱列表
 */
public class CookbookListActivity extends BaseActivity {

	/**
	 * Message codes: 1 and 2 answer the category fetch, and 3 and 4 answer a list fetch. The
	 * handler skips the searchNo check only for 1 and 2, since category replies carry no search
	 * count in arg1.
	 */
	private static final int ACTION_APP_GET_COOK_CATEGORY_SUCCESS = 1;
	private static final int ACTION_APP_GET_COOK_CATEGORY_FAILED = 2;
	private static final int ACTION_APP_GET_COOK_LIST_SUCCESS = 3;
	private static final int ACTION_APP_GET_COOK_LIST_FAILED = 4;

	private ListView cookBookListview;
	private CookbookListAdapter cookbookListAdapter;
	private EditText searchEditText;
	/**
	 * Header labels of the four filters; each shows its chosen category name, or its default label
	 * once the filter is cleared.
	 */
	private TextView caishi, caixi, kouwei, pengrenfangshi;
	private PopMenu popMenu_cs, popMenu_cx, popMenu_kw, popMenu_prfs;

	/**
	 * Names of the chosen categories, one per filter, null when that filter is cleared; every load
	 * passes all four, so changing one filter keeps the other three.
	 */
	private String searchMenuCS, searchMenuCX, searchMenuKW, searchMenuPRFS;

	/**
	 * Backing lists of the pop-up menus, index-aligned with their items: index 0 holds a category
	 * with id -1 matching the menu's default label, and the fetched children follow in menu order.
	 */
	private List<CCategory> list_cs = new ArrayList<CCategory>();
	private List<CCategory> list_cx = new ArrayList<CCategory>();
	private List<CCategory> list_kw = new ArrayList<CCategory>();
	private List<CCategory> list_prfs = new ArrayList<CCategory>();

	private ArrayList<CookBook> dataList = new ArrayList<CookBook>();

	/**
	 * 1-based page number of the list request; each refreshing load resets it to 1.
	 */
	private int pageIndex=1;

	/**
	 * Page count from the latest non-empty list reply; until one arrives it stays 1, so scrolling
	 * to the bottom requests no further page.
	 */
	private int sumPagesCount = 1;

	/**
	 * Counts the refreshing loads. A list reply carries the count of its load in arg1, so a reply to a
	 * search that a newer search or filter change replaced can be told apart and dropped.
	 */
	private int searchNo;

	/**
	 * Dialog of the most recent load; each new load replaces this reference, so the handler can
	 * only dismiss the newest dialog.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook_list);

		// A single CCategory with id -1 goes first in all four lists, so menu position 0 maps to
		// "no filter" even before any categories are fetched.
		CCategory ccategory = new CCategory();
		ccategory.setCat_id(-1);
		list_cs.add(ccategory);
		list_cx.add(ccategory);
		list_kw.add(ccategory);
		list_prfs.add(ccategory);

		cookBookListview = (ListView) findViewById(R.id.cookBookListview);
		cookbookListAdapter = new CookbookListAdapter(this);
		// The adapter gets dataList itself, so the handler's addAll and loadData's clear show up
		// after notifyDataSetChanged without handing over a new list.
		cookbookListAdapter.setList(dataList);
		cookBookListview.setAdapter(cookbookListAdapter);
		cookBookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes dataList directly, which holds while the list view has no
				// header rows.
				CookBook cookBook = dataList.get(position);

				Intent i = new Intent(CookbookListActivity.this,
						CookbookDetailActivity.class);
				i.putExtra("article_id", cookBook.getId());
				CookbookListActivity.this.startActivity(i);

			};
		});

		cookBookListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row visible. Example: with
				// sumPagesCount 3, reaching the bottom after page 1 loads page 2, then page 3; on
				// the next try pageIndex becomes 4 and nothing is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					pageIndex++;
					if (pageIndex <= sumPagesCount) {
						// A non-refreshing load keeps the rows and searchNo, so its reply is
						// appended to the current search.
						loadData(searchMenuCS, searchMenuCX, searchMenuKW,
								searchMenuPRFS, searchEditText.getText()
										.toString(), false);

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter starts a fresh search only on key release, so one press gives one load
				// instead of two; returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						System.out.println("==================keyCode="
								+ keyCode);
						loadData(searchMenuCS, searchMenuCX, searchMenuKW,
								searchMenuPRFS, searchEditText.getText()
										.toString(), true);
					}
				}
				return false;
			}
		});

		caishi = (TextView) findViewById(R.id.caishi);
		caishi.setOnClickListener(onTopMenuClick);

		caixi = (TextView) findViewById(R.id.caixi);
		caixi.setOnClickListener(onTopMenuClick);

		kouwei = (TextView) findViewById(R.id.kouwei);
		kouwei.setOnClickListener(onTopMenuClick);

		pengrenfangshi = (TextView) findViewById(R.id.pengrenfangshi);
		pengrenfangshi.setOnClickListener(onTopMenuClick);

		popMenu_cs = new PopMenu(this);
		popMenu_cx = new PopMenu(this);
		popMenu_kw = new PopMenu(this);
		popMenu_prfs = new PopMenu(this);

		popMenu_cs.setOnItemClickListener(new PopmenuItemClickListener(
				R.id.caishi));
		popMenu_cx.setOnItemClickListener(new PopmenuItemClickListener(
				R.id.caixi));
		popMenu_kw.setOnItemClickListener(new PopmenuItemClickListener(
				R.id.kouwei));
		popMenu_prfs.setOnItemClickListener(new PopmenuItemClickListener(
				R.id.pengrenfangshi));

		loadCategoryData();

	}

	/**
	 * Handles a choice in one of the four pop-up menus; mark is the id of the header label the
	 * menu belongs to and selects which filter to update.
	 */
	class PopmenuItemClickListener implements AdapterView.OnItemClickListener {

		private int mark;

		public PopmenuItemClickListener(int mark) {
			this.mark = mark;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("下拉菜单点击" + position);
			switch (this.mark) {
			case R.id.caishi:
				popMenu_cs.dismiss();
				// The position indexes list_cs, which works because the menu items and this list
				// were filled in the same order, with the id -1 entry at 0. Choosing that entry
				// clears the filter and restores the default label.
				if (list_cs.get(position).getCat_id() == -1) {
					searchMenuCS = null;
					caishi.setText("菜式");
				} else {
					searchMenuCS = list_cs.get(position).getCat_name();
					caishi.setText(list_cs.get(position).getCat_name());
				}
				// Every filter change starts a refreshing load with all four filters and the
				// current search text.
				loadData(searchMenuCS, searchMenuCX, searchMenuKW,
						searchMenuPRFS, searchEditText.getText().toString(),
						true);
				break;
			case R.id.caixi:
				popMenu_cx.dismiss();
				if (list_cx.get(position).getCat_id() == -1) {
					searchMenuCX = null;
					caixi.setText("菜系");
				} else {
					searchMenuCX = list_cx.get(position).getCat_name();
					caixi.setText(list_cx.get(position).getCat_name());
				}
				loadData(searchMenuCS, searchMenuCX, searchMenuKW,
						searchMenuPRFS, searchEditText.getText().toString(),
						true);
				break;
			case R.id.kouwei:
				popMenu_kw.dismiss();
				if (list_kw.get(position).getCat_id() == -1) {
					searchMenuKW = null;
					kouwei.setText("口味");
				} else {
					searchMenuKW = list_kw.get(position).getCat_name();
					kouwei.setText(list_kw.get(position).getCat_name());
				}
				loadData(searchMenuCS, searchMenuCX, searchMenuKW,
						searchMenuPRFS, searchEditText.getText().toString(),
						true);
				break;
			case R.id.pengrenfangshi:
				popMenu_prfs.dismiss();
				if (list_prfs.get(position).getCat_id() == -1) {
					searchMenuPRFS = null;
					pengrenfangshi.setText("烹饪方式");
				} else {
					searchMenuPRFS = list_prfs.get(position).getCat_name();
					pengrenfangshi.setText(list_prfs.get(position)
							.getCat_name());
				}
				loadData(searchMenuCS, searchMenuCX, searchMenuKW,
						searchMenuPRFS, searchEditText.getText().toString(),
						true);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Click handler bound from the layout; starts a refreshing load with the current filters and
	 * text.
	 */
	public void onSearchClick(View v) {
		this.loadData(searchMenuCS, searchMenuCX, searchMenuKW, searchMenuPRFS,
				searchEditText.getText().toString(), true);
	}

	/**
	 * Shows, below the tapped header label, the pop-up menu that belongs to it.
	 */
	private View.OnClickListener onTopMenuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.caishi:
				popMenu_cs.showAsDropDown(v);
				break;
			case R.id.caixi:
				popMenu_cx.showAsDropDown(v);
				break;
			case R.id.kouwei:
				popMenu_kw.showAsDropDown(v);
				break;
			case R.id.pengrenfangshi:
				popMenu_prfs.showAsDropDown(v);
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A list reply of a replaced search is dropped whole: it neither closes the newer
			// dialog nor adds its rows. Every other message dismisses the open progress dialog first.
			if (msg.what != ACTION_APP_GET_COOK_CATEGORY_SUCCESS && msg.what != ACTION_APP_GET_COOK_CATEGORY_FAILED && msg.arg1 != searchNo) {
				return;
			}
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			// The first list load starts only after the categories arrive, and the category dialog
			// cannot be cancelled, so the menus are filled before the user can filter.
			case ACTION_APP_GET_COOK_CATEGORY_SUCCESS:
				loadData(searchMenuCS, searchMenuCX, searchMenuKW,
						searchMenuPRFS, searchEditText.getText().toString(),
						true);
				break;
			// After a failed category fetch no list is loaded here; a later search or filter
			// choice still starts one.
			case ACTION_APP_GET_COOK_CATEGORY_FAILED:
				((MyException) msg.obj).makeToast(CookbookListActivity.this);
				break;
			case ACTION_APP_GET_COOK_LIST_SUCCESS:
				CookBookResponse cookBookResponse=(CookBookResponse)msg.obj;
				// An empty or null page adds nothing and leaves sumPagesCount unchanged.
				if (cookBookResponse.getCook_list()!=null&&cookBookResponse.getCook_list().size()>0) {
					dataList.addAll(cookBookResponse.getCook_list());
					sumPagesCount = cookBookResponse.getPage_info().getPage_count();
					cookbookListAdapter.notifyDataSetChanged();
				}
				break;
			case ACTION_APP_GET_COOK_LIST_FAILED:
				((MyException) msg.obj).makeToast(CookbookListActivity.this);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On the worker thread, each top-level category whose id equals one of the four constants gets
	 * its children appended to the matching list and menu. A category with no children leaves its
	 * menu without items.
	 */
	private void loadCategoryData() {
		progress = ProgressDialog.show(this, "", "加载分类,请稍后...");
		progress.setCancelable(false);
		new Thread() {

			@Override
			public void run() {
				try {
					String jsonData = AppClient.app_get_cook_category();
					CookbookCategory cookbookCategory = JsonParser
							.getCookbookCategory(jsonData);
					for (CCategory cCategory : cookbookCategory.getCat_all()) {
						if (cCategory.getCat_id() == AppConstants.COOKBOOK_CATEGORY_CS) {
							if (cCategory.getCat_child() != null
									&& cCategory.getCat_child().size() > 0) {
								// One slot more than the child count, for the default label at 0.
								// Example: three children give items [label, c1, c2, c3], and
								// list_cs grows to [id -1 entry, c1, c2, c3].
								String[] menuItems = new String[cCategory
										.getCat_child().size() + 1];
								menuItems[0] = "菜式";
								int i = 1;
								for (CCategory category : cCategory
										.getCat_child()) {
									list_cs.add(category);
									menuItems[i] = category.getCat_name();
									i++;
								}
								popMenu_cs.addItems(menuItems);
							}
						} else if (cCategory.getCat_id() == AppConstants.COOKBOOK_CATEGORY_CX) {
							if (cCategory.getCat_child() != null
									&& cCategory.getCat_child().size() > 0) {
								String[] menuItems = new String[cCategory
										.getCat_child().size() + 1];
								menuItems[0] = "菜系";
								int i = 1;
								for (CCategory category : cCategory
										.getCat_child()) {
									list_cx.add(category);
									menuItems[i] = category.getCat_name();
									i++;
								}
								popMenu_cx.addItems(menuItems);
							}
						} else if (cCategory.getCat_id() == AppConstants.COOKBOOK_CATEGORY_KW) {
							if (cCategory.getCat_child() != null
									&& cCategory.getCat_child().size() > 0) {
								String[] menuItems = new String[cCategory
										.getCat_child().size() + 1];
								menuItems[0] = "口味";
								int i = 1;
								for (CCategory category : cCategory
										.getCat_child()) {
									list_kw.add(category);
									menuItems[i] = category.getCat_name();
									i++;
								}
								popMenu_kw.addItems(menuItems);
							}
						} else if (cCategory.getCat_id() == AppConstants.COOKBOOK_CATEGORY_PRFS) {
							if (cCategory.getCat_child() != null
									&& cCategory.getCat_child().size() > 0) {
								String[] menuItems = new String[cCategory
										.getCat_child().size() + 1];
								menuItems[0] = "烹饪方式";
								int i = 1;
								for (CCategory category : cCategory
										.getCat_child()) {
									list_prfs.add(category);
									menuItems[i] = category.getCat_name();
									i++;
								}
								popMenu_prfs.addItems(menuItems);
							}
						}
					}
					// Sent only after the whole loop finishes; a MyException from the fetch or the
					// parsing sends the failure code with the exception instead.
					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_CATEGORY_SUCCESS;
					handler.sendMessage(msg);
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_CATEGORY_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * With isReflush true this starts a new search; with false it fetches pageIndex into the
	 * current search.
	 */
	private void loadData(final String cs, final String cx, final String kw,
			final String prfs, final String searchWords,final boolean isReflush) {
		if (isReflush) {
			dataList.clear();
			cookbookListAdapter.notifyDataSetChanged();
			pageIndex=1;
			searchNo++;
		}
		// The search count is captured before the thread starts, so the reply is matched against
		// the search it was started for.
		final int search = searchNo;
		System.out.println("第"+pageIndex+"页数据");
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		// Unlike the category dialog this one can be cancelled; cancelling only hides it, and the
		// reply is still handled.
		progress.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				try {
					// Joins the non-blank filter names with commas in the fixed order cs, cx, kw,
					// prfs. Example: cs "A", cx null, kw "B" and a blank prfs give "A,B"; with no
					// filter the result is an empty string.
					StringBuffer cat_name = new StringBuffer();
					if (StringUtils.isNotBlank(cs)) {
						cat_name.append(cs);
					}
					if (StringUtils.isNotBlank(cx)) {
						if (cat_name.length() > 0) {
							cat_name.append(",");
						}
						cat_name.append(cx);
					}
					if (StringUtils.isNotBlank(kw)) {
						if (cat_name.length() > 0) {
							cat_name.append(",");
						}
						cat_name.append(kw);
					}
					if (StringUtils.isNotBlank(prfs)) {
						if (cat_name.length() > 0) {
							cat_name.append(",");
						}
						cat_name.append(prfs);
					}

					// pageIndex is read here on the worker thread, not captured earlier, so the
					// request uses its value at this moment.
					String jsonData = AppClient.app_get_cook_list(
							cat_name.toString(), searchWords, pageIndex);
					if (StringUtils.isNotBlank(jsonData)) {
						CookBookResponse cookBookResponse = JsonParser.getCookBookList(jsonData);
						Message msg = new Message();
						msg.what = ACTION_APP_GET_COOK_LIST_SUCCESS;
						msg.obj=cookBookResponse;
						msg.arg1 = search;
						handler.sendMessage(msg);
					}else{
						// A blank reply sends code 0 with the search count; it falls to the
						// default case, so for the current search it only closes the dialog.
						handler.sendMessage(handler.obtainMessage(0, search, 0));
					}

				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_APP_GET_COOK_LIST_FAILED;
					msg.obj = e;
					msg.arg1 = search;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Click handler bound from the layout; closes the screen.
	 */
	public void back(View v) {
		finish();
	}

}
