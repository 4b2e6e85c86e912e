/*
 * Decodes image files at reduced resolution in two passes: a bounds-only decode reads the size,
 * then a sample factor chosen from the shorter side is applied to the real decode.
 * decodeSampledFile sizes against the screen. loadBitmap sizes against the requested size and
 * keeps results in a memory cache keyed by path. loadZoomedBitmap adds zoomBitmap to crop and
 * scale to the exact target, without caching. Failed or out-of-memory decodes print a stack trace
 * and return null.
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

public class BitmapLoader {
    /**
     * Capacity is in bytes, 2 MiB, since sizeOf reports each bitmap's rowBytes times height.
     * create defers to LruCache's default, which yields null, so a get on a miss returns null
     * rather than loading anything.
     */
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
        protected int sizeOfBitmap(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        protected Bitmap createBitmap(String key) {
            return super.create(key);
        }

        @Override
        protected Bitmap create(String key) {
            return createBitmap(key);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return sizeOfBitmap(key, bitmap);
        }
    };

    private static BitmapLoader instance = null;

    private BitmapLoader() {
    }

    public Bitmap decodeSampledFile(String path) {
        Bitmap bitmap = null;
        if (!CommonUtil.isStringEmpty(path)) {
            // Decode Bounds
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this returns null and only fills outWidth and
            // outHeight, so bitmap stays null unless the second decode succeeds.
            bitmap = BitmapFactory.decodeFile(path, opts);
            // Calculate inSampleSize
            int width = opts.outWidth;
            int height = opts.outHeight;
            int inSampleSize = 1;

            // The shorter side sets the factor, rounded up. Example: a 4000x3000 file on a
            // 1920-high screen gives ceil(3000 / 1920) = 2, about 2000x1500.
            if (width > height) {
                //横版
                inSampleSize = (int) Math.ceil((float) height / MirrorApplication.getScreenHeight());
            } else {
                //竖版
                inSampleSize = (int) Math.ceil((float) width / MirrorApplication.getScreenWidth());
            }

            opts.inSampleSize = inSampleSize;
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                // The real decode reads through the stream's file descriptor, and the stream is
                // closed in finally whether or not decoding succeeds.
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    public Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (!CommonUtil.isStringEmpty(path)) {
            // A hit returns the cached bitmap whatever reqWidth and reqHeight are. A recycled
            // entry is decoded again and replaced.
            bitmap = memoryCache.get(path);
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(path, opts);
                // Calculate inSampleSize
                int width = opts.outWidth;
                int height = opts.outHeight;
                int inSampleSize = 1;

                // Uses the same shorter-side rule as decodeSampledFile, but against the requested
                // size.
                if (width > height) {
                    inSampleSize = (int) Math.ceil((float) height / reqHeight);
                } else {
                    inSampleSize = (int) Math.ceil((float) width / reqWidth);
                }

                opts.inSampleSize = inSampleSize;
                // Decode bitmap with inSampleSize set
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(path);
                    bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only successful decodes are cached, so a failure is retried on the next call.
                if (bitmap != null) {
                    if (memoryCache.get(path) != null) {
                        memoryCache.remove(path);
                    }
                    memoryCache.put(path, bitmap);
                }
            }
        }
        return bitmap;
    }

    public Bitmap loadZoomedBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (!CommonUtil.isStringEmpty(path)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opts);
            // Calculate inSampleSize
            int width = opts.outWidth;
            int height = opts.outHeight;
            int inSampleSize = 1;

            // A zero dimension from the bounds pass leaves the factor at 1.
            if (width != 0 && height != 0) {
                if (width > height) {
                    inSampleSize = (int) Math.ceil((float) height / reqHeight);
                } else {
                    inSampleSize = (int) Math.ceil((float) width / reqWidth);
                }
            }

            opts.inSampleSize = inSampleSize;
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
                // zoomBitmap recycles the decoded bitmap once it has made the cropped copy.
                bitmap = zoomBitmap(bitmap, reqWidth, reqHeight);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Running out of memory in either the decode or the zoom yields null rather than a
                // bitmap of the wrong size.
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Center-crops the source to the target aspect ratio and scales the result to the target size,
     * recycling the source on success. If createBitmap throws, it returns null and does not
     * recycle the source.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // 原始图片的宽度以及高度
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        Log.i("TAG", "zoomBitmap---width:" + sourceWidth + "---height:" + sourceHeight);
        // 进行缩放和裁剪处理
        float cropX = 0f, cropY = 0f,
                scaleX = 1, scaleY = 1;
        // Ratios are height over width, so a smaller source ratio means the source is wider than
        // the target.
        float originRatio = sourceHeight * 1.0f / sourceWidth;
        float targetRatio = targetHeight * 1.0f / targetWidth;
        Matrix matrix = new Matrix();
        if (originRatio < targetRatio) {
            // 比例胖，按照原图高度缩放、宽度裁剪
            cropX = (sourceWidth - (targetWidth * sourceHeight / targetHeight)) / 2;
            scaleY = (float) targetHeight / sourceHeight;
            scaleX = (float) targetHeight / sourceHeight;
        } else if (originRatio > targetRatio) {
            // 比例精瘦，按照原图宽度缩放、高度裁剪
            cropY = (sourceHeight - (targetHeight * sourceWidth / targetWidth)) / 2;
            scaleY = (float) targetWidth / sourceWidth;
            scaleX = (float) targetWidth / sourceWidth;
        } else {
            scaleY = (float) targetWidth / sourceWidth;
            scaleX = (float) targetWidth / sourceWidth;
            // With equal ratios the scale is uniform, and a cropY of 1 trims one row from both the
            // top and the bottom.
            cropY = 1;
        }
        // 根据缩放比和裁剪的偏移值创建新图片
        matrix.postScale(scaleX, scaleY);
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int) (sourceWidth - cropX * 2),
                    (int) (sourceHeight - cropY * 2), matrix, true);
            CommonUtil.recycleBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }
}
