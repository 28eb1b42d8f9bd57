/*
 * Lets the user set an avatar either by choosing one of the server's default images shown in a
 * grid, or by taking or picking a photo that is cropped to a CROP by CROP square. Network calls
 * run on background threads and report to one Handler keyed by msg.what: 0 for an error or empty
 * reply, 1 for the loaded list, 2 for the default-avatar save and 3 for the upload. chooseImage
 * prepares timestamped file paths, the camera or gallery result passes through onActivityResult
 * into setNewPhoto, and setNewPhoto sets isNeedUpload and uploadFileString. SettingAvatarComplete
 * then uploads that file if one was prepared, otherwise it saves the grid selection.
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
import android.widget.GridView;

import com.priroren.R;
import com.priroren.adapter.UserCenterSettingAvatarAdapter;
import com.priroren.bean.UserCenterSettingAvatarUploadResult;
import com.priroren.bean.UserCenterSettingPhotoList;
import com.priroren.bean.UserCenterSettingPhotoPostStatus;
import com.priroren.exception.MyException;
import com.priroren.net.AppClient;
import com.priroren.utils.ImageUtils;
import com.priroren.utils.lang.StringUtils;
import com.priroren.utils.net.JsonParser;
import com.priroren.utils.ui.AppUIHelper;
import com.priroren.widget.RemoteImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterSettingAvatarActivity extends BaseActivity {

	/**
	 * portrait directory on sdcard
	 */
	public static String WY_PORTRAIT_DIR = "/PRIROREN/PORTRAIT/";

	/**
	 * request code about action
	 */
	/** take photo request */
	private static final int TAKEPHOTO = 1;
	/** pick photo request */
	private static final int PICKPHOTO = 2;
	// 剪裁图片大小(像素)
	private static final int CROP = 200;

	private GridView avatar_gridview;
	private Button btn_photo_book;
	private Button btn_photo;
	private RemoteImageView avatar_imgView;

	private UserCenterSettingPhotoList dataList;
	private UserCenterSettingAvatarAdapter adapter;
	// false代表不需要上传;true代表需要上传
	private boolean isNeedUpload = false;
	private ProgressDialog progress;
	/**
	 * Set to protraitPath when a cropped photo is ready; uploadData sends this path.
	 */
	private String uploadFileString;
	/**
	 * Filled from the adapter in saveData; both stay null if the adapter was never built.
	 */
	private String type;
	private String value;

	/**
	 * protrait path on sdcard
	 */
	private String protraitPath;
	private String protraitSavePath;

	/**
	 * file upload
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;

	/**
	 * file name of orig-photo
	 */
	private String origFileName;

	/**
	 * uri
	 */
	private Uri origUri;
	private Uri cropUri;

	private static final String TAG = "UserCenterSettingAVAtarActivity";
	/**
	 * Created as a field of the activity, so messages from the worker threads are handled on the
	 * thread that builds the activity, where views may be touched. The progress dialog is
	 * dismissed first for every message, whatever its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// an empty response carries no exception
				if (msg.obj != null) {
					((MyException) msg.obj).makeToast(UserCenterSettingAvatarActivity.this);
				}
				break;
			case 1:
				dataList = (UserCenterSettingPhotoList) msg.obj;
				String avatarPath = dataList.getUser_thumb().replace("\\", "");
				avatar_imgView.setImageUrl(avatarPath);
				// The adapter exists only after the list has loaded. saveData reads the selected
				// type and value from it when it exists.
				adapter = new UserCenterSettingAvatarAdapter(UserCenterSettingAvatarActivity.this, avatar_imgView);
				adapter.setList(dataList.getDefault_img_list());
				avatar_gridview.setAdapter(adapter);
				break;
			case 2:
				UserCenterSettingPhotoPostStatus poststates = (UserCenterSettingPhotoPostStatus) msg.obj;
				// A status of "0" means success and closes the screen; any other value keeps it
				// open so the user can try again.
				if (poststates.getStatus().equals("0")) {
					finish();
				} else {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingAvatarActivity.this, "设置未成功，请重试");
				}
				break;
			case 3:
				UserCenterSettingAvatarUploadResult uploadStatus = (UserCenterSettingAvatarUploadResult) msg.obj;
				// Same rule as the save result: "0" finishes, anything else shows a retry toast.
				if (uploadStatus.getStatus().equals("0")) {
					finish();
				} else {
					AppUIHelper.ToastMessageMiddle(UserCenterSettingAvatarActivity.this, "图片上传失败，请重试");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_setting_avatar);
		this.avatar_gridview = (GridView) findViewById(R.id.user_center_setting_avatar_gridview);
		this.avatar_imgView = (RemoteImageView) findViewById(R.id.user_center_setting_avatar_img);
		this.btn_photo_book = (Button) findViewById(R.id.user_center_setting_avatar_photo_book);
		this.btn_photo = (Button) findViewById(R.id.user_center_setting_avatar_photo);
		this.btn_photo_book.setOnClickListener(onButtonClick);
		this.btn_photo.setOnClickListener(onButtonClick);
		loadData();
	}

	private void loadData() {
		// Cancelable, so the user can dismiss it while the request is still running; the handler
		// still receives the result later.
		this.progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		this.progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					String jsonData = AppClient.app_get_setting_photo_list();
					if (StringUtils.isNotBlank(jsonData)) {
						UserCenterSettingPhotoList list = JsonParser.getUserCenterSettingPhotoList(jsonData);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						// An empty body sends code 0 with no exception object, which the handler's
						// null check turns into a silent dismissal.
						handler.sendEmptyMessage(0);
					}

				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void saveData() {
		this.progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		this.progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// With no list loaded there is no adapter: nothing is chosen, as when no
					// avatar was tapped.
					if (adapter != null) {
						type = adapter.getType();
						value = adapter.getValue();
					}
					// type and value go to the server as they are, possibly null when nothing was
					// chosen.
					String jsonData = AppClient.app_set_setting_photo(type, value);
					if (StringUtils.isNotBlank(jsonData)) {
						UserCenterSettingPhotoPostStatus status = JsonParser.getUserCenterSettingPhotoPostStatus(jsonData);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = status;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void uploadData(final String fileString) {
		this.progress = ProgressDialog.show(this, "", "加载数据,请稍后...");
		this.progress.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// fileString is the local path of the cropped photo produced by setNewPhoto.
					String jsonData = AppClient.app_upload_user_picture(fileString);
					if (StringUtils.isNotBlank(jsonData)) {
						UserCenterSettingAvatarUploadResult status = JsonParser.getUserCenterSettingAvatarUploadResult(jsonData);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = status;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (MyException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private View.OnClickListener onButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.user_center_setting_avatar_photo_book:
				chooseImage(PICKPHOTO);
				break;
			case R.id.user_center_setting_avatar_photo:
				chooseImage(TAKEPHOTO);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Records which source chooseImage started, because both crop flows end in setNewPhoto and
	 * this decides whether the image is read from the crop file or from the result's extras.
	 */
	private int chooseType=TAKEPHOTO;

	public void SettingAvatarBack(View v) {
		finish();
	}

	public void SettingAvatarComplete(View v) {

		// A prepared photo takes precedence over any grid selection.
		if (isNeedUpload) {
			uploadData(uploadFileString);
		} else {
			saveData();
		}
	}

	/* type:1--拍照；2--相册 */
	private void chooseImage(int type) {

		// Without mounted external storage nothing is launched and no paths are set.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			protraitSavePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ WY_PORTRAIT_DIR;
			File savedir = new File(protraitSavePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		} else {
			System.out.println("无法保存上传的头像，请检查SD卡是否挂载");
			return;
		}

		// 原图
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		origFileName = "taxi_" + timeStamp + ".jpg";

		// 剪切后图像
		String cropFileName = "taxi_crop_" + timeStamp + ".jpg";
		protraitPath = protraitSavePath + cropFileName;
		protraitFile = new File(protraitPath);

		// The camera writes the full-size photo here; the crop steps write to cropUri, which
		// points at protraitFile.
		origUri = Uri.fromFile(new File(protraitSavePath, origFileName));
		cropUri = Uri.fromFile(protraitFile);
		if (type == TAKEPHOTO) {
			chooseType = TAKEPHOTO;
			this.startActionCamera(origUri);
		} else if (type == PICKPHOTO) {
			chooseType = PICKPHOTO;
			this.startActionPickCrop(cropUri);
		}
	}

	// 选择图片裁剪
	private void startActionPickCrop(Uri output) {
		// Opens a chooser for any image, asking the picker to crop it to a 1:1 square scaled to
		// CROP and to write the result to output; request code 0 routes the result to case 0 in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("output", output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	// 调用照相机返回图片文件
	private void startActionCamera(Uri output) {
		// The camera stores its full photo at output, so the result intent is not needed; the
		// TAKEPHOTO case then starts the crop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, TAKEPHOTO);
	}

	// 裁切拍照图片
	private void startActionCrop(Uri data, Uri output) {
		// Crops the camera photo to a CROP square, writing to output and, with return-data set,
		// also returning the bitmap in the "data" extra; request code PICKPHOTO routes the result
		// to setNewPhoto.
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
		// Cancelled or failed results are ignored, leaving the current avatar and upload state
		// unchanged.
		if (resultCode == RESULT_OK) {
			System.out.println("requestCode=" + requestCode);
			switch (requestCode) {
			case TAKEPHOTO:
				if (origUri != null) {
					startActionCrop(origUri, cropUri);
				} else {
					Log.d(TAG, "操作出错,请重试！");
				}
				break;

			case PICKPHOTO:
				this.setNewPhoto(data);
				break;

			case 0:
				setNewPhoto(data);
				break;
			}
		}
	}

	private void setNewPhoto() {
		System.out.println("protraitPath=" + protraitPath);
		Log.d(TAG,protraitPath);
		// Only a crop file that actually exists is accepted; otherwise the state is left as it was
		// and only a log line is written.
		if (protraitPath != null && !"".equals(protraitPath)
				&& protraitFile.exists()) {
			// The file is loaded as a thumbnail bounded by CROP by CROP rather than as a full
			// bitmap.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP,
					CROP);
			avatar_imgView.setImageBitmap(protraitBitmap);
			isNeedUpload = true;
			uploadFileString = protraitPath;

		} else {
			Log.d(TAG, "操作失败,请重试!");
		}
	}

	private void setNewPhoto(Intent picdata) {
		// In a gallery pick the crop result was written to protraitPath, so the file is read
		// directly and picdata is not used.
		if (this.chooseType == PICKPHOTO) {
			Log.d(TAG, "chooseType == PICKPHOTO");
			setNewPhoto();
		} else {
			// For the camera flow the crop's bitmap arrives in the extras and is saved to
			// protraitPath at quality 100, so the same path can be uploaded; without extras the
			// code falls back to the crop file.
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				Log.d(TAG, "extras != null");
				System.out.println("======>extras != null");
				// 获取裁剪后的图像
				Bitmap photo = extras.getParcelable("data");
				try {
					ImageUtils.saveImageToSD(protraitPath, photo, 100);
					File file = new File(protraitPath);
					avatar_imgView
							.setImageBitmap(ImageUtils.getBitmapByFile(file));
					isNeedUpload = true;
					uploadFileString = protraitPath;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "extras == null");
				setNewPhoto();
			}
		}
	}

}
