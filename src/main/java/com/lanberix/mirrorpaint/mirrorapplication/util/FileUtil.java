/*
 * Keeps record files named "mirror" plus a suffix in the app's private files folder.
 * appendIntToFile adds a style number followed by a comma, so the file reads like "3,5,".
 * readBuyFuncType returns the whole file as one UTF-8 string. I/O errors are printed and
 * swallowed, and a failed read returns "".
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Record files of styles in the app's files folder: ".mpf" holds the styles whose free try is used,
 * ".mpb" the styles bought.
 */
public class FileUtil {

    private static File recordFile(Context context, String suffix) {
        return new File(context.getFilesDir(), "mirror" + suffix);
    }

    public static void appendIntToFile(Context context, int style, String suffix) {
        FileOutputStream out = null;
        try {
            // Opened in append mode, so each call adds to earlier records, and the first write
            // creates the file.
            out = new FileOutputStream(recordFile(context, suffix), true);
            out.write((style + ",").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readBuyFuncType(Context context, String suffix) {
        File file = recordFile(context, suffix);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // An empty file gives a zero-length buffer, so read returns 0 and the method returns
            // "".
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return read > 0 ? new String(data, 0, read, "UTF-8") : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
