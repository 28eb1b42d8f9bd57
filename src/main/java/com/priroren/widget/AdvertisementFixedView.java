/*
 * Builds a block of views for one advertised category: a title row with the category keyword and
 * an optional "more" link, then one horizontal row of at most three goods cells. Tapping a cell
 * opens the product detail screen for that goods id. The "more" link opens the breakfast details
 * screen, with extras chosen from type and the value passed to the constructor. All views are
 * built in the constructor, and getView hands back the finished layout for the caller to attach.
 */
package com.priroren.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.bean.AdvertisementCategory;
import com.priroren.bean.AdvertisementGood;
import com.priroren.ui.BreakfastDetailsActivity;
import com.priroren.ui.ProductDetailActivity;

public class AdvertisementFixedView {

	private LinearLayout mLayout;
	
	private String step;
	
	private String pravilion_name;
	
	private int type;
	
	/**
	 * value is kept as step when type is 1 and as pravilion_name when type is 2; for any other
	 * type it is ignored.
	 */
	public AdvertisementFixedView(final Activity context,
			final AdvertisementCategory goodsList,int type,String value) {
		
		this.type = type;
		
		if (this.type == 1) {
			
			step = value;
			
		} else if (type == 2) {
			
			pravilion_name = value;
		}
		
		init(context, goodsList);
	}

	private void init(final Activity context,final AdvertisementCategory goodsList) {
		mLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlp.setMargins(0, 5, 0, 0);
		mLayout.setLayoutParams(mlp);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout titlelLayout = (RelativeLayout) 
				context.getLayoutInflater().inflate(R.layout.adbreakfast_title,null);

		TextView tv_cagegory = (TextView) titlelLayout.findViewById(R.id.breakfast_category);
		tv_cagegory.setText(goodsList.getCategory_keyword());
		TextView tv_more = (TextView) titlelLayout.findViewById(R.id.breakfast_more);
		
		// An is_more of "0" hides the link; any other value makes it clickable.
		if (goodsList.getIs_more().equals("0")) {
			tv_more.setVisibility(View.GONE);
		} else {
			tv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,BreakfastDetailsActivity.class);
					// Here type is the field set in the constructor. Step "1" is sent on as step
					// "3" and step "2" as step "4"; any other step, or a type other than 1 or 2,
					// leaves the intent without extras.
					if (type == 1) {
						if (step.equals("1")) {
							intent.putExtra("type", type);
							intent.putExtra("step", "3");
							intent.putExtra("cat_name", goodsList.getCategory_keyword());
						} else if (step.equals("2")) {
							intent.putExtra("type", 1);
							intent.putExtra("step", "4");
							intent.putExtra("cat_name", goodsList.getCategory_keyword());
						}
					} else if (type == 2) {
						   intent.putExtra("type", type);
						   intent.putExtra("pravilion_name", pravilion_name);
						   intent.putExtra("cat_name", goodsList.getCategory_keyword());
					}
					
					context.startActivity(intent);
				}
			});
		}
		
		mLayout.addView(titlelLayout);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		int count = 0;
		// at most three goods per row
		for (final AdvertisementGood good : goodsList.getCategory_goods_list()) {
			if (count > 2) {
				break;
			}
			LinearLayout temp = new LinearLayout(context);
			LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// The first two cells get a 2-pixel right margin and the third none, so gaps appear
			// only between cells.
			if (count != 2) {
				tlp.setMargins(0, 1, 2, 1);
			} else {
				tlp.setMargins(0, 1, 0, 1);
			}
			// count is advanced before the cell is filled, so after the loop it holds the number
			// of cells added, from 0 to 3.
			count++;
			temp.setLayoutParams(tlp);
			temp.setOrientation(LinearLayout.VERTICAL);
			RemoteImageView iv = new RemoteImageView(context);
			TextView productNameTv = new TextView(context);
			TextView productPriceTv = new TextView(context);
			productNameTv.setTextSize(10);
			productNameTv.setSingleLine(true);
			productPriceTv.setTextSize(10);
			String url = good.getGoods_thumb();
			// Backslashes are stripped from the thumbnail URL; for example "a\/b.jpg" becomes
			// "a/b.jpg".
			url = url.replace("\\", "");
			iv.setImageUrl(url);
			productNameTv.setText(good.getGoods_name());
			String price;
			// A promote price of "0" is read as no promotion, so the shop price is shown instead.
			if (good.getPromote_price().equals("0")) {
				price = good.getShop_price();
			} else {
				price = good.getPromote_price();
			}
			productPriceTv.setText(context.getString(R.string.moneyMark) + price);
			productPriceTv.setTextColor(Color.RED);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Image, name and price are each centered within their vertical cell.
			lp.gravity = Gravity.CENTER;
			temp.addView(iv, lp);
			temp.addView(productNameTv, lp);
			temp.addView(productPriceTv, lp);

			temp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					intent.putExtra(AppConstants.PRODUCT_ID, good.getGoods_id());
					context.startActivity(intent);				
				}
			});
            layout.addView(temp, tlp);
		}
		// pad the row with empty cells so the goods keep a third of the width each
		if (count != 3 && goodsList.getCategory_goods_list().size() != 0) {
			// With one good, empty cells for positions 1 and 2 are added; with no goods the row is
			// left empty rather than padded.
			for (int i = count; i < 3; i++) {
				LinearLayout temp = new LinearLayout(context);
				LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				layout.addView(temp, tlp);
			}
		}
		// Every cell has weight 1, so with three cells each takes a third of the row's width.
		mLayout.addView(layout);

	}

	public LinearLayout getView() {
		return mLayout;
	}
}
