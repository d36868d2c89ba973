/*
 * Drives SearchConsultActivity under Robolectric against the server that StandInServer.start
 * brings up. open builds the activity with that server's consult areas as its "areaList" extra.
 * search types a keyword, picks a spinner position and taps the search button. titles reads the
 * title of each laid-out row. The two tests cover keyword and area filtering, the empty result,
 * opening a row's detail, and paging to the end. tearDown calls StandInServer.clear after each
 * test.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cms.CmsServer;
import cms.ServerData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchConsultActivityTest {
    private SearchConsultActivity activity;
    private RecyclerViewWithHeaderFooter list;

    @After
    public void tearDown() throws Exception {
        StandInServer.clear();
    }

    private void open() throws Exception {
        CmsServer server = StandInServer.start();
        ConsultAreaListEntity areaList = new ConsultAreaListEntity();
        // The server's "consult_areas" collection is serialized and parsed back as
        // ConsultAreaItemEntity objects, so the activity receives the same typed list it would get
        // from a caller.
        areaList.setAreas(JSON.parseArray(ServerData.collection(server, "consult_areas").toJSONString(), ConsultAreaItemEntity.class));
        activity = Robolectric.buildActivity(SearchConsultActivity.class,
                new Intent().putExtra("areaList", areaList)).setup().get();
        // The list under test is the RecyclerViewWithHeaderFooter wrapped by the pull-to-refresh
        // view; titles and the waits below read its children.
        list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.search_consult_list)).getRefreshableView();
    }

    /**
     * This overload only fires the search and does not wait, so callers that need rows must wait
     * on the list themselves.
     */
    private void search(String keyword, int area) {
        ((EditText) activity.findViewById(R.id.search_consult_edit)).setText(keyword);
        ((Spinner) activity.findViewById(R.id.search_consult_area)).setSelection(area);
        activity.findViewById(R.id.search_consult_btn).performClick();
    }

    /**
     * Returns once the search has settled on exactly rows rows, then hands back their titles in
     * display order.
     */
    private List<String> search(String keyword, int area, int rows) throws Exception {
        search(keyword, area);
        // Both counts are needed because the adapter can report its new size before layout has
        // created the row views that titles reads; with rows 0 the wait ends on an empty list.
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return titles();
    }

    /**
     * Only attached children are read, so the result is what is laid out on screen, not everything
     * the adapter holds.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.consult_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void keywordFindsPublicQuestionsInTheChosenAreaAndARowOpensItsDetail() throws Exception {
        open();
        // Keyword "学校" with spinner position 0 gives three titles in this order, while "学" with
        // position 2 narrows to a single title, showing that the area choice filters the results.
        assertEquals(java.util.Arrays.asList("学校操场周末开放吗", "特殊教育学校名额", "民办学校学费上涨"), search("学校", 0, 3));
        assertEquals(java.util.Arrays.asList("区里新开的图书馆能借教材吗"), search("学", 2, 1));
        search("没有这样的问题", 0, 0);
        // A keyword with no match leaves zero rows, and the loading_view is expected to be shown
        // for that empty result.
        assertTrue(activity.findViewById(R.id.loading_view).isShown());

        // The search is run again so the list has rows to tap after the empty result.
        search("学校", 0, 3);
        // Row 1 is the second title from the search above, so the detail opened below must carry
        // that title.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the detail activity is
        // built from the intent by hand.
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.news_detail_title);
        // The detail title is filled only after its request returns, so the test polls for
        // non-empty text.
        StandInServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("特殊教育学校名额", title.getText().toString());
        WebView web = detail.findViewById(R.id.news_detail_webview);
        // The body is checked through the data last passed to loadDataWithBaseURL on the detail
        // WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("特殊教育学校名额？请有关部门答复。"));
    }

    @Test
    public void resultsPageFifteenAtATimeToTheEnd() throws Exception {
        open();
        // "？" with position 0 matches more than one page: the first page holds 15 items.
        search("？", 0);
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 15);
        // Calling onPullUpToRefresh directly requests the next page, which brings the adapter from
        // 15 to 17 items.
        activity.onPullUpToRefresh(null);
        StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 17);
        assertEquals(17, list.getAdapter().getItemCount());
        TextView footer = activity.findViewById(R.id.refresh_footer_hint);
        // With no further pages the footer hint becomes visible and reads the no-more-data string.
        StandInServer.waitFor(footer::isShown);
        assertEquals(activity.getString(R.string.refresh_no_more_data), footer.getText().toString());
    }
}
