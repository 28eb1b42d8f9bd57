/*
 * Saves and loads settings as key/value pairs in a private properties file, through one shared
 * instance. Every read loads the whole file from disk. Every write loads it, changes that copy and
 * writes the whole file back, so no values are held in memory between calls. If the file is
 * missing or cannot be read, reads return empty properties instead of throwing.
 */
package com.priroren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import android.content.Context;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";

	private static AppConfig appConfig;

	private Context mContext;

	/**
	 * Each call replaces the stored context, so file access uses whichever context was passed most
	 * recently; call this before any other method.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		appConfig.mContext = context;
		return appConfig;
	}

	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Returns an empty Properties when the file is missing or unreadable. Errors are ignored
	 * silently, including a failed close on a stream that never opened.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * With no keys given, the file is still read and written back unchanged.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
}
