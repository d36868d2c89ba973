/*
 * Checks that OuterChainActivity loads the start configuration's page into its WebView at /wap/ad
 * on the local server, and registers an OuterChainFragment under the script name MediaClient. Once
 * the page finishes loading, the client runs a script that hands getShareInfo() back to that
 * object.
 */
package com.drabetro.cloud.fragments;

import android.app.Application;
import android.webkit.WebView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.activities.OuterChainActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OuterChainFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The start data has to be loaded and the kit configuration filled before the activity is
        // built, because the page URL comes from that configuration.
        StandInServer.start();
        ((CloudApplication) app).loadStartData();
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    @Test
    public void pageOfTheStartConfigurationLoadsWithItsScriptObject() {
        OuterChainActivity activity = Robolectric.buildActivity(OuterChainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.link_webview);

        // The local server's port is read from the cms.server.port system property.
        String server = "http://127.0.0.1:" + System.getProperty("cms.server.port");
        assertEquals(server + "/wap/ad", shadowOf(webView).getLastLoadedUrl());
        OuterChainFragment page = (OuterChainFragment) shadowOf(webView).getJavascriptInterface("MediaClient");
        assertTrue(page.isClient());

        // Robolectric never finishes a page by itself, so onPageFinished is called directly to
        // trigger the script load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server + "/wap/ad");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("MediaClient.getShareInfo(getShareInfo())"));
    }
}
