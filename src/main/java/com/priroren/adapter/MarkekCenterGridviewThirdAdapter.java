/*
 * Shows market categories as icon-and-name cells and, when an icon is tapped, fetches that
 * category's product list off the main thread. getView binds each MarketCenterMainItemSecond and
 * attaches a click listener. That listener records the category id and calls getProductList, whose
 * worker thread sends its outcome to the Handler given at construction. The caller receives
 * DEFAULT_OK with the parsed list in obj, or FAILED with the MyException, and can read getCat_id
 * to learn which category was requested.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.MarketCenterMainItemSecond;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.widget.RemoteImageView;

/**
 * 第三层GridView的适配器
 */
public class MarkekCenterGridviewThirdAdapter extends ArrayListAdapter<MarketCenterMainItemSecond> {
	/**
	 * Category id of the icon tapped most recently; null until a tap happens. getCat_id returns
	 * it.
	 */
	private String cat_id;
	/**
	 * Receives both outcomes of getProductList; supplied by the creating screen, which must handle
	 * both DEFAULT_OK and FAILED.
	 */
	private Handler handler;
	
	public MarkekCenterGridviewThirdAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	static class ViewHolder {
		RemoteImageView riv_icon;
		TextView tv_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_category_second_item, null);
			holder = new ViewHolder();
			holder.riv_icon = (RemoteImageView) convertView.findViewById(R.id.category_second_item_riv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.category_second_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MarketCenterMainItemSecond item = mList.get(position);
		String url = item.getCat_thumb().replace("\\", "");
		
		holder.riv_icon.setImageUrl(url);
		holder.tv_name.setText(item.getCat_name());
		holder.riv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cat_id = item.getCat_id();
				getProductList(cat_id);
			}
		});

		return convertView;
	}
	
	/**
	 * 根据分类ID来获取商品的列表
	 * @param cat_id 分类的ID
	 */
	private void getProductList(final String cat_id) {
		new Thread() {
			// Taken when the Thread object is built, on the tapping thread, and filled in by
			// run().
			Message msg = handler.obtainMessage();
			@Override
			public void run() {
				try {
					String result = AppClient.getProductList(cat_id, "1", "0", "-1" );
					msg.what = AppConstants.DEFAULT_OK;
					msg.obj = JsonParser.getProductList(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	public String getCat_id() {
		return cat_id;
	}
}
