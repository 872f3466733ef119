/*
 * loadUrl checks the memory cache on the caller's thread. Otherwise it queues a pool task that
 * reads the file cache or downloads into it, then posts the bitmap back to the main thread. The
 * static LruCache and pool are sized by the first loader constructed, and later loaders' percent
 * and thread count are ignored. A weak view-to-url map keeps a late result from overwriting a view
 * that has since been asked for another url.
 */
package cn.welravia.wisdom.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by url into ImageViews: from a memory cache, else from a file cache under
 * getImageDir(), else by download. The caches and the thread pool are shared by all loaders.
 */
public abstract class BaseImageLoader {

	/** Decoded resource bitmaps by resource id, shared by all loaders. */
	protected static final SparseArray<Bitmap> bitMap = new SparseArray<Bitmap>();

	private static LruCache<String, Bitmap> memoryCache;
	private static ExecutorService executor;
	/** The url each view last asked for, so a reused view shows only its latest image. */
	private static final WeakHashMap<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	protected Context mContext;

	public BaseImageLoader(Context context) {
		mContext = context;
		synchronized (BaseImageLoader.class) {
			if (memoryCache == null) {
				// Capacity in KB, for example 65536 KB of max memory times 0.125 gives 8192 KB.
				int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 * getMemoryCacheSizePercent());
				memoryCache = new LruCache<String, Bitmap>(kb) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Entry size in KB plus one, so small bitmaps still count: a 100x100
						// ARGB_8888 bitmap is 40000 bytes, so 39 + 1 = 40.
						return value.getByteCount() / 1024 + 1;
					}
				};
				executor = Executors.newFixedThreadPool(getThreadCount(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "image-loader");
						t.setDaemon(true);
						return t;
					}
				});
			}
		}
	}

	public abstract String getImageDir();

	public abstract Bitmap getLoadFailImage();

	public abstract String patternUrl(String url);

	public abstract float getMemoryCacheSizePercent();

	public abstract int getThreadCount();

	public void loadUrl(final ImageView view, final String url) {
		Bitmap cached = memoryCache.get(url);
		// Recorded even on a cache hit, so a task still running for this view's older url sees the
		// mismatch and drops its result.
		pending.put(view, url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final Bitmap fail = getLoadFailImage();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = getBitmapFormCache(url);
				if (bmp == null) {
					bmp = download(url);
				}
				final Bitmap result = bmp;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Drops the result if the view was later asked for another url, or was
						// already served.
						if (!url.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (result != null) {
							view.setImageBitmap(result);
						} else if (fail != null) {
							view.setImageBitmap(fail);
						}
					}
				});
			}
		});
	}

	/** The url's bitmap from the memory cache or the file cache, or null. */
	public Bitmap getBitmapFormCache(String url) {
		Bitmap bmp = memoryCache.get(url);
		if (bmp == null) {
			File file = cacheFile(url);
			if (file.isFile()) {
				bmp = BitmapFactory.decodeFile(file.getPath());
				if (bmp != null) {
					memoryCache.put(url, bmp);
				}
			}
		}
		return bmp;
	}

	private File cacheFile(String url) {
		// The file name is url.hashCode() in hex; for example, hash 255 becomes "ff".
		return new File(getImageDir(), Integer.toHexString(url.hashCode()));
	}

	private Bitmap download(String url) {
		File file = cacheFile(url);
		try {
			// patternUrl gives the address actually fetched, while the cache file and key stay
			// tied to the original url.
			HttpURLConnection conn = (HttpURLConnection) new URL(patternUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				file.getParentFile().mkdirs();
				// Writes to a .tmp file and then renames it, so a file-cache read never decodes a
				// partly written file.
				File tmp = new File(file.getPath() + ".tmp");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Decodes the saved file through the cache lookup, which also stores the bitmap in memory.
		return getBitmapFormCache(url);
	}
}
