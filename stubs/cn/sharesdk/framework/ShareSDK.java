// Stand-in for ShareSDK's entry point (the social sharing service is not to be had here).
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /**
     * The service's app registration: nothing to register here.
     */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }
}
