/*
 * Binds account change records to list rows, reusing recycled row views. getView inflates the row
 * layout only when no view is passed in, caches its six text views in a ViewHolder stored as the
 * view's tag, then copies the record at the given position from the inherited list into them.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.R;
import com.priroren.bean.AccountInfo;

public class AccountInfoListAdapter extends ArrayListAdapter<AccountInfo> {

	static class ViewHolder {
		TextView djjfbd;
		TextView gmjfbd;
		TextView bdyy;
		TextView ssye;
		TextView biandongshijian;
		TextView balanceTv;
	}

	public AccountInfoListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes from the new inflation or from the recycled view's tag, so findViewById
		// runs once per row view rather than on every bind.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.listview_item_accountinfo, null);
			holder = new ViewHolder();
			
			holder.biandongshijian = (TextView) convertView.findViewById(R.id.biandongshijian);
			holder.djjfbd = (TextView) convertView.findViewById(R.id.djjfbd);
			holder.gmjfbd = (TextView) convertView.findViewById(R.id.gmjfbd);
			holder.bdyy = (TextView) convertView.findViewById(R.id.bdyy);
			holder.ssye = (TextView) convertView.findViewById(R.id.ssye);
			holder.balanceTv = (TextView) convertView.findViewById(R.id.balanceTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AccountInfo pList = mList.get(position);
		
		holder.biandongshijian.setText(pList.getChange_time());
		holder.djjfbd.setText(pList.getRank_points());
		holder.gmjfbd.setText(pList.getPay_points());
		holder.bdyy.setText(pList.getChange_desc());
		holder.ssye.setText(pList.getResidual_money());
		// Only the balance gets a unit suffix; every other field is shown exactly as the bean
		// returns it.
		holder.balanceTv.setText(pList.getUser_money()+" 元");
		return convertView;
	}

}
