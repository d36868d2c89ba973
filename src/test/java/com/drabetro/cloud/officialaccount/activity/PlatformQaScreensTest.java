/*
 * Drives the official accounts' question-and-answer screens against StandInServer and checks each
 * result on screen, and mostly also by reading it back from the server through faqs or
 * CTMediaCloudRequest. setUp starts the server before every test and tearDown clears it
 * afterwards. signIn stores the member the screens read, or a test passes null to sign out. open
 * builds and sets up an activity from an intent. loaded, adapter, shown and rowOf find rows by
 * their question text, not by fixed positions. Screens that Robolectric only records as started
 * are opened by hand from the intent that was captured.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.CtmediaCommentActivity;
import com.drabetro.cloud.activities.EditVipIntroduceActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.officialaccount.fragment.PlatformAskBarFragment;
import com.drabetro.cloud.officialaccount.fragment.PlatformMyAnswerFragment3;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.StandInServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.drabetro.ctmediacloud.StandInServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The official accounts' questions and answers on the stand-in server: the member "writer" (1002)
 * owns the account 书香阅读 (5); the reader (1001) asked it two questions.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformQaScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    public static void signIn(String account) {
        // Parses the JSON into an AccountEntity and stores it, so only the fields in the JSON are
        // set; tests that need a visitor call setAccountEntity with null instead.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account, AccountEntity.class));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component the intent already had, so an intent captured from
        // another screen is rebuilt into this activity and keeps its extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The list of the pull-to-refresh view once its first load has come.
     */
    public static ListView loaded(Activity screen, int id) throws Exception {
        // The main looper is moved 60 ms forward first, so anything the screen posts with a delay
        // of up to 60 ms runs before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // Waits on the unwrapped adapter, so header rows do not count as loaded rows.
        waitFor(() -> adapter(list).getCount() > 0);
        return list;
    }

    public static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it gives positions and items that match the data list, which rowOf and
        // getItem rely on.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * The texts the view shows, those in hidden parts left out.
     */
    public static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // Unlike texts in PlatformRowsTest, the visibility check also guards the recursion below,
        // so nothing inside a gone or invisible group is collected.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static int rowOf(ListView list, String question) {
        // Returns the first row, in adapter order, whose question equals the text exactly, or -1
        // if there is none; tests assert on -1 directly. Every item is cast to PlatformQAEntity,
        // so the list must hold only those.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            if (question.equals(((PlatformQAEntity) adapter(list).getItem(i)).getQuestion())) {
                return i;
            }
        }
        return -1;
    }

    private static PlatformAskBarEntity faqs(String accountid, String askid, int type) throws Exception {
        // Asks for page 1 with 20 items and leaves two arguments empty. Tests use it to read the
        // server's state with no screen involved.
        return StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance().requestOAFaqList(accountid, askid, "", "", type, 1, 20, PlatformAskBarEntity.class, subscriber));
    }

    /**
     * The writer answers a question from the account's list with a picture from the gallery; the
     * empty answer is refused, the member's own question gets no answer button, and the stored
     * answer shows in the list and, with its picture, in the question's detail.
     */
    @Test
    public void anAnswerIsStoredAndTheDetailAndTheAccountsQuestionsShowIt() throws Exception {
        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        PlatformQaHomeActivity home = open(PlatformQaHomeActivity.class, new Intent().putExtra("accountid", "5").putExtra("type", "1"));
        // Waits for the account's question list to load before any row is looked up.
        ListView list = loaded(home, R.id.lv_platform_my_answer);
        int own = rowOf(list, "读书会每月几次？");
        int question = rowOf(list, "暑假适合读哪些书？");
        // Each row view comes fresh from the adapter with a null convertView, so the check sees
        // that row's own binding and not a recycled view's state.
        assertEquals(View.GONE, adapter(list).getView(own, null, list).findViewById(R.id.isAnswer).getVisibility());
        View row = adapter(list).getView(question, null, list);
        // On a question from another member, the answer button shows and is the last visible text.
        assertEquals(List.of("书香阅读", "读者", "2024-06-03 09:00", "(公开) 问我:  暑假适合读哪些书？", "查看详情", "回答"), shown(row));

        row.findViewById(R.id.isAnswer).performClick();
        // The click starts the editor for a result. Robolectric only records this, so the captured
        // intent is opened here as a real activity.
        PlatformAnswerEditActivity edit = open(PlatformAnswerEditActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        // Submitting with no content only shows a toast; the confirmation dialog is never reached.
        edit.findViewById(R.id.title_right).performClick();
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The permission is granted before the slot is tapped; the test then picks the gallery
        // item from the dialog that opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.platform_qa_img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_open_gallary).performClick();
        File picture = new File(edit.getCacheDir(), "answer.png");
        // A real PNG from the app's resources is copied into the cache, so the path handed back
        // names a file that exists.
        Files.copy(new File("src/main/res/drawable/platform_imge_add.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The picker's result is sent back by hand, with a selectPhotos list that holds that one
        // path.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(List.of(picture.getPath()))));
        ((EditText) edit.findViewById(R.id.qa_edit_content)).setText("推荐《昆虫记》和《城南旧事》。");
        edit.findViewById(R.id.title_right).performClick();
        // Two confirmations in a row: the first dialog's positive button, then, after the looper
        // runs, a second dialog whose message is checked before it is also confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前不是WiFi网络，确定上传吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the editor finishes itself, then reads the toast it left.
        waitFor(edit::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The row is looked up by its question again on each check, since its position may change
        // after the reload; the wait ends when its status is "1".
        waitFor(() -> "1".equals(((PlatformQAEntity) adapter(list).getItem(rowOf(list, "暑假适合读哪些书？"))).getStatus()));
        assertTrue(shown(adapter(list).getView(rowOf(list, "暑假适合读哪些书？"), null, list)).contains("我的回答:  推荐《昆虫记》和《城南旧事》。"));

        // Opened directly with faqid 9003, the question answered above.
        PlatformQaDetailActivity detail = open(PlatformQaDetailActivity.class, new Intent().putExtra("faqid", "9003"));
        ListView answers = detail.findViewById(R.id.lv_platform_qa_detail);
        waitFor(() -> answers.getAdapter().getCount() > 0);
        View answer = answers.getAdapter().getView(0, null, answers);
        assertEquals(List.of("读者", "2024-06-03 09:00", "暑假适合读哪些书？", "书香阅读", "推荐《昆虫记》和《城南旧事》。"),
                shown(answer).subList(0, 5));
        assertEquals(1, ((ViewGroup) answer.findViewById(R.id.platform_answer_img_ll)).getChildCount());
    }

    /**
     * With three pictures chosen, a photo taken from a filled slot is not added: the three stay.
     */
    @Test
    public void aPhotoTakenWithThreePicturesChosenLeavesTheThree() throws Exception {
        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        // The first question that member 1001 put to account 5, passed whole as an extra together
        // with its id.
        PlatformQAEntity question = faqs("5", "1001", 0).getData().get(0);
        PlatformAnswerEditActivity edit = open(PlatformAnswerEditActivity.class, new Intent()
                .putExtra("id", question.getFaqid()).putExtra("PlatformQAEntity", question));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.platform_qa_img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_open_gallary).performClick();
        // Three paths at once fill every slot; the test never submits, so the files are not read
        // back.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(List.of("/a.jpg", "/b.jpg", "/c.jpg"))));
        edit.findViewById(R.id.platform_qa_img2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_open_camera).performClick();
        // A camera result with no data intent, arriving from the second slot, which is already
        // filled.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TextView count = edit.findViewById(R.id.ask_select_img_sum);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());
    }

    /**
     * The ask bar lists the public questions only, the answered page only answered ones; the
     * ask bar's "mine" asks a visitor to sign in and opens the member's questions otherwise.
     */
    @Test
    public void theAskBarShowsPublicQuestionsTheAnsweredPageAnsweredOnesAndMineNeedsSignIn() throws Exception {
        // Signed out first, so the later tap on title_right meets a visitor.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlatformAskBarFragment.newInstance(1, new MenuChildEntity(), "")).commitNow();
        ListView askBar = loaded(host, R.id.lv_platform_ask_bar);
        List<String> answered = shown(adapter(askBar).getView(rowOf(askBar, "新学期什么时候报到？"), null, askBar));
        // Index 0 is the account name and index 2 the question; index 1 is not checked.
        assertEquals("教育之声", answered.get(0));
        assertEquals("新学期什么时候报到？", answered.get(2));
        assertEquals(-1, rowOf(askBar, "图书馆周末开放吗？"));

        host.findViewById(R.id.title_right).performClick();
        // A visitor gets a dialog asking them to sign in, and no screen is started.
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        signIn("{\"memberid\":\"1001\"}");
        host.findViewById(R.id.title_right).performClick();
        // After sign-in, the same tap starts PlatformMyQaActivity.
        assertEquals(PlatformMyQaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity answeredHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        answeredHost.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlatformMyAnswerFragment3.newInstance(0, new MenuChildEntity(), "")).commitNow();
        ListView answeredList = loaded(answeredHost, R.id.lv_platform_my_answer);
        assertNotEquals(-1, rowOf(answeredList, "孩子写作业拖拉怎么办？"));
        assertEquals(-1, rowOf(answeredList, "校运会哪天举行？"));
        // The position from rowOf counts from the unwrapped adapter, so it points at the same row
        // only while the list has no header views; the view argument is null.
        answeredList.performItemClick(null, rowOf(answeredList, "孩子写作业拖拉怎么办？"), 0);
        assertEquals("9002", shadowOf(answeredHost).getNextStartedActivity().getStringExtra("faqid"));
    }

    /**
     * The writer's own questions screen on its unanswered tab, once the questions have come.
     */
    private static PlatformMyQaActivity openUnanswered() throws Exception {
        // Signs in the writer itself, so callers need no sign-in of their own.
        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        PlatformMyQaActivity mine = open(PlatformMyQaActivity.class, new Intent());
        mine.findViewById(R.id.platform_unanswered_tab).performClick();
        // The tab click may post its work, so the looper is idled before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // The adapter can still be null right after the tab switch, so the wait checks for null
        // before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return mine;
    }

    /**
     * The member's unanswered questions, one swiped away: the server no longer has it.
     */
    @Test
    public void deletingAnUnansweredQuestionTakesItOffTheServer() throws Exception {
        PlatformMyQaActivity mine = openUnanswered();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Member 1002 has three unanswered questions on the server before anything is deleted.
        assertEquals(3, faqs("", "1002", 2).getData().size());
        // A RecyclerView makes its child views only when it is laid out, so it is measured and
        // laid out by hand at 480 by 800; getChildAt(1) is then the second row shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // findText returns null when the label is missing, and the next line would then throw. The
        // click goes to the label's parent view.
        View menu = findText(list.getChildAt(1), "删除");
        ((View) menu.getParent()).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> left = new ArrayList<>();
        for (PlatformQAEntity entity : faqs("", "1002", 2).getData()) {
            left.add(entity.getQuestion());
        }
        // The other two questions remain, in this order, which shows that the second row's
        // question was the one deleted.
        assertEquals(List.of("读书会每月几次？", "校运会哪天举行？"), left);
    }

    /**
     * A refresh of the member's unanswered questions that fails keeps them listed, and the next
     * refresh is sent and ends.
     */
    @Test
    public void aFailedRefreshOfTheUnansweredQuestionsKeepsThemAndTheNextRefreshEnds() throws Exception {
        PlatformMyQaActivity mine = openUnanswered();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // The row count before any refresh, compared against the count after each of the two
        // refreshes.
        int rows = list.getAdapter().getItemCount();
        SmartRefreshLayout refresh = mine.findViewById(R.id.smart_refresh_layout);
        List<RefreshState> states = new ArrayList<>();
        // Every state change is recorded, so a RefreshFinish that has already passed back to None
        // can still be seen.
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        // Lets the screen's first load settle at None before the failing refresh starts.
        StandInServer.waitForWithClock(() -> refresh.getState() == RefreshState.None);
        // From here requests cannot connect, so the refresh below fails.
        StandInServer.pointClientAtClosedPort();
        refresh.autoRefresh();
        // The failed refresh must pass through RefreshFinish and also return to None before the
        // rows are counted.
        StandInServer.waitForWithClock(() -> states.contains(RefreshState.RefreshFinish) && refresh.getState() == RefreshState.None);
        assertEquals(rows, list.getAdapter().getItemCount());

        // Started again so the second refresh reaches the server; states is cleared so only this
        // refresh's states count.
        StandInServer.start();
        states.clear();
        refresh.autoRefresh();
        StandInServer.waitForWithClock(() -> states.contains(RefreshState.RefreshFinish));
        assertTrue(states.contains(RefreshState.RefreshFinish));
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /**
     * The comment screen for answers, which the app opens from nowhere: a visitor is sent to sign
     * in first; once signed in, the account's member posts the answer through the comment service
     * and the question's detail shows it.
     */
    @Test
    public void theCommentScreenPostsTheAnswerOnceSignedIn() throws Exception {
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
        PlatformQAEntity question = null;
        // Keeps the last entity whose faqid is 9004, or null if there is none, and passes it whole
        // to the comment screen.
        for (PlatformQAEntity entity : faqs("5", "1001", 0).getData()) {
            question = "9004".equals(entity.getFaqid()) ? entity : question;
        }
        CtmediaCommentActivity screen = open(CtmediaCommentActivity.class, new Intent().putExtra("id", "9004")
                .putExtra("memberId", "1002").putExtra("reply_nick", "读者").putExtra("PlatformQAEntity", question));
        assertEquals("图书馆周末开放吗？", ((TextView) screen.findViewById(R.id.platform_question)).getText().toString());
        ((EditText) screen.findViewById(R.id.reply_comment_content)).setText("周末照常开放。");
        screen.findViewById(R.id.reply_comment_send).performClick();
        // Sending as a visitor starts the login screen instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        LoginAccountEntity login = new LoginAccountEntity();
        login.isSuccess = true;
        login.loginType = LoginType.REPLYCOMMENT;
        // After signing in, a successful login event of type REPLYCOMMENT is posted on the default
        // EventBus. The screen then sends the answer and finishes.
        EventBus.getDefault().post(login);
        waitFor(screen::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // Reads question 9004 back from the server and checks its stored answer.
        assertEquals("周末照常开放。", faqs("5", "1001", 0).getData().stream()
                .filter(entity -> "9004".equals(entity.getFaqid())).findFirst().get().getAnswer());
    }

    /**
     * Depth-first search that checks a parent before its children. It returns the first TextView
     * whose text matches exactly, hidden ones included, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The intro of the member's own account: unchanged text closes without a request, a new one
     * is stored on the server and handed back.
     */
    @Test
    public void aNewIntroIsStoredAndAnUnchangedOneJustCloses() throws Exception {
        signIn("{\"memberid\":\"1002\",\"accountId\":\"5\"}");
        Intent intent = new Intent().putExtra("AccountId", "5").putExtra("desc", "好书推荐与阅读指导");
        // The text typed below is the same as the desc extra.
        EditVipIntroduceActivity same = open(EditVipIntroduceActivity.class, intent);
        ((EditText) same.findViewById(R.id.editnickname_nickname)).setText("好书推荐与阅读指导");
        same.findViewById(R.id.editnickname_edit).performClick();
        // Unchanged text closes the screen at once, and the result code is not RESULT_OK.
        assertTrue(same.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(same).getResultCode());

        EditVipIntroduceActivity edit = open(EditVipIntroduceActivity.class, intent);
        ((EditText) edit.findViewById(R.id.editnickname_nickname)).setText("每周推荐一本好书");
        edit.findViewById(R.id.editnickname_edit).performClick();
        // A changed text finishes the screen only after the request. The screen hands the text
        // back in the updata extra with RESULT_OK.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("每周推荐一本好书", shadowOf(edit).getResultIntent().getStringExtra("updata"));
        // Reads account 5's personal page for member 1002 to check the description stored on the
        // server.
        PlatformMainEntity page = StandInServer.answer(subscriber -> CTMediaCloudRequest.getInstance().requestOAPersonalPage("1002", 1, 20, "5", "", PlatformMainEntity.class, subscriber));
        assertEquals("每周推荐一本好书", page.getAccount().getDesc());
    }
}
