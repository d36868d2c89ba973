/*
 * Stand-in for ShareSDK's WeChat platform (ShareSDK is not served by any registry): sharing needs
 * the WeChat app.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super("com.tencent.mm");
    }

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }

    public static class WechatClientNotExistException extends Exception {
    }
}
