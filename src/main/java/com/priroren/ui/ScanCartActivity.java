/*
 * Lets the user enter or scan an item code and add that item to the shopping cart, with the same
 * five-button footer as the other screens. startQRScanner opens CaptureActivity, and
 * onActivityResult puts the scanned code into the input field. doScanAsyncTask sends the code to
 * AppClient.scanCart on a worker thread and posts the parsed reply to handler, which runs on the
 * main thread. There it closes the progress dialog and either opens the cart or shows an error
 * dialog built by showDialogs and makeDialog.
 */
package com.priroren.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.ScanCartRespone;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.scanner.CaptureActivity;
import com.priroren.utils.ui.AppUIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描加入到购物车activity
 *
 */
public class ScanCartActivity extends BaseActivity {

    /**
     * Values for Message.what passed from the worker thread to handler. An empty server reply is
     * sent with what 0, which matches neither value, so handler only dismisses the progress
     * dialog.
     */
    private static final int ACTION_SCANCART_SUCCESS = 1;
    private static final int ACTION_SCANCART_FAILED = 2;

    // cardnumber
    private EditText cardNumber;

    private ImageButton firstPageIB;
    private ImageButton msgIB;
    private ImageButton shopCartIB;
    private ImageButton userCenterIB;
    private ImageButton goodCategoryIB;
    /**
     * Maps each footer button id to its normal drawable. onResume reads it to undo the pressed
     * drawable that FooterOnClickListener sets before leaving this screen. Every footer id must be
     * a key here, because unboxing a missing entry for setBackgroundResource would throw.
     */
    private Map<Integer, Integer> lastBtnBG;

