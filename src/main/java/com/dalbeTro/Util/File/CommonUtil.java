/*
 * Static helpers over external storage: whether it is mounted, and its root path with a trailing
 * separator so callers can append a relative name.
 */
package com.dalbeTro.Util.File;

import android.os.Environment;

import java.io.File;

public class CommonUtil {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录，以分隔符结尾
	 */
	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
}
