package com.lanberix.mirrorpaint.mirrorapplication.util;

import com.lanberix.mirrorpaint.mirrorapplication.R;

/**
 * The mirror styles and the preference keys kept for them.
 */
public class MirrorModes {
    /**
     * Rows of {icon, name, style}; the row position is the style.
     */
    public static final int[][] modeItemsNoSpace = {
            {R.drawable.icon_mode0, R.string.mode_name0, 0},
            {R.drawable.icon_mode1, R.string.mode_name1, 1},
            {R.drawable.icon_mode2, R.string.mode_name2, 2},
            {R.drawable.icon_mode3, R.string.mode_name3, 3},
            {R.drawable.icon_mode4, R.string.mode_name4, 4},
            {R.drawable.icon_mode5, R.string.mode_name5, 5},
            {R.drawable.icon_mode6, R.string.mode_name6, 6},
            {R.drawable.icon_mode7, R.string.mode_name7, 7},
            {R.drawable.icon_mode8, R.string.mode_name8, 8},
            {R.drawable.icon_mode9, R.string.mode_name9, 9},
            {R.drawable.icon_mode10, R.string.mode_name10, 10}};

    /**
     * Lock flags: [0..7] styles 3 to 10, [8] the change-style menu. A missing flag counts as
     * locked.
     */
    public static final String[] lockStyleNames = {"lock_style3", "lock_style4", "lock_style5",
            "lock_style6", "lock_style7", "lock_style8", "lock_style9", "lock_style10",
            "lock_changemode"};

    /**
     * Free guide-adjust tries used, for styles 1 to 10 at [style - 1].
     */
    public static final String[] buyModeNames = {"buy_mode1", "buy_mode2", "buy_mode3",
            "buy_mode4", "buy_mode5", "buy_mode6", "buy_mode7", "buy_mode8", "buy_mode9",
            "buy_mode10"};
}
