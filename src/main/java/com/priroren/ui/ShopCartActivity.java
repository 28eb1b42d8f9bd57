/*
 * Shows the logged-in user's cart as a list, lets the user check rows and delete them in bulk,
 * tick every visible row at once, or go on to checkout. Network calls run on plain background
 * threads that post results to the single handler field, which updates the total, the list and the
 * cart count kept in AppContext on the main thread. The adapter is built with that same handler,
 * and the handler also accepts single-row removal and quantity-change codes that this class never
 * sends itself. Each successful change, and a failed bulk delete, ends with a fresh getCartProduct
 * call, so after every round trip the rows shown are the server's.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.CartProductListViewAdapter;
import com.priroren.bean.CartListBuilder;
import com.priroren.bean.CartProduct;
import com.priroren.bean.ProductUpdateResponse;
import com.priroren.bean.productDel.DelProduct;
import com.priroren.bean.productDel.DeleteProductBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseActivity {
	private TextView totalPriceTv;
	private CheckBox selectAllCb;
	private TextView deleteBtn;

	private TextView shopCartSumItem;	//购物车上放数字的地方
	private Button commitBtn;
	private TextView backBtn;
	
	/**
	 * Replaced by the server's list on each load, and that same instance is handed to the adapter,
	 * so local removals here change what the adapter draws.
	 */
	private List<CartProduct> cartProducts = new ArrayList<CartProduct>();
	private ListView productListView;
	private CartProductListViewAdapter adapter;
	private CartListBuilder cartListbuilder;
	/**
	 * Set only by the select-all checkbox; unchecking that box clears rows only while this is
	 * true.
	 */
	public boolean isSelectAllFlag;

	private ProgressDialog pd;

	/**
	 * Message codes the bulk-delete thread sets in msg.what, read back in handleMessage.
	 */
	private static final int DEL_OK = 123;
	private static final int DEL_FAILED = 124;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		// One dialog serves both the cart load and the bulk delete; handleMessage dismisses it
		// after every message.
		pd = new ProgressDialog(this);
		pd.setTitle("加载中...");
		pd.setMessage("请稍后...");
		pd.setCancelable(true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on return from LoginActivity, so the cart reloads
		// each time the screen comes back; the login button does not finish this screen, so
		// returning either loads the cart or asks again.
		if (AppContext.getInstance().isLogIn()) {
			getCartProduct();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请先登录!");
			builder.setNegativeButton("暂时不登陆", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			builder.setPositiveButton("点击登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(ShopCartActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			builder.show();
		}
	}

	private void initView() {
		totalPriceTv = (TextView) findViewById(R.id.totalPriceTv);
		selectAllCb = (CheckBox) findViewById(R.id.selectAllCb);
		selectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (cartProducts.size()>0) {
					if (isChecked) {
						// Only rows currently on screen have child views; the child index is the
						// position minus the first visible position, e.g. positions 3 to 7 map to
						// children 0 to 4, and rows off screen rely on adapter.setAllSelected.
						for (int i = productListView.getFirstVisiblePosition(); i <= productListView.getLastVisiblePosition(); i++){  
					        CheckBox cb = (CheckBox) productListView.getChildAt(i-productListView.getFirstVisiblePosition()).findViewById(R.id.shopCartListCb);  
					        cb.setChecked(true);
					        adapter.setAllSelected(true);
					    }  
						isSelectAllFlag = true;
					}else {
						// Unchecking only clears rows after a select-all has set the flag, then
						// resets it.
						if (isSelectAllFlag) {
							for (int i = productListView.getFirstVisiblePosition(); i <= productListView.getLastVisiblePosition(); i++){  
						        CheckBox cb = (CheckBox) productListView.getChildAt(i-productListView.getFirstVisiblePosition()).findViewById(R.id.shopCartListCb);  
						        cb.setChecked(false);
						        adapter.setAllSelected(false);
						    }
							isSelectAllFlag = false;
						}
					}
				}
			}
		});
		
		deleteBtn = (TextView) findViewById(R.id.deleteBtn);
		shopCartSumItem = (TextView) findViewById(R.id.shopCartSumItem);
		backBtn = (TextView) findViewById(R.id.backBtn_shopCart);
		// Shows the count cached in AppContext until a load or change stores a new one.
		shopCartSumItem.setText(AppContext.getInstance().getCartGoodsNum());
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cartProducts.size()>0) {
					final List<DelProduct> delProducts = new ArrayList<>();
					final DeleteProductBuilder dBuilder = new DeleteProductBuilder();
					dBuilder.setUser_id(AppContext.getInstance().getLoginUser().getUser_id()+"");
					List<CartProduct> checkedProducts = new ArrayList<CartProduct>();
					for (CartProduct cartProduct : cartProducts) {
						if (cartProduct.isChecked()) {
							// Each checked row contributes its cart id and goods id pair to the
							// request.
							delProducts.add(new DelProduct(cartProduct.getCart_id(), cartProduct.getGoods_id()));
							checkedProducts.add(cartProduct);
						}
					}
					// Checked rows leave the list before the server answers; the reload after
					// DEL_OK or DEL_FAILED restores the server's state.
					cartProducts.removeAll(checkedProducts);
					adapter.notifyDataSetChanged();
					// With nothing checked, removeAll removed nothing and no request is sent, so
					// the progress dialog is not shown.
					if (delProducts.size()>0) {
						dBuilder.setGoods_list(delProducts);
						// The builder, holding the user id and the pairs, is serialized as the
						// JSON body.
						final String goodsData = new Gson().toJson(dBuilder);
						pd.show();
						new Thread(){
							// The message is obtained when the thread object is built on the main
							// thread and filled in on the worker.
							Message msg = handler.obtainMessage();
							@Override
							public void run() {
								try {
									// A MyException from either the call or the parse turns the
									// message into DEL_FAILED carrying that exception.
									String result = AppClient.deleteMoreProduct(goodsData);
									msg.what = DEL_OK;
									msg.obj = JsonParser.getProductUpdateResponse(result);
								} catch (MyException e) {
									msg.what = DEL_FAILED;
									msg.obj = e;
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
				}
			}
		});
		commitBtn = (Button) findViewById(R.id.commit_bill_btn);
		productListView = (ListView) findViewById(R.id.shopCartListView);
		// The adapter gets the handler so it can post its own result codes into handleMessage.
		adapter = new CartProductListViewAdapter(this, handler);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checkout opens only with a non-empty list, and this screen finishes so Back from
				// the confirmation screen does not return here.
				if (cartProducts.size() > 0) {
					Intent intent = new Intent(ShopCartActivity.this,CartShopEnsureActivity.class);
					startActivity(intent);
					finish();
				}else {
					AppUIHelper.ToastMessageMiddle(ShopCartActivity.this, "购物车是空的!");
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Code 0 carries the parsed cart; AppConstants.FAILED carries the MyException.
	 */
	private void getCartProduct() {
		pd.show();
		new Thread(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String result = AppClient.getCartProduct(AppContext.getInstance().getLoginUser().getUser_id()+"");
					msg.what = 0;
					msg.obj = JsonParser.cartBuilder(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 cart loaded, DEL_OK bulk delete, DELETE_ONE_PRODUCT_OK single removal,
			// REQUEST_UPDATE_CART_OK quantity change; any other code must carry a MyException, and
			// DEL_FAILED reloads the rows it took off.
			if (msg.what == 0) {
				// Each load swaps in the server's list and sets the adapter again.
				cartListbuilder = (CartListBuilder) msg.obj;
	            totalPriceTv.setText("合计: "+cartListbuilder.getCart_goods_tatal_price()+" 元");
				cartProducts = cartListbuilder.getGoods_list();
				adapter.setList((ArrayList<CartProduct>) cartProducts);
				productListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// A cart_status of "0" only adds a toast; the returned list is still shown.
				if (StringUtils.equals(cartListbuilder.getCart_status(), "0")) {
					AppUIHelper.ToastMessageMiddle(ShopCartActivity.this, "购物车是空的");
				}
				AppContext.getInstance().saveCartGoodsNum(cartListbuilder.getCart_goods_number());
			}else if (msg.what == DEL_OK) {//删除多个
				// The total reads zero until the reload started just below replaces it.
				totalPriceTv.setText("总计:  0 元");
				ProductUpdateResponse response = (ProductUpdateResponse) msg.obj;
				AppContext.getInstance().saveCartGoodsNum(response.getCart_goods_number());
				getCartProduct();
			} else if (msg.what == AppConstants.DELETE_ONE_PRODUCT_OK) {
				// arg1 is the removed row's position; the row is dropped locally before the reload
				// refreshes everything.
				cartProducts.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				ProductUpdateResponse rb = (ProductUpdateResponse) msg.obj;
				totalPriceTv.setText("总计: "+rb.getCart_goods_tatal_price()+" 元");
				AppContext.getInstance().saveCartGoodsNum(rb.getCart_goods_number());
				AppUIHelper.ToastMessageMiddle(ShopCartActivity.this, "更新成功!");
				getCartProduct();
			} else if (msg.what == AppConstants.REQUEST_UPDATE_CART_OK) {
				// The total and the toast come from the response whatever its status; the reload
				// follows in every case.
				ProductUpdateResponse rb = (ProductUpdateResponse) msg.obj;
				totalPriceTv.setText("总计: "+rb.getCart_goods_tatal_price()+" 元");
				if (rb.getStatus() == 0) {
					// arg1 is the adapter position, so it is turned into a child index; arg2 is the
					// new quantity; status 0 means the change was accepted.
					TextView tv = (TextView) productListView.getChildAt(msg.arg1 - productListView.getFirstVisiblePosition()).findViewById(R.id.productNumTextView);
					tv.setText(msg.arg2+"");
				}
				getCartProduct();
				AppContext.getInstance().saveCartGoodsNum(rb.getCart_goods_number());
				AppUIHelper.ToastMessageMiddle(ShopCartActivity.this, rb.getErr_msg());
			} else {
				((MyException) msg.obj).makeToast(ShopCartActivity.this);
				if (msg.what == DEL_FAILED) {
					getCartProduct();
				}
			}
			// Runs after every branch, including messages posted by the adapter.
			pd.dismiss();
		}
	};
}
