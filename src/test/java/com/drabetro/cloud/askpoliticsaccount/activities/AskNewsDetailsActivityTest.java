/*
 * Drives the question details screen against a local CMS server loaded from stubs/cms-data.json,
 * signed in as member 1001. Each test opens a question by id and waits for its content to show,
 * then reads texts and visibilities. It then acts as the asker or as a visitor by rating,
 * following up or approving. Most tests reopen the question to check that the server kept the
 * change. Follow-ups go through AskQuestionActivity, built from the intent the details screen
 * started.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.consult.adapter.ConsultFragmentAdapter;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import cms.CmsServer;

import static com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivityTest.signIn;
import static com.drabetro.cloud.askpoliticsaccount.activities.AskQuestionActivityTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class AskNewsDetailsActivityTest {
    /**
     * A new server for each test, because ratings, follow-ups and approvals change its data.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, and the client is then pointed at the port the
        // server reports.
        server = new CmsServer(0, new File("stubs/cms-data.json"));
        StandInServer.pointClientAt(String.valueOf(server.getPort()));
        signIn("1001");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StandInServer.clear();
    }

    /**
     * The details of the question as a list row opens them, once they are shown.
     */
    private static AskNewsDetailsActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskNewsDetailsActivity.class).putExtra("id", id);
        AskNewsDetailsActivity details = Robolectric.buildActivity(AskNewsDetailsActivity.class, intent).setup().visible().get();
        // Waits until the scroll view holding the details is visible, so the texts read afterwards
        // are the loaded ones.
        waitForWithClock(() -> details.findViewById(R.id.ask_sc).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String text(AskNewsDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void theAskerSeesTheReplyAndRatingItClosesTheQuestion() throws Exception {
        AskNewsDetailsActivity details = open("503");
        assertEquals("校车线路能否延长到新小区？", text(details, R.id.ask_detail_title));
        assertEquals("已回复", text(details, R.id.ask_detail_state));
        assertEquals("市卫健委", text(details, R.id.reply_name));
        // Reply texts carry four leading tabs as indentation.
        assertEquals("\t\t\t\t已协调公交公司，下学期起校车延伸至新小区。", text(details, R.id.reply_content));

        RecyclerView stars = details.findViewById(R.id.evaluate_ry);
        assertEquals(View.VISIBLE, stars.getVisibility());
        // The stars list is measured and laid out at 480×100 so that it creates its child views.
        // Without this step, getChildAt(3) would find no star.
        stars.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 480, 100);
        // The fourth star reads 比较满意.
        stars.getChildAt(3).performClick();
        assertEquals("比较满意", text(details, R.id.evalute_tv));
        // Submitting the rating makes the screen finish.
        details.findViewById(R.id.nextstep).performClick();
        waitForWithClock(details::isFinishing);

        AskNewsDetailsActivity again = open("503");
        // Reopened, the question reads 已办结, keeps its rating, and no longer offers a way to submit
        // one.
        assertEquals("已办结", text(again, R.id.ask_detail_state));
        assertEquals("比较满意", text(again, R.id.evalute_tv));
        assertEquals(View.GONE, again.findViewById(R.id.nextstep).getVisibility());
    }

    /**
     * The asker follows up a replied question (no department page); opened again, the question
     * shows the follow-up's text and offers no second follow-up.
     */
    @Test
    public void theAskersFollowUpShowsWhenTheQuestionIsOpenedAgain() throws Exception {
        AskNewsDetailsActivity details = open("503");
        details.findViewById(R.id.button_zhuiwen).performClick();
        // With no department page in a follow-up, page 0 is the fill page and page 1 is the submit
        // page.
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, shadowOf(details).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = ask.findViewById(R.id.view_pager);
        View fill = ((ConsultFragmentAdapter) pager.getAdapter()).getItem(0).getView();
        ((EditText) fill.findViewById(R.id.et_title)).setText("校车何时开通？");
        ((EditText) fill.findViewById(R.id.et_content)).setText("请告知新线路的开通日期。");
        fill.findViewById(R.id.nextstep).performClick();
        // Idling runs the posted page change, so that page 1's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View submit = ((ConsultFragmentAdapter) pager.getAdapter()).getItem(1).getView();
        tapRow(submit.findViewById(R.id.select_question_type_recycler_view), "建议");
        ((EditText) submit.findViewById(R.id.et_name)).setText("读者");
        ((EditText) submit.findViewById(R.id.et_telephone)).setText("13800000001");
        submit.findViewById(R.id.nextstep).performClick();
        waitForWithClock(ask::isFinishing);

        AskNewsDetailsActivity again = open("503");
        assertEquals(View.VISIBLE, again.findViewById(R.id.zhuiwen_content).getVisibility());
        assertEquals("\t\t\t\t请告知新线路的开通日期。", text(again, R.id.zhuiwen_content));
        assertEquals(View.GONE, again.findViewById(R.id.button_zhuiwen).getVisibility());
    }

    @Test
    public void anotherMembersQuestionShowsItsReplyButCannotBeRated() throws Exception {
        // Question 507 belongs to another member, so its reply shows but neither the rating stars
        // nor the submit button do.
        AskNewsDetailsActivity details = open("507");
        assertEquals("\t\t\t\t成绩将于六月初在人社局网站公布。", text(details, R.id.reply_content));
        assertEquals(View.GONE, details.findViewById(R.id.evaluate_ry).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.nextstep).getVisibility());
    }

    @Test
    public void approvingAClosedQuestionsReplyCountsOnTheServer() throws Exception {
        AskNewsDetailsActivity details = open("501");
        assertEquals("赞(0)", text(details, R.id.zan_num));
        details.findViewById(R.id.ll_ask_zan).performClick();
        waitForWithClock(() -> text(details, R.id.zan_num).equals("赞(1)"));
        // Letting 100 ms pass settles work still queued after the count changed. Only then is the
        // question reopened to read the count back from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("赞(1)", text(open("501"), R.id.zan_num));
    }
}
