/*
 * Lets the user type or scan a trace code and look it up on the server. A scanned code comes back
 * through onActivityResult into the text field. doSafeOriginAsyncTask checks the field and starts
 * SafeAsyncTask, which calls AppClient.safeOrigin on a worker thread, then parses the reply and
 * either opens SafeDetailMainActivity with the parsed builder or shows an error. Five footer
 * buttons open other screens and finish this one, and onResume restores their normal backgrounds
 * from lastBtnBG. On the first visit a three-page guide dialog is shown once, tracked by a flag in
 * the "AppData" preferences.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.ViewPagerAdapter;
import com.priroren.bean.TracingSafeBuilder;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.scanner.CaptureActivity;
import com.priroren.utils.ui.AppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品追溯溯源产品
 */
public class SafeOriginActivity extends BaseActivity{
	
	/**
	 * Filled either by typing or by the scanner result in onActivityResult; doSafeOriginAsyncTask
	 * reads it when the user submits.
	 */
	private EditText cardNumber;//追溯码
	
	/**5个Button*/
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;
	/**
	 * Maps each footer button's view id to its normal drawable, so onResume can undo the pressed
	 * background that FooterOnClickListener sets before leaving.
	 */
	private Map<Integer,Integer> lastBtnBG;
	
	//dialog
	private Dialog explainDialog;
	//异步
	private ProgressDialog progress;
	/**
	 * Kept as a field because the progress dialog's cancel listener reaches the running task
	 * through it; each submit overwrites it.
	 */
	private SafeAsyncTask safeAsyncTask;
	
