/*
 * Tests BrokeDetailActivity, opened either by tapping a report in the broke tab or from an intent
 * built by hand, against the server StandInServer starts. The first test reads a report's title,
 * meta fields, reply and content blocks. It then follows the picture, video, audio and
 * related-report blocks to what each one starts or posts. The second test signs a member in,
 * writes a comment through ReplyCommentActivity, hands that activity's result back, and checks the
 * comment count. openTab and open are package-level so BrokeEditActivityTest can reuse them.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.CloudApplication;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.fragment.BrokeContentFragment;
import com.drabetro.cloud.broken.fragment.BrokeTabFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.AudioLayoutView;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokeDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    /**
     * The broke tab as the home screen's menu adapter gives it, in a plain activity; its latest
     * reports shown.
     */
    static RecyclerView openTab(FragmentActivity activity) throws Exception {
        // Built with setters as the menu adapter would pass it: type "app", appid 210, under the
        // "entity" argument.
        MenuChildEntity child = new MenuChildEntity();
        child.setName("爆料");
        child.setType("app");
        child.setAppid(210);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", child);
        BrokeTabFragment fragment = new BrokeTabFragment();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<RecyclerView> list = new ArrayList<>();
        // Each poll re-reads the pager, page and list, because the page fragment and its view
        // exist only after the pager's adapter creates them. The found list goes into an outer
        // List, since the lambda cannot assign a local variable.
        StandInServer.waitForWithClock(() -> {
            ViewPager pager = fragment.getView().findViewById(R.id.broke_containerpager);
            // instantiateItem(pager, 0) returns the first page's fragment, whose view may still be
            // null on early polls.
            View page = pager == null ? null : ((BrokeContentFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
            RecyclerView rows = page == null ? null : ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
            // The test needs more than 5 rows, because the caller taps adapter position 5.
            if (rows != null && rows.getAdapter().getItemCount() > 5) {
                list.add(rows);
            }
            return !list.isEmpty();
        });
        return list.get(0);
    }

    static BrokeDetailActivity open(Intent intent) throws Exception {
        BrokeDetailActivity detail = Robolectric.buildActivity(BrokeDetailActivity.class, intent).setup().get();
        // open() returns only once the big-image view is GONE; the tests use that as the sign that
        // the detail has finished loading.
        StandInServer.waitFor(() -> detail.findViewById(R.id.news_content_BigImageView).getVisibility() == View.GONE);
        return detail;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(BrokeDetailActivity detail, int id) {
        // Searches the whole window, starting from the decor view.
        return text(detail.getWindow().getDecorView(), id);
    }

    /**
     * The player service's play commands.
     */
    public static class Played {
        /**
         * URLs from the play events posted on the default EventBus; events whose item is null are
         * skipped.
         */
        final List<String> urls = new ArrayList<>();

        @Subscribe
        public void onEvent(EBAudioServiceEntity entity) {
            if (entity.item != null) {
                urls.add(entity.item.url);
            }
        }
    }

    @Test
    public void reportOpensFromItsChannelWithItsBlocksReplyAndRelatedReports() throws Exception {
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView rows = openTab(tab);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. The list
        // is therefore scrolled to position 5 and the looper idled before the row is clicked.
        rows.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        BrokeDetailActivity detail = open(shadowOf(tab).getNextStartedActivity());

        assertEquals("公交站台雨棚破损多日无人维修", text(detail, R.id.broke_detail_title));
        assertEquals("作者", text(detail, R.id.broke_detail_author));
        assertEquals("交通", text(detail, R.id.broke_detail_brand));
        assertTrue(text(detail, R.id.broke_detail_readcounts).startsWith("阅读 "));
        assertEquals("已回复", text(detail, R.id.broke_detail_status));
        assertEquals("北京市海淀区学院路公交站", text(detail, R.id.broke_detail_location));
        assertEquals("已通知公交公司，雨棚三日内修复。", text(detail, R.id.broke_deal_message));
        ViewGroup blocks = detail.findViewById(R.id.broke_detail_content);
        // Five blocks: text at 0, a picture group at 2, audio at 3 and video at 4. Block 1 is not
        // checked here.
        assertEquals(5, blocks.getChildCount());
        assertEquals("站台雨棚的玻璃碎了一地，下雨天等车的人只能站在雨里。", ((TextView) blocks.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_newsdetail_bottom).getVisibility());

        ((ViewGroup) blocks.getChildAt(2)).getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The picture in block 2 opens the preview at index 1 of photoList, and that entry ends
        // with /images/red.png.
        assertEquals(1, preview.getIntExtra("index", 0));
        assertTrue(preview.getStringArrayListExtra("photoList").get(1).endsWith("/images/red.png"));

        blocks.getChildAt(4).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveVideoPalyActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/broke/video/19-0.mp4"));

        AudioLayoutView audio = (AudioLayoutView) blocks.getChildAt(3);
        assertEquals("42″", text(audio, R.id.audio_length));
        // The subscriber is registered only around the click, and the finally block unregisters it
        // even when the click throws, so no later test receives its events.
        Played played = new Played();
        EventBus.getDefault().register(played);
        try {
            audio.performClick();
        } finally {
            EventBus.getDefault().unregister(played);
        }
        assertEquals(1, played.urls.size());
        assertTrue(played.urls.get(0).endsWith("/broke/audio/19-0.m4a"));
        // After the play command is posted, the audio block's play label changes.
        assertEquals("❚❚", text(audio, R.id.audio_play));

        ListView related = detail.findViewById(R.id.listView_recommend_broke);
        assertEquals(3, related.getAdapter().getCount());
        // getView(0, ...) supplies a row view, because performItemClick needs one. The started
        // intent is then opened with open(), which waits for the related report to load.
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrokeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("学校门口早高峰车辆乱停，学生过马路很危险", text(open(next), R.id.broke_detail_title));
    }

    @Test
    public void commentWrittenOnAReportRefreshesItsCount() throws Exception {
        ((CloudApplication) app).loadStartData();
        // The kit configuration is loaded and awaited before any detail is opened.
        StandInServer.waitFor(() -> !TemplateManager.getKitConfiguration(app).isEmpty());
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(app, account);
        BrokeItem item = new BrokeItem();
        // Report 15 with status "4"; the settings entity enables comments.
        item.setReportid("15");
        item.setStatus("4");
        NewsBrokeSettingItem setting = new NewsBrokeSettingItem();
        setting.setEnable_comment(1);
        BrokeDetailActivity detail = open(new Intent(app, BrokeDetailActivity.class).putExtra("entity", item).putExtra("settingsEntity", setting));
        // Advances the main looper by a second so that delayed work on the detail has run before
        // the write button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        detail.findViewById(R.id.fourmode_write).performClick();
        // The write button starts ReplyCommentActivity for a result. The test builds that activity
        // from the recorded intent, sends a comment, and returns its result code and intent with
        // receiveResult. The count then refreshes to "1" and is visible.
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, write).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("雨棚修好了吗");
        reply.findViewById(R.id.reply_comment_send).performClick();
        StandInServer.waitFor(reply::isFinishing);
        shadowOf(detail).receiveResult(write, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());

        TextView count = detail.findViewById(R.id.fourmode_comments);
        StandInServer.waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
    }
}
