/*
 * Opens the account search screen and the member's own account screens directly by intent on
 * StandInServer, using the open, adapter, shown and signIn helpers from PlatformQaScreensTest. The
 * search test covers a guest being asked to sign in, a second keyword winning over a pending first
 * one, and subscribing from a result row. The account test reads the loaded header, tabs and
 * services and follows the questions entry. It then walks an avatar change through album, crop and
 * upload, and checks the saved avatar with a direct request.
 */
package com.drabetro.cloud.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.adapter;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.open;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.shown;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.signIn;
import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account search and the member's own account pages, started by intent (the app has no route
 * to them), on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JcwSearchAndVipScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * Types into et_search and fires the search editor action, as the keyboard's search key would.
     */
    private static void search(JCWSearchActivity screen, String keyword) {
        EditText input = screen.findViewById(R.id.et_search);
        input.requestFocus();
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Requests member 1002's own account page straight from CTMediaCloudRequest, with account id 5
     * as in the sign-in, and returns the PlatformMainEntity the subscriber receives, independent
     * of any screen.
     */
    private static PlatformMainEntity ownPage() throws Exception {
        return StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance().requestOAPersonalPage("1002", 1, 20, "5", "", PlatformMainEntity.class, subscriber));
    }

    /**
     * A keyword lists the picked accounts with it in their names; a second search sent while the
     * first is pending is the one answered. Subscribing from the results counts on the server;
     * entering the media platform asks a visitor to sign in.
     */
    @Test
    public void aKeywordFindsTheAccountsAndOneIsSubscribedFromThere() throws Exception {
        // Clearing the account makes this first screen a guest's, so tv_right answers with a
        // sign-in alert instead of opening a page.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        JCWSearchActivity screen = open(JCWSearchActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_platform_content)).getRefreshableView();
        assertEquals(0, adapter(list).getCount());
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        signIn("{\"memberid\":\"1401\"}");
        // A fresh screen is opened after signing in, so it starts with member 1401's account.
        screen = open(JCWSearchActivity.class, new Intent());
        ListView results = ((PullToRefreshListView) screen.findViewById(R.id.lv_platform_content)).getRefreshableView();
        // The second keyword is sent while the first is still pending; only accounts matching the
        // second keyword appear, two of them.
        search(screen, "校园");
        search(screen, "天地");
        waitFor(() -> adapter(results).getCount() > 0);
        assertEquals(List.of("科普天地", "有趣的科学知识", "订阅"), shown(adapter(results).getView(0, null, results)));
        assertEquals("艺术天地", shown(adapter(results).getView(1, null, results)).get(0));
        assertEquals(2, adapter(results).getCount());

        // The subscribe control in the first row posts to the server; the row is rendered again
        // afterwards to read its new state.
        adapter(results).getView(0, null, results).findViewById(R.id.platform_indicator_state).performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已订阅", shown(adapter(results).getView(0, null, results)).get(2));
        // Now that the member is signed in, tv_right starts LinkActivity instead of showing the
        // alert.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(LinkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The member's own account page: its header, tabs, services and questions' entry; a new
     * avatar from the album is uploaded and saved, and the page reloads with it.
     */
    @Test
    public void theOwnAccountPageShowsTheAccountAndANewAvatarIsSaved() throws Exception {
        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        MyVipListActivity page = open(MyVipListActivity.class, new Intent());
        TextView name = page.findViewById(R.id.account_name_tv);
        waitFor(() -> "书香阅读".equals(name.getText().toString()));
        assertEquals(List.of("最新", "新书", "书评"), shown(page.findViewById(R.id.tab_layout)));
        assertEquals(List.of("图书馆"), shown(page.findViewById(R.id.recommend_services)));
        page.findViewById(R.id.tv_qa).performClick();
        Intent questions = shadowOf(page).getNextStartedActivity();
        assertEquals(PlatformQaHomeActivity.class.getName(), questions.getComponent().getClassName());
        // The questions screen gets the signed-in account id 5 and type 1 as string extras.
        assertEquals("5", questions.getStringExtra("accountid"));
        assertEquals("1", questions.getStringExtra("type"));

        page.findViewById(R.id.my_vip_edit).performClick();
        // The settings screen is built from the intent that the edit button started for a result.
        MyVipSetingActivity setting = open(MyVipSetingActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        setting.findViewById(R.id.my_browsing_history_layout).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 1 of the dialog starts the album picker for a result.
        shadowOf(options).clickOnItem(1);
        Intent album = shadowOf(setting).getNextStartedActivityForResult().intent;
        File picture = new File("src/main/res/drawable/loadfail_default_bg.png");
        // The album result points at a PNG from the app's own drawables as the chosen picture.
        shadowOf(setting).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
        // No cropping app runs here, so the test writes the cropped file itself where the screen
        // reads it, as 0.png under IMAGE_FLODER_PATH, creating the folder first; the crop result
        // then carries no data.
        File cropped = new File(AppConfig.IMAGE_FLODER_PATH + "0.png");
        cropped.getParentFile().mkdirs();
        Files.copy(picture.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(setting).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        // The upload ends with the settings screen finishing; the saved avatar is then read from
        // the server, where it points under /files/.
        waitFor(setting::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String avatar = ownPage().getAccount().getAvatar();
        assertTrue(avatar, avatar.contains("/files/"));
        // The page's own loading view, not one of its tabs' (they have the same id), once it reloaded.
        android.view.View loading = ((android.view.ViewGroup) page.findViewById(R.id.swipe_refresh_layout).getParent()).getChildAt(1);
        waitFor(() -> loading.getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, loading.getVisibility());
    }
}
