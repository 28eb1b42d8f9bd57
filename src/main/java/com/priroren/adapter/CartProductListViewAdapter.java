/*
 * Shows shopping cart rows with image, name, price label, quantity and a check box, and lets the
 * user change a quantity through a dialog that is sent to the server. getView binds each
 * CartProduct and installs click listeners; tapping the count opens showPlusAndMinusDialog, whose
 * view makeDialog builds with PlusAndMinusBtnOnClickListener on every button. Commit calls
 * requestUpdateCart, which runs the update on a new thread and reports to the handler given to the
 * constructor, while mHandler closes the progress dialog. The dialog widgets, adialog and pd are
 * instance fields, so they always refer to the most recently created dialog.
 */
package com.priroren.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.CartProduct;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.ui.ShopCartActivity;
import com.priroren.utils.net.JsonParser;
import com.priroren.widget.RemoteImageView;

/**
 * 
 * @ClassName: CartProductListViewAdapter
 * @Description: TODO(我的购物车商品列表产品的adapter,这里面有购物车数量加减的方法)
 */
public class CartProductListViewAdapter extends ArrayListAdapter<CartProduct> {

	/**
	 * Created without a Looper, so it runs on the thread that builds the adapter; any message it
	 * receives dismisses pd, whatever its what value.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	/**
	 * 
	 * @method: setAllSelected
	 * @description: TODO(这个方法是给全选的选择框调用的方法，选中所有)
	 * @param isSelected
	 */
	public void setAllSelected(boolean isSelected) {
		// Only the beans change here; the row check boxes reflect the new state when getView next
		// binds them, since it reads isChecked.
		isSelectAll = isSelected;
		for (CartProduct cartProduct : mList) {
			cartProduct.setChecked(isSelected);
		}

	}

	static class ViewHolder {
		RemoteImageView productImage;
		TextView productNameTv;
		TextView productPriceTv;
		TextView productNum;
		CheckBox cb;
		/**
		 * Set true on each binding. Special-price and gift items then set it to false.
		 */
		boolean canShowDialog = true;// 是否可以点击出现加减数量的dialog,当商品为特价、换购或赠品时，不可弹出dialog
	}

	/**
	 * These dialog widget fields are overwritten each time makeDialog runs.
	 */
	private RelativeLayout cart_prodect_minus;// 购物车减少数量的按钮
	private RelativeLayout cart_prodect_plus;// 购物车增加数量的按钮
	private TextView cart_prodect_number;// 购物车数量显示框
	private TextView cart_prodect_cancel;// 取消更新按钮
	private TextView cart_prodect_commit;// 提交更新按钮

	/**
	 * Created in requestUpdateCart and dismissed through mHandler once the worker thread finishes.
	 */
	private ProgressDialog pd;// 提醒进度条对话框
	/**
	 * Cancelled by the dialog's cancel and commit buttons.
	 */
	private AlertDialog adialog;// 数量加减的dialog
	private boolean isSelectAll;
	/**
	 * Receives the update result messages built in requestUpdateCart.
	 */
	private Handler handler;

