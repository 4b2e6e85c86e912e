/*
 * A plain holder for one saved draft: its display name, creation time, image file path and style
 * number, set and read with no checks.
 */
package com.lanberix.mirrorpaint.mirrorapplication.bean;

public class DraftBean {
    private String draftName;
    private long draftCreateTime;
    /**
     * DraftAdapter both loads the thumbnail from this path and deletes the file at it, so the path
     * must name the draft's own image.
     */
    private String draftPath;
    private int draftStyle;

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public long getDraftCreateTime() {
        return draftCreateTime;
    }

    public void setDraftCreateTime(long draftCreateTime) {
        this.draftCreateTime = draftCreateTime;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public int getDraftStyle() {
        return draftStyle;
    }

    public void setDraftStyle(int draftStyle) {
        this.draftStyle = draftStyle;
    }
}
