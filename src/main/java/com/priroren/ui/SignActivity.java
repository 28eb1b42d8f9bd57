/*
 * Shows the check-in screen: when a user is logged in at creation, it loads check-in stats, a
 * reward list and rule images once, and the button sends a check-in request. Both requests run on
 * background threads and post to the one handler, which dismisses any progress dialog first. Code
 * 0 fills the views; SIGN_OK toasts the server message and, on success, bumps the day and count
 * labels locally instead of reloading; any other code toasts the MyException.
 */
package com.priroren.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.SignHorizontalListAdapter;
import com.priroren.adapter.SignViewPagerAdapter;
import com.priroren.bean.ResponseBuilder;
import com.priroren.bean.SignBuilder;
import com.priroren.bean.SignTitleAndImg;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.HorizontalListView;
import com.priroren.widget.RemoteImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到界面
 *
 */
public class SignActivity extends Activity {
	private Button signBtn;
	private ViewPager viewPager;
	/**
	 * Filled once per successful load; getSignBuilder runs only from onCreate.
	 */
	private List<RemoteImageView> remoteImages;
	private HorizontalListView Hlv;
	private SignHorizontalListAdapter adapter;
	private TextView signContinuousNumTv;	//连续签到天数
	private TextView signInallNumTv;		//共签到几次
	
	private SignBuilder signBuilder;
	
	/**
	 * Code for the check-in result; the info load uses 0.
	 */
	private static final int SIGN_OK = 4;
	ProgressDialog pDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initView();
		// Without a login user the views stay empty, though the check-in button still sends its
		// request.
		if (AppContext.getInstance().getLoginUser() != null) {
			getSignBuilder();//请求网络获取签到信息
		}
	}
	
	/**
	 * Takes a View so it can serve as a layout onClick target; it just closes the screen.
	 */
	public void backBtnClick(View v){
		finish();
	}
	
	private void initView() {
		remoteImages = new ArrayList<RemoteImageView>();
		viewPager = (ViewPager) findViewById(R.id.signRuleViewPager);
		Hlv = (HorizontalListView) findViewById(R.id.signRewardsHLV);
		adapter = new SignHorizontalListAdapter(this);
		signBtn = (Button) findViewById(R.id.signBtn);
		signContinuousNumTv = (TextView) findViewById(R.id.signContinuousNumTv);
		signInallNumTv = (TextView) findViewById(R.id.signInallNumTv);
		signBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestSign();
			}
		});
	}
	
	private void requestSign() {
		// Each press creates and shows a new dialog, kept in pDialog so the handler can dismiss
		// it.
		pDialog = ProgressDialog.show(this, "正在签到", "请稍后...");
		new Thread(){
			// Obtained on the main thread when the thread object is built, filled in on the
			// worker.
			Message msg = handler.obtainMessage();
			@Override
			public void run() {
				try {
					String result = AppClient.requestSign();
					msg.what = SIGN_OK;
					msg.obj = JsonParser.getResponse(result);
				} catch (MyException e) {
					msg.what = AppConstants.FAILED;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private void getSignBuilder() {
		new Thread(){
			Message msg = handler.obtainMessage();
			@Override
			public void run() {
				try {
					String result = AppClient.getSignBuilder();
					msg.what = 0;
					msg.obj = JsonParser.getSignBuilder(result);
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
			// For the info load pDialog may be null or an earlier, already dismissed dialog.
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (msg.what == 0) {
				signBuilder = (SignBuilder) msg.obj;
				// A null result leaves every view as it was.
				if (signBuilder != null) {
					adapter.setList(signBuilder.getFavourable_list());
					Hlv.setAdapter(adapter);
					//设置签到信息
					signContinuousNumTv.setText(signBuilder.getSign_info().getSign_in_continue_num()+"天");
					signInallNumTv.setText(signBuilder.getSign_info().getEffective_nums()+"次");
					//获取签到规则图片
					List<SignTitleAndImg> imgs = signBuilder.getSign_desc().getImgs();
					//遍历图片URL
					for(int i=0;i<imgs.size();i++){
						RemoteImageView riv=new RemoteImageView(SignActivity.this);
						riv.setImageUrl(imgs.get(i).getImg_src());
						remoteImages.add(riv);
					}
					viewPager.setAdapter(new SignViewPagerAdapter(remoteImages));
					//设置滑动标签
					CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			        indicator.setViewPager(viewPager);
			        indicator.setSnap(true);
				}
			} else if (msg.what == SIGN_OK){
				ResponseBuilder rb  = (ResponseBuilder) msg.obj;
				AppUIHelper.ToastMessageMiddle(SignActivity.this, rb.getErr_msg());
				// Success is judged by the server message containing 成功, not by a status field.
				if (rb.getErr_msg().contains("成功")) {
					//让textView自增1
					if (signContinuousNumTv.getText().length() > 0) {
						String str = signContinuousNumTv.getText().toString();
						int i = Integer.valueOf(str.substring(0, str.indexOf("天")));
						signContinuousNumTv.setText((i+1)+"天");
						str = signInallNumTv.getText().toString();
						i = Integer.valueOf(str.substring(0, str.indexOf("次")));
						signInallNumTv.setText((i+1)+"次");
					}else {
						signContinuousNumTv.setText("1天");
						signInallNumTv.setText("1次");
					}
				}
			} else {
				((MyException) msg.obj).makeToast(SignActivity.this);
			}
		}
	};
}
