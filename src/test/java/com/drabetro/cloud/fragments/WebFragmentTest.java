/*
 * Robolectric tests of WebFragment as a menu page. startLinkPage gives the fragment its url,
 * isInSecondMenu and pageSource arguments and a TabChangeListener, attaches it to a fresh
 * FragmentActivity and returns the fragment's WebView. Each test then reads that WebView's shadow:
 * either the last URL it loaded, or the WebViewClient the fragment installed. From these the tests
 * see whether the page loads at once or waits for its tab, and which links go to the listener.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import cn.cetv.zgjy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    private static final String URL = "http://127.0.0.1/news/index.html";

    /**
     * A fragment for a "link" menu child, with the arguments and listener MenuPagerAdapter gives it.
     */
    private WebView startLinkPage(boolean inSecondMenu, WebFragment.TabChangeListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("url", URL);
        bundle.putBoolean("isInSecondMenu", inSecondMenu);
        bundle.putString("pageSource", "Home/Web");
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        fragment.setChangeViewByLink(listener);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the add synchronously, so the fragment's view exists when the next line
        // looks up the WebView; with a plain commit, getView would still be null here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.web_webview);
    }

    @Test
    public void linkPageLoadsItsUrl() {
        assertEquals(URL, shadowOf(startLinkPage(false, null)).getLastLoadedUrl());
    }

    @Test
    public void pageInSecondMenuLoadsWhenItsTabIsResumed() {
        WebView webView = startLinkPage(true, null);
        // A page in a second menu has loaded nothing right after creation.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // The WebView's context is the hosting activity, and only one fragment was added, so index
        // 0 is the fragment under test.
        WebFragment fragment = (WebFragment) ((FragmentActivity) webView.getContext()).getSupportFragmentManager().getFragments().get(0);
        fragment.onTabResumeFragment();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkToAnotherTabShowsThatTabAndOtherLinksLoadInPlace() {
        final List<String> tabsShown = new ArrayList<>();
        WebView webView = startLinkPage(false, new WebFragment.TabChangeListener() {
            @Override
            public boolean changeTab(String url) {
                // Only links ending in /tab2 are claimed as a tab change; returning false hands
                // every other URL back to the WebView.
                if (!url.endsWith("/tab2")) return false;
                tabsShown.add(url);
                return true;
            }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/tab2"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/article/1"));
        // Only the /tab2 link was recorded, so the article link was loaded in place instead of
        // switching tabs.
        assertEquals(1, tabsShown.size());
    }
}
