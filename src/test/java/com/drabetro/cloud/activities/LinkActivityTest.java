/*
 * Opens LinkActivity with a url, a title and isShareVisi set to false, and checks that the title
 * bar shows the title, the right-hand title control is hidden and the web view loads the url
 * unchanged.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    @Test
    public void showsTheLinkUnderItsTitleWithShareHiddenWhenAsked() {
        // A bundled asset page, so loading it needs no network.
        String url = "file:///android_asset/Project/html/chartingRules.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
                .putExtra("url", url)
                .putExtra("title", "打榜规则")
                .putExtra("isShareVisi", false);
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();

        assertEquals("打榜规则", ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        // isShareVisi false is what hides title_right.
        assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }
}
