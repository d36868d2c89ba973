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
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.StandInServer;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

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
import java.util.function.Function;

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
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private static FragmentActivity host(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        for (int i = first; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(shown(row.itemView));
        }
        return rows;
    }

    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * What the server answers the client's call.
     */
    private static <T> T fetch(Function<CmsSubscriber<T>, OpenCmsClient> call) throws Exception {
        final List<T> answer = new ArrayList<>();
        call.apply(new CmsSubscriber<T>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(T entity) {
                answer.add(entity);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    private static RecyclerView newsList(FragmentActivity host) {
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
        type.putInt("content_type", 1);
        FragmentActivity news = host(new PlatformNewsListFragment(), type);
        RecyclerView list = newsList(news);
        // The slide above the list is the first row.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        List<List<String>> rows = rows(list, 1);
        assertEquals(List.of("市教育局回应学区划分问题", "教育之声  2024-09-20 09:00"), rows.get(0));
        assertEquals(List.of("问政平台上线一周年", "教育之声  2024-09-19 09:00"), rows.get(1));

        // Pulling down loads the first page again in place of the rows shown.
        PullToRefreshRecyclerView refresh = news.findViewById(R.id.newslistview);
        refresh.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View header = refresh.getChildAt(0);
        waitFor(() -> header.getLayoutParams().height == 0);
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        rows = rows(list, 1);
        assertFalse(rows.contains(List.of("五月问政办理情况报告", "升学指南  2024-09-18 09:00")));

        click(list, 1);
        assertEquals(DetailNewsActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity search = host(new PoaInfoListFragment(), arguments("keyWord", "问政"));
        RecyclerView found = newsList(search);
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
        POASearchResultListEntity found = fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .requestPOAConsultSearchResultPolitics("", "教育", 15, 1, POASearchResultListEntity.class, subscriber));
        bundle.putSerializable("entity", found);
        FragmentActivity host = host(new PoaSearchResultFragment(), bundle);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = newsList(host);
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
        assertEquals("1", account.getStringExtra("accountid"));
        click(list, 3);
        assertEquals("8613", ((NewItem) shadowOf(host).getNextStartedActivity().getSerializableExtra("newItem")).getContentid());
        click(list, 5);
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
        assertEquals(List.of("教育之声", "教育新闻与政策解读"), shown(list.getChildAt(0)).subList(0, 2));
        assertEquals(3, adapter(list).getCount());
        assertEquals(List.of("读者", "2024-09-06 09:00", "课后服务几点结束？", "已回答", "教育之声", "2024-09-08 10:00", "有特殊需要可延长到六点。"),
                shown(adapter(list).getView(0, null, list)));
        assertEquals(List.of("作者", "2024-09-03 09:00", "教师招聘考试在哪里报名？", "教育之声", "2024-09-04 10:00", "请关注市人社局的招聘公告。"),
                shown(adapter(list).getView(1, null, list)));

        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        Bundle mine = new Bundle();
        mine.putInt("accountid", 1);
        mine.putBoolean("isLogin", false);
        PoaMyAnswerFragment fragment = new PoaMyAnswerFragment();
        FragmentActivity mineHost = host(fragment, mine);
        mineHost.findViewById(R.id.platform_login_in).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mineHost).getNextStartedActivity().getComponent().getClassName());
        signIn("{\"memberid\":\"1001\"}");
        fragment.onLoggedIn();
        ListView answered = loaded(mineHost, R.id.lv_platform_my_answer);
        assertEquals(View.GONE, mineHost.findViewById(R.id.rl_login_hint).getVisibility());
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < adapter(answered).getCount(); i++) {
            questions.add(((POAItemEntity) adapter(answered).getItem(i)).getQuestion());
        }
        assertEquals(List.of("课后服务几点结束？", "学区划分方案什么时候公布？"), questions);
    }

    private static List<String> unanswered(RecyclerView list) {
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("志愿填报系统何时开放？", "中考体育可以申请免考吗？"), unanswered(list));

        ViewGroup menu = list.getChildAt(0).findViewById(R.id.swipe_right);
        menu.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("中考体育可以申请免考吗？"), unanswered(list));
        List<String> stored = new ArrayList<>();
        POADataEntity left = fetch(subscriber -> CTMediaCloudRequest.getInstance()
                .requestPOAFaqList(0, "1001", null, 2, 1, 20, POADataEntity.class, subscriber));
        for (POAItemEntity question : left.getData()) {
            stored.add(question.getQuestion());
        }
        assertEquals(List.of("中考体育可以申请免考吗？"), stored);
    }
}
