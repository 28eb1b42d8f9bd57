/*
 * Lets the user attach up to three photos, taken with the camera or picked from the gallery, to a
 * written comment and post them for an order item. A button click runs chooseImage, which builds
 * the target file URIs and starts either the camera or a gallery picker that crops.
 * onActivityResult sends a camera result on to a crop step and each final result into setNewPhoto,
 * which records the cropped file path in photolist and fills the next of three image slots.
 * photoCount, photolist and hasPhoto are shared by these steps and are saved across recreation,
 * along with the pending URIs and chooseType. shaidanComplete checks that there is a photo and
 * some text, then postData uploads on a worker thread and reports back through handler.
 */
package com.priroren.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priroren.R;
import com.priroren.bean.ShaidanUploadStatus;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.ImageUtils;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 晒单
 */
public class MyShaiDanActivity extends BaseActivity {
	private final static String TAG = "MyShaiDanActivity";
	private Button btn_shaidan_photo_book, btn_shaidan_photo;// 调用相册和拍照按钮
	/**
	 * Number of the slot the next photo will fill, from 1 to 3. It reaches 4 once all three slots
	 * are used, and the click listener treats that as the limit.
	 */
	private int photoCount = 1;// 第一张照片
	/**
	 * Folder under the external storage root that chooseImage creates; both the original and the
	 * cropped images are written there.
	 */
	public static String WY_PORTRAIT_DIR = "/PRIROREN/PORTRAIT/";
	private static final int TAKEPHOTO = 1;// 拍照状态码
	private static final int PICKPHOTO = 2;// 选择照片状态码
	private static final int CROP = 200;// 缩放图片
	/**
	 * Target of the camera capture, which later becomes the input of the crop step.
	 */
	private Uri origUri;// 原图
	private Uri cropUri;// 切割后的图
	private Bitmap protraitBitmap;
	private File protraitFile;
	private String protraitPath;
	/** 相册拍照上传 */
	private String protraitSavePath;
	private String origFileName;
	private ImageView imageview_01, imageview_02, imageview_03;// 照片
	private EditText shaidan_description;// 评论内容
	/**
	 * Set once any photo lands in photolist; shaidanComplete will not submit until then.
	 */
	private boolean hasPhoto = false; // 是否有拍摄照片的标志位
	// 图片集合
	ArrayList<String> photolist = new ArrayList<String>();

