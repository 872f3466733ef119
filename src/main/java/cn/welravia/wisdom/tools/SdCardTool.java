package cn.welravia.wisdom.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardTool {

	/** The external storage root, without a trailing slash. */
	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Writes the bitmap to path, creating its folders; a null format means JPEG. */
	public static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
