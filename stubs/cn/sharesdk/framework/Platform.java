// Stand-in for a ShareSDK platform (the social sharing service is not to be had here). A share
// completes when its image file can be read and fails when it can't.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public String getImagePath() {
            return (String) params.get("imagePath");
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }

    /** The stand-in's outbox: where the last share went and what it sent, for checks. */
    public static String lastSharedTo;
    public static ShareParams lastSharedParams;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        lastSharedTo = name;
        lastSharedParams = params;
        if (listener == null) {
            return;
        }
        String path = params.getImagePath();
        if (path != null && new File(path).canRead()) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException(String.valueOf(path)));
        }
    }
}
