package com.lanberix.mirrorpaint.mirrorapplication.minterface;

/**
 * What the draw screen's popups ask of it.
 */
public interface PaintInterface {
    void clearContent();

    void saveDraft();

    void createCanvasByScale(float scale);

    void adjustMauxiliary();

    void showMauxiliaryLines(boolean isShowMauxiliary);

    void changeStyle(int position);

    void setPaintSize(int size, int resId);
}
