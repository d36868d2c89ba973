/*
 * Hosts PoaConsultListFragment without arguments in a bare FragmentActivity against StandInServer
 * and tests its slides, question rows, paging, detail navigation and sign-in-gated asking. setUp
 * starts the server, commits the fragment synchronously, advances the main looper 100 ms and waits
 * until the recycler adapter holds 16 items, so every test begins on a loaded first page. The
 * tests read the fragment's recyclerView and slideView fields directly. tearDown removes the
 * fragment before it clears the server.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoaConsultListFragmentTest {
    private FragmentActivity activity;
    /**
     * The fragment under test; its fields are read directly by the tests.
     */
    private PoaConsultListFragment list;
    /**
     * The fragment's own recycler, captured once the fragment's view exists.
     */
    private RecyclerViewWithHeaderFooter rows;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new PoaConsultListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Runs the work the fragment posted with up to 100 ms of delay, which includes its first
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows = list.recyclerView;
        // 16 adapter items on the first page; in these tests the first question row sits at
        // adapter position 1.
        StandInServer.waitFor(() -> rows.getAdapter().getItemCount() == 16);
    }

    @After
    public void tearDown() throws Exception {
        // Removing the fragment synchronously ends its life cycle before the server is cleared.
        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        StandInServer.clear();
    }

    private long firstVisitBroadcasts() {
        // Counts every broadcast the application has sent with this action, across the whole test;
        // stream().count() returns a long.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "first_poa_consult".equals(intent.getAction())).count();
    }

    private Intent nextDetail() {
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the next started activity is not the news detail, so callers can read
        // the Intent's extras without checking its class.
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void slidesAndPagesOfTheQuestionsPutToTheAccountsOpenTheirDetail() throws Exception {
        // The slide header holds two entries, and the second one is titled 教师资格证报名条件.
        assertEquals(2, list.slideView.getSlideEntity().getLists().size());
        assertEquals("教师资格证报名条件", list.slideView.getSlideEntity().getLists().get(1).getTitle());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("中小学春季开学时间", ((TextView) row.findViewById(R.id.consult_item_title)).getText().toString());
        assertEquals("教育之声", ((TextView) row.findViewById(R.id.consult_item_area)).getText().toString());
        assertEquals("已回复", ((TextView) row.findViewById(R.id.consult_item_status)).getText().toString());
        // The first load has sent the first-visit broadcast exactly once.
        assertEquals(1, firstVisitBroadcasts());

        list.onPullUpToRefresh(null);
        // Pulling up adds the last three items: 16 + 3 = 19.
        StandInServer.waitFor(() -> rows.getAdapter().getItemCount() == 19);
        TextView footer = list.getView().findViewById(R.id.refresh_footer_hint);
        StandInServer.waitFor(footer::isShown);
        assertEquals(activity.getString(R.string.refresh_no_more_data), footer.getText().toString());
        list.onPullDownToRefresh(null);
        // Pulling down brings back the first page alone, 16 items, in place of the 19.
        StandInServer.waitFor(() -> rows.getAdapter().getItemCount() == 16);
        assertEquals(16, rows.getAdapter().getItemCount());
        // The refresh does not send the first-visit broadcast a second time.
        assertEquals(1, firstVisitBroadcasts());

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Building the detail activity from the captured Intent checks that the Intent carries
        // enough for the screen to load the same question's title.
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, nextDetail()).setup().get();
        TextView title = detail.findViewById(R.id.news_detail_title);
        StandInServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("中小学春季开学时间", title.getText().toString());
        RecyclerView slides = list.slideView.findViewById(R.id.five_slide_recyclerview);
        slides.scrollToPosition(2);
        // The slide holder exists only once it is laid out, so the test scrolls to it and waits
        // for it first.
        StandInServer.waitFor(() -> slides.findViewHolderForAdapterPosition(2) != null);
        slides.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("9702", ((NewItem) nextDetail().getSerializableExtra("newItem")).getContentid());
    }

    @Test
    public void askingNeedsSignInAndOpensTheFormAfterIt() throws Exception {
        list.getView().findViewById(R.id.ask_questions_rl).performClick();
        // Without a signed-in member the ask button shows a dialog asking for a sign-in.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click the positive button posted, which starts the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.ADD_POA_CONSULT, login.getSerializableExtra("loginType"));

        LoginAccountEntity signedIn = new LoginAccountEntity();
        signedIn.isSuccess = true;
        signedIn.loginType = LoginType.ADD_POA_CONSULT;
        // Posting a successful login with the same login type stands in for the login screen's
        // result; the fragment answers it by opening the form.
        EventBus.getDefault().post(signedIn);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultEditTabActivity.class.getName(), ask.getComponent().getClassName());
        // The extra defaults to true here, so reading false shows the form was opened with
        // isConsult set to false.
        assertFalse(ask.getBooleanExtra("isConsult", true));
    }
}
