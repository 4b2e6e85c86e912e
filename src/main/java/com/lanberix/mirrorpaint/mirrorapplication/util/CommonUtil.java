/*
 * Static helpers whose only state is three static fields: the one progress dialog, the one
 * eyedropper popup, and a counter that keeps temporary file names distinct. Each show call for the
 * dialog or the popup first closes any earlier one, so at most one of each is open, and like all
 * view work these calls belong on the UI thread. copyBitmapViaFile builds on saveBitmap to make
 * the mutable copies used as undo snapshots.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberix.mirrorpaint.mirrorapplication.R;
import com.lanberix.mirrorpaint.mirrorapplication.ui.DrawActivity;
import com.lanberix.mirrorpaint.mirrorapplication.view.MyProgressDialog;
import com.lanberix.mirrorpaint.mirrorapplication.view.SharePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the screens: strings, lists, bitmaps and files, toasts and the small popups.
 */
public class CommonUtil {
    private static MyProgressDialog progressDialog;
    private static PopupWindow colorPickerPop;
    private static int copyCount = 0;

    public static boolean isStringEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String formatDate(long time) {
        // Uses the device's default time zone and gives 14 digits from year to second with no
        // separators, so the strings sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
    }

    /**
     * Parses the comma-separated numbers that UsedColorStore keeps.
     */
    public static int[] parseIntArray(String str) {
        // Spaces around each part are trimmed, so "1, 2" gives {1, 2}; an empty string or any
        // non-numeric part makes parseInt throw NumberFormatException.
        String[] parts = str.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failure only
            // shows when a file is later written there.
            dir.mkdirs();
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which then goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first because a directory can only be deleted once it is empty.
        file.delete();
    }

    /**
     * Writes bmp to exactly dir + name; isRecycle frees bmp afterwards.
     */
    public static boolean saveBitmap(Bitmap bmp, String dir, String name, Bitmap.CompressFormat format,
                                     int quality, boolean isRecycle) {
        // Returns false without creating a file when there is nothing to write.
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        createDirectory(dir);
        // The path is plain concatenation, so dir must end with a separator; "a/b" and "c.png"
        // give "a/bc.png".
        File file = new File(dir + name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still closes the stream, and recycles if asked, on this failure
            // path.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling is in finally, so with isRecycle true bmp is unusable after the call
            // whether or not the save worked.
            if (isRecycle) {
                recycleBitmap(bmp);
            }
        }
        return true;
    }

    /**
     * A mutable copy of bmp, written to a file under DrawActivity.undoPath and read back; bmp
     * stays as it is. keepFile leaves that file behind (DrawActivity deletes the folder on
     * close), otherwise it is deleted at once.
     */
    public static Bitmap copyBitmapViaFile(Context context, Bitmap bmp, boolean keepFile) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        // Falls back to a folder in the app cache when the draw screen has not set undoPath.
        String dir = isStringEmpty(DrawActivity.undoPath)
                ? context.getCacheDir().getAbsolutePath() + "/mirror/redoimg/" : DrawActivity.undoPath;
        // The counter keeps names distinct even when two copies are taken in the same millisecond.
        String name = "undo_" + System.currentTimeMillis() + "_" + (copyCount++) + ".png";
        Bitmap copy = null;
        if (saveBitmap(bmp, dir, name, Bitmap.CompressFormat.PNG, 100, false)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inMutable makes the decoded copy drawable on later, and ARGB_8888 keeps full alpha.
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            copy = BitmapFactory.decodeFile(dir + name, options);
            if (!keepFile) {
                new File(dir + name).delete();
            }
        }
        // If the save or the decode failed, an in-memory copy is tried instead, so a failure on
        // the file route still yields a copy.
        if (copy == null) {
            copy = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        return copy;
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned rather than a copy, so recycling the result
            // also breaks the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1; clamping to 1 avoids a createBitmap
        // exception and gives a 1 by 1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads a 4-byte big-endian length, then that many bytes as a string.
     */
    public static String readStringWithLength(InputStream is) throws IOException {
        byte[] lenBytes = new byte[4];
        // Getting fewer than 4 bytes from this one read, including at end of stream, counts as a
        // missing length.
        if (is.read(lenBytes) != 4) {
            throw new IOException("no length");
        }
        int len = DrawUnit.b2i(lenBytes);
        // The length sizes the buffer directly, so a negative value throws
        // NegativeArraySizeException.
        byte[] data = new byte[len];
        int read = 0;
        // Loops because read may return fewer bytes than asked; a length of 0 skips the loop and
        // gives an empty string.
        while (read < len) {
            int n = is.read(data, read, len - read);
            if (n < 0) {
                throw new IOException("string cut short");
            }
            read += n;
        }
        // Decodes with the platform default charset.
        return new String(data);
    }

    public static void requestPermission(Activity activity, String permission) {
        // Before Android 6.0 permissions are granted at install, so nothing is asked. Otherwise
        // the answer arrives in the activity's onRequestPermissionsResult with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
    }

    /**
     * Shows the progress dialog, with the text of resId unless it is 0. Cancelling it sends 1000
     * to handler.
     */
    public static void showProgressDialog(Context context, final Handler handler, int resId) {
        // Closing any earlier dialog first keeps the single static field from losing a dialog that
        // is still open.
        dismissDialog();
        progressDialog = new MyProgressDialog(context);
        TextView text = (TextView) progressDialog.findViewById(R.id.progress_text);
        if (resId == 0) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(resId);
        }
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // handler must not be null, since cancelling calls it.
                handler.sendEmptyMessage(1000);
            }
        });
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        progressDialog = null;
    }

    /**
     * Opens the share window with the bundled picture; a completed share unlocks lockName.
     */
    public static void showShareDialog(Context context, String lockName, View anchor, int y) {
        SharePopupWindow pop = new SharePopupWindow(context);
        pop.initShareParams(context.getString(R.string.app_name), "", lockName);
        // With BOTTOM gravity, y raises the window from the bottom edge of the anchor's window.
        pop.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
    }

    /**
     * The eyedropper preview: a small square over the canvas, above the finger.
     */
    public static void showColorPicker(Context context, View parent, int x, int y) {
        dismissColorPicker();
        int size = dipToPx(context, 40);
        View preview = new View(context);
        colorPickerPop = new PopupWindow(preview, size, size);
        // Not touchable, so touches pass through to the canvas beneath while the finger moves.
        colorPickerPop.setTouchable(false);
        // Centred horizontally on x and placed two sizes above y; with size 110 and touch (500,
        // 800), its corner is at (445, 580).
        colorPickerPop.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x - size / 2, y - size * 2);
    }

    public static void updateColorPicker(Context context, View parent, int x, int y, int color) {
        // Does nothing before showColorPicker or after dismissColorPicker.
        if (colorPickerPop == null) {
            return;
        }
        int size = colorPickerPop.getWidth();
        colorPickerPop.getContentView().setBackgroundColor(color);
        // Passing -1 keeps the width and height while the square follows the finger with the same
        // offsets as when shown.
        colorPickerPop.update(x - size / 2, y - size * 2, -1, -1);
    }

    public static void dismissColorPicker() {
        if (colorPickerPop != null && colorPickerPop.isShowing()) {
            colorPickerPop.dismiss();
        }
        // Cleared so that updateColorPicker stops once the popup is gone.
        colorPickerPop = null;
    }
}
