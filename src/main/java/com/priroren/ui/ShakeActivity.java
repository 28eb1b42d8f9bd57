/*
 * Runs a shake feature: a real shake of the device, or a tap on the shake image, vibrates the
 * phone and plays a short sound. For a logged-in user it also sends a shake request on a new
 * thread, whose JSON reply is posted to handler and shown in a dialog or a toast. onResume chooses
 * the mode. With no login user it shows a login prompt and builds no ShakeListener. Otherwise it
 * builds a fresh listener, which onStop stops. Five footer image buttons open other screens and
 * finish this one, and onResume restores their normal backgrounds from lastBtnBG.
 */
package com.priroren.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.utils.ui.ShakeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇
 * 
 */
public class ShakeActivity extends Activity {
	
	/**
	 * Maps each footer button's view id to its normal background drawable. initView fills it
	 * before onResume reads it.
	 */
	private Map<Integer,Integer> lastBtnBG;
	private ImageButton firstPageIB;
	private ImageButton msgIB;
	private ImageButton shopCartIB;
	private ImageButton userCenterIB;
	private ImageButton goodCategoryIB;
	
	
	
	/**
	 * A new listener is built on each onResume that finds a login user. The field stays null if no
	 * resume has found one.
	 */
	private ShakeListener shakeListener;// 摇一摇
	
	private WebView shakeWv;
	private TextView shakeSummaryBtn;
	/**
	 * explainDialog and adialog are kept as fields so the buttons inside their content views can
	 * cancel them.
	 */
	private Dialog explainDialog;
	private ImageView shake_img;
	private AlertDialog adialog;

