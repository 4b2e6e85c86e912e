/*
 * An empty Activity subclass that the app's screens extend, adding nothing.
 */
package com.lanberix.mirrorpaint.mirrorapplication;

import android.app.Activity;

public class BaseActivity extends Activity {
}
