/*
 * Configures the base image loader for this app by supplying the cache directory, a failure
 * bitmap, a memory cache share of 0.8 and a pool of 20 threads, while passing URLs through
 * unchanged. The failure bitmap is first looked up by resource id in the inherited bitMap cache.
 * It is decoded and stored there only on a miss, so repeated ids reuse one Bitmap.
 * SDCardCacheCLear works on Constants.SDCARD_HAS_ROOT, not on the directory that getImageDir
 * returns.
 */
package com.bralebex.babyhome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.config.R;
import cn.welravia.wisdom.image.BaseImageLoader;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.common.Constants;

import java.io.File;

public class ImageLoader extends BaseImageLoader {

	private Bitmap defaultFailLoading;

	private boolean isRealTime = false;

	public ImageLoader(Context context) {
		super(context);

		// Reuse a bitmap already cached under this resource id before decoding a new one.
		defaultFailLoading = bitMap.get(R.drawable.banner_default);

		// On a miss, decode the bitmap once and cache it, so later constructions and
		// setDefaultFailImage calls with the same id share it.
		if (defaultFailLoading == null) {
			defaultFailLoading = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.banner_default);
			bitMap.put(R.drawable.banner_default, defaultFailLoading);
		}
	}

	@Override
	public String getImageDir() {
		return Constants.SDCARD_IMAGECACHE;
	}

	@Override
	public Bitmap getLoadFailImage() {
		return defaultFailLoading;
	}

	/**
	 * Identity mapping: the URL given is the URL fetched.
	 */
	@Override
	public String patternUrl(String url) {
		return url;
	}

	@Override
	public float getMemoryCacheSizePercent() {
		return 0.8f;
	}

	@Override
	public int getThreadCount() {
		return 20;
	}

	public void setIsRealTimeShowImage(boolean isRealTime) {
		this.isRealTime = isRealTime;
	}

	/**
	 * imageloading失败图片
	 * 
	 * @param defaultFalidImage
	 */
	public void setDefaultFailImage(int defaultFalidImage) {
		// Zero means no failure image at all, and getLoadFailImage then returns null.
		if (defaultFalidImage == 0)
			defaultFailLoading = null;
		else {
			defaultFailLoading = bitMap.get(defaultFalidImage);
			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(
						mContext.getResources(), defaultFalidImage);
				bitMap.put(defaultFalidImage, defaultFailLoading);
			}
		}
	}

	/**
	 * 清除SDCARD缓存
	 */
	public void SDCardCacheCLear() {
		String diskCacheDir = Constants.SDCARD_HAS_ROOT;
		// An empty root path only logs an error and deletes nothing.
		if (StringUtil.isEmpty(diskCacheDir)) {
			Log.e("diskCacheDir is null");
		} else {
			File imgdir = new File(diskCacheDir);

			File[] files = imgdir.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read, and then
			// nothing is deleted.
			if (files != null) {
				for (File file : files) {
					// Only plain files at the top level are removed; subdirectories and their
					// contents are left in place.
					if (!file.isDirectory())
						file.delete();
				}
			}
		}
	}
}