	private View.OnClickListener onButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// After three photos photoCount is 4, so further picks are refused before any file or
			// intent is set up.
			if (photoCount > 3) {
				AppUIHelper.ToastMessageMiddle(MyShaiDanActivity.this, "最多上传三张图片");
			} else {
				switch (v.getId()) {
				case R.id.shaidan_photo:// 调用照相机
					chooseImage(TAKEPHOTO);
					break;
				case R.id.shaidan_photo_book:// 调用系统相册
					chooseImage(PICKPHOTO);
					break;
				default:
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaidan);
		initView();
		// 拍照或选图时页面被回收重建，恢复已选的照片和路径
		if (savedInstanceState != null) {
			// Each saved path is fed back through setNewPhoto, which adds it to photolist again
			// and advances photoCount, so the slots refill in the same order. protraitPath and
			// protraitFile serve as scratch space for this loop.
			for (String path : savedInstanceState.getStringArrayList("photolist")) {
				protraitPath = path;
				protraitFile = new File(path);
				setNewPhoto();
			}
			// These are restored after the loop because the loop overwrote them. A result that
			// arrives after recreation still needs the pending path, the URIs and chooseType.
			protraitPath = savedInstanceState.getString("protraitPath");
			protraitFile = protraitPath == null ? null : new File(protraitPath);
			origUri = savedInstanceState.getParcelable("origUri");
			cropUri = savedInstanceState.getParcelable("cropUri");
			chooseType = savedInstanceState.getInt("chooseType");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("photolist", photolist);
		outState.putString("protraitPath", protraitPath);
		outState.putParcelable("origUri", origUri);
		outState.putParcelable("cropUri", cropUri);
		outState.putInt("chooseType", chooseType);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		btn_shaidan_photo_book = (Button) findViewById(R.id.shaidan_photo_book);
		btn_shaidan_photo_book.setOnClickListener(onButtonClick);
		btn_shaidan_photo = (Button) findViewById(R.id.shaidan_photo);
		btn_shaidan_photo.setOnClickListener(onButtonClick);
		imageview_01 = (ImageView) findViewById(R.id.sd_imageview_01);
		imageview_02 = (ImageView) findViewById(R.id.sd_imageview_02);
		imageview_03 = (ImageView) findViewById(R.id.sd_imageview_03);
		shaidan_description = (EditText) findViewById(R.id.shaidan_description);
	}

	/**
	 * 返回
	 */
	public void shaidanBack(View v) {
		finish();
	}

	/**
	 * 提交评论
	 */
	public void shaidanComplete(View v) {
		// Both checks must pass before postData runs; the text is trimmed, so whitespace alone
		// counts as empty.
		if (!hasPhoto) {
			AppUIHelper.ToastMessageMiddle(this, "请拍照");
			return;
		}
		if (shaidan_description.getText().toString().trim().equals("")) {
			AppUIHelper.ToastMessageMiddle(this, "请填写评论");
		} else {
			postData();
		}
	}

	/**
	 * 选择图片操作
	 */
	private void chooseImage(int type) {
		// 判断SD卡是否挂载
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			protraitSavePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + WY_PORTRAIT_DIR;
			File savedir = new File(protraitSavePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			// Returns before any URI or chooseType changes, so the click has no visible effect.
			System.out.println("无法保存上传的头像，请检查SD卡是否挂载");
			return;
		}
		// A single timestamp, accurate to the second, names both files, giving each pick a fresh
		// pair such as taxi_<stamp>.jpg and taxi_crop_<stamp>.jpg in the same folder.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// 原图
		origFileName = "taxi_" + timeStamp + ".jpg";

		// 下面这个图用来存剪切后的图片
		String cropFileName = "taxi_crop_" + timeStamp + ".jpg";
		// The cropped file is the one that is later shown and uploaded; the original only serves
		// as crop input on the camera path.
		protraitPath = protraitSavePath + cropFileName;
		protraitFile = new File(protraitPath);

		origUri = Uri.fromFile(new File(protraitSavePath, origFileName));

		cropUri = Uri.fromFile(protraitFile);
		// 根据不同的type 打开不同的功能 进行选择
		if (type == TAKEPHOTO) {
			chooseType = TAKEPHOTO;// 设置当前操作的类型
			startActionCamera(origUri);// 开启拍照功能
		} else if (type == PICKPHOTO) {
			chooseType = PICKPHOTO;// 设置当前操作的类型
			startActionPickCrop(cropUri);// 开启照片选择功能
		}

	}

	// 开启手机本地相册功能
	private void startActionPickCrop(Uri output) {
		// Gallery path: the picker crops the image to a square, writes it to the output URI, and
		// returns under request code 0.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	// 开启拍照功能
	private void startActionCamera(Uri output) {
		// Camera path: the photo is written to origUri and the result returns under TAKEPHOTO,
		// which starts startActionCrop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, TAKEPHOTO);
	}

	// 拍照后裁剪
	private void startActionCrop(Uri data, Uri output) {
		// return-data asks for the cropped bitmap in the result extras, and the PICKPHOTO request
		// code routes the result to setNewPhoto(Intent).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICKPHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "=======>onActivityResult");
		// Cancelled results are ignored, leaving the slots and counters unchanged.
		if (resultCode == RESULT_OK) {
			System.out.println("requestCode=" + requestCode);
			switch (requestCode) {
			// 如果是直接从相册获取
			case 0:
			// Request code 0 comes from the gallery picker and PICKPHOTO from the crop after a
			// camera shot; both end in setNewPhoto.
			case PICKPHOTO:
				setNewPhoto(data);
				break;
			// 如果是调用相机拍照时
			case TAKEPHOTO:// 拍照完后调用传递进来的uri地址进行裁剪图片
				if (origUri != null) {
					startActionCrop(origUri, cropUri);
				} else {
					Log.d(TAG, "操作出错,请重试！");
				}
				break;
			}
		}
	}

	/**
	 * Loads the file at protraitPath through ImageUtils.loadImgThumbnail with bounds of 200 by 200
	 * and places it in slot photoCount, revealing the next slot. For example, with photoCount 2,
	 * imageview_02 gets the image, imageview_03 becomes visible and photoCount becomes 3. A
	 * missing file only logs.
	 */
	private void setNewPhoto() {
		System.out.println("protraitPath=" + protraitPath);
		Log.d(TAG, protraitPath);
		if (protraitPath != null && !"".equals(protraitPath)
				&& protraitFile.exists()) {
			// 读取本地图片,控制图片固定大小，防止内存溢出
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200,
					200);
			photolist.add(protraitPath);
			hasPhoto = true;
			switch (photoCount) {
			case 1:
				imageview_01.setImageBitmap(protraitBitmap);
				imageview_02.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageview_02.setImageBitmap(protraitBitmap);
				imageview_03.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageview_03.setImageBitmap(protraitBitmap);
				break;
			}
			// Advanced only on success, so a failed read leaves the same slot free for the next
			// try.
			photoCount++;
		} else {
			Log.d(TAG, "操作失败,请重试!");
		}

	}

	/**
	 * 判断用户是调用什么操作 设置处理
	 */
	private void setNewPhoto(Intent picdata) {

		// A gallery pick is already in the crop file, so it is read from that path directly.
		if (chooseType == PICKPHOTO) {
			Log.d(TAG, "chooseType == PICKPHOTO");
			setNewPhoto();
		} else {
			// Camera path after the crop: the cropped bitmap comes in the "data" extra and is
			// first saved to protraitPath at quality 100, so it is uploaded like a gallery pick.
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				Log.d(TAG, "extras != null");
				System.out.println("======>extras != null");
				Bitmap photo = extras.getParcelable("data"); // 返回数据是Bitmap
				try {
					// 将缩放裁剪过的图片 保存到SD卡
					ImageUtils.saveImageToSD(protraitPath, photo, 100);
					File file = new File(protraitPath);
					photolist.add(protraitPath);
					hasPhoto = true;
					switch (photoCount) {
					case 1:
						imageview_01.setImageBitmap(ImageUtils
								.getBitmapByFile(file));
						imageview_02.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageview_02.setImageBitmap(ImageUtils
								.getBitmapByFile(file));
						imageview_03.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageview_03.setImageBitmap(ImageUtils
								.getBitmapByFile(file));
						break;
					}
					photoCount++;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "extras == null");
				// Without extras, the crop result is read from the output file instead.
				setNewPhoto();
			}
		}

	}

