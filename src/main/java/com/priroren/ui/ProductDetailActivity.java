/*
 * Product screen with two tab buttons that swap ProductDetailFragment and CommentFragment in one
 * container. The cart button and the cart layout both open ShopCartActivity, and the back button
 * finishes the screen. fragment_type records which tab is shown, so a tab click rebuilds the
 * fragment only when the tab changes, while changeBtnBg always updates both tab backgrounds.
 * onResume reloads the cart count from AppContext each time the screen comes back to the front,
 * including on return from the cart.
 */
package com.priroren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.ui.fragment.CommentFragment;
import com.priroren.ui.fragment.ProductDetailFragment;

public class ProductDetailActivity extends FragmentActivity {

	private Button backBtn;
	private Button toCartBtn;
	private Button productDetailBtn;
	private Button commentBtn;

	private Button lastBtn;

	private TextView productNumTv;

	private FrameLayout toCartBtnLayout;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	/**
	 * Codes stored in fragment_type and passed to changeBtnBg.
	 */
	private int FRAGMENT_DETAIL = 1;
	private int FRAGMENT_GUESS = 2;
	private int FRAGMENT_COMMENT = 3;

	/**
	 * Tracks which fragment fills the container; it starts at detail because onCreate adds
	 * ProductDetailFragment, or at comment when a recreated screen restores CommentFragment.
	 */
	private int fragment_type = FRAGMENT_DETAIL;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		backBtn = (Button) this.findViewById(R.id.backBtn);
		toCartBtn = (Button) this.findViewById(R.id.toCartBtn);

		productNumTv = (TextView) this.findViewById(R.id.productNumTv);

		toCartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转到购物车
				Intent intent = new Intent(ProductDetailActivity.this,
						ShopCartActivity.class);
				startActivity(intent);
			}
		});

		toCartBtnLayout = (FrameLayout) findViewById(R.id.toCartLayout);
		toCartBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转到购物车
				Intent intent = new Intent(ProductDetailActivity.this,
						ShopCartActivity.class);
				startActivity(intent);
			}
		});

		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回
				ProductDetailActivity.this.finish();
			}
		});

		// Setting the layout's listener again replaces the one set above; both open the cart the
		// same way.
		toCartBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转到购物车
				Intent intent = new Intent(ProductDetailActivity.this,
						ShopCartActivity.class);
				startActivity(intent);
			}
		});

		// The first fragment is added directly; the tab handlers below use replace so only one
		// fragment holds the container. A recreated screen keeps the fragment it had.
		fragmentManager = this.getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			ProductDetailFragment productDetailFragment = new ProductDetailFragment();
			fragmentTransaction.add(R.id.productDetailFragmentParent,
					productDetailFragment);
			fragmentTransaction.commit();
		}

		productDetailBtn = (Button) findViewById(R.id.productDetailBtn);
		commentBtn = (Button) findViewById(R.id.commentBtn);

		// Runs after any restored fragment is back, so findFragmentById can tell whether the
		// comment tab was showing; if so, fragment_type and the button backgrounds are set to
		// match it.
		lastBtn = productDetailBtn;
		if (fragmentManager.findFragmentById(R.id.productDetailFragmentParent) instanceof CommentFragment) {
			fragment_type = FRAGMENT_COMMENT;
			changeBtnBg(FRAGMENT_COMMENT);
		}

		// 商品详情
		productDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backgrounds change on every tap, but a new fragment is made only when the other
				// tab was showing, so tapping the current tab keeps its fragment and its state.
				changeBtnBg(FRAGMENT_DETAIL);
				// 如果不是点击的详情
				if (fragment_type != FRAGMENT_DETAIL) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ProductDetailFragment productDetailFragment = new ProductDetailFragment();
					fragmentTransaction.replace(
							R.id.productDetailFragmentParent,
							productDetailFragment);
					fragmentTransaction.commit();

					fragment_type = FRAGMENT_DETAIL;
				}
			}
		});

		// 评论
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBtnBg(FRAGMENT_COMMENT);
				if (fragment_type != FRAGMENT_COMMENT) {
					// This local transaction hides the field of the same name; each tab switch
					// begins and commits its own transaction.
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					CommentFragment commentFragment = new CommentFragment();
					fragmentTransaction.replace(
							R.id.productDetailFragmentParent, commentFragment);
					fragmentTransaction.commit();
					fragment_type = FRAGMENT_COMMENT;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a count changed on the cart screen shows up when the user comes
		// back here.
		productNumTv.setText(AppContext.getInstance().getCartGoodsNum());
	}

	/**
	 * Marks the chosen tab pressed and the other one plain; codes other than detail and comment
	 * leave both backgrounds as they are.
	 */
	private void changeBtnBg(int fragmentType) {
		if (fragmentType == FRAGMENT_DETAIL) {
			productDetailBtn
					.setBackgroundResource(R.drawable.product_detail_product_pressed);
			commentBtn.setBackgroundResource(R.drawable.product_detail_evaluate);
		} else if (fragmentType == FRAGMENT_COMMENT) {
			productDetailBtn
					.setBackgroundResource(R.drawable.product_detail_product);
			commentBtn.setBackgroundResource(R.drawable.product_detail_evaluate_pressed);
		}
	}

}
