/*
 * Stand-in for NetEase youliao's NNFNewsInfo (the youliao news feed SDK is not served by any
 * registry): a feed item; the app only keeps and passes it on.
 */
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {
}
