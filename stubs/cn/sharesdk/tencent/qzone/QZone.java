/*
 * Stand-in for ShareSDK's QZone platform (ShareSDK is not served by any registry): sharing needs
 * the QQ app.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super("com.tencent.mobileqq");
    }

    @Override
    protected Throwable clientMissing() {
        return new QQ.QQClientNotExistException();
    }
}
