/*
 * Maps image URLs to cache files through two subclass hooks; the constructor creates the directory
 * for the flag.
 */
package com.dalbeTro.Util.Cache;

import android.content.Context;

import java.io.File;

public abstract class AbstractFileCache {

	/**
	 * getCacheDir runs here before subclass fields are set, so it must work from flag alone; the
	 * result of mkdirs is not checked.
	 */
	public AbstractFileCache(Context context, int flag) {
		// 创建缓存文件夹
		new File(getCacheDir(flag)).mkdirs();
	}

	//根据url取得缓存文件
	public File getFile(String url) {
		return new File(getSavePath(url));
	}

	public abstract String getSavePath(String url);

	public abstract String getCacheDir(int flag);
}
