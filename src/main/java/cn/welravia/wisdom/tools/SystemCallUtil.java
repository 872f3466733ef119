/*
 * Launches system picture screens for a result. The caller's onActivityResult tells them apart by
 * the request codes shown.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Starts the system camera (2002), album (2001) and crop (2003) screens for a result. */
public class SystemCallUtil {

	/**
	 * Keeps the camera output uri static, because the capture result intent need not carry the
	 * file location.
	 */
	public static Uri IMAGE_URI;

	public static void camera(Activity activity, String filePath) {
		File file = new File(filePath);
		// Creates the folder first so the camera app can write the file there.
		file.getParentFile().mkdirs();
		IMAGE_URI = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
		activity.startActivityForResult(intent, 2002);
	}

	public static void photoAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 2001);
	}

	public static void ImageCut(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// Output size equals the aspect values, so width 200 and height 200 give a 200x200 square
		// crop.
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// Asks the crop screen to return the bitmap in the result extras rather than write a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2003);
	}
}
