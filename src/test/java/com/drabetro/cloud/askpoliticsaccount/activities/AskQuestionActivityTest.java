/*
 * Holds the ask-question flow tests and helpers that the details test also uses. The helpers sign
 * a member in with a server-issued ask key, find and tap list rows by their texts, read an ask
 * list's rows, and answer picker screens. The main test goes from the statement to
 * AskQuestionActivity and fills its department, fill and submit pages in turn. It then finds the
 * new question on the department's list. The other test checks that a follow-up without content
 * stays on its fill page.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.consult.adapter.ConsultFragmentAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cms.CmsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.drabetro.ctmediacloud.StandInServer.waitForWithClock;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {
    private CmsServer server;

    /**
     * A server of its own, as these tests change its data; the reader (member 1001) is signed in
     * with the ask key the server gives.
     */
    @Before
    public void setUp() throws Exception {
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
     * Stores an account with the given member id, asks the server for that member's ask key, and
     * saves its skey under "askkey". The wait ends once that key is non-empty, so requests made
     * after signIn can use it.
     */
    static void signIn(String memberId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountUtils.setAccountEntity(context, JSON.parseObject("{\"memberid\":\"" + memberId + "\"}", AccountEntity.class));
        CTMediaCloudRequest.getInstance().requestAskkey(memberId, LoginEntity.class, new CmsSubscriber<LoginEntity>(context) {
            @Override
            public void onSuccess(LoginEntity entity) {
                XmlUtils.getInstance(context).saveKey("askkey", entity.app.skey);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        StandInServer.waitFor(() -> !XmlUtils.getInstance(context).getKeyStringValue("askkey", "").isEmpty());
    }

    /**
     * Taps the row of the list whose texts read text (after the pause that tells two taps apart).
     */
    static void tapRow(RecyclerView list, String text) throws Exception {
        waitForWithClock(() -> row(list, text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String text) {
        // Measuring and laying out at 480×2000 on every call makes the list create rows for what
        // it holds now, so rows bound since the last call are found too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The first child whose visible texts, joined, equal text is the row. The result is null
        // while no child matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(texts(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The texts a view shows, one after the other.
     */
    static String texts(View view) {
        // A hidden TextView counts as empty, and a view that is neither a TextView nor a ViewGroup
        // adds nothing. For example, a row with a visible title 建议 and a hidden second text yields
        // "建议".
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * The question rows of an ask list, title and state, as the list binds them.
     */
    static List<String> questions(Activity activity) throws Exception {
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.ask_politics)).getRefreshableView();
        // Waits for the first rows, then binds every position into a fresh holder so rows off
        // screen are read as well. Each row gives "title state".
        waitForWithClock(() -> list.getAdapter().getItemCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.news_item_top)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.news_item_state)).getText());
        }
        return rows;
    }

    /**
     * Taps the view that opens a picker, taps the choice there and hands its answer back.
     */
    private static void pick(Activity ask, int rowId, String choice) throws Exception {
        ShadowActivity shadow = shadowOf(ask);
        // Draining earlier requests ensures the request taken after the tap belongs to this tap.
        while (shadow.getNextStartedActivityForResult() != null) {
            // screens started before this tap
        }
        // The pause keeps this click from being taken as a quick repeat of the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ask.findViewById(rowId).performClick();
        waitForWithClock(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The picker is built from the request's intent, the way the screen asked for it.
        SelectAreaActivity picker = Robolectric.buildActivity(SelectAreaActivity.class, request.intent).setup().visible().get();
        tapRow(picker.findViewById(R.id.select_area_list), choice);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed back to the asking screen, and idling
        // lets the screen apply them.
        shadow.receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(ViewPager pager, int index) {
        return ((ConsultFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void askingAQuestionOfABureauStoresItAndCompletes() throws Exception {
        AskStatementActivity statement = Robolectric.buildActivity(AskStatementActivity.class).setup().get();
        statement.findViewById(R.id.ask_statement_agree).performClick();
        Intent next = shadowOf(statement).getNextStartedActivity();
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class, next).setup().visible().get();
        ViewPager pager = ask.findViewById(R.id.view_pager);

        // Choosing 市直部门 hides the city row.
        pick(ask, R.id.rl_dep_type, "市直部门");
        assertEquals(View.GONE, ask.findViewById(R.id.rl_city).getVisibility());
        pick(ask, R.id.rl_dep, "市卫健委");
        assertEquals("市卫健委", ((TextView) ask.findViewById(R.id.dep_tv)).getText().toString());
        // Picking the same type again keeps the department already chosen.
        pick(ask, R.id.rl_dep_type, "市直部门");
        assertEquals("市卫健委", ((TextView) ask.findViewById(R.id.dep_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        page(pager, 0).findViewById(R.id.nextstep).performClick();
        // Page 0 is the department page, page 1 the fill page and page 2 the submit page.
        assertEquals(1, pager.getCurrentItem());

        View fill = page(pager, 1);
        ((EditText) fill.findViewById(R.id.et_title)).setText("医院挂号能否网上预约？");
        ((EditText) fill.findViewById(R.id.et_content)).setText("希望开通网上预约挂号。");
        fill.findViewById(R.id.nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        View submit = page(pager, 2);
        tapRow(submit.findViewById(R.id.select_question_type_recycler_view), "建议");
        ((EditText) submit.findViewById(R.id.et_name)).setText("读者");
        ((EditText) submit.findViewById(R.id.et_telephone)).setText("13800000001");
        submit.findViewById(R.id.nextstep).performClick();
        waitForWithClock(ask::isFinishing);
        // Submitting finishes the screen and starts ASkCompleteActivity.
        assertEquals(ASkCompleteActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());

        // The bureau list, opened with list_type 1 and dept_id 3, shows the new question on top
        // with the state 待受理.
        Intent bureau = new Intent(ask, DepAskListActivity.class).putExtra("list_type", 1).putExtra("dept_id", 3);
        DepAskListActivity list = Robolectric.buildActivity(DepAskListActivity.class, bureau).setup().get();
        assertEquals("医院挂号能否网上预约？ 待受理", questions(list).get(0));
    }

    /**
     * A follow-up (no department page) with a title but no content: the fill page stays.
     */
    @Test
    public void aQuestionWithoutContentDoesNotGoOn() throws Exception {
        // A follow-up carries zhuiwen, the department id and parent question 503 as extras, so
        // page 0 is the fill page.
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
                new Intent().putExtra("zhuiwen", "zhuiwen").putExtra("dept_id", 3).putExtra("pid", "503")).setup().get();
        ViewPager pager = ask.findViewById(R.id.view_pager);
        View fill = page(pager, 0);
        ((EditText) fill.findViewById(R.id.et_title)).setText("校车何时开通？");
        fill.findViewById(R.id.nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
