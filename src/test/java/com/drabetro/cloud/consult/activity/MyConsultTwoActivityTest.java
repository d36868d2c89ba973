/*
 * Robolectric tests of MyConsultTwoActivity for signed-in member 1001. Fragment 0 lists the
 * member's own questions with their replies, audio and rating panel, and fragment 1 lists followed
 * questions. waitForRows reads a page's list once its adapter reaches an expected count. question
 * finds a server record by id so the test can read what the rating request wrote. The rating test
 * resets the assessed flag on that record in finally so the shared data is left as it was.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.fragment.ConsultMyQuestionFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyConsultTwoActivityTest {
    private CmsServer server;
    private ActivityController<MyConsultTwoActivity> controller;
    private MyConsultTwoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        controller = Robolectric.buildActivity(MyConsultTwoActivity.class, new Intent()).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        StandInServer.clear();
    }

    private ListView waitForRows(int page, int rows) throws Exception {
        // Pages are taken by their index in the fragment manager, so this relies on the order in
        // which the activity adds them.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        // Runs 100 ms of queued main-looper work so the fragment's view exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.my_question_ptrlv)).getRefreshableView();
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so rows can be read even when
        // they are not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JSONObject question(String id) {
        for (Object question : ServerData.collection(server, "consult_questions")) {
            if (id.equals(((JSONObject) question).getString("id"))) {
                return (JSONObject) question;
            }
        }
        // An unknown id fails the test at once with the id as the message.
        throw new AssertionError(id);
    }

    @Test
    public void myQuestionsShowTheirAnswersAndAnAnswerIsRatedOnce() throws Exception {
        ListView list = waitForRows(0, 4);
        assertEquals("高考加分政策语音咨询", text(row(list, 0), R.id.consult_detail_title));
        assertEquals("区里新开的图书馆能借教材吗", text(row(list, 2), R.id.consult_detail_title));
        assertEquals("区教育局 回复：可以，凭学生证在二楼借阅。（2024-09-17 16:00）",
                ((TextView) ((ViewGroup) row(list, 2).findViewById(R.id.consult_detail_replies)).getChildAt(0)).getText().toString());
        // Row 0 is expected to have no rating button, while row 2 has one.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.consult_detail_assess).getVisibility());

        ConsultMyQuestionFragment fragment = (ConsultMyQuestionFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View panel = fragment.getView().findViewById(R.id.assetment_dialog_rl);
        row(list, 2).findViewById(R.id.consult_detail_assess).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Confirm checks the three ratings in order and toasts for the first one missing: with
        // none picked it asks for satisfaction, and with two picked it asks for attitude.
        panel.findViewById(R.id.confirm).performClick();
        assertEquals("请评价结果满意度", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.satisfied_consult_3).performClick();
        panel.findViewById(R.id.common_consult_2).performClick();
        panel.findViewById(R.id.confirm).performClick();
        assertEquals("请评价服务态度", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.satisfied_consult).performClick();
        // Taken before confirming because the request updates this same server record, which the
        // waits read.
        JSONObject rated = question("8617");
        try {
            panel.findViewById(R.id.confirm).performClick();
            // The three picks are expected to be stored as satisfaction 1, solve 2 and attitude 1.
            StandInServer.waitFor(() -> rated.getBooleanValue("assessed"));
            assertEquals(1, rated.getIntValue("satisfaction"));
            assertEquals(2, rated.getIntValue("solve"));
            assertEquals(1, rated.getIntValue("attitude"));
            StandInServer.waitFor(() -> "已评价".equals(text(row(list, 2), R.id.consult_detail_assess)));
            assertEquals(View.GONE, panel.getVisibility());

            // Reopens the panel for the same question directly. The record is already assessed, so
            // the server answer is the already-rated toast.
            fragment.onAction(null, -1, "8617");
            panel.findViewById(R.id.confirm).performClick();
            assertEquals("请评价结果满意度", ShadowToast.getTextOfLatestToast());
            panel.findViewById(R.id.satisfied_consult_3).performClick();
            panel.findViewById(R.id.common_consult_2).performClick();
            panel.findViewById(R.id.satisfied_consult).performClick();
            panel.findViewById(R.id.confirm).performClick();
            StandInServer.waitFor(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已经评价过了", ShadowToast.getTextOfLatestToast());
        } finally {
            // Clears the flag in finally so the record can be rated again by a later run.
            rated.put("assessed", false);
        }
    }

    @Test
    public void aQuestionsAudioPlaysAndPausesWhenTheScreenCloses() throws Exception {
        ListView list = waitForRows(0, 4);
        // The URL includes the server's port, so the registered clip matches the exact data source
        // used for playback.
        String url = "http://127.0.0.1:" + server.getPort() + "/files/consult-8619.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // getChildAt needs the row to be laid out, unlike row(), because the click must reach the
        // real on-screen view.
        TextView audio = list.getChildAt(0).findViewById(R.id.consult_detail_audio);
        assertEquals("▶ 语音 12″", audio.getText().toString());
        audio.performClick();
        assertEquals("❚❚ 语音 12″", audio.getText().toString());
        // Pausing, stopping and destroying the screen is expected to stop playback and reset the
        // label to its play form.
        controller.pause().stop().destroy();
        assertEquals("▶ 语音 12″", audio.getText().toString());
    }

    @Test
    public void followedQuestionsOpenTheirDetail() throws Exception {
        // Switching to the followed tab makes fragment 1 load. It is expected to show 2 rows.
        activity.findViewById(R.id.my_attention_tab).performClick();
        ListView list = waitForRows(1, 2);
        assertEquals("课后服务收费标准", text(list.getChildAt(0), R.id.consult_item_title));
        assertEquals("市教育局", text(list.getChildAt(0), R.id.consult_item_area));
        assertEquals("已回复", text(list.getChildAt(0), R.id.consult_item_status));
        assertEquals("学校操场周末开放吗", text(list.getChildAt(1), R.id.consult_item_title));

        // Tapping a followed question opens DetailNewsActivity with a NewItem whose content id is
        // the question's, 8602.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8602", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
    }
}
