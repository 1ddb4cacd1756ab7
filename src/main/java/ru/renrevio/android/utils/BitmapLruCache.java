/*
 * Keeps one process-wide LRU map from string keys to bitmaps, bounded by the total kilobytes of
 * the bitmaps it holds rather than by how many entries it has. The size limit and sizeOf both use
 * kilobytes, so the two always compare in the same unit.
 */
package ru.renrevio.android.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Downloaded images by URL, sized in KB: an eighth of the memory the VM may use.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    /**
     * The limit is worked out once, when the class loads. For example, a 64 MB heap limit gives
     * 67108864 / 1024 / 8 = 8192 KB.
     */
    private static final BitmapLruCache INSTANCE = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

    private BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    public static BitmapLruCache getInstance() {
        return INSTANCE;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Integer division means a bitmap under 1 KB counts as 0 against the limit.
        return value.getByteCount() / 1024;
    }
}
