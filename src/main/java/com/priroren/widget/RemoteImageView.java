/*
 * Shows an image fetched from a URL, checking an app-wide bitmap cache first. setImageUrl either
 * sets a cached bitmap at once or shows the default image and starts a DownloadImageThread. That
 * thread decodes the stream, puts the bitmap in the cache and posts it to the handler, which shows
 * it only if it still matches the view's current URL. A failed download is reported to the
 * optional listener instead.
 */
package com.priroren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.priroren.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class RemoteImageView extends ImageView {
	private String mUrl;
	private static final String LOG_TAG = RemoteImageView.class.getSimpleName();
	private static final int DOWNLOAD_SUCCESS = 1;
	private static final int DOWNLOAD_FAILED = 2;
	private Integer mDefaultImage;
	private String mCurrentlyGrabbedUrl;
	private ListView mListView;
	private int mPosition;
	private RemoteImageViewLoadingListener remoteImageViewLoadingListener;

	/**
	 * Created with the view, so it runs on the UI thread and can set the bitmap posted by the
	 * worker.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				Bitmap bitMap = (Bitmap) msg.obj;
				// A download for a URL the view no longer shows (a reused row) is not shown.
				if (msg.getData().getString("url").equals(mUrl)) {
					setImageBitmap(bitMap);
				}
				break;
			case DOWNLOAD_FAILED:
				if (remoteImageViewLoadingListener != null) {

					// After a failure, the default image shown before the download, if one was
					// set, stays in place.
					remoteImageViewLoadingListener.onNetImageLoadError();
				}
				break;
			default:
				break;
			}
		}

	};

	public void setRemoteImageViewLoadingListener(
			RemoteImageViewLoadingListener remoteImageViewLoadingListener) {
		this.remoteImageViewLoadingListener = remoteImageViewLoadingListener;
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RemoteImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 */
	public void setImageUrl(String url) {
		// A null or empty URL leaves both the current image and mUrl unchanged.
		if (url == null || "".equals(url)) {
			return;
		}
		if (mListView == null && mCurrentlyGrabbedUrl != null
				&& mCurrentlyGrabbedUrl.equals(url)) {
			return;
		}

		// mUrl is set before the lookup, so a download still running for an earlier URL cannot
		// overwrite this image.
		mUrl = url;
		ImageCache imageCache = AppContext.getInstance().getImageCache();
		// isCached calls get, which also marks the entry as recently used.
		if (imageCache.isCached(url)) {
			setImageBitmap(imageCache.get(url));
		} else {
			try {
				downloadImage(url);
			} catch (RejectedExecutionException e) {
			}
		}
	}

	public void setDefaultImage(Integer resid) {
		mDefaultImage = resid;
	}

	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			setImageResource(mDefaultImage);
		}
	}

	/**
	 * With a list view set, the same-URL early return in setImageUrl no longer applies.
	 */
	public void setImageUrl(String url, int position, ListView listView) {

		mPosition = position;
		mListView = listView;
		setImageUrl(url);
	}

	private void downloadImage(String mTaskUrl) {
		// The default image is shown while the download runs.
		loadDefaultImage();
		new DownloadImageThread(mTaskUrl).start();
	}

	class DownloadImageThread extends Thread {

		private String mTaskUrl;

		public DownloadImageThread(String mTaskUrl) {
			super();
			this.mTaskUrl = mTaskUrl;
		}

		/**
		 * 下载图片
		 */
		public void run() {
			Message msg = new Message();
			InputStream stream = null;
			try {
				URL imageUrl = new URL(mTaskUrl);
				// The stream is closed in the finally block, whether decoding succeeds or not.
				stream = imageUrl.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(stream);
				if (bmp != null) {
					// The cache is filled from the worker thread; LruCache synchronizes its own
					// methods.
					AppContext.getInstance().getImageCache().put(mTaskUrl, bmp);
					msg.what = DOWNLOAD_SUCCESS;
					msg.obj = bmp;
					// The URL travels with the message so the handler can tell a stale result from
					// the one the view currently wants.
					msg.getData().putString("url", mTaskUrl);
					handler.sendMessage(msg);

				} else {
					// decodeStream returns null when the data is not a decodable image, and this
					// is reported the same way as a network error.
					msg.what = DOWNLOAD_FAILED;
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				msg.what = DOWNLOAD_FAILED;
				handler.sendMessage(msg);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public static interface RemoteImageViewLoadingListener {

		void onNetImageLoadError();
	}

	/**
	 * sizeOf is not overridden, so maxSize counts bitmaps, not bytes.
	 */
	public static class ImageCache extends LruCache<String, Bitmap> {

		public ImageCache(int maxSize) {
			super(maxSize);
		}

		public boolean isCached(String url) {
			return get(url) != null;
		}
	}

}
