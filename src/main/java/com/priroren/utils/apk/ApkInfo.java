/*
 * Plain holder that ApplicationUtil fills with the installed package's version name and version
 * code.
 */
package com.priroren.utils.apk;

/**
 * 应用版本信息
 */
public class ApkInfo {
	public String versionName;
	public int versionCode;
}
