/*
 * Stand-in for ShareSDK's QQ platform (ShareSDK is not served by any registry): sharing needs the
 * QQ app.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super("com.tencent.mobileqq");
    }

    @Override
    protected Throwable clientMissing() {
        return new QQClientNotExistException();
    }

    public static class QQClientNotExistException extends Exception {
    }
}
