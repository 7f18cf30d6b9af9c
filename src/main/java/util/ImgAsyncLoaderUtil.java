/*
 * Loads images by URL with two caches: a static map of soft references shared by every instance,
 * and, when both cache2File and cachedDir are set, files named by the URL's MD5.
 * getBitmapFromMemory checks them synchronously and promotes file hits into memory. On a miss,
 * downloadImage fetches on a new thread, decodes, fills the caches and posts the result to the
 * main thread.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片异步下载，带内存缓存（所有实例共用）和文件缓存
 */
public class ImgAsyncLoaderUtil {

	/** 内存缓存，所有实例共用 */
	private static final Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

	private Context context;
	private boolean cache2File = false;
	private String cachedDir;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread created this
	 * object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImgAsyncLoaderUtil(Context context) {
		this.context = context;
	}

	/**
	 * 是否缓存到文件
	 */
	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	/**
	 * 文件缓存目录
	 */
	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/**
	 * 先查内存缓存，再查文件缓存（开启时），都没有返回null
	 */
	public Bitmap getBitmapFromMemory(String url) {
		Bitmap bitmap = null;
		// The map is shared across instances and download threads, so every access locks on it.
		synchronized (memoryCache) {
			SoftReference<Bitmap> ref = memoryCache.get(url);
			if (ref != null) {
				// A soft reference the garbage collector has cleared yields null, which falls
				// through to the file cache.
				bitmap = ref.get();
			}
		}
		if (bitmap == null && cache2File && cachedDir != null) {
			File file = getCacheFile(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					putMemory(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 后台线程下载图片，结果在主线程回调，失败时回调null
	 * @param cache2Memory 是否放入内存缓存
	 */
	public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = download(url);
					// Bytes that do not decode give null: nothing is cached and the callback
					// receives null.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						if (cache2Memory) {
							putMemory(url, bitmap);
						}
						if (cache2File && cachedDir != null) {
							save(url, data);
						}
					}
				} catch (Exception e) {
					// Any network or decode error is logged, and the callback still runs, with
					// null.
					new LogUtil("图片下载失败", url + " " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onImageLoaded(result, url);
						}
					}
				});
			}
		}.start();
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each time out after 10 seconds.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private void putMemory(String url, Bitmap bitmap) {
		synchronized (memoryCache) {
			memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	/** 缓存文件名取url的MD5 */
	private File getCacheFile(String url) {
		// The same URL always maps to the same 32-character file name, so a download thread's save
		// and later lookups find the same file.
		return new File(cachedDir, new MD5Util().getMD5(url));
	}

	private void save(String url, byte[] data) {
		try {
			File dir = new File(cachedDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(getCacheFile(url));
			out.write(data);
			out.close();
		} catch (Exception e) {
			new LogUtil("图片缓存失败", url + " " + e);
		}
	}

	/**
	 * 图片加载回调，在主线程执行
	 */
	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
