/*
 * A callback that hands its listener a view together with a boolean check state.
 */
package com.lanberix.mirrorpaint.mirrorapplication.minterface;

import android.view.View;

public interface OnChangedListener {
    void OnChanged(View v, boolean CheckState);
}
