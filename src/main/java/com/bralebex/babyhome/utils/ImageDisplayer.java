package com.bralebex.babyhome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.BitmapUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local photos: the thumbnail if there is one, else the source file scaled down to about
 * 200px. Decoding runs on a background thread, the result is set on the main thread and kept in a
 * small memory cache. banner_default stays when neither file decodes.
 */
public class ImageDisplayer {

	private static final int SIZE = 200;
	private static ImageDisplayer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(final ImageView iv, final String thumbnailPath, final String sourcePath) {
		final String key = TextUtils.isEmpty(sourcePath) ? thumbnailPath : sourcePath;
		// The tag marks the path a recycled view shows now, so a late result for another path is dropped.
		iv.setTag(key);
		Bitmap cached = key == null ? null : cache.get(key);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		iv.setImageResource(R.drawable.banner_default);
		if (key == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = decode(thumbnailPath);
				if (bmp == null) {
					bmp = decode(sourcePath);
				}
				if (bmp == null) {
					return;
				}
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						cache.put(key, result);
						if (key.equals(iv.getTag())) {
							iv.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			return BitmapUtil.revitionImageSize(path, SIZE);
		} catch (IOException e) {
			return null;
		}
	}
}
