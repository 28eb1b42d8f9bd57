/*
 * Shows the signed-in user's product comments in a list, fetched off the UI thread. onCreate binds
 * the list and the error text, then calls loadData. loadData shows a cancelable progress dialog
 * and starts a worker thread that fetches the comment JSON through AppClient and parses it with
 * JsonParser. The worker reports back through handler: what 1 carries the parsed list, and what 0
 * carries either nothing or the MyException. The handler closes the dialog if it is still up, then
 * shows a toast, binds the adapter or reveals the error text; tapping a row opens that comment's
 * product.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.adapter.UserCenterCommentAdapter;
import com.priroren.bean.UserCenterCommentItem;
import com.priroren.bean.UserCenterCommentList;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;

public class UserCenterCommentActivity extends BaseActivity
{

	private ListView listView;

	private TextView tv_error;

	private ProgressDialog progress;

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			// The dialog is closed before the switch so that success and failure both clear it;
			// the isShowing check covers a dialog the user already cancelled with back, since it
			// is cancelable.
			if (progress != null && progress.isShowing())
			{
				progress.dismiss();
			}

			switch (msg.what)
			{
			case 0:
				// an empty response arrives without an exception attached
				if (msg.obj != null)
				{
					((MyException) msg.obj).makeToast(UserCenterCommentActivity.this);
				}
				break;
			case 1:
				UserCenterCommentList commentList = (UserCenterCommentList) msg.obj;
				// An empty but valid list leaves the ListView without an adapter and only shows
				// tv_error; a blank response never gets here because it is sent as what 0.
				if(commentList.getComments().size()!=0){
					final UserCenterCommentAdapter adapter = new UserCenterCommentAdapter(UserCenterCommentActivity.this);
					adapter.setList(commentList.getComments());
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The adapter is final so the click listener can map the clicked
							// position back to its comment item and take that item's goods id as
							// the product to open.
							UserCenterCommentItem item = (UserCenterCommentItem) adapter.getItem(position);
							Intent intent = new Intent(UserCenterCommentActivity.this, ProductDetailActivity.class);
							intent.putExtra(AppConstants.PRODUCT_ID, item.getGoods_id());
							startActivity(intent);
						}
					});
				}else{
					tv_error.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_comment);

		listView = (ListView) findViewById(R.id.user_center_comment_list_listview);
		tv_error = (TextView) findViewById(R.id.user_center_comment_list_error);

		loadData();
	}

	private void loadData()
	{
		// The dialog is stored in the field so that handler can dismiss it once the worker thread
		// replies.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(true);

		new Thread()
		{
			public void run()
			{
				try
				{

					String jsonData = AppClient.app_get_comment_list();

					if (StringUtils.isNotBlank(jsonData))
					{
						UserCenterCommentList commentList = JsonParser.getUserCenterCommentList(jsonData);

						Message msg = new Message();
						msg.what = 1;
						msg.obj = commentList;
						handler.sendMessage(msg);
					}
					else
					{
						handler.sendEmptyMessage(0);
					}

				}
				catch (MyException e)
				{
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	public void commentBack(View v)
	{
		finish();
	}
}
