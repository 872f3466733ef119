package net.tsz.afinal;

import android.content.Context;

/**
 * Small replacement for afinal's FinalBitmap (not the library): keeps the two settings its only
 * caller (ImageBrowserActivity.getFinalBitmap, never called) makes; loads nothing.
 */
public class FinalBitmap {

	private float memoryCachePercent;
	private boolean recycleImmediately;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	public FinalBitmap configRecycleImmediately(boolean recycle) {
		recycleImmediately = recycle;
		return this;
	}
}
