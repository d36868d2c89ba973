/*
 * Shows one news item's detail: it requests the detail through NewsDetailLoader, fills the title
 * views and the ArticleWebView, and binds the bottom bar, which then serves the share and like
 * taps of the title bar. The loaded detail gates everything after it, so taps are ignored and the
 * comment count is not refreshed until showDetail has stored it. While the text is shown, its
 * image addresses are gathered into photoList, and a single tap on a WebView image opens
 * PicPreviewActivity at that picture's place in the list.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.NewsDetailLoader;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The detail page of a news item (argument newItem): its title, source, time and text, the
 * detail bar under it (comments, likes, collect, share, text size) and, in the title bar, like
 * and share (the share dialog holds collect). A tap on a picture of the text shows the text's
 * pictures from that one on.
 */
public class NewsDetailFragment extends BaseFragment {
    /**
     * Captures the double-quoted src value of an img tag when src follows whitespace inside the
     * tag; single-quoted or unquoted sources are not matched.
     */
    private static final Pattern PICTURE = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"");
    private NewItem newItem;
    private NewsDetailEntity detail;
    private ArticleWebView webView;
    private LoadingView loadingView;
    private NewsDetailBottomViewOld bottomView;
    /**
     * Reused for every load; showDetail clears it before refilling, so a retry does not repeat
     * entries.
     */
    private final ArrayList<String> photoList = new ArrayList<>();
    /**
     * Holds the most recent detail request so onDestroy can cancel it; each retry replaces it.
     */
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getArguments().getSerializable("newItem");
    }

    @Override
    protected void initView(View view) {
        webView = findView(R.id.news_detail_webview);
        loadingView = findView(R.id.loading_view);
        bottomView = findView(R.id.newsdetail_bottom_layout);
        TextView shareButton = findView(R.id.title_right);
        shareButton.setText(R.string.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        findView(R.id.detail_title_zan).setOnClickListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                load();
            }
        });
        // The tap handler and onTouch both return false, so the WebView still handles every touch
        // itself and the detector only watches.
        final GestureDetector taps = new GestureDetector(currentActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                WebView.HitTestResult hit = webView.getHitTestResult();
                // Only image hits act; getExtra then holds the image address that openPicture
                // looks up.
                if (hit != null && hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    openPicture(hit.getExtra());
                }
                return false;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                taps.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The bar gets its mode and item before the first load, so this happens even if loading
        // fails.
        bottomView.setModeAndItem(TemplateManager.getNavType(currentActivity), newItem);
        load();
    }

    private void load() {
        loadingView.showLoading();
        client = NewsDetailLoader.getInstance().load(currentActivity, newItem, new NewsDetailLoader.NewsDetailLoadListener() {
            @Override
            public void onLoaded(NewsDetailEntity detailEntity) {
                loadingView.showSuccess();
                showDetail(detailEntity);
            }

            @Override
            public void onError(String error) {
                loadingView.showFailed();
            }
        });
    }

    private void showDetail(NewsDetailEntity detailEntity) {
        detail = detailEntity;
        ((TitleView) findView(R.id.title_view)).setTitle(detail.getTitle());
        ((TextView) findView(R.id.news_detail_title)).setText(detail.getTitle());
        ((TextView) findView(R.id.news_detail_source)).setText(newItem.getSource());
        ((TextView) findView(R.id.news_detail_time)).setText(detail.getPublished());
        // Null content becomes an empty string, since Pattern.matcher rejects null.
        String content = detail.getContent() == null ? "" : detail.getContent();
        webView.loadContent(detail.getResource_url(), content);
        photoList.clear();
        Matcher picture = PICTURE.matcher(content);
        while (picture.find()) {
            photoList.add(detail.getResource_url() == null ? picture.group(1) : URI.create(detail.getResource_url()).resolve(picture.group(1)).toString());
        }
        // loadCommentCount reads bottomView.getTopicId, so it runs after bind.
        bottomView.bind(webView, detail, currentView);
        loadCommentCount();
    }

    private void openPicture(String url) {
        // The address must equal a gathered entry exactly; any other image tap does nothing.
        // indexOf picks the first equal entry, so a picture that appears twice opens at its first
        // place.
        if (photoList.contains(url)) {
            Intent intent = new Intent(currentActivity, PicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", photoList);
            intent.putExtra("index", photoList.indexOf(url));
            intent.putExtra("appid", newItem.getAppid());
            startActivity(intent);
        }
    }

    /**
     * The comment count is read again each time the page comes back, after a comment was written.
     */
    @Override
    public void onFragmentResume() {
        // Skipped before the first successful load, when the bar has not been bound.
        if (detail != null) {
            loadCommentCount();
        }
    }

    private void loadCommentCount() {
        // Asks for the first page of 15 comments only to read cmt_sum; a failure is ignored and
        // the bar keeps its last count.
        CommentRequest.requestComments(currentActivity, false, bottomView.getTopicId(), newItem.getContentid(), 1, 15, newItem.getAppid(),
                new CommentRequest.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean fresh, TopicLoadResp data) {
                        if (ActivityUtils.isCanComment(currentActivity) && data != null) {
                            bottomView.setCommentNums(data.cmt_sum);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Share and like act on the bound detail, so taps made before loading finishes are
        // dropped.
        if (detail == null) {
            return;
        }
        if (v.getId() == R.id.title_right) {
            bottomView.share();
        } else if (v.getId() == R.id.detail_title_zan) {
            bottomView.digg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(client);
    }
}
