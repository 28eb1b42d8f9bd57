/*
 * Static helpers for bitmaps: a thumbnail loader that saves memory, a JPEG writer and a plain file
 * decoder.
 */
package com.priroren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * 图片工具：读取缩略图、保存图片到存储卡、从文件读取图片
 */
public class ImageUtils {

	/**
	 * 读取图片并缩成w×h的缩略图，先按比例降采样以免内存溢出
	 */
	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved image still covers w×h. A 4000×3000 file asked for
		// at 200×200 stops at 8, because 16 would make the height 187.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// Decoding at that sample gives about 500×375, which extractThumbnail scales and
		// centre-crops to exactly w×h. An unreadable file makes this decode return null.
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, w, h);
	}

	/**
	 * 以JPEG格式保存图片，目录不存在时先创建
	 */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null) {
			throw new IOException("没有图片可保存");
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		// An existing file is overwritten, not appended to.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// quality is handed to compress, whose range is 0 to 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			// Closing in finally releases the stream even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * 从文件读取图片，读取失败返回null
	 */
	public static Bitmap getBitmapByFile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Returns null when the bytes are not a decodable image. A missing file throws
			// FileNotFoundException, which is an IOException, so it also gives null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				// A failure to close is ignored, because the bitmap has already been decoded.
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
