/*
 * Stand-in for ShareSDK's Sina Weibo platform (ShareSDK is not served by any registry): Weibo
 * shares through the web when its app is missing, so no client is needed.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(null);
    }
}
