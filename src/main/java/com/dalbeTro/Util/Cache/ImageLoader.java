/*
 * Fills ImageViews with bitmaps from a URL. DisplayImage records each view's latest URL, serves
 * images straight from memoryCache unless flag is 2, and otherwise starts one daemon PhotoLoader
 * thread per request. That thread fetches into the file cache as needed, decodes the file, and
 * posts the bitmap to the main looper. Only that posted step writes memoryCache and reads
 * imageViews, after checking that the view still has the drawable it had when requested and still
 * wants this URL.
 */
package com.dalbeTro.Util.Cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：封面（flag 1）内存缓存 -> 文件缓存 -> 网络下载；头像（flag 2，headFlush）可联网时
 * 每次重新下载，文件缓存只在下载失败时使用
 */
public class ImageLoader {

	private Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	// 每个ImageView最后请求的url，列表复用的View只显示最后一张
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private AbstractFileCache fileCache;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int flag;

	public ImageLoader(Context context, int flag) {
		fileCache = new FileCache(context, flag);
		this.flag = flag;
	}

	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		// With flag 2, memory hits are ignored, so a portrait is loaded again on every call.
		if (bitmap != null && flag != 2) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		Thread thread = new Thread(new PhotoLoader(url, imageView, isLoadOnlyFromCache));
		thread.setDaemon(true);
		thread.start();
	}

	class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private boolean onlyCache;
		// 请求时View上的图片；载入前被别处换掉就不再覆盖
		private Drawable requested;

		PhotoLoader(String url, ImageView imageView, boolean onlyCache) {
			this.url = url;
			this.imageView = imageView;
			this.onlyCache = onlyCache;
			this.requested = imageView.getDrawable();
		}

		public void run() {
			File f = fileCache.getFile(url);
			// With onlyCache set, the network is never used. Otherwise flag 2 always downloads,
			// and any other flag downloads only when the file is missing.
			if ((flag == 2 || !f.exists()) && !onlyCache) {
				download(f);
			}
			// A missing file has length 0, so no decode is tried; an undecodable file gives null
			// from decodeFile, and both cases leave the view untouched.
			final Bitmap bitmap = f.length() > 0 ? BitmapFactory.decodeFile(f.getPath()) : null;
			if (bitmap == null) {
				return;
			}
			// 在UI线程中显示
			handler.post(new Runnable() {
				public void run() {
					// If the view's drawable changed after the request, the result is dropped
					// without being cached.
					if (imageView.getDrawable() != requested) {
						return;
					}
					memoryCache.put(url, bitmap);
					// The bitmap is cached even when the view has moved on to another URL, but it
					// is shown only if the URL still matches.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}

		private void download(File f) {
			// Writes to a .tmp sibling and renames it only after the whole body has arrived, so a
			// half-written download never replaces the cached file.
			File tmp = new File(f.getPath() + ".tmp");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// 10000 ms means connect and read each give up after 10 s and land in the catch.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				conn.disconnect();
				tmp.renameTo(f);
			} catch (Exception e) {
				// 下载失败，删除不完整的文件，原有的缓存保留
				tmp.delete();
				e.printStackTrace();
			}
		}
	}
}