	public CartProductListViewAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before binding so the final listeners below capture this row's bean.
		final CartProduct cartProduct = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.shop_cart_listview_item, null);
			holder = new ViewHolder();
			holder.productImage = (RemoteImageView) convertView.findViewById(R.id.shopCartProductImage);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.cartProductNameTextView);
			holder.productPriceTv = (TextView) convertView.findViewById(R.id.cartProductPriceTextView);
			holder.productNum = (TextView) convertView.findViewById(R.id.productNumTextView);
			holder.cb = (CheckBox) convertView.findViewById(R.id.shopCartListCb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mList.get(position).getGoods_thumb().replace("\\", "");
		holder.productImage.setImageUrl(url);
		holder.productNameTv.setText(cartProduct.getGoods_name());
		holder.canShowDialog = true;
		// An sftejia value of "1" marks a special-price item; an is_gift value other than "0"
		// marks a gift or trade-up item.
		if (cartProduct.getSftejia().equals("1")) {
			// 当为特价商品时禁止调整数量
			holder.canShowDialog = false;
		}
		// 当为赠品或换购商品时不可修改数量
		if (!cartProduct.getIs_gift().equals("0")) {
			holder.canShowDialog = false;
			// For example a gift priced "0.00" shows 赠品, while one priced "5.00" shows 加5.00元换购.
			if (cartProduct.getGoods_price().equals("0.00")) {// 可赠送赠品
				holder.productPriceTv.setText("赠品");
			} else {// 加价换购
				holder.productPriceTv.setText("加" + cartProduct.getGoods_price() + "元换购");
			}
		} else {
			holder.productPriceTv.setText("¥" + cartProduct.getGoods_price());
		}
		// Appending "" turns the count into text, so the CharSequence overload of setText is used
		// rather than the resource id one.
		holder.productNum.setText(cartProduct.getGoods_number() + "");
		// Both listeners are replaced on every bind, so a recycled row acts on its current
		// position and bean.
		holder.productNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// goods_number is parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException here.
				if (holder.canShowDialog)
					showPlusAndMinusDialog(position, cartProduct, Integer.valueOf(cartProduct.getGoods_number()));
			}
		});

		holder.cb.setChecked(cartProduct.isChecked());
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle follows the bean's state, not the box's. Unchecking also clears the
				// select-all box and ShopCartActivity's flag, so mContext must be a
				// ShopCartActivity; checking never sets select-all back on.
				boolean isSelected = cartProduct.isChecked();
				CheckBox mCb = (CheckBox) mContext.findViewById(R.id.selectAllCb);
				if (isSelected) { // 原先选中
					holder.cb.setChecked(false);
					((ShopCartActivity) mContext).isSelectAllFlag = false;
					mCb.setChecked(false);
					cartProduct.setChecked(false);
				} else { // 原先未选中
					holder.cb.setChecked(true);
					cartProduct.setChecked(true);
				}

			}
		});

		return convertView;
	}

	/**
	 * 
	 * @method: showPlusAndMinusDialog
	 * @description: TODO(显示购物车数量加减的dialog)
	 * @param position
	 * @param cartProduct
	 * @param num
	 */
	private void showPlusAndMinusDialog(int position, CartProduct cartProduct, int num) {

		// Window settings follow show() so they apply to the created window: the keyboard stays
		// hidden and the dialog wraps its content.
		adialog = new AlertDialog.Builder(super.getAvtivity()).create();
		adialog.setView(makeDialog(position, cartProduct, num), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		adialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 
	 * @method: makeDialog
	 * @description: TODO(对加减数量对话框视图进行初始化)
	 * @param position
	 * @param cartProduct
	 * @param num
	 * @return
	 */
	private View makeDialog(int position, CartProduct cartProduct, int num) {
		LayoutInflater inflater = (LayoutInflater) getAvtivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_plus_and_minus, null);
		cart_prodect_minus = (RelativeLayout) layout.findViewById(R.id.cart_prodect_minus);
		cart_prodect_plus = (RelativeLayout) layout.findViewById(R.id.cart_prodect_plus);
		cart_prodect_number = (TextView) layout.findViewById(R.id.cart_prodect_number);
		cart_prodect_cancel = (TextView) layout.findViewById(R.id.cart_prodect_cancel);
		cart_prodect_commit = (TextView) layout.findViewById(R.id.cart_prodect_commit);
		// The dialog's number text holds the working count; every button click reads it back from
		// there.
		cart_prodect_number.setText(num + "");

		// Four instances of the same listener class; each one dispatches on the clicked view's id.
		cart_prodect_minus.setOnClickListener(new PlusAndMinusBtnOnClickListener(position, cartProduct));
		cart_prodect_plus.setOnClickListener(new PlusAndMinusBtnOnClickListener(position, cartProduct));
		cart_prodect_commit.setOnClickListener(new PlusAndMinusBtnOnClickListener(position, cartProduct));
		cart_prodect_cancel.setOnClickListener(new PlusAndMinusBtnOnClickListener(position, cartProduct));
		return layout;
	}

	/**
	 * 
	 * @ClassName: PlusAndMinusBtnOnClickListener
	 * @Description: TODO(对话框加减数量按钮监听器)
	 */
	private class PlusAndMinusBtnOnClickListener implements View.OnClickListener {
		private int position;// item序号
		private CartProduct cartProduct;// 购物车商品Bean

		public PlusAndMinusBtnOnClickListener(int position, CartProduct cartProduct) {
			this.position = position;
			this.cartProduct = cartProduct;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Parsed afresh on each click, so the TextView alone holds the pending count.
			int number = Integer.valueOf(cart_prodect_number.getText().toString());
			switch (id) {
				case R.id.cart_prodect_minus:
					// The count never drops below 1: from 3 it becomes 2, from 1 it stays 1.
					if (number > 1) {
						cart_prodect_number.setText((number - 1) + "");
					}
					break;
				case R.id.cart_prodect_plus:
					cart_prodect_number.setText((number + 1) + "");
					break;
				case R.id.cart_prodect_cancel:
					adialog.cancel();
					break;
				case R.id.cart_prodect_commit:
					// The bean takes the new count before the request is sent, and the server
					// request reads it from there.
					cartProduct.setGoods_number(number + "");
					requestUpdateCart(position, cartProduct);// 更新购物车这一项
					adialog.cancel();
					break;
			}
		}
	}

	/**
	 * 
	 * @method: requestUpdateCart
	 * @description: TODO(更新购物车方法)
	 * @param position
	 * @param cartProduct
	 */
	private void requestUpdateCart(final int position, final CartProduct cartProduct) {
		// Indeterminate and cancelable; the worker thread closes it through mHandler when it
		// finishes.
		pd = ProgressDialog.show(mContext, "正在更新...", "请稍后...", true, true);
		new Thread() {
			// Obtained from the caller's handler when the thread is created, so the message is
			// delivered to that handler.
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					// The network call runs off the UI thread; the user id is turned into a string
					// by appending "".
					String result = AppClient.updateCart(cartProduct.getGoods_id(), String.valueOf(cartProduct.getGoods_number()), cartProduct.getCart_id(), AppContext.getInstance().getLoginUser().getUser_id()
							+ "");
					// REQUEST_UPDATE_CART_OK: arg1 is the row position, arg2 the new count, obj the
					// parsed response. FAILED carries the MyException in obj.
					msg.what = AppConstants.REQUEST_UPDATE_CART_OK;
					msg.arg1 = position;
					msg.arg2 = Integer.valueOf(cartProduct.getGoods_number());
					msg.obj = JsonParser.getProductUpdateResponse(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				// The result message is sent first; the empty message 2 then only closes the
				// progress dialog, since mHandler ignores what.
				CartProductListViewAdapter.this.handler.sendMessage(msg);
				mHandler.sendEmptyMessage(2);
			}
		}.start();
	}

}
