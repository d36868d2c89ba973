/*
 * Shows a ranking page whose title comes from the "tittle" extra. It loads either the satisfaction
 * ranking or the reply ranking from the CMS client. Both requests end in handleRanks, which puts
 * the first three entries into a grid and the rest into a list numbered from 4, and stamps the
 * page with a date string from CalendarUtils. A failed request only shows a toast.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.askpoliticsaccount.adapter.AskRankAdapter;
import com.drabetro.cloud.askpoliticsaccount.adapter.AskRankListAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.ScrollViewListview;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 我的问政满意度 评论排行榜
 */
public class AskRankActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private String memberId;
    private OpenCmsClient rankRequest;
    private List<RankEntity> topRanks;
    private ScrollViewListview rankListView;// The rest listView
    private ScrollViewGridView topGridView;// Top 3 gridView
    private AskRankAdapter topRankAdapter;
    private TextView rankDateView;// Rank date
    private ArrayList<RankEntity> restRanks;
    private AskRankListAdapter restRankAdapter;
    private TitleView titleView;
    private ImageView arrowImage;// Arrow image
    private String title;

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        title = getIntent().getStringExtra("tittle") != null ? getIntent().getStringExtra("tittle") : "";

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_rank_list_activity;
    }

    @Override
    protected void initView() {
        rankListView = (ScrollViewListview) findViewById(R.id.recycler_rank);
        rankListView.setSelector(new ColorDrawable(0));
        rankListView.setOnItemClickListener(this);

        topGridView = (ScrollViewGridView) findViewById(R.id.rank_grid);
        topGridView.setSelector(new ColorDrawable(0));
        topGridView.setOnItemClickListener(this);

        rankDateView = (TextView) findViewById(R.id.rank_num);
        titleView = (TitleView) findView(R.id.five_detail_news_top_view);
        titleView.setTitle(title);
        arrowImage = (ImageView) findViewById(R.id.all_right);
    }

    @Override
    protected void afterViewInit() {
        // The title doubles as the selector: only an exact match with this label loads the praise
        // ranking. Any other title, including the "" used when the extra is missing, loads the
        // reply ranking.
        if ("满意度排行".equals(title))
            loadPraiseRank();
        else
            loadReplyRank();
    }

    private void loadPraiseRank() {


        // The returned client is kept in rankRequest; results arrive through the subscriber
        // callbacks, which call handleRanks on success.
        rankRequest = CTMediaCloudRequest.getInstance().PraisetoplistData(
                RankEntity.class, new CmsSubscriber<RankEntity>(activity) {
                    @Override
                    public void onSuccess(RankEntity result) {
                        handleRanks(result);
                    }

                    // A failure shows the error message; the page keeps its initial views and no
                    // date is set.
                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void loadReplyRank() {

        rankRequest = CTMediaCloudRequest.getInstance().ReplytoplistData(RankEntity.class,
                new CmsSubscriber<RankEntity>(activity) {

                    @Override
                    public void onSuccess(RankEntity result) {
                        handleRanks(result);
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void handleRanks(RankEntity result) {
        // A null response or a null entry list leaves the page untouched, without even setting the
        // date.
        if (result == null || result.app == null) {
            return;
        }
        //如果满意度为空，隐藏图标
        if (result.app.size() == 0) {
            arrowImage.setVisibility(View.GONE);
        }
        rankDateView.setText(CalendarUtils.getAskRankTiem());

        // The first three entries go to the grid, the rest to the list
        int topCount = Math.min(3, result.app.size());
        // subList returns a view backed by result.app, not a copy, so the grid and the list share
        // the entity objects from the response.
        topRanks = result.app.subList(0, topCount);
        if (result.app != null && result.app.size() > 0) {

            topRankAdapter = new AskRankAdapter(activity, topRanks, "rank_list");
            topGridView.setAdapter(topRankAdapter);
            topRankAdapter.notifyDataSetChanged();

            List<RankEntity> allRanks = result.app.subList(topCount, result.app.size());


            restRanks = new ArrayList<RankEntity>();
            for (int i = 0; i < allRanks.size(); i++) {
                RankEntity rankEntity = allRanks.get(i);
                // Numbering continues after the grid: the i-th remaining entry becomes rank i + 4
                // as a string, overwriting the entity's index field.
                rankEntity.index = (i + 4) + "";
                restRanks.add(rankEntity);
            }


            restRankAdapter = new AskRankListAdapter(this, restRanks);
            rankListView.setAdapter(restRankAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
    }
}
