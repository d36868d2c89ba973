package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The template-five detail page's top bar (a title, hidden until a screen shows it); it holds the
 * article the share dialogs share and the page whose text size they set.
 */
public class FiveNewsDetailTopView extends RelativeLayout {
    /** The page's script functions for the stored text sizes 0 to 3. */
    private static final String[] FONT_SIZES = {"smallSize", "middleSize", "bigSize", "biggerSize"};
    private NewsDetailEntity newsDetailEntity;
    private CmsWebView webView;

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.five_news_detail_top_view, this);
    }

    public void setNewsDetailEntity(NewsDetailEntity newsDetailEntity, CmsWebView webView) {
        this.newsDetailEntity = newsDetailEntity;
        this.webView = webView;
    }

    public NewsDetailEntity getNewsDetailEntity() {
        return newsDetailEntity;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Sets the page's text to the stored size.
     */
    public void refreshFontSize() {
        if (webView != null) {
            webView.loadJs("javascript:" + FONT_SIZES[SharePreferenceHelper.getNewsDetailFontSize(getContext())] + "()");
        }
    }
}
