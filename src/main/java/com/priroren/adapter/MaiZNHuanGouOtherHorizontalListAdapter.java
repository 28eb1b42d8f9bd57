package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.Goods;
import com.priroren.widget.RemoteImageView;

/**
 * 首页买赠、换购横向列表：商品图片、名称和价格
 */
public class MaiZNHuanGouOtherHorizontalListAdapter extends ArrayListAdapter<Goods> {

	static class ViewHolder {
		RemoteImageView iv;
		TextView productNameTv;
		TextView productPriceTv;
	}

	public MaiZNHuanGouOtherHorizontalListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.horizontal_listview_item,
					parent, false);
			holder.iv = (RemoteImageView) convertView.findViewById(R.id.h_imageView);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.h_productNameTextView);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.h_productPriceTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = mList.get(position);
		holder.iv.setImageUrl(goods.getGoods_thumb().replace("\\", ""));
		holder.productNameTv.setText(goods.getGoods_name());
		holder.productPriceTv.setText(mContext.getString(R.string.moneyMark) + goods.getShop_price());
		return convertView;
	}
}