	private int chooseType = TAKEPHOTO;// 判断是拍照还是选择照片
	private ProgressDialog progress;// 进度条

	private void postData() {
		// The dialog is cancelable, so it can close while the upload thread keeps running.
		progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		progress.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				try {
					// order_id and goods_id come from the launching intent; photolist supplies the
					// cropped file paths in slot order.
					String jsonData = AppClient
							.app_post_shaidan(getIntent().getStringExtra(
									"order_id"), getIntent().getStringExtra(
									"goods_id"), shaidan_description.getText()
									.toString().trim(), photolist);
					if (StringUtils.isNotBlank(jsonData)) {
						ShaidanUploadStatus status = JsonParser
								.getShaidanUploadStatus(jsonData);
						Message msg = new Message();
						msg.what = ACTION_SHAIDAN_SUCCESS;
						msg.obj = status;
						handler.sendMessage(msg);
					} else {
						// A blank reply sends what 0, which matches no case in handler, so it only
						// closes the dialog.
						handler.sendEmptyMessage(0);
					}
				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ACTION_SHAIDAN_FAILED;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	private static final int ACTION_SHAIDAN_SUCCESS = 0x01;// 晒单成功
	private static final int ACTION_SHAIDAN_FAILED = 0x02;// 晒单失败

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread; the dialog is closed first for every message.
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case ACTION_SHAIDAN_SUCCESS:
				ShaidanUploadStatus status = (ShaidanUploadStatus) msg.obj;
				// Server status "0" closes the screen; any other status keeps it open so the user
				// can try again.
				if (status.getStatus().equals("0")) {
					AppUIHelper.ToastMessageMiddle(MyShaiDanActivity.this, "晒单成功");
					MyShaiDanActivity.this.finish();
				} else {
					AppUIHelper
							.ToastMessageMiddle(MyShaiDanActivity.this, "晒单失败，请重试");
				}

				break;
			case ACTION_SHAIDAN_FAILED:
				((MyException) msg.obj).makeToast(MyShaiDanActivity.this);
				break;
			}
		}
	};

}
