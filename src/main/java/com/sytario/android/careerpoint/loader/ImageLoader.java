/*
 * DisplayImage records which url each view should show. It then sets a bitmap from the shared
 * memory map at once, or hands the work to a pool of three threads. A worker decodes the cache
 * file named by the url's hashCode, downloading the file first when it is missing. It stores the
 * bitmap in memory and posts to the main thread, where the view is set only if it still maps to
 * that url. The memory map is static, so every loader shares it, and nothing is ever removed from
 * it.
 */
package com.sytario.android.careerpoint.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a remote image in an ImageView: fetched off the main thread, kept in memory and in a file
 * under the app's cache folder, so a later call shows it at once.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Weak keys, so an entry does not keep its view alive.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executor.submit(new PhotoLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		// The file name depends only on the url, so the same url finds the same file on later
		// calls and after a restart.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// decodeFile returns null when the file is missing or is not an image; the code then falls
		// through to the download.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			// The download is written to the file first and decoded from there, so the next call
			// finds it on disk.
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.e("ImageLoader", "cannot load " + url + ": " + e);
			return null;
		}
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The view may have been given another url meanwhile.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
