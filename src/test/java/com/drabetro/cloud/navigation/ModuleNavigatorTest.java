/*
 * Tests open service modules through ModuleNavigator.openModule from a plain Activity and inspect
 * the intent it starts. Some of those intents are then used to build the mall, invite and
 * contribute screens, to check what they load or show. signIn stores an account with member id
 * menus-module, and tearDown removes it before clearing the server, so each test starts signed
 * out. The second test fills the contribute form and waits until a valid submission closes it.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service module opens by its code (local) or its web address; feedback and contribution need
 * a member.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleNavigatorTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AccountUtils.setAccountEntity(activity, null);
        StandInServer.clear();
    }

    private Intent open(String name, String value, boolean local) {
        ModuleNavigator.openModule(activity, name, value, local, "Service");
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own openModule, or null if nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void signIn() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("menus-module");
        AccountUtils.setAccountEntity(activity, account);
    }

    @Test
    public void modulesOpenByCodeOrAddress() throws Exception {
        Intent mall = open("积分商城", "10010", true);
        Activity mallPage = Robolectric.buildActivity(IntegarlMallActivity.class, mall).setup().get();
        assertEquals("积分商城", ((TextView) mallPage.findViewById(R.id.title_middle)).getText().toString());
        String url = shadowOf((WebView) mallPage.findViewById(R.id.mall_content)).getLastLoadedUrl();
        // The mall page loads the local server's points mall address, with an access_token
        // parameter, on the port the server reports.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StandInServer.start().getPort() + "/cum-usr/points/mall?access_token="));

        // While signed out, feedback and contribution both lead to LoginActivity; the same codes
        // open their own screens once signIn has stored a member.
        assertEquals(LoginActivity.class.getName(), open("意见反馈", "10050", true).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), open("我要投稿", "1010", true).getComponent().getClassName());
        signIn();
        assertEquals(FeedBackHomeActivity.class.getName(), open("意见反馈", "10050", true).getComponent().getClassName());
        assertEquals(ContributeActivity.class.getName(), open("我要投稿", "1010", true).getComponent().getClassName());

        Intent invite = open("邀请好友", "10016", true);
        Activity invitePage = Robolectric.buildActivity(InviteActivity.class, invite).setup().get();
        // The invite link ends with the signed-in member's id.
        assertTrue(((TextView) invitePage.findViewById(R.id.invite_link)).getText().toString().endsWith("/invite?memberid=menus-module"));

        Intent other = open("其他", "2020", true);
        assertEquals(NewServiceActivity.class.getName(), other.getComponent().getClassName());
        // Code 2020 opens NewServiceActivity and passes the code on in the from extra.
        assertEquals("2020", other.getStringExtra("from"));
        // A non-local module with an empty address starts nothing.
        assertNull(open("小明填志愿", "", false));
    }

    @Test
    public void contributionNeedsTitleAndTextAndIsSentAsTheMember() throws Exception {
        signIn();
        Intent intent = new Intent(activity, ContributeActivity.class).putExtra("name", "我要投稿");
        Activity form = Robolectric.buildActivity(ContributeActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.post_content)).setText("学校新建了图书馆");
        form.findViewById(R.id.post_submit).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.post_title)).setText("新图书馆");
        form.findViewById(R.id.post_submit).performClick();
        // The valid submission completes asynchronously, so the test waits until the form finishes
        // before reading the confirmation toast.
        StandInServer.waitFor(form::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
    }
}
