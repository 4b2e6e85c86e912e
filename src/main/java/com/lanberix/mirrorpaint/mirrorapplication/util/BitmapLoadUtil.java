/*
 * Decodes local image files into downsampled Bitmaps, sized against a requested box, the screen,
 * or an exact target with center cropping. Each loader first reads only the image bounds and
 * derives an inSampleSize from the shorter side. It then decodes through the descriptor of a
 * FileInputStream, which it closes afterwards. Only the three-argument getBitmap reads and fills
 * the static LRU cache, which is keyed by file path. getBackBitmap passes its result through
 * zoomBitmap, which crops to the target ratio and recycles the decoded source.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 加载本地图片工具类,带缓存
 */
public class BitmapLoadUtil {
    // 线性缓存
    private static LruCache<String, Bitmap> IMAGE_CACHE;
    private static BitmapLoadUtil bitmapLoadUtil;
    private static final int CACHE_SIZE = 2 * 1024 * 1024;

    static {
        IMAGE_CACHE = new LruCache<String, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(String filePath, Bitmap bitmap) {
                // Charges each entry by its pixel buffer, so the cache evicts least recently used
                // bitmaps once their total passes CACHE_SIZE bytes; a 500x500 ARGB_8888 bitmap
                // (2000 row bytes) costs 1,000,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected Bitmap create(String key) {
                // Delegates to LruCache, so a cache miss yields null instead of loading the file;
                // getBitmap does the loading.
                return super.create(key);
            }
        };
    }

    private BitmapLoadUtil() {
    }

    public static BitmapLoadUtil get() {
        if (bitmapLoadUtil == null) {
            bitmapLoadUtil = new BitmapLoadUtil();
        }

        return bitmapLoadUtil;
    }

    /**
     * Returns the cached bitmap for path while it exists and is not recycled; otherwise decodes it
     * downsampled toward reqWidth x reqHeight and caches the result. An empty path returns null
     * without touching the cache.
     */
    public Bitmap getBitmap(String path, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        if (CommonUtil.isStringEmpty(path))
            return null;

        bitmap = IMAGE_CACHE.get(path);

        if (bitmap == null || bitmap.isRecycled()) {// 缓存的bitmap已经被释放了

            BitmapFactory.Options op = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels and
            // returns null, so bitmap stays null unless the real decode below succeeds.
            op.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, op);

            int bmpWidth = op.outWidth;
            int bmpHeight = op.outHeight;
            int i = 1;
            // The shorter side picks the divisor: a 4000x3000 file with reqHeight 800 gives
            // ceil(3000/800) = 4, and a 1080x1920 file with reqWidth 540 gives ceil(1080/540) = 2.
            if (bmpWidth > bmpHeight) {
                i = (int) Math.ceil((float) bmpHeight / (float) reqHeight);
            } else {
                i = (int) Math.ceil((float) bmpWidth / (float) reqWidth);
            }
            op.inSampleSize = i;
            op.inJustDecodeBounds = false;
            op.inPurgeable = true;
            op.inInputShareable = true;

            FileInputStream is = null;
            try {
                is = new FileInputStream(path);
                // Failures, including OutOfMemoryError, are only printed; bitmap then stays null
                // and nothing is cached.
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, op);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bitmap != null) {
                // An entry still held under this key, such as the recycled bitmap that forced the
                // reload, is removed before the fresh bitmap is stored.
                if (IMAGE_CACHE.get(path) != null) {
                    IMAGE_CACHE.remove(path);
                }
                IMAGE_CACHE.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Uses the same decoding steps as the three-argument overload, but sizes against the screen
     * from MirrorApplication and neither reads nor fills the cache.
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        if (CommonUtil.isStringEmpty(path))
            return null;

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, op);

        int bmpWidth = op.outWidth;
        int bmpHeight = op.outHeight;
        int i = 1;
        if (bmpWidth > bmpHeight) {
            i = (int) Math.ceil((float) bmpHeight / (float) MirrorApplication.getScreenHeight());
        } else {
            i = (int) Math.ceil((float) bmpWidth / (float) MirrorApplication.getScreenWidth());
        }
        op.inSampleSize = i;
        op.inJustDecodeBounds = false;
        op.inPurgeable = true;
        op.inInputShareable = true;

        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, op);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public Bitmap getBackBitmap(String path, int width, int height) {

        Bitmap bitmap = null;
        if (CommonUtil.isStringEmpty(path))
            return null;

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, op);

        int bmpWidth = op.outWidth;
        int bmpHeight = op.outHeight;
        int i = 1;
        if (bmpWidth != 0 && bmpHeight != 0) {
            if (bmpWidth > bmpHeight) {
                i = (int) Math.ceil((float) bmpHeight / (float) height);
            } else {
                i = (int) Math.ceil((float) bmpWidth / (float) width);
            }
        }
        op.inSampleSize = i;
        op.inJustDecodeBounds = false;
        op.inPurgeable = true;
        op.inInputShareable = true;

        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, op);
            // zoomBitmap recycles the decoded bitmap, so only the cropped copy is returned; a null
            // decode makes zoomBitmap throw, and the generic catch leaves bitmap null.
            bitmap = zoomBitmap(bitmap, width, height);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Keeps an out-of-memory failure during zooming from returning the uncropped decode.
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 缩放bitmap,已经进行了bitmap内存释放，不用再次释放
     */
    public static Bitmap zoomBitmap(Bitmap bm, int w, int h) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Log.i("TAG", "zoomBitmap---width:" + width + "---height:" + height);
        float bmp_b = (float) height * 1f / (float) width;
        float paramRatio = (float) h * 1f / (float) w;
        float scaleWidth = 1;
        float scaleHeight = 1;
        float left = 0;
        float top = 0;
        // A relatively wider source is scaled to the target height and cropped at left and right.
        // For example, 1000x500 into 400x400 gives scale 0.8 and left = (1000 - 400*500/400)/2 =
        // 250, which keeps the middle 500x500 region.
        if (bmp_b < paramRatio) {
            scaleWidth = (float) h / (float) height;
            scaleHeight = (float) h / (float) height;
            left = (width - w * height / h) / 2;
        } else if (bmp_b > paramRatio) {
            scaleWidth = (float) w / (float) width;
            scaleHeight = (float) w / (float) width;
            // The source is taller, so scale by width and trim equal amounts from the top and
            // bottom. Integer division happens before the float assignment.
            top = (height - h * width / w) / 2;
        } else {
            scaleWidth = (float) w / (float) width;
            scaleHeight = (float) w / (float) width;
            // With equal ratios the source is scaled by width and one row is trimmed from the top
            // and from the bottom.
            top = 1;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap temp = null;
        try {
            // Cuts the margins from both sides, then scales with filtering. bm is recycled only
            // after createBitmap returns, so if it throws, the source is kept and null is
            // returned.
            temp = Bitmap.createBitmap(bm, (int) left, (int) top, (int) (width - left * 2), (int) (height - top * 2),
                    matrix, true);
            CommonUtil.recycleBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

}
