/*
 * Tests BrokeEditActivity against the server StandInServer starts. The flow runs from the tab's
 * publish button through sign-in, attaching two pictures and an audio clip, and binding a mobile
 * number, to publishing. The test then reads the stored report on the server and follows it to the
 * detail screen and BrokeMineActivity. A second test checks when the send button is enabled. setUp
 * copies the seeded broke_reports collection; tearDown restores it and empties the mobile of the
 * member at index 1, since the first test changes both.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSONArray;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrokeEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The object start() returns; ServerData reads and changes its collections directly.
     */
    private CmsServer server;
    /**
     * Copy of the seeded reports, taken in setUp.
     */
    private final List<Object> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        reports.addAll(ServerData.collection(server, "broke_reports"));
    }

    /**
     * The reports as seeded, and the writer without a mobile again, for the other tests.
     */
    @After
    public void tearDown() throws Exception {
        JSONArray stored = ServerData.collection(server, "broke_reports");
        // Restored in place on the array ServerData returns, rather than by putting a new array
        // there.
        stored.clear();
        stored.addAll(reports);
        ((JSONObject) ServerData.collection(server, "members").get(1)).put("mobile", "");
        StandInServer.clear();
    }

    private static void confirm() {
        // Clicks the positive button of the latest alert, then idles the main looper so the work
        // that click posts has run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The editor the tab's publish button opens once the writer has signed in.
     */
    private BrokeEditActivity openEditor(FragmentActivity tab) throws Exception {
        BrokeDetailActivityTest.openTab(tab);
        // Publishing while signed out shows a dialog; confirming it starts LoginActivity. Once
        // sign-in finishes, the tab starts the editor.
        tab.findViewById(R.id.broke_publish_btn).performClick();
        confirm();
        Intent login = shadowOf(tab).getNextStartedActivity();
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) signIn.findViewById(R.id.login_name)).setText("writer");
        ((EditText) signIn.findViewById(R.id.login_password)).setText("writer123");
        signIn.findViewById(R.id.login_button).performClick();
        StandInServer.waitFor(signIn::isFinishing);
        Intent edit = shadowOf(tab).getNextStartedActivity();
        assertEquals(BrokeEditActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(BrokeEditActivity.class, edit).setup().get();
    }

    private static void type(BrokeEditActivity editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText(title);
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText(content);
    }

    private static File file(String name, String text) throws Exception {
        // Writes the text as UTF-8 into the app's cache directory; the absolute path is what the
        // editor receives.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getAbsoluteFile();
    }

    @Test
    public void reportWithTwoPicturesAndAnAudioIsFiledListedAndOpened() throws Exception {
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrokeEditActivity editor = openEditor(tab);
        // Camera permission is granted before the image chooser is opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((Spinner) editor.findViewById(R.id.spinner)).setSelection(1);
        type(editor, "路口积水严重", "下雨后路口积水没过脚踝。");

        editor.findViewById(R.id.newsbrokeedit_image).performClick();
        // Item 1 of the image dialog starts PicGalleryActivity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        String first = file("a.jpg", "picture a").getPath();
        String second = file("b.jpg", "picture b").getPath();
        // Result code -1 equals Activity.RESULT_OK. Both files are returned as selectPhotos and as
        // BrokeMediaIndex entries of type 2.
        shadowOf(editor).receiveResult(gallery, -1, new Intent()
                .putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList(first, second)))
                .putParcelableArrayListExtra("mediaList", new ArrayList<>(Arrays.asList(new BrokeMediaIndex(2, first), new BrokeMediaIndex(2, second)))));
        // Before any recording, the audio button shows its default label.
        assertEquals("语音", ((TextView) editor.findViewById(R.id.newsbrokeedit_audio)).getText().toString());
        editor.findViewById(R.id.newsbrokeedit_audio).performClick();
        Intent record = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(BrokeAudioRecordActivity.class.getName(), record.getComponent().getClassName());
        // Returns the recorded file's path and a time of 9.
        shadowOf(editor).receiveResult(record, -1, new Intent().putExtra("path", file("voice.m4a", "voice").getPath()).putExtra("time", 9));
        RecyclerView media = editor.findViewById(R.id.newsbrokeedit_resource_layout);
        // Three media items: the two pictures and the audio clip.
        assertEquals(3, media.getAdapter().getItemCount());

        // The writer has no mobile, so the first send asks to bind one. Confirming starts
        // BoundMobileActivity for a result, and that result is then handed back to the editor.
        editor.findViewById(R.id.newsbrokeedit_send).performClick();
        confirm();
        Intent bind = shadowOf(editor).getNextStartedActivityForResult().intent;
        BoundMobileActivity mobile = Robolectric.buildActivity(BoundMobileActivity.class, bind).setup().get();
        ((EditText) mobile.findViewById(R.id.bound_mobile_number)).setText("13900000002");
        mobile.findViewById(R.id.bound_mobile_button).performClick();
        StandInServer.waitFor(mobile::isFinishing);
        shadowOf(editor).receiveResult(bind, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
        assertEquals("13900000002", AccountUtils.getAccountEntity(app).getMobile());

        // The second send asks for publish confirmation. The first confirm accepts it, and the
        // second confirms the dialog that follows; the editor then finishes.
        editor.findViewById(R.id.newsbrokeedit_send).performClick();
        assertEquals("确定发布吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        confirm();
        StandInServer.waitFor(editor::isFinishing);

        JSONObject report = (JSONObject) ServerData.collection(server, "broke_reports").get(0);
        assertEquals("路口积水严重", report.getString("title"));
        assertEquals("环境", report.getString("brand"));
        assertEquals("1002", report.getString("memberid"));
        JSONArray blocks = report.getJSONArray("datainfo");
        // Four blocks: the text at 0, the pictures at 1 and 2, and the audio with type "3" at 3.
        assertEquals(4, blocks.size());
        assertEquals("下雨后路口积水没过脚踝。", blocks.getJSONObject(0).getString("text"));
        // Reading block 2's URL returns the second file's text, so the uploaded bytes were stored.
        try (InputStream served = new URL(blocks.getJSONObject(2).getString("url")).openStream()) {
            assertEquals("picture b", new String(served.readAllBytes(), "UTF-8"));
        }
        assertEquals("3", blocks.getJSONObject(3).getString("type"));

        Intent opened = shadowOf(editor).getNextStartedActivity();
        BrokeDetailActivity detail = BrokeDetailActivityTest.open(opened);
        assertEquals("路口积水严重", ((TextView) detail.findViewById(R.id.broke_detail_title)).getText().toString());
        // On this detail screen, the back key starts BrokeMineActivity.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent mine = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrokeMineActivity.class.getName(), mine.getComponent().getClassName());
        FragmentActivity minePage = Robolectric.buildActivity(BrokeMineActivity.class, mine).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) minePage.findViewById(R.id.pull_to_recyclerview)).getRefreshableView();
        // The new report is expected at adapter position 1 of the member's own list; its holder
        // exists only after the list loads and lays out.
        StandInServer.waitForWithClock(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("路口积水严重", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.news_item_title)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reopened = shadowOf(minePage).getNextStartedActivity();
        assertEquals(BrokeDetailActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopening intent carries the full BrokeItem under "entity".
        assertEquals("路口积水严重", ((BrokeItem) reopened.getSerializableExtra("entity")).getTitle());
    }

    @Test
    public void sendingNeedsAChannelATitleAndContentOrMedia() throws Exception {
        BrokeEditActivity editor = openEditor(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        TextView send = editor.findViewById(R.id.newsbrokeedit_send);
        type(editor, "路口积水严重", "下雨后路口积水没过脚踝。");
        // With no channel chosen, send stays disabled even with a title and content. After channel
        // 0 is chosen, a missing title or missing content also disables it.
        assertFalse(send.isEnabled());
        ((Spinner) editor.findViewById(R.id.spinner)).setSelection(0);
        type(editor, "", "下雨后路口积水没过脚踝。");
        assertFalse(send.isEnabled());
        type(editor, "路口积水严重", "");
        assertFalse(send.isEnabled());
        type(editor, "路口积水严重", "下雨后路口积水没过脚踝。");
        assertTrue(send.isEnabled());
    }
}
