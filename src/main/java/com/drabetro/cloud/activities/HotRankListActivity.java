/*
 * Shows a popularity leaderboard. afterViewInit requests the whole list for the current member.
 * applyRankData then splits it so that up to the first three entries fill the grid and the rest
 * fill the list, with ranks numbered from 4. Both adapters report vote-button taps back through
 * onRankClick2 for the grid and onRankClick for the list, and row taps open the account detail
 * screen. A vote tap either goes through a subscribe dialog or posts the vote at once, and a later
 * tap on the same button opens the share dialog. Each successful vote or share post calls
 * loadHotRank again, so the whole board is rebuilt from fresh server data.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.PopularityAdapter;
import com.drabetro.cloud.adapter.RankListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PopularityEntity;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.entities.RankListEntity;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.ScrollViewListview;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 热度排行榜
 */
public class HotRankListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PopularityAdapter.PopularityClickListener, RankListAdapter.RankClickListener {

    private ScrollViewGridView rankGridView;
    private PopularityAdapter rankGridAdapter;
    /**
     * Holds up to the first three server entries, taken as a subList view of the response list.
     * Grid taps index into it by position, and it is not reassigned when a response has no
     * entries.
     */
    private List<PopularityItemEntity> topRankItems;
    private ScrollViewListview rankListView;
    private RankListAdapter rankListAdapter;
    /**
     * Holds the entries after the top three, copied into a new list on each load with their index
     * field set to their rank. List taps and onRankClick index into it by position.
     */
    private ArrayList<PopularityItemEntity> rankListItems;
    private FiveNewsDetailTopView detailTopView;
    private TextView rankNumView;
    /**
     * Share data is built on each load and handed to detailTopView; the canvass branches read it
     * back from that view, not from this field.
     */
    private NewsDetailEntity shareEntity;
    private ImageView allRightIcon;
    /**
     * Read once in initData and reused for every list, vote and share request.
     */
    private String memberId;
    /**
     * Holds only the most recently started request; each load, vote or share call replaces it.
     */
    private OpenCmsClient cmsClient;

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {

        rankListView = (ScrollViewListview) findViewById(R.id.recycler_rank);
        // A transparent selector removes the default row highlight. Taps still reach onItemClick,
        // which tells the grid from the list by view id.
        rankListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rankListView.setOnItemClickListener(this);

        rankGridView = (ScrollViewGridView) findViewById(R.id.rank_grid);
        rankGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rankGridView.setOnItemClickListener(this);

        rankNumView = (TextView) findViewById(R.id.rank_num);

        detailTopView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        TextView tittleView = (TextView) detailTopView.findViewById(R.id.tittle);
        tittleView.setVisibility(View.VISIBLE);
        tittleView.setText("热度排行榜");

        RelativeLayout toplayout = (RelativeLayout) detailTopView.findViewById(R.id.top_layout);
        toplayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        LinearLayout ruleLayout = (LinearLayout) findViewById(R.id.rank_rule);
        TextView ruleTextView = (TextView) ruleLayout.findViewById(R.id.rule_onclick);
        // The rule link is routed to this activity's onClick, which opens the bundled rules page.
        ruleTextView.setOnClickListener(this);

        allRightIcon = (ImageView) findViewById(R.id.all_right);

    }

    @Override
    protected void afterViewInit() {
        loadHotRank(memberId);
    }

