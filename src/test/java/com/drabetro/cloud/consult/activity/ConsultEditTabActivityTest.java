/*
 * Robolectric tests of ConsultEditTabActivity, opened with isConsult true and a member id 1001
 * stored as the signed-in account. They walk through choosing an area and a department, attaching
 * a recording, enabling and tapping send, refusal of sensitive words, and a double tap on send.
 * setUp records how many entries the server's consult_questions collection holds. tearDown removes
 * every entry appended past that count, so each test starts from the same data. Results captures
 * the SubmitConsultResult that a send posts on EventBus.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.consult.fragment.QuestionFillFragment;
import com.drabetro.cloud.entities.AccountEntity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultEditTabActivityTest {
    private CmsServer server;
    private ConsultEditTabActivity activity;
    /**
     * Size of consult_questions before the test. New questions are appended at this index.
     */
    private int questions;

    /**
     * Registered only around the send. It keeps the last SubmitConsultResult posted on the default
     * EventBus.
     */
    public static class Results {
        SubmitConsultResult result;

        @Subscribe
        public void onEvent(SubmitConsultResult result) {
            this.result = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        questions = ServerData.collection(server, "consult_questions").size();
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        activity = Robolectric.buildActivity(ConsultEditTabActivity.class, new Intent().putExtra("isConsult", true)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Removing at index `questions` shifts later entries down, so the loop trims appended
        // questions until the size is back to the baseline.
        while (ServerData.collection(server, "consult_questions").size() > questions) {
            ServerData.collection(server, "consult_questions").remove(questions);
        }
        AccountUtils.setAccountEntity(activity, null);
        StandInServer.clear();
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // A holder exists only once the list has laid out that position, so the click waits for
        // it.
        StandInServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void fill(String title, String content) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
    }

    @Test
    public void aQuestionWithItsAudioIsStoredInItsAreaAndTheHomeMovesToTheRank() throws Exception {
        RecyclerView areas = activity.findViewById(R.id.consult_area_list);
        StandInServer.waitFor(() -> areas.getAdapter().getItemCount() == 3);
        // Area row 0 and department row 1 are expected to store as areaid 1 and departmentid 12.
        tapRow(areas, 0);
        RecyclerView departments = activity.findViewById(R.id.consult_department_list);
        StandInServer.waitFor(() -> departments.getAdapter().getItemCount() == 2);
        tapRow(departments, 1);
        StandInServer.waitFor(() -> departments.findViewHolderForAdapterPosition(1) != null);
        assertEquals("已选", ((TextView) departments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_icon)).getText().toString());

        File audio = File.createTempFile("consult", ".amr");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // The first fragment in the manager is the question form, which receives the recording
        // result.
        QuestionFillFragment form = (QuestionFillFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Feeds the form a recording result with request code 102: 7 seconds and a three-byte
        // temporary file. These should store as audio_time 7 and an audio URL under /files/.
        form.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("time", 7).putExtra("path", audio.getPath()));
        // Send stays disabled while the content is empty and enables once title and content are
        // both filled.
        fill("周末补课是否允许", "");
        assertFalse(activity.findViewById(R.id.consult_send).isEnabled());
        fill("周末补课是否允许", "听说有学校周末补课，是否允许？");
        assertTrue(activity.findViewById(R.id.consult_send).isEnabled());

        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            activity.findViewById(R.id.consult_send).performClick();
            // Waits for the activity to finish after a successful send, then checks the posted
            // result code.
            StandInServer.waitFor(activity::isFinishing);
            assertEquals(-1, results.result.getResult());
        } finally {
            EventBus.getDefault().unregister(results);
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = ServerData.collection(server, "consult_questions").getJSONObject(questions);
        assertEquals("周末补课是否允许", stored.getString("title"));
        assertEquals(1, stored.getIntValue("areaid"));
        assertEquals(12, stored.getIntValue("departmentid"));
        assertEquals("1001", stored.getString("memberid"));
        assertEquals(7, stored.getIntValue("audio_time"));
        assertTrue(stored.getString("audio").contains("/files/"));

        // A new ConsultListFragment for area 1, in a separate host, should list the new question
        // in the first row after position 0.
        ConsultAreaItemEntity area = new ConsultAreaItemEntity();
        area.setAreaid(1);
        Bundle arguments = new Bundle();
        arguments.putSerializable("menuItem", area);
        ConsultListFragment list = new ConsultListFragment();
        list.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Runs the main-looper tasks queued for the next 100 ms so the fragment's view and first
        // request are under way before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerViewWithHeaderFooter rows = ((PullToRefreshRecyclerView) list.getView().findViewById(R.id.pull_to_refresh_recycler_view)).getRefreshableView();
        StandInServer.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("周末补课是否允许", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consult_item_title)).getText().toString());
        // Removing the fragment stops its work before the test ends.
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
    }

    @Test
    public void aTextWithASensitiveWordIsRefusedAndNothingIsStored() throws Exception {
        RecyclerView areas = activity.findViewById(R.id.consult_area_list);
        StandInServer.waitFor(() -> areas.getAdapter().getItemCount() == 3);
        // With no area chosen, send is refused locally with a toast before anything reaches the
        // server.
        fill("咨询", "网上有人搞赌博怎么办");
        activity.findViewById(R.id.consult_send).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        tapRow(areas, 2);
        activity.findViewById(R.id.consult_send).performClick();
        // With area row 2 chosen, the server is expected to refuse the content for a sensitive
        // word. The collection size stays at the baseline and the screen stays open.
        StandInServer.waitFor(() -> "内容含有敏感词：赌博".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(questions, ServerData.collection(server, "consult_questions").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSecondTapOnSendWhileTheFirstIsSendingStoresTheQuestionOnce() throws Exception {
        RecyclerView areas = activity.findViewById(R.id.consult_area_list);
        StandInServer.waitFor(() -> areas.getAdapter().getItemCount() == 3);
        tapRow(areas, 0);
        fill("周末补课是否允许", "听说有学校周末补课，是否允许？");
        activity.findViewById(R.id.consult_send).performClick();
        // The second tap arrives while the first send is still in flight.
        activity.findViewById(R.id.consult_send).performClick();
        StandInServer.waitFor(activity::isFinishing);
        // Waits one more second after the screen finishes, so a late second submission would have
        // been stored before the count is checked.
        long end = System.currentTimeMillis() + 1000;
        StandInServer.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(questions + 1, ServerData.collection(server, "consult_questions").size());
    }
}
