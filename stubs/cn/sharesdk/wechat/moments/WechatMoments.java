/*
 * Stand-in for ShareSDK's WeChat Moments platform (ShareSDK is not served by any registry):
 * sharing needs the WeChat app.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super("com.tencent.mm");
    }

    @Override
    protected Throwable clientMissing() {
        return new Wechat.WechatClientNotExistException();
    }
}
