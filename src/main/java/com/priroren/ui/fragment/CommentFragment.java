/*
 * Paged list of comments for the product whose id the host activity's intent carries. onCreateView
 * wires the adapter and a scroll listener, then loads page 1; loadData fetches a page on a
 * background thread and posts the parsed CommentResponse to handler, whose showData appends the
 * comments and updates the page count that limits further loads. addGoodsToCart posts to the same
 * handler, which dismisses the shared progress dialog before acting on any message.
 */
package com.priroren.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.CommentListAdapter;
import com.priroren.bean.Comment;
import com.priroren.bean.CommentResponse;
import com.priroren.bean.ResponseBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.LoginActivity;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;

/**
 * 商品评论列表
 * 
 */
public class CommentFragment extends Fragment {

	private ListView commentList;
	private CommentListAdapter commentListAdapter;
	private ArrayList<Comment> dataList = new ArrayList<Comment>();
	/**
	 * pageIndex is the page last requested, starting at 1; sumPagesCount is the page count from
	 * the latest reply, 1 until one arrives.
	 */
	private int pageIndex = 1;
	private int sumPagesCount = 1;

	private ProgressDialog progress;

	private static final int ACTION_APP_GOODS_COMMENT_SUCCESS = 1;
	private static final int ACTION_APP_GOODS_COMMENT_FAILED = 2;

	private static final int ACTION_ADD_TOCART_SUCCESS = 3;
	private static final int ACTION_ADD_TOCART_FAILED = 4;

	String pId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.comment_fragment, null);

		commentList = (ListView) layout.findViewById(R.id.commentList);
		commentListAdapter = new CommentListAdapter(getActivity());
		commentListAdapter.setList(dataList);
		commentList.setAdapter(commentListAdapter);

		commentList
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Runs once scrolling stops with the last row on screen. Example: with
							// sumPagesCount 3 and pageIndex 3, this raises pageIndex to 4 and
							// loads nothing; each later stop at the bottom raises it again.
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)) {
								pageIndex = pageIndex + 1;
								if (pageIndex <= sumPagesCount) {
									loadData(pId, false);
								}
							}
							break;

						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});


		pId = getActivity().getIntent().getStringExtra(AppConstants.PRODUCT_ID);
		
		loadData(pId, true);

		return layout;
	}

	/**
	 * isReflush true clears the list and restarts at page 1, while false appends the page in
	 * pageIndex; the thread reads pageIndex when it runs, not when loadData is called.
	 */
	private void loadData(final String pId, boolean isReflush) {

		if (isReflush) {
			dataList.clear();
			pageIndex = 1;
		}
		System.out.println("第" + pageIndex + "页数据");
		progress = ProgressDialog.show(getActivity(), "", "加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String jsonData = AppClient.app_goods_comment(pId,
							pageIndex);
					if (StringUtils.isNotBlank(jsonData)) {
						CommentResponse commentResponse = JsonParser
								.getCommentList(jsonData);
						msg.what = ACTION_APP_GOODS_COMMENT_SUCCESS;
						msg.obj = commentResponse;
					}
				} catch (MyException e) {
					e.printStackTrace();
					msg.what = ACTION_APP_GOODS_COMMENT_FAILED;
					msg.obj = e;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {

			case ACTION_APP_GOODS_COMMENT_SUCCESS:
				CommentResponse commentResponse = (CommentResponse) msg.obj;
				showData(commentResponse);
				break;

			case ACTION_APP_GOODS_COMMENT_FAILED:
				((MyException) msg.obj).makeToast(getActivity());
				break;
			case ACTION_ADD_TOCART_SUCCESS: {
				AppUIHelper.ToastMessage(getActivity(), "已添加至购物车");
				break;
			}
			case ACTION_ADD_TOCART_FAILED: {
				((MyException) msg.obj).makeToast(getActivity());
				break;
			}

			}
		}
	};

	/**
	 * Null or empty comment lists add nothing, but page_info still updates sumPagesCount; dataList
	 * is the list handed to the adapter in onCreateView, so notifying redraws the rows.
	 */
	private void showData(CommentResponse commentResponse) {
		if (commentResponse.getComments() != null
				&& commentResponse.getComments().size() > 0) {
			dataList.addAll(commentResponse.getComments());
			commentListAdapter.notifyDataSetChanged();
		}
		if (commentResponse.getPage_info() != null) {
			sumPagesCount = commentResponse.getPage_info().getPage_count();
		}
	}

	/**
	 * Without a logged-in user it only opens LoginActivity; otherwise it posts the item to the
	 * cart on a thread and reports through handler.
	 */
	public void addGoodsToCart(final String goodsId) {
		if (AppContext.getInstance().getLoginUser() == null) {
			AppUIHelper.ToastMessage(getActivity(), "请先登录！");
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
		} else {
			progress = ProgressDialog.show(getActivity(), "", "处理中,请稍后...");
			progress.setCancelable(false);
			new Thread() {
				@Override
				public void run() {
					try {
						String jsonData = AppClient.getAddToCart(String
								.valueOf(AppContext.getInstance().getLoginUser()
										.getUser_id()),
								String.valueOf(goodsId), "1", 0);
						ResponseBuilder responseBuilder = JsonParser
								.getResponse(jsonData);
						// Status 0 means success; any other status wraps err_msg in a MyException
						// so handler can toast it like a network failure.
						if (responseBuilder.getStatus() == 0) {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_SUCCESS;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = ACTION_ADD_TOCART_FAILED;
							msg.obj = MyException.data(new Exception(
									responseBuilder.getErr_msg()));
							handler.sendMessage(msg);
						}
					} catch (MyException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ACTION_ADD_TOCART_FAILED;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
}
