/*
 * At process start, caches the display's pixel width and height and opens the private "mirror"
 * preferences file. It exposes both through static members, so screens can read them without a
 * Context.
 */
package com.lanberix.mirrorpaint.mirrorapplication;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Holds the screen size and the app's one SharedPreferences, read under both names by the screens.
 */
public class MirrorApplication extends Application {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences preferences;
    private static int screenWidth;
    private static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        sharedPreferences = getSharedPreferences("mirror", Context.MODE_PRIVATE);
        // Both static fields point at the same SharedPreferences object, so a write through either
        // name is seen through the other.
        preferences = sharedPreferences;
    }

    /**
     * Returns 0 until onCreate has run, and so does getScreenHeight.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