    /**
     * A new dialog is created on each submit; handler dismisses it only if it is still showing.
     */
    private ProgressDialog progress;
    /**
     * Holds the latest error dialog so the confirm text inside it can close it.
     */
    private AlertDialog adialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_cart);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen puts every footer button back to its normal look, whichever one
        // was pressed.
        firstPageIB.setBackgroundResource(lastBtnBG.get(firstPageIB.getId()));
        msgIB.setBackgroundResource(lastBtnBG.get(msgIB.getId()));
        shopCartIB.setBackgroundResource(lastBtnBG.get(shopCartIB.getId()));
        userCenterIB.setBackgroundResource(lastBtnBG.get(userCenterIB.getId()));
        goodCategoryIB.setBackgroundResource(lastBtnBG.get(goodCategoryIB.getId()));
    }

    /**
     * 初始化查找控件
     */
    private void initView() {
        cardNumber = (EditText) findViewById(R.id.cardNumber);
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

        firstPageIB.setOnClickListener(new FooterOnClickListener());
        msgIB.setOnClickListener(new FooterOnClickListener());
        shopCartIB.setOnClickListener(new FooterOnClickListener());
        userCenterIB.setOnClickListener(new FooterOnClickListener());
        goodCategoryIB.setOnClickListener(new FooterOnClickListener());
    }

    /**
     * Maps the clicked footer id to a target activity; any other id leaves clazz null, so nothing
     * is started. The message tab checks getLoginUser and the user-centre tab checks isLogIn, and
     * both send a user who is not logged in to LoginActivity. The message tab is the only one that
     * does not switch to a pressed drawable.
     */
    private class FooterOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Class<?> clazz = null;
            switch (id) {
                case R.id.firstPage:
                    v.setBackgroundResource(R.drawable.first_page_pressed);
                    clazz = MainActivity.class;
                    break;
                case R.id.messagePage:
                    if (AppContext.getInstance().getLoginUser() == null) {
                        AppUIHelper.ToastMessageMiddle(ScanCartActivity.this, "请先登录！");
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
                    if (AppContext.getInstance().isLogIn()) {
                        clazz = UserCenterNewActivity.class;
                    } else {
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
                Intent intent = new Intent(ScanCartActivity.this, clazz);
                startActivity(intent);
            }
        }
    }

    /**
     * 启动二维码扫描,摄像头
     *
     * @param v
     */
    public void startQRScanner(View v) {
        // The result comes back through onActivityResult; scanning does not submit anything by
        // itself.
        Intent i = new Intent(this, CaptureActivity.class);
        startActivityForResult(i, AppConstants.REQUEST_ZXING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        if (resultCode == AppConstants.ZXING_RESULT) {
            // Only resultCode is checked, not requestCode. The scanner's "code" extra replaces the
            // field text, and the user still has to trigger doScanAsyncTask.
            cardNumber.setText(data.getStringExtra("code"));
        }
    }

    /**
     * 启动异步线程扫描
     *
     * @param v
     */
    public void doScanAsyncTask(View v) {
        // The text is read on the UI thread into a final local, so the worker thread never touches
        // the view.
        final String cardSN = cardNumber.getText().toString();
        if (StringUtils.isBlank(cardSN)) {
            AppUIHelper.ToastMessageMiddle(this, "请输入或者扫描商品货号二维码");
            return;
        }
        progress = ProgressDialog.show(this, "", "正在添加商品至购物车,请稍后...");
        // The user can close the dialog while the request is still running; the request carries on
        // and handler still handles the result.
        progress.setCancelable(true);
        new Thread() {
            public void run() {
                // The JSON is parsed on the worker thread, so handler receives a ready
                // ScanCartRespone in obj.
                Message msg = new Message();
                try {
                    String jsonData = AppClient.scanCart(cardSN);
                    if (StringUtils.isNotBlank(jsonData)) {
                        msg.what = ACTION_SCANCART_SUCCESS;
                        msg.obj = JsonParser.getScanCartRespone(jsonData);
                        handler.sendMessage(msg);
                    } else {
                        // A blank reply sends what 0, which handler treats as neither success nor
                        // failure.
                        handler.sendEmptyMessage(0);
                    }
                } catch (MyException e) {
                    msg.what = ACTION_SCANCART_FAILED;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Created when the activity instance is built on the main thread, so it is bound to the main
     * looper and handleMessage may update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                case ACTION_SCANCART_SUCCESS:
                    ScanCartRespone response = (ScanCartRespone) msg.obj;
                    // Status 0 opens the cart and finishes this screen, so Back does not return
                    // here. Statuses 1 to 4 show a dialog (not logged in, scan failed, item does
                    // not exist, adding to cart failed). Any other status only closes the progress
                    // dialog.
                    switch (response.getStatus()) {
                        case 0:
                            Intent intent = new Intent(ScanCartActivity.this, ShopCartActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            showDialogs("用户未登录");
                            break;
                        case 2:
                            showDialogs("扫面失败");
                            break;
                        case 3:
                            showDialogs("商品不存在");
                            break;
                        case 4:
                            showDialogs("添加商品到购物车失败");
                            break;
                    }
                    break;
                case ACTION_SCANCART_FAILED:
                    ((MyException) msg.obj).makeToast(ScanCartActivity.this);
                    break;
            }
        }
    };

    /**
     * 返回
     *
     * @param v
     */
    public void Back(View v) {
        finish();
    }

    private void showDialogs(String content) {
        if (isFinishing()) {
            return; // the user has left the screen: no window to show it in
        }
        // Each call builds a fresh dialog and replaces the adialog reference.
        adialog = new AlertDialog.Builder(this).create();
        adialog.setView(makeDialog(content), 0, 0, 0, 0);
        adialog.show();
        // Touching outside does not close the dialog; the confirm text in the layout does.
        adialog.setCanceledOnTouchOutside(false);
        // The window settings are applied after show(), on the window the dialog has created.
        adialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        adialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private View makeDialog(String content) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every status uses the same dialog_login layout, and the title is always "验证错误"
        // (verification error); only the body text changes.
        View layout = inflater.inflate(R.layout.dialog_login, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView tv_context = (TextView) layout.findViewById(R.id.dialog_context);
        TextView tv_config = (TextView) layout.findViewById(R.id.dialog_config);
        tv_title.setText("验证错误");
        tv_context.setText(content);
        tv_config.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels whatever dialog adialog holds when clicked, which is the one created by
                // the most recent showDialogs call.
                adialog.cancel();
            }
        });
        return layout;
    }
}
