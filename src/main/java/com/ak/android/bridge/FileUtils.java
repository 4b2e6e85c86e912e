/*
 * Static helpers for copying a bundled asset to disk and for logging gated by LogConfig.ENABLED
 * under LogConfig.TAG. They also cover recursive deletion and directory creation, both of which
 * report success as a boolean instead of throwing.
 */
package com.ak.android.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    // Copies an asset to the target file and returns the asset's available byte count.
    public static int copyAsset(Context context, String assetFileName, File targetFile) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // The false that createNewFile returns for an existing file is ignored. The stream
            // below opens with append set to false, so any existing content is truncated.
            targetFile.createNewFile();
            is = context.getAssets().open(assetFileName);
            // available() is read before any bytes are copied and is the value returned. By the
            // InputStream contract it is an estimate; the copy loop does not rely on it.
            int size = is.available();
            fos = new FileOutputStream(targetFile, false);
            byte[] buffer = new byte[1024];
            int b;

            while ((b = is.read(buffer)) != -1) {
                fos.write(buffer, 0, b);
            }
            return size;
        } finally {
            // Output is flushed and closed before the input stream is closed, on both the normal
            // and the exception path.
            if (fos != null) {
                fos.flush();
                fos.close();
            }

            if (is != null) {
                is.close();
            }
        }
    }

    public static void logError(String message, Throwable tr) {
        if (LogConfig.ENABLED)
            Log.e(LogConfig.TAG, message, tr);
    }

    public static void logError(String message) {
        if (LogConfig.ENABLED)
            Log.e(LogConfig.TAG, message);
    }

    public static void logDebug(String message) {
        if (LogConfig.ENABLED)
            Log.d(LogConfig.TAG, message);
    }

    /**
     * Children are deleted depth-first before the directory itself, since File.delete fails on a
     * non-empty directory. rst is ANDed, so one failure makes the result false while deletion
     * continues. A null argument returns true.
     */
    public static boolean deleteRecursively(File f) {
        boolean rst = true;

        if (f != null) {
            if (f.isDirectory()) {
                File[] fs = f.listFiles();

                if (fs != null && fs.length > 0) {
                    for (File fi : fs) {
                        rst &= deleteRecursively(fi);
                    }
                }
            }

            rst &= f.delete();
        }

        return rst;
    }

    public static boolean createDirectory(String path) {
        boolean rst = false;

        if (!TextUtils.isEmpty(path)) {
            File dirs = new File(path);
            // An existing path counts as success even when it is a regular file. A null or empty
            // path returns false without touching the filesystem.
            rst = dirs.exists() ? true : dirs.mkdirs();
        }

        return rst;
    }
}
