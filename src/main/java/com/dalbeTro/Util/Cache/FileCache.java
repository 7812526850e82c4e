/*
 * Maps a URL to a cache file path. The file name is the decimal String.hashCode() of the URL,
 * which may be negative, appended to the directory FileManager returns for the flag.
 */
package com.dalbeTro.Util.Cache;

import android.content.Context;

import com.dalbeTro.Util.File.FileManager;

public class FileCache extends AbstractFileCache {
	private int flag;

	public FileCache(Context context, int flag) {
		super(context, flag);
		this.flag = flag;
	}
	
	@Override
	//get the path saving the file
	public String getSavePath(String url) {
		String filename = String.valueOf(url.hashCode());
		return getCacheDir(flag) + filename;
	}

	@Override
	public String getCacheDir(int flag) {
		return FileManager.getSaveFilePath(flag);
	}
	
	
	
}
