/*
 * Reports whether the primary external storage is removable, through Environment.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.os.Environment;

public class StorageUtil {
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
