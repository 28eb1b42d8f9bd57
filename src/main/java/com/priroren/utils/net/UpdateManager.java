/*
 * Checks for a newer app build and installs it. checkAppUpdate runs the caller's version lookup on
 * a worker thread and passes the result to a main-looper handler, which compares version codes and
 * may show the notice dialog. Accepting that dialog starts downloadApk, whose own worker thread
 * streams the file under a temporary name, posts progress, and renames it on success; the
 * main-thread handler then launches the system installer. Each flow has its own handler, so the
 * message codes only need to be distinct within one flow.
 */
package com.priroren.utils.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priroren.AppConstants;
import com.priroren.bean.Update;
import com.priroren.exception.MyException;
import com.priroren.utils.apk.ApplicationUtil;
import com.priroren.utils.ui.AppUIHelper;

/**
 * 应用版本检查与更新：向服务器取最新版本，比当前安装的版本新时提示下载，下载到存储卡后打开安装
 */
public class UpdateManager {

	/**
	 * CHECK_* codes travel only through the check handler and DOWN_* codes only through the
	 * download handler.
	 */
	private static final int CHECK_OK = 1;
	private static final int CHECK_FAIL = 2;
	private static final int DOWN_UPDATE = 3;
	private static final int DOWN_OVER = 4;
	private static final int DOWN_FAIL = 5;
	private static final int DOWN_NOSDCARD = 6;

	/**
	 * Created on the first getUpdateManager call and reused afterwards; the instance holds no
	 * state of its own, since each flow keeps its state in locals.
	 */
	private static UpdateManager updateManager;

	/**
	 * 取服务器版本信息的回调，在后台线程中调用
	 */
	public interface CheckVersionInterface {
		Update checkVersion() throws MyException;
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新
	 * 
	 * @param isShowMsg 是否提示检查中、已是最新版本和检查失败（设置页手动检查时为true，启动时静默检查为false）
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg,
			final CheckVersionInterface checkVersion) {
		// With isShowMsg false nothing appears unless a newer version is found: no progress
		// dialog, no up-to-date toast and no failure toast. The dialog can be cancelled by the
		// user, but that does not stop the worker thread.
		final ProgressDialog checking = isShowMsg ? ProgressDialog.show(context, null,
				"正在检测，请稍后...", true, true) : null;
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed first on every outcome so the spinner never outlives the check.
				if (checking != null) {
					checking.dismiss();
				}
				if (msg.what == CHECK_OK) {
					Update update = (Update) msg.obj;
					if (isNewer(update)) {
						showNoticeDialog(context, update);
					} else if (isShowMsg) {
						AppUIHelper.ToastMessage(context, "您当前已经是最新版本");
					}
				} else if (isShowMsg) {
					((MyException) msg.obj).makeToast(context);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Only MyException becomes CHECK_FAIL; the failure branch casts msg.obj back
					// to MyException to show its toast.
					msg.obj = checkVersion.checkVersion();
					msg.what = CHECK_OK;
				} catch (MyException e) {
					msg.obj = e;
					msg.what = CHECK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 服务器版本号大于当前安装的版本号时为新版本
	 */
	private boolean isNewer(Update update) {
		// Example: server code 12 against installed code 11 counts as newer, equal codes do not; a
		// null update is never newer.
		return update != null && update.getVersion_code() > ApplicationUtil.getApkInfo().versionCode;
	}

	private void showNoticeDialog(final Context context, final Update update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + update.getVersion_name());
		builder.setMessage(update.getUpdate_log());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The notice dialog closes before the download dialog takes over.
				downloadApk(context, update);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 下载新版本到存储卡的更新目录，显示进度，完成后打开安装
	 */
	private void downloadApk(final Context context, final Update update) {
		// A one-element array lets the Cancel button on the main thread and the download thread
		// share one flag; the copy loop tests it before each 4096-byte read, so cancelling stops
		// after the read in progress.
		final boolean[] cancelled = new boolean[1];
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle("正在下载新版本");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMax(100);
		// Not cancelable, so the back key cannot close it and only the Cancel button ends a
		// download early.
		progress.setCancelable(false);
		progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled[0] = true;
						dialog.dismiss();
					}
				});
		progress.show();

		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					progress.setProgress(msg.arg1);
					break;
				case DOWN_OVER:
					progress.dismiss();
					installApk(context, (File) msg.obj);
					break;
				case DOWN_NOSDCARD:
					progress.dismiss();
					AppUIHelper.ToastMessage(context, "无法下载安装文件，请检查SD卡是否挂载");
					break;
				case DOWN_FAIL:
					progress.dismiss();
					AppUIHelper.ToastMessage(context, "下载新版本失败，请稍后重试");
					break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// Checked on the worker before any file is touched; without mounted storage the
				// flow ends with a toast.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					handler.sendEmptyMessage(DOWN_NOSDCARD);
					return;
				}
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ AppConstants.WY_UPDATE_APK_PATH);
				// Example: version name 2.1 gives PriroRen_2.1.apk, written first as
				// PriroRen_2.1.apk.tmp so an incomplete file never carries the final name.
				File apk = new File(dir, "PriroRen_" + update.getVersion_name() + ".apk");
				File tmp = new File(dir, apk.getName() + ".tmp");
				try {
					if (!dir.exists() && !dir.mkdirs()) {
						throw new IOException("无法创建目录 " + dir);
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(update.getDownload_url())
							.openConnection();
					// Any status other than 200 becomes an IOException and is reported as
					// DOWN_FAIL.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// getContentLength returns -1 when the length is unknown; progress then stays
					// at 0 until the download completes.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[4096];
						int count = 0;
						int lastProgress = -1;
						for (int n; !cancelled[0] && (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							count += n;
							// The long multiplication keeps count*100 from overflowing int for
							// files above about 21 MB; 1,500,000 of 3,000,000 bytes gives 50. A
							// message is posted only when the percentage changes, so at most 101
							// reach the dialog.
							int p = length > 0 ? (int) (count * 100L / length) : 0;
							if (p != lastProgress) {
								lastProgress = p;
								handler.obtainMessage(DOWN_UPDATE, p, 0).sendToTarget();
							}
						}
					} finally {
						// Closed in finally so the file and connection are released whether the
						// copy finishes, is cancelled or throws.
						out.close();
						in.close();
						conn.disconnect();
					}
					// A cancelled download leaves no file and sends no message, since the button
					// already dismissed the dialog.
					if (cancelled[0]) {
						tmp.delete();
						return;
					}
					// An earlier copy of the same version is deleted so the rename targets a free
					// name.
					if (apk.exists()) {
						apk.delete();
					}
					if (!tmp.renameTo(apk)) {
						throw new IOException("无法保存 " + apk);
					}
					handler.obtainMessage(DOWN_OVER, apk).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					// A failure at any step removes the partial temporary file before the failure
					// toast is requested.
					tmp.delete();
					handler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}.start();
	}

	private void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