    /**
     * Fetches the full board and, on success, rebuilds both adapters. The failure callback is
     * empty, so whatever was shown before stays on screen.
     */
    private void loadHotRank(final String finalMemberId) {
        cmsClient = CTMediaCloudRequest.getInstance()
                .requestAllHotlist(finalMemberId, PopularityEntity.class, new CmsSubscriber(activity) {

                    @Override
                    public void onSuccess(Object result) {
                        PopularityEntity entity = (PopularityEntity) result;
                        applyRankData(entity);
                    }

                    public void applyRankData(PopularityEntity entity) {
                        // A null response or null list returns before anything is touched,
                        // including the cycle label, share data and both lists.
                        if (entity == null || entity.getList() == null) {
                            return;
                        }
                        // An empty list only hides the all_right icon. The steps below still set
                        // the cycle name and share data, but the adapter block is skipped.
                        if (entity.getList().size() == 0) {
                            allRightIcon.setVisibility(View.GONE);
                        }
                        rankNumView.setText(entity.cycle_name);

                        // A fresh share entity with an empty image is attached to the top view on
                        // every load. The canvass taps later fill in the tapped account's avatar.
                        shareEntity = new NewsDetailEntity();
                        shareEntity.setShare_url(entity.shareurl);
                        shareEntity.setTitle("我正在为喜欢的荆楚号打榜拉票中，快来一起打榜");
                        shareEntity.setShare_image("");
                        shareEntity.setSummary("      ");
                        detailTopView.setNewsDetailEntity(shareEntity, null);
                        // The first three entries go to the grid, the rest to the list
                        int topCount = Math.min(3, entity.getList().size());
                        // With zero entries topCount is 0 and topRankItems keeps its earlier
                        // value.
                        if (topCount > 0) {
                            topRankItems = entity.getList().subList(0, topCount);
                        }


                        // Example: with 5 entries the grid gets entries 0 to 2 and the list gets
                        // entries 3 and 4.
                        if (entity.getList() != null && entity.getList().size() > 0) {
                            rankGridAdapter = new PopularityAdapter(activity, topRankItems, "rank_list");
                            rankGridAdapter.setListener(HotRankListActivity.this);
                            rankGridView.setAdapter(rankGridAdapter);
                            rankGridAdapter.notifyDataSetChanged();

                            // subList(topCount, size) is empty when there are three or fewer
                            // entries, which gives an empty bottom list.
                            List<PopularityItemEntity> bottomRankItems = entity.getList().subList(topCount, entity.getList().size());
                            rankListItems = new ArrayList<>();
                            for (int i = 0; i < bottomRankItems.size(); i++) {
                                PopularityItemEntity item = bottomRankItems.get(i);
                                // The int addition runs before the string concatenation, so i = 0
                                // gives "4" and i = 1 gives "5". This matches the rank because the
                                // bottom list only has items when topCount is 3.
                                item.index = i + 4 + "";
                                rankListItems.add(item);
                            }

                            rankListAdapter = new RankListAdapter(activity, rankListItems);
                            rankListAdapter.setListener(HotRankListActivity.this);
                            rankListView.setAdapter(rankListAdapter);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hot_rank_list_activity;
    }

    @Override
    public void onClick(View v) {
        // Only the rule link is handled here. It opens LinkActivity on a local asset HTML page
        // with sharing turned off.
        if (v.getId() == R.id.rule_onclick) {
            Intent intent = new Intent(HotRankListActivity.this, LinkActivity.class);
            intent.putExtra("url", "file:///android_asset/Project/html/chartingRules.html");
            intent.putExtra("title", "打榜规则");
            intent.putExtra("isShareVisi", false);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(MobSDK.getContext(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps index topRankItems, and any other source is treated as the list and indexes
        // rankListItems. Both open the detail screen keyed by accountid.
        if (parent.getId() == R.id.rank_grid) {
            Intent intent = new Intent(HotRankListActivity.this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", topRankItems.get(position).accountid);
            startActivityForResult(intent, 0);
            AnimationUtil.setActivityAnimation(HotRankListActivity.this, 0);
        } else {
            Intent intent = new Intent(HotRankListActivity.this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", rankListItems.get(position).accountid);
            startActivityForResult(intent, 0);
            AnimationUtil.setActivityAnimation(HotRankListActivity.this, 0);
        }
    }

    @Override
    public void onRankClick2(final TextView textView, int position, PopularityItemEntity item) {
        // Grid variant: position indexes topRankItems. The button's current text picks the action,
        // "打榜" to vote and "拉票" to share.
        final PopularityItemEntity entity = topRankItems.get(position);
        // An issub of "0" goes through the subscribe dialog. Any value other than "0" or "1" falls
        // through both branches and does nothing.
        if ("0".equals(entity.issub)) {
            if (textView.getText().toString().equals("打榜")) {
                showSubscribeDialog(item, textView);
            }
        } else if ("1".equals(item.issub)) {
            if (textView.getText().toString().equals("打榜")) {
                // The request is sent and the button switches to the canvass style straight away,
                // without waiting for the response. A successful response then reloads the whole
                // board.
                submitRank(memberId, entity.hotid, textView, entity.cycid, entity.accountid);
                ToastUtils.show(MobSDK.getContext(), "打榜成功 票数+2");
                textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_solid_short));
                textView.setText("拉票");
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else if (textView.getText().toString().equals("拉票")) {
                // Changes the share entity held by the top view, so the dialog shares the common
                // title with the tapped account's avatar.
                NewsDetailEntity shareEntity = detailTopView.getNewsDetailEntity();
                shareEntity.setShare_url(shareEntity.getShare_url());
                shareEntity.setTitle("我正在为喜欢的荆楚号打榜拉票中，快来一起打榜");
                shareEntity.setShare_image(entity.avatar);
                shareEntity.setSummary("      ");
                ShareDialogs.showMoreActionDialog(this, detailTopView);
                ShareDialogs shareDialogs = new ShareDialogs();
                shareDialogs.setShareCallback(new ShareDialogs.ShareCallback() {

                    @Override
                    public void onShare() {
                        // Reports the share to the server; on success submitShare reloads the
                        // board.
                        submitShare(memberId, entity.hotid, textView, entity.cycid, entity.accountid);
                    }
                });
            }
        }
    }

    /**
     * Shared by both click handlers. The positive button posts the vote and switches the button
     * label, and the negative button does nothing.
     */
    private void showSubscribeDialog( final PopularityItemEntity entity, final TextView textView) {
        DialogUtils.getInstance(this).createFilletAlertDialog("打榜需要先订阅", "继续",
                "再看看", new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View rootView) {
                        // Here the toast and button change happen before the request starts.
                        // Neither waits for the result.
                        ToastUtils.show(MobSDK.getContext(), "打榜成功 票数+2");
                        textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_solid_short));
                        textView.setText("拉票");
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        submitRank(memberId, entity.hotid, textView, entity.cycid, entity.accountid);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View rootView) {

                    }
                }).show();
    }

    /**
     * Posts one vote for hotid in cycle cycid. On success it only reloads the whole board through
     * loadHotRank. Failure is ignored, so a button already switched to canvass stays switched.
     */
    private void submitRank(final String finalMemberId, final String hotid, final TextView button, String cycid, String accountid) {
        cmsClient = CTMediaCloudRequest.getInstance()
                .postRank(finalMemberId, hotid, cycid, accountid, RankListEntity.class, new CmsSubscriber(activity) {

                    @Override
                    public void onSuccess(Object o) {
                        RankListEntity entity = (RankListEntity) o;
                        onRankPosted(entity);
                    }

                    public void onRankPosted(RankListEntity entity) {
                        loadHotRank(finalMemberId);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }

    @Override
    public void onRankClick(final TextView textView, int position, final PopularityItemEntity item) {
        // List variant: position indexes rankListItems; otherwise it follows the same text-driven
        // steps as onRankClick2.
        final PopularityItemEntity entity = rankListItems.get(position);
        if ("0".equals(entity.issub)) {
            if (textView.getText().toString().equals("打榜")) {
                showSubscribeDialog(item, textView);
            }
        } else if ("1".equals(entity.issub)) {
            if (textView.getText().toString().equals("打榜")) {
                submitRank(memberId, entity.hotid, textView, entity.cycid, entity.accountid);
                ToastUtils.show(MobSDK.getContext(), "打榜成功 票数+2");
                textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_solid_short));
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setText("拉票");
            } else if (textView.getText().toString().equals("拉票")) {
                // Unlike the grid variant, this keeps the share URL set by the last load and
                // changes only the title, avatar and summary.
                NewsDetailEntity shareEntity = detailTopView.getNewsDetailEntity();
                shareEntity.setTitle("我正在为喜欢的荆楚号打榜拉票中，快来一起打榜");
                shareEntity.setShare_image(entity.avatar);
                shareEntity.setSummary("           ");
                ShareDialogs.showMoreActionDialog(this, detailTopView);
                ShareDialogs shareDialogs = new ShareDialogs();
                shareDialogs.setShareCallback(new ShareDialogs.ShareCallback() {

                    @Override
                    public void onShare() {
                        submitShare(memberId, entity.hotid, textView, entity.cycid, entity.accountid);
                    }
                });
            }
        }
    }

    /**
     * Posts a share record for the account. As with submitRank, success reloads the whole board
     * and failure is ignored.
     */
    private void submitShare(final String finalMemberId, final String hotid, final TextView button, String cycid, String accountid) {
        cmsClient = CTMediaCloudRequest.getInstance()
                .postShare(finalMemberId, hotid, cycid, accountid, RankListEntity.class, new CmsSubscriber(activity) {

                    @Override
                    public void onSuccess(Object o) {
                        RankListEntity entity = (RankListEntity) o;
                        onRankPosted(entity);
                    }

                    public void onRankPosted(RankListEntity entity) {
                        loadHotRank(finalMemberId);
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
    }

}
