/*
 * Keeps full-size ARGB_8888 bitmaps under string keys, creating one on a miss and returning the
 * cached one on later calls. Entries are soft references in a WeakHashMap, so the collector may
 * clear a bitmap under memory pressure or drop an entry once its key string is otherwise
 * unreachable, and getBitmap then rebuilds it. The class also offers a plain bitmap factory and a
 * storage path helper.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Environment;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

/**
 * @ClassName: BitmapCache
 * @Description: 在内存中缓存bitmap的单例类
 */
public class BitmapCache {
    static BitmapCache instance = null;
    private WeakHashMap<String, SoftBitmapRef> cache = new WeakHashMap<String, SoftBitmapRef>();
    private ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap createBlankBitmap(int width, int height) {
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    public Bitmap getBitmap(String key, int screenw, int screenh) {
        Bitmap bitmap = null;
        try {
            // A hit ignores screenw and screenh, so the size passed on the first miss is the one
            // that sticks.
            if (cache.containsKey(key)) {
                bitmap = cache.get(key).get();
            }
            if (bitmap == null || bitmap.isRecycled()) {
                if (UIHelper.GARY_KEY.equals(key)) {
                    // The array starts zeroed, so each pixel becomes 0x1E000000: black RGB with
                    // alpha byte 0x1E.
                    int[] pixels = new int[screenw * screenh];
                    for (int i = 0; i < pixels.length; i++) {
                        //添加透明度时要在 color & 0xffffff 之上 否则无效
                        pixels[i] = (pixels[i] & 0xFFFFFF) | (0x1E << 24);
                    }
                    bitmap = Bitmap.createBitmap(pixels, screenw, screenh, Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(screenw, screenh, Config.ARGB_8888);
                }
                putBitmap(bitmap, key);
            }
        } catch (OutOfMemoryError e) {
            Log.e("BitmapCache", "getBitmap(String key, int screenw, int screenh)");
            e.printStackTrace();
            System.gc();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }

        return bitmap;
    }

    public String getCacheDirPath(Context context) {
        String cachePath;
        // Returns the external storage root when it is mounted or StorageUtil reports it as not
        // removable; otherwise returns the app's internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !StorageUtil.isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    public void putBitmap(Bitmap bitmap, String key) {
        // Drops any old entry first, so the key maps only to the new reference.
        this.removeBitmap(key);
        SoftBitmapRef bitRef = new SoftBitmapRef(bitmap, queue, key);
        cache.put(key, bitRef);
    }

    public void removeBitmap(String key) {
        if (cache.containsKey(key)) {
            cache.remove(key);
        }
    }

    private class SoftBitmapRef extends SoftReference<Bitmap> {
        private String key = "";

        public SoftBitmapRef(Bitmap bitmap, ReferenceQueue<Bitmap> queue, String path) {
            super(bitmap, queue);
            key = path;
        }
    }
}
