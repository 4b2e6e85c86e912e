/*
 * Keeps a newest-first list of colour strings in private preferences, stored as one comma-joined
 * string under a single key. saveUsedColor puts the new colour at the front, copies the older
 * entries except its duplicate, and caps the list at eight.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The user's own colours, newest first, without repeats, at most as many as the used-colour row
 * has slots.
 */
public class UsedColorStore {
    private static final int MAX_COLORS = 8;
    private static final String KEY = "used_color";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("used_color", Context.MODE_PRIVATE);
    }

    public static void saveUsedColor(Context context, String color) {
        ArrayList<String> colors = new ArrayList<String>();
        colors.add(color);
        String old = getUsedColorString(context);
        if (!CommonUtil.isStringEmpty(old)) {
            for (String c : old.split(",")) {
                // Example: old "a,b,c" with color "b" gives "b,a,c". Once eight entries are
                // gathered, the remaining old ones are dropped.
                if (!c.equals(color) && colors.size() < MAX_COLORS) {
                    colors.add(c);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String c : colors) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(c);
        }
        // commit writes synchronously, so a getUsedColorString call right after it sees the new
        // list.
        prefs(context).edit().putString(KEY, sb.toString()).commit();
    }

    /**
     * Comma-separated colours, newest first; "" when none is kept.
     */
    public static String getUsedColorString(Context context) {
        return prefs(context).getString(KEY, "");
    }
}