	@Override
	protected void onStop() {
		super.onStop();
		// The listener is null when every onResume so far took the login-prompt path.
		if (shakeListener != null) {
			shakeListener.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the pressed backgrounds set by FooterOnClickListener. get() is unboxed here, so
		// every footer id must be a key in lastBtnBG.
		firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
		msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
		shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
		userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
		goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
		
		
		// With no login user no listener is built, so shaking does nothing until a later onResume
		// finds a user.
		if (AppContext.getInstance().getLoginUser() == null) {
			notificateLogin();
		} else {
			shakeListener = new ShakeListener(this);
			shakeListener
					.setOnShakeListener(new ShakeListener.OnShakeListener() {
						public void onShake() {
							// Stopping first makes one shake give one request. The listener stays
							// stopped until the next onResume builds a new one.
							shakeListener.stop();
							onVibrator();
							try {
								MediaPlayer midiaPlayer = MediaPlayer.create(ShakeActivity.this, R.raw.shave001);
								midiaPlayer.setOnCompletionListener(releaseOnCompletion);
								midiaPlayer.start();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}

							// The login is checked again at shake time. With no login user, only
							// the vibration and the sound happen.
							if (AppContext.getInstance().getLoginUser() != null) {
								new Thread() {
									// The Message is obtained when the thread object is built.
									// what 0 carries the parsed JSONObject. AppConstants.FAILED
									// carries a MyException, whether the network call or the JSON
									// parse failed.
									Message msg = handler.obtainMessage();

									public void run() {
										try {
											String result = AppClient
													.shakeRequest();
											try {
												JSONObject jsonObj = new JSONObject(
														result);
												msg.what = 0;
												msg.obj = jsonObj;
											} catch (JSONException e) {
												msg.what = AppConstants.FAILED;
												msg.obj = MyException.data(e);
											}
										} catch (MyException e) {
											msg.what = AppConstants.FAILED;
											msg.obj = e;
										}
										handler.sendMessage(msg);
									}
								}.start();
							}
						}
					});
		}
	}

	/** Each sound gets its own player, released once it has played. */
	private MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * Runs on the main thread for shake replies. Any what other than 0 is treated as a MyException
	 * in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject jsonObj = (JSONObject) msg.obj;
				try {
					// Status 1 is shown as a please-log-in toast. Any other status shows the
					// server's msg in the result dialog.
					if (jsonObj.getInt("status") == 1) {
						AppUIHelper.ToastMessageMiddle(ShakeActivity.this,
								"请先登录");
					} else {
						showDialogs("摇一摇结果", jsonObj.getString("msg"));
					}
					// cart_goods_number is read for every status. If a reply lacks it, the
					// JSONException toast appears after the dialog or toast above is already up.
					String cartGoodsNum = jsonObj.getString("cart_goods_number");
					AppContext.getInstance().saveCartGoodsNum(cartGoodsNum);
				} catch (JSONException e) {
					MyException.data(e).makeToast(ShakeActivity.this);
				}
			} else {
				((MyException) msg.obj).makeToast(ShakeActivity.this);
			}
		}
	};

	/**
	 * 通知登陆
	 */
	private void notificateLogin() {
		// The dialog cannot be cancelled, so the user must pick a button. 暂时不登陆 finishes this
		// screen. 点击登录 opens LoginActivity with this screen left underneath, and onResume repeats
		// the check on return.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请先登录!");
		builder.setNegativeButton("暂时不登陆",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
		builder.setPositiveButton("点击登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ShakeActivity.this,
								LoginActivity.class);
						ShakeActivity.this.startActivity(intent);
					}
				});
		AlertDialog dialog = builder.create();

		dialog.setCancelable(false);
		dialog.show();
	}

	// init view
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initView();
	}

	private void initView() {
		shakeSummaryBtn = (TextView) findViewById(R.id.shakeSummaryBtn);
		shakeSummaryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new full-screen explanation dialog is built on each tap. Touches outside it do
				// not close it.
				explainDialog = new Dialog(ShakeActivity.this,R.style.FullScreenDialog);
				explainDialog.setCanceledOnTouchOutside(false);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				explainDialog.setContentView(makeDialogExplain(), params);
				explainDialog.show();
			}
		});
		// This map is filled before the buttons are looked up. Its keys must match the ids read in
		// onResume.
		lastBtnBG = new HashMap<Integer, Integer>();
		lastBtnBG.put(R.id.firstPage, R.drawable.first_page);
		lastBtnBG.put(R.id.messagePage, R.drawable.msg_btn);
		lastBtnBG.put(R.id.cartPage, R.drawable.shop_cart_btn);
		lastBtnBG.put(R.id.userCenterPage, R.drawable.user_center_btn);
		lastBtnBG.put(R.id.goodCategory, R.drawable.ategories_column);
		
		firstPageIB = (ImageButton) findViewById(R.id.firstPage);
		msgIB = (ImageButton) findViewById(R.id.messagePage);
		shopCartIB = (ImageButton) findViewById(R.id.cartPage);
		userCenterIB = (ImageButton) findViewById(R.id.userCenterPage);
		goodCategoryIB = (ImageButton) findViewById(R.id.goodCategory);
		
		// footer
		firstPageIB.setOnClickListener(new FooterOnClickListener());
		msgIB.setOnClickListener(new FooterOnClickListener());
		shopCartIB.setOnClickListener(new FooterOnClickListener());
		userCenterIB.setOnClickListener(new FooterOnClickListener());
		goodCategoryIB.setOnClickListener(new FooterOnClickListener());

		shake_img = (ImageView) findViewById(R.id.shake_img);

		// A tap does the same as a shake but never touches the ShakeListener, so it can be
		// repeated any number of times.
		shake_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVibrator();
				try {
					MediaPlayer midiaPlayer = MediaPlayer.create(ShakeActivity.this, R.raw.shave001);
					midiaPlayer.setOnCompletionListener(releaseOnCompletion);
					midiaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				
				if (AppContext.getInstance().getLoginUser() != null) {
					new Thread() {
						Message msg = handler.obtainMessage();

						public void run() {
							try {
								String result = AppClient.shakeRequest();
								try {
									JSONObject jsonObj = new JSONObject(result);
									msg.what = 0;
									msg.obj = jsonObj;
								} catch (JSONException e) {
									msg.what = AppConstants.FAILED;
									msg.obj = MyException.data(e);
								}
							} catch (MyException e) {
								msg.what = AppConstants.FAILED;
								msg.obj = e;
							}
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	}
	
	/**
	 * Picks the target screen from the clicked button's id and sets the button's pressed
	 * background, except for the message button. It then starts that screen and finishes this one.
	 * An id not handled by the switch leaves clazz null, and nothing happens. The message button
	 * goes to LoginActivity with a toast when getLoginUser() is null. The user-center button
	 * checks isLogIn() instead.
	 */
	private class FooterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Class<?> clazz = null;
			switch (v.getId()) {
			case R.id.firstPage:
				v.setBackgroundResource(R.drawable.first_page_pressed);
				clazz = MainActivity.class;
				break;
			case R.id.messagePage:
				if (AppContext.getInstance().getLoginUser() == null) {
					AppUIHelper.ToastMessageMiddle(ShakeActivity.this, "请先登录！");
					clazz = LoginActivity.class;
				} else {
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
				}else{
					clazz = LoginActivity.class;
				}
				v.setBackgroundResource(R.drawable.user_center_btn_pressed);
				break;
			case R.id.goodCategory:
				clazz = MarketCenterActivity.class;
				v.setBackgroundResource(R.drawable.ategories_column_pressed);
				break;
			}
			if (clazz != null) {
				Intent intent = new Intent(ShakeActivity.this, clazz);
				startActivity(intent);
				ShakeActivity.this.finish();
			}
		}
	};

	/**
	 * 震动
	 */
	private void onVibrator() {
		// Falls back to the application context if the activity returns no vibrator, then vibrates
		// for 100 ms.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator == null) {
			vibrator = (Vibrator) this.getApplicationContext()
					.getSystemService(VIBRATOR_SERVICE);
		}
		vibrator.vibrate(100L);
	}

	public void backBtnClick(View v) {
		finish();
	}

	/**
	 * Uses the makeDialog view with zero insets. The soft-input mode and the wrap-content window
	 * size are set after show().
	 */
	private void showDialogs(String title, String content) {
		adialog = new AlertDialog.Builder(this).create();
		adialog.setView(makeDialog(title, content), 0, 0, 0, 0);
		adialog.show();
		adialog.setCanceledOnTouchOutside(false);
		adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		adialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Inflates dialog_login, fills the title and text, and wires its confirm view to cancel
	 * adialog. showDialogs assigns adialog before the view can be clicked.
	 */
	private View makeDialog(String title, String content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_login, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView tv_context = (TextView) layout.findViewById(R.id.dialog_context);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
		tv_title.setText(title);
		tv_context.setText(content);
		tv_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adialog.cancel();
			}
		});
		return layout;
	}

	/**
	 * Inflates dialog_explain with the shake background. Its commit view cancels explainDialog,
	 * which the summary button's handler assigns.
	 */
	private View makeDialogExplain() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_explain, null);
		RelativeLayout dialog_explain_layout = (RelativeLayout) layout.findViewById(R.id.dialog_explain_layout);
		dialog_explain_layout.setBackgroundResource(R.drawable.dialog_explain_shake_bg);
		TextView tv_config = (TextView) layout.findViewById(R.id.dialog_explain_commit);
		tv_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				explainDialog.cancel();
			}
		});
		return layout;
	}

}
