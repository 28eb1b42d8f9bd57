/*
 * Draws a pointer bitmap rotated by Angel and spins it on a worker thread, then sends
 * ROTATE_STOPED to the handler it was given. A caller sets the stop place with setStopPlace,
 * clears the stop flag with setStopRoter(false) and calls startRotate; because stopRoter starts as
 * true, run ends at once without that. The worker thread changes Angel and calls postInvalidate,
 * and onDraw reads Angel on the UI thread.
 */
package com.priroren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;

import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.utils.ui.AppUIHelper;

public class Circleview extends ImageView implements Runnable {
	private Bitmap mHourBitmap;
	private boolean bInitComplete = false;
	private boolean stopRoter = true;
	float Angel = 0;
	Matrix matx = new Matrix();

	float maxAngel = 0;// 定义转盘最大角度
	int screnWidth = 0;
	private Handler handler;// 用于传递activity的handler

	public Circleview(Context context, int w, Handler handler) {
		super(context);
		screnWidth = w;
		init();
		this.handler = handler;
	}
	
    public void startRotate(){
      new Thread(this).start();
    }
    
	public void init() {

		mHourBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_lottery_pointer);
		bInitComplete = true;
	}

	public void setRotate_degree(float paramFloat) {
		this.Angel = paramFloat;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.matx.reset();
		canvas.drawColor(0);
		if (!this.bInitComplete)
			return;
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setFilterBitmap(true);

		// The bitmap is centered horizontally on the passed screen width; its top sits at half of
		// 380 dp, minus its height, plus 20 dp.
		this.matx.setTranslate(screnWidth / 2 - mHourBitmap.getWidth() / 2, AppUIHelper
				.dip2px(getContext(), 380f)
				/ 2 - mHourBitmap.getHeight()
				+ AppUIHelper.dip2px(getContext(), 20f));
		// preRotate applies the rotation about the bitmap's center before the translation, so the
		// pointer spins in place.
		this.matx.preRotate(this.Angel, this.mHourBitmap.getWidth() / 2,
				this.mHourBitmap.getHeight() / 2);
		canvas.drawBitmap(this.mHourBitmap, this.matx, localPaint);
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (isStopRoter()) {// 根据标志控制线程的暂停
					break;
				}
				// A maxAngel of 0 means no stop place was set, so the pointer keeps turning 2
				// degrees per step until stopRoter is set from outside.
				if (maxAngel != 0 && Angel >= maxAngel) {
					setStopRoter(true);
					maxAngel = 0;
					continue;
				}
				// The step shrinks near the target: 15 degrees while 720 or more remain, 5 below
				// 720 and 2 below 360, with one step every 10 ms.
				if (maxAngel - Angel<360) {
					Angel = Angel + 2;
					setRotate_degree(Angel);
				}else if (maxAngel - Angel<720) {
					Angel = Angel + 5;
					setRotate_degree(Angel);
				} else {
					
					Angel = Angel + 15;
					setRotate_degree(Angel);
				}

				postInvalidate();
				Thread.sleep(10);
			}
			handler.sendEmptyMessage(AppConstants.ROTATE_STOPED);//发送停止消息
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setStopPlace(int place) {
		getRoterByPlace(place);
	}

	void getRoterByPlace(int place) {
		float roter = getRoteCenter(place);
		float currentRoter = getCurrentRoter();
		float difRoter = currentRoter - roter;
		// Adds five full turns, one more turn, and the distance to the target. Example: Angel 100
		// and place 3 (120) give a current angle of 100 and a difference of -20, so maxAngel = 100
		// + 1800 + 360 + 20 = 2280, and 2280 mod 360 is 120.
		maxAngel = Angel + 360 * 5 + 360 - difRoter;
	}

	float getRoteCenter(int place) {
		float roter = 0;
		// Places 1 to 6 map to 0 to 300 degrees in 60-degree steps; any other place gives 0, the
		// same as place 1.
		switch (place) {
		case 1:
			roter = 0f;
			break;
		case 2:
			roter = 60f;
			break;
		case 3:
			roter = 120f;
			break;
		case 4:
			roter = 180f;
			break;
		case 5:
			roter = 240f;
			break;
		case 6:
			roter = 300f;
			break;
		}
		return roter;
	}

	float getCurrentRoter() {
		// The cast applies to Angel before the division, so this counts whole turns; for example,
		// 800 gives 2 and a remainder of 80.
		int current = (int) Angel / 360;
		System.out.println("current--->" + current);
		float roter;
		if (current == 0) {
			roter = Angel;
		} else {
			roter = Angel - current * 360;
			System.out.println("roter--->" + roter);
		}
		return roter;
	}

	public boolean isStopRoter() {
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter) {
		this.stopRoter = stopRoter;
	}


}
