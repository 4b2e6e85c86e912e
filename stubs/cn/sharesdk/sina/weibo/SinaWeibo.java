// Stand-in for ShareSDK's Weibo platform name (the sharing service is not to be had here).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
