/*
 * Opens the points-mall goods page with the extras used for a tapped goods item, then checks the
 * web address it loads, its title and its statement line.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegarlGoodDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The goods page as IntegralModuleAdapter opens it for a tapped goods item.
     */
    @Test
    public void goodsPageOpensOnItsIdUnderTheStatement() throws Exception {
        // The server's port goes into the expected address, which begins with the goods path, the
        // goods_id from the extra and an access_token parameter.
        int port = StandInServer.start().getPort();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegarlGoodDetailActivity.class);
        intent.putExtra("goods_id", "801");
        intent.putExtra("statement", "兑换商品与苹果公司无关");
        IntegarlGoodDetailActivity page = Robolectric.buildActivity(IntegarlGoodDetailActivity.class, intent).setup().get();

        // Reads the last URL handed to the mall_content web view through its shadow.
        String url = shadowOf((WebView) page.findViewById(R.id.mall_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/cum-usr/points/goods?goods_id=801&access_token="));
        assertEquals("积分商城", ((TextView) page.findViewById(R.id.title_middle)).getText().toString());
        // The statement extra is shown as given and made visible.
        TextView statement = page.findViewById(R.id.mall_statement);
        assertEquals(View.VISIBLE, statement.getVisibility());
        assertEquals("兑换商品与苹果公司无关", statement.getText().toString());
    }
}
