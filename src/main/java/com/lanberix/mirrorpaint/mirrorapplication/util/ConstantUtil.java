/*
 * Holds string constants that other code uses as keys and identifiers; it has no behaviour.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

public class ConstantUtil {

    /**
     * Lists the same two values as LOCK_STYLE_5 and LOCK_FUNC_CHANGE_MODE, so a new value must be
     * added in both places.
     */
    public static final String[] LOCK_FUNC = new String[] { "lock_style5", "lock_changemode" };

    public static final String LOCK_STYLE_5 = "lock_style5";

    public static final String LOCK_FUNC_CHANGE_MODE = "lock_changemode";

    public static final String UNLOCK_KEY = "com.lanberix.mirrorpaint.mirrorapplication.unlock";

    public static final String UNLOCK_ID = "unlock_id";

    public static final String UNLOCK_ALL = "lock_all";

    public static final String FRONT_KEY = "frontbitmap";

    public static final String FIRST_LOAD_KEY = "first_load_key";
}
