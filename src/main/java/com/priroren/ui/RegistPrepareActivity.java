/*
 * Collects a username and a password typed twice, and starts RegistActivity with "username" and
 * "password" extras only when all three trimmed fields are non-empty and the two passwords match;
 * otherwise a modal dialog shows an error chosen by a numeric code. Two image buttons switch each
 * password field between masked and plain text, each keeping its own flag. Five footer image
 * buttons open other screens; lastBtnBG maps each button id to its normal drawable so the
 * previously pressed button can be restored on the next tap. onResume resets all five footer
 * drawables and marks the user-center button as the last one pressed.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一个页面
 */
public class RegistPrepareActivity extends BaseActivity{

	public static RegistPrepareActivity instance = null;
	
	private TextView title;
	private Button titleLeftBtn;
	private Button titleRightBtn;
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;

	private EditText userNameEt;
	private String userNameStr;
	
	private EditText passwordEt;
	private String passwordStr;

	private EditText passwordCheckEt;
	private String passwordCheckStr;

	/**
	 * True while the password field hides its text; only passwordControl's listener flips it,
	 * together with the input type and the icon.
	 */
	private boolean isEncryption = true;
	private ImageButton passwordControl;

	/**
	 * Same role as isEncryption, but for the confirmation field and passwordCheckControl.
	 */
	private boolean isEncryptionCheck = true;
	private ImageButton passwordCheckControl;

	private Button nextPageBtn;

	private AlertDialog adialog;

	/**
	 * Maps each footer button id to its unpressed drawable, so a pressed button can be put back to
	 * normal.
	 */
	private Map<Integer,Integer> lastBtnBG;
	/**
	 * Id of the footer button treated as last pressed; FooterOnClickListener restores this
	 * button's drawable before it handles a new tap.
	 */
	private int lastFooterBtnId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTopTitleMenu and initView, because their findViewById
		// calls search this content view.
		this.setContentView(R.layout.activity_regist_prepare);
		
		initTopTitleMenu();
		initView();
		
