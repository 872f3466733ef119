/*
 * Decodes an image file at a power-of-two sample size so that neither side exceeds a given limit.
 */
package com.renrelix.android.fw2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {

    /** Decodes the image file, halving it until both sides are at most size pixels. */
    public static Bitmap revitionImageSize(String path, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Missing or non-image files yield no bounds; this is reported as FileNotFoundException,
        // an IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileNotFoundException("cannot decode " + path);
        }
        int sample = 1;
        // E.g. 1000x600 with size 200: samples 1, 2 and 4 leave 250 wide, so sample becomes 8,
        // giving 125x75.
        while (options.outWidth / sample > size || options.outHeight / sample > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
