/*
 * Scans a QR code with the camera and returns its text to the caller. The camera opens once the
 * preview surface exists, in onResume or in surfaceCreated, and frames are requested one at a time
 * with a one-shot callback, so at most one frame is being decoded. Each decode thread reports to
 * the main-thread handler, which either finishes with the result or asks for the next frame;
 * onPause releases the camera, which ends that loop.
 */
package com.priroren.utils.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priroren.AppConstants;
import com.priroren.R;
import com.priroren.utils.ui.AppUIHelper;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：打开摄像头预览，逐帧识别二维码，识别成功后以 ZXING_RESULT 返回，扫描内容放在 "code" 中
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;

	private SurfaceView surfaceView;
	private boolean hasSurface;
	private Camera camera;
	private MultiFormatReader reader;

	/**
	 * Created during construction on the main thread, so results from decode threads are handled
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE_SUCCEEDED:
				Intent data = new Intent();
				data.putExtra("code", (String) msg.obj);
				setResult(AppConstants.ZXING_RESULT, data);
				finish();
				break;
			case DECODE_FAILED:
				// 这一帧没有识别出二维码，取下一帧
				requestFrame();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		// Limiting the reader to QR_CODE and UTF-8 text applies to every later decodeWithState
		// call on this reader.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// After a pause with the surface still alive no surfaceCreated will come, so the camera
		// reopens here; otherwise opening waits for surfaceCreated.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback and nulling camera makes requestFrame do nothing when a decode
			// finishes after the pause, ending the frame loop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps surfaceCreated and onResume from both opening the camera for the same
		// surface.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera on a
		// destroyed one.
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview for the fixed portrait layout; the frame bytes
			// given to onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening releases a partly opened camera and closes the screen
			// without setting a result.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			AppUIHelper.ToastMessageMiddle(this, "无法打开摄像头");
			finish();
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// One-shot: the camera delivers a single frame and then drops the callback, so the
			// next frame comes only after this one has been decoded.
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 预览帧（默认 NV21 格式，前 width*height 字节为亮度）在线程中识别
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread() {
			@Override
			public void run() {
				// Uses the whole frame, with no crop and no mirroring.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				Message msg = new Message();
				try {
					Result result = reader.decodeWithState(bitmap);
					msg.what = DECODE_SUCCEEDED;
					msg.obj = result.getText();
				} catch (ReaderException e) {
					msg.what = DECODE_FAILED;
				} finally {
					// Reset after every attempt so state from one frame does not carry into the
					// next.
					reader.reset();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
