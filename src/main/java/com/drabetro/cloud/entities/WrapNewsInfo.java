/*
 * Holds a news item together with a boolean flag, isExplosured, as two public mutable fields set
 * by the constructor.
 */
package com.drabetro.cloud.entities;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class WrapNewsInfo {
    public NNFNewsInfo nnfNewsInfo;
    public boolean isExplosured;

    public WrapNewsInfo(NNFNewsInfo nnfNewsInfo, boolean isExplosured) {
        this.nnfNewsInfo = nnfNewsInfo;
        this.isExplosured = isExplosured;
    }
}
