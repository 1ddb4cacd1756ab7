/*
 * Decodes an image file in two passes over the same options object. The first pass reads only the
 * width and height, from which a power-of-two sample size is picked. The second pass decodes the
 * pixels at that reduced size.
 */
package ru.renrevio.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Bitmaps {
    private Bitmaps() {
    }

    /**
     * Decodes the file, sampled down by a power of two while it stays at least reqWidth x reqHeight.
     *
     * @return the bitmap, or null if the file is no image.
     */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, BitmapFactory fills outWidth and outHeight without allocating
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory cannot read leaves these non-positive, so the method returns before
        // the real decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The size doubles only while the next halving still meets both limits. For example,
        // 4000x3000 with a 1000x700 request: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give
        // 500x375, which is too small, so 4 is used.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // This must be switched off, or the second call would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
