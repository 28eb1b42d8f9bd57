/*
 * Binds ExchangeGoods rows to the shopping-cart item layout and keeps a single-choice selection
 * across the rows' check boxes. Selection is held both as the check box touched last and as
 * "isSelected" strings in the caller's searchList maps, which this adapter writes to by row
 * position.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.ExchangeGoods;
import com.priroren.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExchangeListAdapter extends ArrayListAdapter<ExchangeGoods> {
	/**
	 * 构造函数
	 * @param context
	 * @param goodListView
	 * @param searchList
	 */
	public ExchangeListAdapter(Activity context, ListView goodListView,
			ArrayList<HashMap<String, String>> searchList) {
		super(context);
		this.goodListView = goodListView;
		this.searchList = searchList;
	}

	/**
	 * Check box of the row selected last; it is unchecked before another row takes the selection.
	 */
	private CheckBox cb_temp = null;
	/**
	 * Starts at 0, so the first check also writes "false" into entry 0 before marking the new row.
	 */
	private int position_temp = 0;//上一个被选中的项
	private ListView goodListView;
	/**
	 * Kept by reference, not copied, so the caller sees its maps change without any callback.
	 */
	private ArrayList<HashMap<String, String>> searchList;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.shop_cart_listview_item, null);
			holder = new ViewHolder();
			holder.productImage = (RemoteImageView) convertView
					.findViewById(R.id.shopCartProductImage);
			holder.productNameTv = (TextView) convertView
					.findViewById(R.id.cartProductNameTextView);
			holder.productPriceTv = (TextView) convertView
					.findViewById(R.id.cartProductPriceTextView);
			holder.productNum = (TextView) convertView
					.findViewById(R.id.productNumTextView);
			holder.cb = (CheckBox) convertView.findViewById(R.id.shopCartListCb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExchangeGoods pList = mList.get(position);
		holder.productImage.setImageUrl(pList.getGoods_thumb());
		holder.productNameTv.setText(pList.getGoods_name());
		// The price is prefixed with the full-width yen sign, and the quantity text is always 1.
		holder.productPriceTv
				.setText("￥" + pList.getShop_price());
		holder.productNum
				.setText("1");
		final ViewHolder boundHolder = holder;
		// The listener is replaced on every bind, so the captured position and holder match the
		// item a recycled row now shows.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb_temp != null) {
					cb_temp.setChecked(false);
				}
				if (cb_temp != boundHolder.cb) {
					cb_temp = boundHolder.cb;
				}
				boundHolder.cb.setChecked(isChecked);
				// A check moves the flag to this row and an uncheck clears it; searchList must have an
				// entry for every position shown.
				if (isChecked) {
					// Example: with row 1 selected, checking row 3 sets entry 1 to "false", entry
					// 3 to "true" and position_temp to 3.
					searchList.get(position_temp).put("isSelected", "false");
					searchList.get(position).put("isSelected", "true");
					position_temp = position;
					System.out.println("AfterChange POSITION:"
							+ position_temp);
				} else {
					searchList.get(position).put("isSelected", "false");
				}
				
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		RemoteImageView productImage;
		TextView productNameTv;
		TextView productNum;
		TextView productPriceTv;
		CheckBox cb;
	}
}
