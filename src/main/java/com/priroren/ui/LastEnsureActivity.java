/*
 * Shows an order summary for the payload passed in the "jsonData" extra, then lets the user commit
 * or cancel that order. Every server call runs through RequestAsyncTask, built with one of the
 * three TYPE_ codes. doInBackground picks the AppClient call for that code, and onPostExecute
 * updates the text, shows a toast or finishes the page according to the same code. Creating the
 * page fetches the summary; the commit button, the cancel button and the Back key each start a new
 * task and store it in requestAsyncTask, which the progress dialog's cancel listener reads.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.AppConstants;
import com.priroren.AppContext;
import com.priroren.R;
import com.priroren.bean.LastEnsureResponse;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

/**
 * 去结算页加载结算清单
 *
 */
public class LastEnsureActivity extends BaseActivity {
	private TextView mTv;
	private Button commitBtn,cancelBtn;
	private final static int TYPE_REQUEST_INFO=0;//获取信息
	private final static int TYPE_COMMIT=1;//提交订单
	private final static int TYPE_CANCEL=2;//取消订单
	private ProgressDialog progress;
	private RequestAsyncTask requestAsyncTask;
	/**
	 * Replaced in onCreate by the "jsonData" extra and sent unchanged to both calculteBillInfo and
	 * commitBill.
	 */
	private String jsonData="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_ensure);
		jsonData=getIntent().getStringExtra("jsonData");
		TextView header=(TextView)findViewById(R.id.headerTextView);
		header.setText("提交订单");
		mTv=(TextView)findViewById(R.id.infoTv);
		commitBtn=(Button)findViewById(R.id.lastEnsureBtn);
		cancelBtn=(Button)findViewById(R.id.cancelBtn);
		commitBtn.setOnClickListener(new BtnOnClickListener());
		cancelBtn.setOnClickListener(new BtnOnClickListener());
		
		requestAsyncTask=new RequestAsyncTask(TYPE_REQUEST_INFO);
		requestAsyncTask.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the page directly: returning true consumes the key, and the cancel
		// task's onPostExecute calls finish() only once the reply parses, so on a network failure
		// the page stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			requestAsyncTask=new RequestAsyncTask(TYPE_CANCEL);
			requestAsyncTask.execute();
			return true;//取消完成后才关闭页面
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class RequestAsyncTask extends AsyncTask<Void, Void, Void>{
        private int type;
        private boolean isCancel=false;
        private String results;
		public RequestAsyncTask(int type){
			this.type=type;
		}
		@Override
		protected Void doInBackground(Void... params) {
			results="";
            try {
            	// type picks one AppClient call; JsonParser.getResponse then checks the raw reply,
            	// so a MyException from either the request or that check lands in the catch below.
            	if(type==TYPE_COMMIT){
					results = AppClient.commitBill(jsonData);
				} else if(type==TYPE_REQUEST_INFO){
					results=AppClient.calculteBillInfo(jsonData);
				}else if(type==TYPE_CANCEL){
					results=AppClient.cancelCommit();
				}
				JsonParser.getResponse(results);
			} catch (MyException e) {
				// Overwriting type with AppConstants.FAILED is how failure reaches onPostExecute,
				// which then shows the network toast instead of branching on the request kind.
				type=AppConstants.FAILED;
			}
    		return null;
		}
		
        @Override
        protected void onCancelled() {
            isCancel = true;
            progress.dismiss();
        }
        
        protected void onPostExecute(Void result) {
            // isCancel is set only by onCancelled; the check keeps a cancelled task from touching
            // the UI.
            if (!this.isCancel) {
                progress.dismiss();
                if(type!=AppConstants.FAILED){
                	try {
    					// Parsed a second time, now into LastEnsureResponse; a MyException here is
    					// swallowed, leaving the dialog dismissed and the screen unchanged.
    					LastEnsureResponse response = JsonParser.getLastEnsureResponse(results);
    					if(type==TYPE_REQUEST_INFO){
    						if(response.getStatus()==0){
    							// Only status 0 shows text, read from err_msg with commas turned
    							// into line breaks, so "a,b" shows as two lines "a" and "b".
    							mTv.setText(response.getErr_msg().replace(",", "\n"));
    						}
    					}else if(type==TYPE_COMMIT){
    						if(response.getStatus()==0){
    							// After a successful commit the stored cart count is reset to "0"
    							// before leaving.
    							AppContext.getInstance().saveCartGoodsNum("0");
        	    				AppUIHelper.ToastMessageMiddle(LastEnsureActivity.this, "订单提交成功! 我们将尽快为您发货");
        	    				// Needs the "is_online" extra from the launching intent; any value
        	    				// other than "0" opens WebViewActivity with the reply's pay URL
        	    				// before this page finishes.
        	    				if(!getIntent().getStringExtra("is_online").equals("0")){
        	    					Intent intent=new Intent(LastEnsureActivity.this,WebViewActivity.class);
        	    					intent.putExtra("order_url", response.getPay_url());
        	    					startActivity(intent);
        	    				}
        	    				finish();
        	    			}else{
        	    				AppUIHelper.ToastMessageMiddle(LastEnsureActivity.this, "很抱歉,提交失败,请稍后重试");
        	    			}
    					}else{
    						// Reached only for TYPE_CANCEL; the page finishes whatever status the
    						// reply carries.
    						AppUIHelper.ToastMessageMiddle(LastEnsureActivity.this, "订单已取消!");
    						finish();
    					}
    				} catch (MyException e) {
    				}
                }else{
                	AppUIHelper.ToastMessageMiddle(LastEnsureActivity.this, "网络连接失败，请检查网络设置");
                }
            }
        }
        
        protected void onProgressUpdate(Void... values) {
        	super.onProgressUpdate(values);
        }
        
        protected void onPreExecute() {
        	// Each task replaces progress with its own dialog, so onCancelled and onPostExecute
        	// dismiss the dialog of the latest task started.
        	progress=ProgressDialog.show(LastEnsureActivity.this, "", "订单提交中");
    		progress.setCancelable(false);//设置进度条不可以取消
    		progress.setOnCancelListener(new DialogInterface.OnCancelListener() { //设置进度条取消监听
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				// Cancels whichever task requestAsyncTask points at when the listener runs.
    				requestAsyncTask.cancel(true); //取消当前AsyncTask
    			}
    		});
        }
       
    }

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.lastEnsureBtn:
				requestAsyncTask=new RequestAsyncTask(TYPE_COMMIT);
				requestAsyncTask.execute();
				break;
			case R.id.cancelBtn:
				// Same cancel request as the Back key; the page closes in the task's
				// onPostExecute.
				requestAsyncTask=new RequestAsyncTask(TYPE_CANCEL);
				requestAsyncTask.execute();
			default:
				break;
			}
		}
	}

	
}
