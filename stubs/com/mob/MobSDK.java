// Stand-in for the MobSDK social sharing service (not to be had here): nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
