/*
 * Shows a group-buy product list and a vote panel, fetching both from the server. Each load shows
 * a non-cancelable progress dialog, runs the request on a new thread, parses the JSON there and
 * posts the result as a Message to one of three handlers. Those handlers dismiss the dialog and
 * then fill a ListView or show a toast. On success the what field carries the list or vote mode,
 * so the new adapter knows what it shows, while separate codes mark failure or an empty reply. One
 * click listener class drives tab switching, the vote panel toggle and vote submission.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.adapter.CctProductListAdapter;
import com.priroren.adapter.CctVoteListAdapter;
import com.priroren.bean.CctProductList;
import com.priroren.bean.CctVoteList;
import com.priroren.bean.CctVoteReturnStatus;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

public class CctMainActivity extends BaseActivity {
    /**
     * List and vote mode codes travel as Message.what on success. None equals 0 (empty reply) or
     * ACTION_GET_PRODUCT_INFO_FAILED (2), so handler_product and handler_vote tell the cases apart
     * by what alone.
     */
    private static final int PRODUCT_LIST_FEATURE = 22; //精品团购预告
    private static final int PRODUCT_LIST_NOW = 11; //正在团购
    private static final int PRODUCT_LIST_PAST = 33; //往期精品
    private static final int VOTE_VOTE = 55; //投票
    private static final int VOTE_WATCH = 66; //查看最新投票
    private Button btn_now;
    private Button btn_feature;
    private Button btn_past;
    private Button btn_back;
    private Button btn_vote;
    private Button btn_vote_watch;
    private Button btn_complete;
    private ListView productView;
    private ListView voteView;
    private TextView main_explain;//点击说明
    private RelativeLayout changeLayout;
    private LinearLayout first_layout;
    private RelativeLayout voteLayout;
    private RelativeLayout voteBtnLayout;
    private ImageView change_icon;
    /**
     * True while the product panel is shown and the toggle bar is pinned to the bottom; false
     * while the vote panel is open with the bar at the top.
     */
    private boolean flag;
    /**
     * Stays true until a product list is actually applied in handler_product; until then
     * productView has no adapter whose timer needs stopping.
     */
    private boolean firstLoad;
    private CctProductList cctProductList;
    /**
     * Latest parsed vote list; vote submission reads vote and option ids from its first entry by
     * the adapter's checked position.
     */
    private CctVoteList cctVoteList;
    /**
     * With 2 the Message obj holds the MyException to toast; an empty Message with what 0 means a
     * blank or unparsable reply.
     */
    private static final int ACTION_GET_PRODUCT_INFO_SUCCESS = 1;
    private static final int ACTION_GET_PRODUCT_INFO_FAILED = 2;
    /**
     * Dialog of the most recent request; each handler dismisses it only if it is still showing.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cct_main);
        // initView also starts the first request, for current group buys.
        initView();
    }

    private void initView() {
        flag = true;
        firstLoad = true;
        btn_now = (Button) findViewById(R.id.cct_main_btn_now);
        btn_feature = (Button) findViewById(R.id.cct_main_btn_feature);
        btn_past = (Button) findViewById(R.id.cct_main_btn_past);
        btn_vote = (Button) findViewById(R.id.cct_main_btn_vote);
        btn_vote_watch = (Button) findViewById(R.id.cct_main_btn_vote_watch);
        btn_complete = (Button) findViewById(R.id.cct_main_btn_vote_complete);
        btn_back = (Button) findViewById(R.id.cct_main_back);
        productView = (ListView) findViewById(R.id.cct_main_listview_product);
        voteView = (ListView) findViewById(R.id.cct_main_listview_vote);
        main_explain = (TextView) findViewById(R.id.cct_main_explain);
        changeLayout = (RelativeLayout) findViewById(R.id.cct_main_changeLayout);
        first_layout = (LinearLayout) findViewById(R.id.cct_main_first_layout);
        voteLayout = (RelativeLayout) findViewById(R.id.cct_main_voteLayout);
        voteBtnLayout = (RelativeLayout) findViewById(R.id.cct_main_voteBtnLayout);
        change_icon = (ImageView) findViewById(R.id.cct_main_change_icon);
        //设置listview去掉背景色
        productView.setSelector(new ColorDrawable(0));
        voteView.setSelector(new ColorDrawable(0));
        // Each view gets its own listener instance, but all share one switch on the clicked view's
        // id.
        btn_now.setOnClickListener(new myOnClickListener());
        btn_feature.setOnClickListener(new myOnClickListener());
        btn_past.setOnClickListener(new myOnClickListener());
        changeLayout.setOnClickListener(new myOnClickListener());
        btn_vote.setOnClickListener(new myOnClickListener());
        btn_vote_watch.setOnClickListener(new myOnClickListener());
        btn_complete.setOnClickListener(new myOnClickListener());
        btn_back.setOnClickListener(new myOnClickListener());
        main_explain.setOnClickListener(new myOnClickListener());

        loadProductData(PRODUCT_LIST_NOW);
    }

    /**
     * Resets the three tab backgrounds so that only the one the caller sets afterwards looks
     * selected.
     */
    private void clearBtnStatus() {
        btn_now.setBackgroundResource(R.drawable.cct_main_btn_now_normal);
        btn_feature.setBackgroundResource(R.drawable.cct_main_btn_feature_normal);
        btn_past.setBackgroundResource(R.drawable.cct_main_btn_past_normal);
    }

    private class myOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cct_main_back:
                    finish();
                    break;
                case R.id.cct_main_explain:
                    Intent intent = new Intent(CctMainActivity.this, CctExplainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.cct_main_changeLayout:
                    // Toggles between the product panel and the vote panel; btn_vote_complete
                    // repeats the closing branch.
                    if (flag) {
                        flag = false;
                        change_icon.setBackgroundResource(R.drawable.cct_main_icon_down);
                        first_layout.setVisibility(View.GONE);
                        voteLayout.setVisibility(View.VISIBLE);
                        // The 80 is a height in pixels; the rule pins the bar to the parent's top
                        // while the vote panel is open and to the bottom once closed.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        changeLayout.setLayoutParams(layoutParams);
                        // Opening always refetches the vote list in VOTE_VOTE mode, shows the vote
                        // and watch buttons and hides the complete button.
                        loadVoteData(VOTE_VOTE);
                        voteBtnLayout.setVisibility(View.VISIBLE);
                        btn_complete.setVisibility(View.GONE);
                    } else {
                        flag = true;
                        change_icon.setBackgroundResource(R.drawable.cct_main_icon_up);
                        first_layout.setVisibility(View.VISIBLE);
                        voteLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        changeLayout.setLayoutParams(layoutParams);
                    }
                    break;
                case R.id.cct_main_btn_now:
                    clearBtnStatus();
                    btn_now.setBackgroundResource(R.drawable.cct_main_btn_now_selected);
                    loadProductData(PRODUCT_LIST_NOW);
                    break;

                case R.id.cct_main_btn_feature:
                    clearBtnStatus();
                    btn_feature.setBackgroundResource(R.drawable.cct_main_btn_feature_selected);
                    loadProductData(PRODUCT_LIST_FEATURE);
                    break;

                case R.id.cct_main_btn_past:
                    clearBtnStatus();
                    btn_past.setBackgroundResource(R.drawable.cct_main_btn_past_selected);
                    loadProductData(PRODUCT_LIST_PAST);
                    break;
                case R.id.cct_main_btn_vote:
                    // Without login no request is made; the user only gets a toast and the
                    // button's background changes.
                    if (!AppContext.getInstance().isLogIn()) {
                        AppUIHelper.ToastMessageMiddle(CctMainActivity.this,
                                "用户未登录,无法投票");
                        btn_vote.setBackgroundResource(R.drawable.cct_main_btn_vote_selected);
                        break;
                    }
                    // The adapter keeps the ticked options, scrolled out of sight or not. If
                    // several are ticked, the last one wins. The position is the index into the
                    // first vote's option list.
                    int postion = -1;
                    if (voteView.getAdapter() != null) {
                        postion = ((CctVoteListAdapter) voteView.getAdapter()).getCheckedPosition();
                    }
                    if (postion == -1) {
                        AppUIHelper.ToastMessageMiddle(CctMainActivity.this, "未选择商品");
                        break;
                    }
                    // Indexes the option list of the first vote in the most recently loaded
                    // cctVoteList with the adapter's checked position.
                    voteData(cctVoteList.getVote_info().get(0).getOption_list().get(postion).getVote_id(),
                            cctVoteList.getVote_info().get(0).getOption_list().get(postion).getOption_id());
                    // Blocks repeat taps while the request runs; handler_vote_result only changes
                    // the background, so the button stays unclickable afterwards.
                    btn_vote.setClickable(false);
                    break;
                case R.id.cct_main_btn_vote_watch:
                    // Refetches the same vote list in VOTE_WATCH mode, which the adapter receives
                    // as its mode, and swaps the vote buttons for the complete button.
                    voteBtnLayout.setVisibility(View.GONE);
                    btn_complete.setVisibility(View.VISIBLE);
                    loadVoteData(VOTE_WATCH);
                    break;
                // Restores the product layout like the closing branch of the toggle.
                case R.id.cct_main_btn_vote_complete:
                    flag = true;
                    change_icon.setBackgroundResource(R.drawable.cct_main_icon_up);
                    first_layout.setVisibility(View.VISIBLE);
                    voteLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    changeLayout.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread, where the activity and this handler are created; the progress
     * dialog is dismissed first in every case, including an empty reply.
     */
    private Handler handler_product = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (msg.what != ACTION_GET_PRODUCT_INFO_FAILED) {
                // 解析结果为空时没有数据可显示
                if (msg.obj == null) {
                    // An empty Message (what 0, obj null) ends here, leaving the current adapter
                    // and firstLoad untouched.
                    return;
                }
                cctProductList = (CctProductList) msg.obj;
                // msg.what is 11, 22 or 33 here and tells the adapter which list it shows.
                CctProductListAdapter adapter = new CctProductListAdapter(CctMainActivity.this, msg.what);
                adapter.setList(cctProductList.getCctProducts());
                adapter.setListView(productView);
                // The first applied list has no earlier adapter; later ones stop the timer of the
                // adapter being replaced before setAdapter drops it.
                if (firstLoad) {
                    firstLoad = false;
                } else {
                    ((CctProductListAdapter) productView.getAdapter()).StopTimer();
                }
                productView.setAdapter(adapter);
            } else {
                ((MyException) msg.obj).makeToast(CctMainActivity.this);
            }
        }
    };
    /**
     * Same shape as handler_product; a list with an empty vote_info is stored but no adapter is
     * built, so the old one stays on screen.
     */
    private Handler handler_vote = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (msg.what != ACTION_GET_PRODUCT_INFO_FAILED) {
                // 解析结果为空时没有数据可显示
                if (msg.obj == null) {
                    return;
                }
                cctVoteList = (CctVoteList) msg.obj;
                if (cctVoteList.getVote_info().size() == 0){
                }else {
                    // The adapter receives the whole list, the mode (55 or 66) and the ListView it
                    // fills.
                    CctVoteListAdapter adapter = new CctVoteListAdapter(CctMainActivity.this, cctVoteList, msg.what, voteView);
                    voteView.setAdapter(adapter);
                }
            } else {
                ((MyException) msg.obj).makeToast(CctMainActivity.this);
            }
        }
    };
    /**
     * what is the server's vote status: 0 success, 1 not logged in, 2 already voted; any other
     * value toasts the MyException in obj.
     */
    private Handler handler_vote_result = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // The background changes whatever the outcome, success or failure.
            btn_vote.setBackgroundResource(R.drawable.cct_main_btn_vote_selected);
            switch (msg.what) {
                case 0:
                    //成功
                    AppUIHelper.ToastMessageMiddle(CctMainActivity.this, "成功");
                    break;
                case 1:
                    //用户未登录
                    AppUIHelper.ToastMessageMiddle(CctMainActivity.this, "用户未登录");
                    break;
                case 2:
                    //已经投票
                    AppUIHelper.ToastMessageMiddle(CctMainActivity.this, "已经投过票了");
                    break;
                default:
                    ((MyException) msg.obj).makeToast(CctMainActivity.this);
                    break;
            }
        }
    };

    /**
     * 获取活动列表数据
     */
    private void loadProductData(final int type) {
        // A non-cancelable dialog keeps the user from starting another load until a handler
        // dismisses it.
        progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
        progress.setCancelable(false);
        // The network call and parsing run on a new worker thread; results return through
        // handler_product so the views are only touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String step = "";
                    // Maps the list code to the server step; every call in this class passes one
                    // of the three list codes, so the default branch keeps the empty step only for
                    // other values.
                    switch (type) {
                        case PRODUCT_LIST_NOW:
                            step = "app_get_current_group_buy";
                            break;
                        case PRODUCT_LIST_FEATURE:
                            step = "app_get_notice_group_buy";
                            break;
                        case PRODUCT_LIST_PAST:
                            step = "app_get_history_group_buy";
                            break;
                        default:
                            break;
                    }
                    String responseString = AppClient.getCctProductList(step);
                    Log.d(LOG_TAG, responseString);
                    // A blank response is sent like an unparsable one.
                    if (StringUtils.isNotBlank(responseString)) {
                        CctProductList cctProductList = JsonParser.getCctProductList(responseString);
                        if (cctProductList != null) {
                            // Setting what to the list code lets handler_product build the adapter
                            // for that list.
                            msg.what = type;
                            msg.obj = cctProductList;
                            handler_product.sendMessage(msg);
                        } else {
                            // A reply that fails to parse is reported the same way as a blank one,
                            // as an empty Message with what 0.
                            handler_product.sendEmptyMessage(0);
                        }
                    } else {
                        handler_product.sendEmptyMessage(0);
                    }
                } catch (MyException e) {
                    // what 2 routes to the toast branch, with the exception carried in obj.
                    msg.what = ACTION_GET_PRODUCT_INFO_FAILED;
                    msg.obj = e;
                    handler_product.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取投票列表数据
     */
    private void loadVoteData(final int type) {
        progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
        progress.setCancelable(false);
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // Both modes fetch the same list; type only labels the result for the adapter.
                    String responseString = AppClient.getCctVoteList();
                    Log.d(LOG_TAG, responseString);
                    if (StringUtils.isNotBlank(responseString)) {
                        CctVoteList cctVoteList = JsonParser.getCctVoteList(responseString);
                        if (cctVoteList != null) {
                            msg.what = type;
                            msg.obj = cctVoteList;
                            handler_vote.sendMessage(msg);
                        } else {
                            handler_vote.sendEmptyMessage(0);
                        }
                    } else {
                        handler_vote.sendEmptyMessage(0);
                    }
                } catch (MyException e) {
                    msg.what = ACTION_GET_PRODUCT_INFO_FAILED;
                    msg.obj = e;
                    handler_vote.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 提交投票数据
     */
    private void voteData(final String vote_id, final String option_id) {
        progress = ProgressDialog.show(this, "", "上传数据,请稍后...");
        progress.setCancelable(false);
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String responseString = AppClient.postVote(vote_id, option_id);
                    Log.d(LOG_TAG, responseString);
                    if (StringUtils.isNotBlank(responseString)) {
                        CctVoteReturnStatus status = JsonParser.getCctVoteStatus(responseString);
                        // The parsed status code becomes what and obj stays null, so
                        // handler_vote_result picks its toast by code alone.
                        msg.what = status.getStatus();
                        handler_vote_result.sendMessage(msg);
                    } else {
                        // what 0 is success here, so a blank reply goes out as a data error
                        throw MyException.data(null);
                    }
                } catch (MyException e) {
                    // The exception rides in obj so handler_vote_result can show its message.
                    msg.what = AppConstants.FAILED;
                    msg.obj = e;
                    handler_vote_result.sendMessage(msg);
                }
            }
        }.start();
    }
}
