/*
 * Hosts the political accounts' list fragments one at a time in bare FragmentActivity instances
 * against StandInServer and checks their rows, paging, search results, sign-in paths and
 * deletions. host attaches the given arguments and commits the fragment synchronously. rows binds
 * a fresh holder for each adapter position, so items that are off screen are read too. click
 * scrolls a position into layout before tapping the holder the list really shows. questions hosts
 * one consult list, collects the titles its adapter holds and removes it again. Where a screen
 * changes server data, the test reads the server back through StandInServer.answer rather than
 * trusting the view.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.adapter;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.loaded;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.shown;
import static com.drabetro.cloud.officialaccount.activity.PlatformQaScreensTest.signIn;
import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The political accounts' lists on the stand-in server, each fragment in a plain activity (none
 * has a route in the app). The accounts 教育之声 (1) and 升学指南 (8) are political accounts; the
 * reader (1001) asked 教育之声 two questions, both answered, and 升学指南 two that are not; the
 * writer (1002) asked 教育之声 one, answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PoaScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, because every fragment here starts loading once it is committed.
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failed one, so a deleted question or a sign-in does not
        // reach the next test.
        StandInServer.clear();
    }

    private static FragmentActivity host(Fragment fragment, Bundle arguments) {
        // The arguments may be null, as in the unanswered-questions test, and the fragment then
        // gets no bundle.
        fragment.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow lets a caller find the fragment's views right after host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static Bundle arguments(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The texts of each row of the list from the first, as a bound row shows them.
     */
    private static List<List<String>> rows(RecyclerView list, int first) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Starting at first lets a caller skip a leading slide row; rows(list, 1) on 21 items
        // returns 20 lists.
        for (int i = first; i < adapter.getItemCount(); i++) {
            // Each item gets a new holder built for its own view type, so header and news rows
            // bind through their own layouts.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(shown(row.itemView));
        }
        return rows;
    }

    private static void click(RecyclerView list, int position) {
        // A holder exists only for a position that is laid out, so the list is scrolled and the
        // looper idled before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView newsList(FragmentActivity host) {
        // The pull-to-refresh wrapper sits at newslistview; its inner recycler holds the rows.
        return ((PullToRefreshRecyclerView) host.findViewById(R.id.newslistview)).getRefreshableView();
    }

    /**
     * One content type's information, newest first, 20 a page; a pull-down refresh shows the first
     * page in place of the rows, not after them; a row opens its detail. The search's information
     * holds the word.
     */
    @Test
    public void theInformationListsShowTheContentTypesPagesAndTheSearchedInformation() throws Exception {
        Bundle type = new Bundle();
        // The information list is filtered by content_type 1.
        type.putInt("content_type", 1);
        FragmentActivity news = host(new PlatformNewsListFragment(), type);
        RecyclerView list = newsList(news);
        // The slide above the list is the first row.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        List<List<String>> rows = rows(list, 1);
        // The source name and the time are joined by two spaces.
        assertEquals(List.of("市教育局回应学区划分问题", "教育之声  2024-09-20 09:00"), rows.get(0));
        assertEquals(List.of("问政平台上线一周年", "教育之声  2024-09-19 09:00"), rows.get(1));

        // Pulling down loads the first page again in place of the rows shown.
        PullToRefreshRecyclerView refresh = news.findViewById(R.id.newslistview);
        refresh.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View header = refresh.getChildAt(0);
        // The refresh header's height falling back to 0 marks the end of the refresh.
        waitFor(() -> header.getLayoutParams().height == 0);
        // 21 again, the slide plus 20 rows; appending the first page would have given 41.
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        // Scrolling past the end loads a second page of two items: 21 + 2 = 23.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        rows = rows(list, 1);
        // A 升学指南 item that the search below returns does not appear among content type 1's rows.
        assertFalse(rows.contains(List.of("五月问政办理情况报告", "升学指南  2024-09-18 09:00")));

        click(list, 1);
        // Row 1 is the first news row, past the slide, and it opens the news detail.
        assertEquals(DetailNewsActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity search = host(new PoaInfoListFragment(), arguments("keyWord", "问政"));
        RecyclerView found = newsList(search);
        // Three items: a leading row and the two pieces of information that hold 问政.
        waitFor(() -> found.getAdapter().getItemCount() == 3);
        assertEquals(List.of(List.of("问政平台上线一周年", "教育之声  2024-09-19 09:00"), List.of("五月问政办理情况报告", "升学指南  2024-09-18 09:00")),
                rows(found, 1));
    }

    /**
     * A search's accounts, questions and information under their headers; each opens its page.
     */
    @Test
    public void theSearchResultsShowTheAccountsQuestionsAndInformationAndOpenThem() throws Exception {
        Bundle bundle = arguments("keyWord", "教育");
        POASearchResultListEntity found = StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance()
                .requestPOAConsultSearchResultPolitics("", "教育", 15, 1, POASearchResultListEntity.class, subscriber));
        bundle.putSerializable("entity", found);
        FragmentActivity host = host(new PoaSearchResultFragment(), bundle);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = newsList(host);
        // Read from index 0 because section headers are rows too: header, account, header,
        // question, header, information.
        List<List<String>> rows = rows(list, 0);
        assertEquals(List.of("政务号"), rows.get(0));
        assertEquals(List.of("教育之声", "教育新闻与政策解读"), rows.get(1));
        assertEquals(List.of("问政"), rows.get(2));
        assertEquals("特殊教育学校名额", rows.get(3).get(0));
        assertEquals(List.of("信息"), rows.get(4));
        assertEquals(List.of("市教育局回应学区划分问题", "教育之声  2024-09-20 09:00"), rows.get(5));

        click(list, 1);
        Intent account = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicPlatformDetailActivity.class.getName(), account.getComponent().getClassName());
        // The account row opens that account's page with accountid "1".
        assertEquals("1", account.getStringExtra("accountid"));
        click(list, 3);
        assertEquals("8613", ((NewItem) shadowOf(host).getNextStartedActivity().getSerializableExtra("newItem")).getContentid());
        click(list, 5);
        // The question row and the information row each open their detail with their own content
        // id.
        assertEquals("2531", ((NewItem) shadowOf(host).getNextStartedActivity().getSerializableExtra("newItem")).getContentid());
    }

    /**
     * An account's questions under the account, each with its newest answer, the answered mark
     * only on the member's own; the member's answered questions, after the sign-in they ask for.
     */
    @Test
    public void anAccountsQuestionsAndTheMembersAnsweredOnesShowWithTheirAnswers() throws Exception {
        signIn("{\"memberid\":\"1001\"}");
        Bundle account = new Bundle();
        account.putInt("accountid", 1);
        FragmentActivity host = host(new PlatformMyAnswerFragment(), account);
        ListView list = loaded(host, R.id.lv_platform_my_answer);
        // The list's first child is the account header, whose first two texts are the account's
        // name and description.
        assertEquals(List.of("教育之声", "教育新闻与政策解读"), shown(list.getChildAt(0)).subList(0, 2));
        // Three adapter items for account 1: the reader's two questions and the writer's one.
        assertEquals(3, adapter(list).getCount());
        // The reader's row carries 已回答 and has seven texts; the writer's row below has six, with
        // no mark.
        assertEquals(List.of("读者", "2024-09-06 09:00", "课后服务几点结束？", "已回答", "教育之声", "2024-09-08 10:00", "有特殊需要可延长到六点。"),
                shown(adapter(list).getView(0, null, list)));
        assertEquals(List.of("作者", "2024-09-03 09:00", "教师招聘考试在哪里报名？", "教育之声", "2024-09-04 10:00", "请关注市人社局的招聘公告。"),
                shown(adapter(list).getView(1, null, list)));

        // Clearing the stored account signs the member out, so the next fragment starts on its
        // login hint.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        Bundle mine = new Bundle();
        mine.putInt("accountid", 1);
        mine.putBoolean("isLogin", false);
        PoaMyAnswerFragment fragment = new PoaMyAnswerFragment();
        FragmentActivity mineHost = host(fragment, mine);
        mineHost.findViewById(R.id.platform_login_in).performClick();
        // The login hint's button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(mineHost).getNextStartedActivity().getComponent().getClassName());
        signIn("{\"memberid\":\"1001\"}");
        // The login screen's return is not run, so the fragment is told about the sign-in
        // directly.
        fragment.onLoggedIn();
        ListView answered = loaded(mineHost, R.id.lv_platform_my_answer);
        // After the sign-in the login hint is hidden and the member's answered list loads.
        assertEquals(View.GONE, mineHost.findViewById(R.id.rl_login_hint).getVisibility());
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < adapter(answered).getCount(); i++) {
            // Questions are read from the adapter's entities, not from views, so the order is the
            // adapter's own.
            questions.add(((POAItemEntity) adapter(answered).getItem(i)).getQuestion());
        }
        assertEquals(List.of("课后服务几点结束？", "学区划分方案什么时候公布？"), questions);
    }

    private static List<String> unanswered(RecyclerView list) {
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads the laid-out holders, which works for these two rows because both are on
            // screen; a position that is not laid out would give null.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            questions.add(((TextView) row.itemView.findViewById(R.id.platform_question)).getText().toString());
        }
        return questions;
    }

    /**
     * The member's unanswered questions to every account load on their own; deleting one from its
     * swipe menu takes it off the list and off the server.
     */
    @Test
    public void theMembersUnansweredQuestionsLoadAndDeletingOneRemovesItOnTheServer() throws Exception {
        signIn("{\"memberid\":\"1001\"}");
        FragmentActivity host = host(new PlatformNoAnswerFragment(), null);
        // A full second of looper time is run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // Member 1001 has two unanswered questions, both to 升学指南.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("志愿填报系统何时开放？", "中考体育可以申请免考吗？"), unanswered(list));

        ViewGroup menu = list.getChildAt(0).findViewById(R.id.swipe_right);
        // The first child of the first row's swipe_right menu deletes that row.
        menu.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Idling lets the list lay out again after the removal, before its holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("中考体育可以申请免考吗？"), unanswered(list));
        List<String> stored = new ArrayList<>();
        POADataEntity left = StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance()
                .requestPOAFaqList(0, "1001", null, 2, 1, 20, POADataEntity.class, subscriber));
        for (POAItemEntity question : left.getData()) {
            stored.add(question.getQuestion());
        }
        assertEquals(List.of("中考体育可以申请免考吗？"), stored);
    }

    /**
     * The questions a consult list shows, its rows shown, once its first page has come; the list
     * is closed then.
     */
    private static List<String> questions(PoaConsultListFragment list, String accountId) throws Exception {
        host(list, arguments("accountId", accountId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits until the first page has put at least one item in the adapter.
        waitFor(() -> list.adapter.getItemCount() > 0);
        assertTrue(list.recyclerView.isShown());
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            questions.add(list.adapter.getItem(i).getTitle());
        }
        // The list is removed synchronously from the manager it was added to, so it is detached
        // before the next list is hosted.
        list.getParentFragmentManager().beginTransaction().remove(list).commitNow();
        return questions;
    }

    /**
     * The questions put to the political accounts that the member asked and those the others
     * asked, to every account and to one, and all those put to one account, newest first.
     */
    @Test
    public void theMembersOwnQuestionsTheOthersAndAnAccountsShowInTheirLists() throws Exception {
        signIn("{\"memberid\":\"1001\"}");
        // The member has one question of their own across all accounts.
        assertEquals(List.of("图书馆假期开放时间"), questions(new PlatformMyConsultFragment(), null));
        List<String> others = questions(new PlatformOtherConsultFragment(), null);
        assertEquals(15, others.size());
        // Others asked 15 questions in all; the one at index 12 is also the first one put to
        // account 8.
        assertEquals(List.of("中小学春季开学时间", "助学贷款还款延期"), List.of(others.get(0), others.get(12)));
        assertEquals(List.of("助学贷款还款延期", "学校食堂价格", "校外培训退费", "考试院成绩复核", "自考报名时间"),
                questions(new PoaConsultFragment(), "8"));
        assertEquals(List.of("图书馆假期开放时间"), questions(new PoaMyConsultFragment(), "1"));
        List<String> othersToOne = questions(new PoaMyConsultOtherFragment(), "1");
        // Others asked account 1 twelve questions, and the last one is 寄宿生生活补助.
        assertEquals(12, othersToOne.size());
        assertEquals("寄宿生生活补助", othersToOne.get(11));
    }

    /**
     * The lists of one account's or the member's questions keep the ask button's sign-in: the
     * question form opens after it.
     */
    @Test
    public void askingFromAnAccountsQuestionsOpensTheFormAfterTheSignIn() throws Exception {
        PoaConsultFragment list = new PoaConsultFragment();
        FragmentActivity host = host(list, arguments("accountId", "1"));
        // No member is signed in, so the ask button waits for a login before it opens the form.
        host.findViewById(R.id.ask_questions_rl).performClick();
        LoginAccountEntity signedIn = new LoginAccountEntity();
        signedIn.isSuccess = true;
        signedIn.loginType = LoginType.ADD_POA_CONSULT;
        // Posting a successful login with the ask button's login type is what opens the form.
        EventBus.getDefault().post(signedIn);
        assertEquals(ConsultEditTabActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Removed synchronously so the fragment is detached when the test ends.
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
    }

    /**
     * The questions that hold the searched word, 15 a page, each marked with it, to the end of the
     * last page; a row opens the question.
     */
    @Test
    public void theSearchedQuestionsPageToTheirEndAndOpenTheQuestion() throws Exception {
        PoaConsultNewsFragment list = new PoaConsultNewsFragment();
        FragmentActivity host = host(list, arguments("keyWord", "请有关部门答复"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // reloadIfEmpty is called after the delayed work has run, so a search that found nothing
        // yet is requested again.
        list.reloadIfEmpty();
        // The first page holds 15 questions.
        waitFor(() -> list.adapter.getItemCount() == 15);
        ConsultNewsItem first = list.adapter.getItem(0);
        // Every question carries the searched word as its highlight word.
        assertEquals(List.of("学区划分什么时候公布", "请有关部门答复"), List.of(first.getTitle(), first.highlightWord));
        list.onPullUpToRefresh(null);
        // The second page adds one question: 15 + 1 = 16, the last there is.
        waitFor(() -> list.adapter.getItemCount() == 16);
        assertEquals("校服采购是否自愿", list.adapter.getItem(15).getTitle());
        TextView footer = host.findViewById(R.id.refresh_footer_hint);
        waitFor(footer::isShown);
        // After the last page the footer shows the no-more-data text.
        assertEquals(host.getString(R.string.refresh_no_more_data), footer.getText().toString());

        click(list.recyclerView, 1);
        // Tapping position 1 opens the question with content id 8601.
        assertEquals("8601", ((NewItem) shadowOf(host).getNextStartedActivity().getSerializableExtra("newItem")).getContentid());
    }
}