		instance = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// lastBtnBG is filled in initView during onCreate, which runs before onResume, so each
		// get() finds its id; returning to this screen resets every footer button to its normal
		// drawable.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		
		// After the reset, the user-center button counts as last pressed, so the next footer tap
		// restores that button first.
		lastFooterBtnId = userCenterIB.getId();
	}

	//初始化顶部View
	private void initTopTitleMenu() {
		titleLeftBtn = (Button) findViewById(R.id.title_back);
		titleLeftBtn.setOnClickListener(onTopTitleMenuClick);

		titleRightBtn = (Button) findViewById(R.id.title_right);
		titleRightBtn.setOnClickListener(onTopTitleMenuClick);
		
		title = (TextView) findViewById(R.id.title_title);
		
		// Only the back button is shown; the right button is hidden even though it has a listener.
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setVisibility(View.GONE);
		title.setText("注册");
	}
	
	private void initView() {
		// The keys must be the ids of the five footer buttons found below; a missing key makes
		// get() return null, and unboxing it throws in onResume or in the footer listener.
		lastBtnBG = new HashMap<Integer,Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);

		nextPageBtn = (Button)findViewById(R.id.register_prepare_nextpage);
		userNameEt = (EditText)findViewById(R.id.register_prepare_user);
		passwordEt = (EditText)findViewById(R.id.register_prepare_pwd);
		passwordCheckEt = (EditText)findViewById(R.id.register_prepare_pwd_check);
		passwordControl = (ImageButton)findViewById(R.id.register_prepare_pwd_control);
		passwordCheckControl = (ImageButton)findViewById(R.id.register_prepare_pwd_check_control);
		
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);
		
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());

		nextPageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty: "  " becomes "" and leads
				// to dialog 1.
				userNameStr = userNameEt.getText().toString().trim();
				passwordStr = passwordEt.getText().toString().trim();
				passwordCheckStr = passwordCheckEt.getText().toString().trim();

				// Emptiness is checked first, so when a field is empty and the passwords also
				// differ, code 1 is shown, not code 2.
				if(userNameStr.equals("") || passwordStr.equals("") || passwordCheckStr.equals("")){
					showDialogs(1);
				}
				else if(!passwordStr.equals(passwordCheckStr)){
					showDialogs(2);
				}
				else{
					Intent intent = new Intent(RegistPrepareActivity.this,RegistActivity.class);
					// RegistActivity gets the trimmed values under these keys.
					intent.putExtra("username", userNameStr);
					intent.putExtra("password", passwordStr);
					startActivity(intent);
				}
			}
		});

		passwordControl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TYPE_CLASS_TEXT alone shows plain text; adding TYPE_TEXT_VARIATION_PASSWORD
				// masks it again, and the icon changes with the mode.
				if(isEncryption){
					passwordControl.setBackgroundResource(R.drawable.login_pwd_tab2);
					passwordEt.setInputType((InputType.TYPE_CLASS_TEXT));
					isEncryption = false;
				}
				else {
					passwordControl.setBackgroundResource(R.drawable.login_pwd_tab1);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isEncryption = true;
				}
			}
		});

		passwordCheckControl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isEncryptionCheck){
					passwordCheckControl.setBackgroundResource(R.drawable.login_pwd_tab2);
					passwordCheckEt.setInputType((InputType.TYPE_CLASS_TEXT));
					isEncryptionCheck = false;
				}
				else {
					passwordCheckControl.setBackgroundResource(R.drawable.login_pwd_tab1);
					passwordCheckEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isEncryptionCheck = true;
				}
			}
		});
		
	}

	//弹出出错信息页
	private void showDialogs(int type) {
		// Each call builds a new dialog and stores it in adialog, which the OK listener from
		// makeDialog cancels.
		adialog = new AlertDialog.Builder(this).create();
		// Zero spacing lets the custom layout fill the dialog with no padding around it.
		adialog.setView(makeDialog(type), 0, 0, 0, 0);
		adialog.show();
		// A touch outside the dialog no longer closes it, so it closes through the OK view or the
		// back key.
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Sizes the window to its content instead of the default dialog width.
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private View makeDialog(int type) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's layout parameters are not applied; the window size comes
        // from setLayout in showDialogs.
        View layout = mInflater.inflate(R.layout.dialog_login, null);  
  
        TextView tv_title = (TextView)layout.findViewById(R.id.dialog_title); 
        TextView tv_context = (TextView)layout.findViewById(R.id.dialog_context); 
        TextView tv_config = (TextView)layout.findViewById(R.id.dialog_config);
        
        tv_title.setText("填写错误");
		// Only codes 1 and 2 set the body text; any other code leaves the layout's own text.
		if (type == 1) {
			tv_context.setText("用户或密码未填写");
		} else if (type == 2) {
			tv_context.setText("两次密码输入不同");
		}
        tv_config.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancels whatever dialog adialog holds, which is the one showDialogs built from
				// this layout.
				adialog.cancel();
			}
        });
  
        return layout;  
    }
	
	/**
	 * 页尾按钮的对应事件处理
	 */
	private class FooterOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Class<?> clazz = null;

			//上次被点击的按钮背景置回
			View lastBtn = findViewById(lastFooterBtnId);
			// Guards against an id that findViewById cannot find in this layout.
			if(lastBtn != null){
				lastBtn.setBackgroundResource(
						lastBtnBG.get(lastFooterBtnId));
			}
			
			// The id is stored before the switch, so the next tap restores this button's drawable
			// even when its case left the background unchanged.
			lastFooterBtnId = id;
			// Example: tapping the cart while the user-center button was last restores
			// user_center_btn, gives the cart its pressed drawable and starts ShopCartActivity.
			switch (id) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				// The login check here is getLoginUser() == null, while the user-center case uses
				// isLogIn().
				if(AppContext.getInstance().getLoginUser() == null){
					//未登录
					AppUIHelper.ToastMessageMiddle(RegistPrepareActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				}
				else{
					clazz = MySignActivity.class;
				}
				break;
			case R.id.cartPage:
				clazz = ShopCartActivity.class;
				v.setBackgroundResource(R.drawable.shop_cart_btn_pressed);
				break;
			case R.id.userCenterPage:
				if(AppContext.getInstance().isLogIn()){
					clazz = UserCenterNewActivity.class;
				}
				else{
					clazz = LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}
			
			// clazz stays null only for an id that matches no case, and then no screen is started.
			if(clazz != null){
				Intent intent = new Intent(RegistPrepareActivity.this, clazz);
				startActivity(intent);
			}
		}
		
	}
	
	//顶部标题跳转响应
	private View.OnClickListener onTopTitleMenuClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int vid = v.getId();
			switch (vid) {
			case R.id.title_back:
				// Closes this screen and returns to the activity below it on the back stack.
				finish();
				break;
			}
		}
	};
}