	//弹出框
	private AlertDialog adialog;
	//首次进入说明页面
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	//*************************************Activity生命周期*************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_origin);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each lookup finds its key because initView puts exactly these five ids, so the unboxing
		// to int never meets a missing entry.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
	}
	//*************************************初始化*************************************
	private void initView() {
		//追溯码
		cardNumber=(EditText) findViewById(R.id.cardNumber);
		//5个Button
		lastBtnBG=new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);
		firstPageIB=(ImageButton) findViewById(R.id.firstPage);
		msgIB=(ImageButton) findViewById(R.id.messagePage);
		shopCartIB=(ImageButton) findViewById(R.id.cartPage);
		userCenterIB=(ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB=(ImageButton) findViewById(R.id.goodCategory);
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());
		/************************首次进入说明页面************************/
		sharedPreferences = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		// The default of true makes a missing flag count as a first visit; the flag is set to
		// false right after the guide opens, and commit writes it synchronously, so the guide
		// shows only once for the stored app data.
		if(sharedPreferences.getBoolean("SafeOriginIsFirst", true)){
			//启动介绍
			showExplain();
			editor = sharedPreferences.edit();
			editor.putBoolean("SafeOriginIsFirst", false);
			editor.commit();
		}
	}
	/**
	 * 调用摄像头扫描二维码
	 */
	public void startQRScannerSafe(View view){
		//跳转到扫描界面扫描
		Intent i = new Intent(this, CaptureActivity.class);
        // onActivityResult does not check this request code.
        startActivityForResult(i, AppConstants.REQUEST_ZXING);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner's ZXING_RESULT fills the field, taking the scanned text from the "code" extra.
		if(resultCode == AppConstants.ZXING_RESULT){
			String barCode = data.getStringExtra("code");
			cardNumber.setText(barCode);
		}
	}
	
	/**
	 * 提交安全溯源
	 */
	public void doSafeOriginAsyncTask(View view){
		//验证
		String cardSN=cardNumber.getText().toString();
		// When StringUtils.isBlank accepts the text as blank, only the error dialog shows and no
		// request is sent.
		if(StringUtils.isBlank(cardSN)){
			showDialogs("填写错误", "请输入追溯码");
		}else{
			// A new task is built for every submit because an AsyncTask instance can only be
			// executed once.
			safeAsyncTask = new SafeAsyncTask(cardSN);
			safeAsyncTask.execute();
		}
	}
	
	/**
	 * 返回
	 */
	public void safeOBack(View view){
		finish();
	}
	//*************************************dialog*************************************
	private void showDialogs(String title,String content){
		// adialog is replaced on each call, and the confirm listener built in makeDialog cancels
		// whatever dialog the field holds when it is tapped.
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(title, content),0,0,0,0);
		adialog.show();
		// Touching outside does not close the dialog, so the confirm text in the inflated layout
		// is the way to close it.
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The dialog sizes to its layout in both directions.
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	private View makeDialog(String title,String content){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The login dialog layout is reused as a generic title, message and confirm box.
		View layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView)layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView)layout.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView)layout.findViewById(R.id.dialog_config);
		tv_title.setText(title);
		tv_context.setText(content);
		//取消
		tv_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		//返回
		return layout;
	}
	/**
	 * 启动说明
	 */
	private void showExplain() {
		// The guide uses a full-screen style and a content view that fills the parent, so the
		// pager covers the whole screen.
		explainDialog = new Dialog(SafeOriginActivity.this,R.style.FullScreenDialog);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
		explainDialog.addContentView(makeDialogExplain(SafeOriginActivity.this), params);
		explainDialog.show();
	}
	private View makeDialogExplain(Context context){
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Three pages are inflated from the same layout and differ only in their background
		// drawable.
		ViewPager myPager = new ViewPager(context);
		List<ViewGroup> layouts = new ArrayList<ViewGroup>();
		//第1页
		View view1 = mInflater.inflate(R.layout.dialog_explain_safe_origin, null);
		RelativeLayout relativeLayout1 = (RelativeLayout) view1.findViewById(R.id.dialog_explain_safe_layout);
		relativeLayout1.setBackgroundResource(R.drawable.safe_origin_explain_one);
		layouts.add(relativeLayout1);
		//第2页
		View view2 = mInflater.inflate(R.layout.dialog_explain_safe_origin, null);
		RelativeLayout relativeLayout2 = (RelativeLayout) view2.findViewById(R.id.dialog_explain_safe_layout);
		relativeLayout2.setBackgroundResource(R.drawable.safe_origin_explain_two);
		layouts.add(relativeLayout2);
		//第3页
		View view3 = mInflater.inflate(R.layout.dialog_explain_safe_origin, null);
		RelativeLayout relativeLayout3 = (RelativeLayout) view3.findViewById(R.id.dialog_explain_safe_layout);
		relativeLayout3.setBackgroundResource(R.drawable.safe_origin_explain_three);
		TextView dialog_safe_explain_commit = (TextView) view3.findViewById(R.id.dialog_safe_explain_commit);
		// The confirm text is made visible only on the third page, so the guide can only be closed
		// from its last page.
		dialog_safe_explain_commit.setVisibility(View.VISIBLE);
		dialog_safe_explain_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				explainDialog.cancel();
				
			}
		});
		layouts.add(relativeLayout3);
		// The adapter receives the pages in insertion order, which sets the swipe order one, two,
		// three.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(layouts);
		myPager.setAdapter(pagerAdapter);
		return myPager;
	}
	
	//*************************************底部5个Button*************************************
	private class FooterOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			Class<?> clazz=null;
			// Each case picks the screen to open; clazz stays null for an unknown id, and then
			// nothing happens.
			switch(id){
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz=MainActivity.class;
				break;
			case R.id.messagePage:
				// The message page checks getLoginUser for null, while the user-centre case below
				// checks isLogIn; without a login both send the user to LoginActivity.
				if(AppContext.getInstance().getLoginUser()==null){
					AppUIHelper.ToastMessageMiddle(SafeOriginActivity.this,"请先登录！");
					clazz=LoginActivity.class;
				}else{
					clazz=MySignActivity.class;
				}
				break;
			case R.id.cartPage:
				clazz=ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			case R.id.userCenterPage:
				if(AppContext.getInstance().isLogIn()){
					clazz=UserCenterNewActivity.class;
				}else{
					clazz=LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz=MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}
			// After starting the target screen this one finishes, so it does not stay on the back
			// stack behind the footer destination.
			if(null!=clazz){
				Intent intent=new Intent(SafeOriginActivity.this,clazz);
				startActivity(intent);
				finish();
			}
		}
		
	}
	/**
	 * 安全溯源
	 */
	private class SafeAsyncTask extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Stays 0 when the request returns and is set to AppConstants.FAILED when
		 * AppClient.safeOrigin throws MyException; onPostExecute branches on it.
		 */
		private int type;//0成功,1002网络连接失败
		private String data;//追溯码
		private String results;//返回的结果
		/**
		 * Set only in onCancelled, so onPostExecute skips the dialog and the result handling once
		 * the task has been cancelled.
		 */
		private boolean isCancel = false;//进度条是否取消
		public SafeAsyncTask(String data){
			this.data = data;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPreExecute() {
			//进度框
			progress = ProgressDialog.show(SafeOriginActivity.this, "", "正在查询");
			// setCancelable(false) keeps the back key from dismissing the progress dialog; if the
			// dialog is cancelled anyway, the listener cancels the task through the safeAsyncTask
			// field.
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {	
				@Override
				public void onCancel(DialogInterface arg0) {
					safeAsyncTask.cancel(true);
				}
			});
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				// Runs on the worker thread; when it throws, results stays null and type becomes
				// FAILED, so onPostExecute does not try to parse it.
				results = AppClient.safeOrigin(data);
				type = 0;
			}catch (MyException e) {
				type = AppConstants.FAILED;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask calls onCancelled instead of onPostExecute after a cancel, and the
			// isCancel check also guards this path.
			if(!isCancel){
				//关闭进度狂
				progress.dismiss();
				// On a response, status "0" with a trace record opens the detail screen with the
				// builder under the "builder" extra; any other answer, like a MyException while
				// parsing, is reported as a code that does not exist.
				if(type != AppConstants.FAILED){
					try{
						TracingSafeBuilder builder = JsonParser.getTracingSafeBuilder(results);
						// Both conditions must hold: status "0" from the server and at least one
						// entry in the tracing list; an empty list with status "0" still counts as
						// an unknown code.
						if(builder.getStatus().equals("0") && !builder.getTracing_list().isEmpty()){
							//打开溯源详情
							Intent intent = new Intent(SafeOriginActivity.this,SafeDetailMainActivity.class);
							// putExtra accepts the builder, so TracingSafeBuilder is Serializable
							// or Parcelable; the detail screen reads it under the "builder" key.
							intent.putExtra("builder", builder);
							startActivity(intent);
							
						}else{
							showDialogs("填写错误", "追溯码不存在，请核实您的追溯码是否正确");
						}
					}catch (MyException e) {
						//弹出填写错误
						showDialogs("填写错误", "追溯码不存在，请核实您的追溯码是否正确");
					}
				}else{
					// FAILED means the request itself threw, so the message points to the network
					// instead of the code.
					AppUIHelper.ToastMessageMiddle(SafeOriginActivity.this, "网络连接失败，请检查网络设置");
				}
			}
		}
		@Override
		protected void onCancelled() {
			// Marks the task as cancelled before closing the progress dialog that onPreExecute
			// opened.
			isCancel = true;
			progress.dismiss();
		}
	}
}
