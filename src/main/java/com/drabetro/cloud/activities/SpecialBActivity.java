/*
 * Shows a special-topic page for the NewItem passed under the "newItem" extra. initData reads that
 * item first, because initView hands it to the bottom bar. afterViewInit then starts the loading
 * view and requests the topic by content id and site id. On success, bindEntity sets share info
 * and colors and appends rows to items, the list the adapter was built on. The adapter is then
 * refreshed and loading stops. Child clicks inside rows open SpecialMoreActivity for the clicked
 * row, close the page, or share through the bottom bar.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.adapter.SpecialAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.navigation.StatusBarUtil;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.SpecialBEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SpecialBActivity extends BaseActivity {
    /**
     * Rows backing the adapter; bindEntity appends to it and the child-click handler reads from it
     * by position.
     */
    private List<NewItem> items = new ArrayList<>();
    private SpecialAdapter adapter;
    private RecyclerView specialRecyclerView;
    private LoadingView loadingView;
    private NewsDetailBottomViewOld bottomView;
    /**
     * Item that launched this page; its content id and site id key the request, and its content id
     * is also used for sharing.
     */
    private NewItem newItem;
    private View rootLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_special_b;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this, 0, false, true);
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // After a failed load, tapping the loading view restarts the spinner and repeats the
        // request through retry.
        loadingView.setFailedClickListener(this::retry);
        bottomView = (NewsDetailBottomViewOld) findView(R.id.newsdetail_bottom_layout);
        bottomView.setItem(newItem);
        rootLayout = findView(R.id.root_layout);
        specialRecyclerView = (RecyclerView) findView(R.id.rv_special);
        specialRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpecialAdapter(items);
        specialRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> handleItemChildClick(baseQuickAdapter, view, i));
    }

    private void retry() {
        loadingView.startLoading();
        loadContent();
    }


    private void handleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (view.getId()) {
            // The see-more text and the arrow lead to the same screen.
            case R.id.txt_see_more://查看更多
            case R.id.iv_arrow_right:
                Intent intent = new Intent(this, SpecialMoreActivity.class);
                // i indexes items, so the clicked row itself is passed on under "SpecialEntity",
                // the key SpecialMoreActivity reads back.
                intent.putExtra("SpecialEntity", items.get(i));
                startActivity(intent);
                break;
            case R.id.iv_back:
                SpecialBActivity.this.finish();
                break;
            case R.id.iv_share:
                // Sharing goes through the bottom bar, which bindShareInfo fills once the topic
                // has loaded.
                bottomView.share();
                break;
            default:
                break;
        }
    }


    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        loadContent();
    }

    @Override
    public void onClick(View v) {
    }

    public void loadContent() {
        requestData();
    }

    public int parseColorOrDefault(String color) {
        // A null or empty color falls back to the color_333333 resource. Otherwise
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        return TextUtils.isEmpty(color) ? getResources().getColor(R.color.color_333333) : Color.parseColor(color);
    }

    ////////////////数据///////////////////
    private void bindShareInfo(String contentid, String title, String shareUrl, String summary, String shareImg) {
        // The share image is stored both as the share image and as the thumb.
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setTitle(title);
        entity.setContentid(contentid);
        entity.setShare_url(shareUrl);
        entity.setSummary(summary);
        entity.setShare_image(shareImg);
        entity.setThumb(shareImg);

        bottomView.bind(null, entity, findView(R.id.root_layout));
    }

    public void bindEntity(SpecialBEntity entity) {
        // The content id comes from the launching item, while the title, link, description and
        // thumb come from the loaded topic.
        bindShareInfo(newItem.getContentid(), entity.getTitle(), entity.getLink(), entity.getDesc(), entity.getThumb());

        // An empty bgcolor gives a white page; a non-empty one goes through Color.parseColor and
        // throws if it is not a color string.
        if (TextUtils.isEmpty(entity.getBgcolor())) {
            rootLayout.setBackgroundColor(Color.WHITE);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor(entity.getBgcolor()));
        }
        //字体颜色
        adapter.setTextColor(parseColorOrDefault(entity.getFontcolor()));
        //顶部背景图片
        adapter.setBackgroundUrl(entity.getTopimage());

        //顶部列表
        if (entity.getToparea() != null) {
            // A present top area becomes one header row (item type 1) carrying the topic title,
            // its description and a slide list.
            List<NewItem> thumbs = entity.getToparea().getThumbs();
            // With no thumbs, the top area's own fields are copied into a single slide, so the
            // header still has one entry.
            if (thumbs == null || thumbs.size() == 0) {
                if (thumbs == null) {
                    thumbs = new ArrayList<>();
                }
                // This local shadows the newItem field, which still holds the launching item.
                NewItem newItem = new NewItem();
                newItem.setThumb(entity.getToparea().getThumb());
                newItem.setContentid(entity.getToparea().getContentid());
                // Integer.parseInt throws NumberFormatException if appid is null or is not a
                // decimal integer.
                newItem.setAppid(Integer.parseInt(entity.getToparea().getAppid()));
                newItem.setType(entity.getToparea().getType());
                newItem.setUrl(entity.getToparea().getUrl());
                newItem.setTitle(entity.getToparea().getTitle());
                newItem.setCreated(entity.getToparea().getCreated());
                newItem.setSiteid(entity.getToparea().getSiteid());
                thumbs.add(newItem);
            }
            NewItem item = new NewItem();
            item.setTitle(entity.getTitle());
            item.setSummary(entity.getDesc());
            item.setItemType(1);
            item.setSlides(thumbs);
            items.add(item);
        }

        //列表内容
        if (entity.getPayload() != null) {
            // Each non-null component of every payload entry becomes one row, in order. For
            // example, a top area plus two payload entries with 2 and 3 components add 1 + 5 = 6
            // rows. Null component lists and null components are skipped.
            for (int j = 0; j < entity.getPayload().size(); j++) {
                List<SpecialBEntity.PayloadBean.ComponentsBean> lists = entity.getPayload().get(j).getComponents();
                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        NewItem item = new NewItem();
                        SpecialBEntity.PayloadBean.ComponentsBean payload = lists.get(i);
                        if (payload != null) {
                            // "slide" maps to 3, "outUrl" to 2 and "list" to 4; any other type
                            // leaves setItemType uncalled for that row.
                            if ("slide".equals(payload.getType())) {
                                item.setItemType(3);
                            } else if ("outUrl".equals(payload.getType())) {
                                item.setItemType(2);
                            } else if ("list".equals(payload.getType())) {
                                item.setItemType(4);
                            }
                            item.setName(payload.getName());
                            // SpecialMoreActivity later shows these contents as its list and the
                            // name as its title.
                            item.setLists(lists.get(i).getContents());
                            items.add(item);
                        }
                    }
                }
            }
        }
    }

    ///////////////网络/////////////////
    private void requestData() {
        // The response is parsed into SpecialBEntity, and the callbacks below put the loading view
        // into one of three end states.
        CTMediaCloudRequest.getInstance().requestSpecialBListData(newItem.getContentid(), newItem.getSiteid(), SpecialBEntity.class,
                new CmsSubscriber(SpecialBActivity.this) {
                    @Override
                    public void onSuccess(Object data) {
                        handleEntity((SpecialBEntity) data);
                    }

                    public void handleEntity(SpecialBEntity entity) {
                        // A null body shows the no-data state rather than an empty list.
                        if (entity != null) {
                            bindEntity(entity);
                            // items is the same list the adapter was built with. setList makes
                            // the adapter show the rows bindEntity just appended.
                            adapter.setList(items);
                            loadingView.stopLoading();
                        } else {
                            loadingView.loadNoData();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The failed state's click listener calls retry.
                        loadingView.loadFailed();
                    }

                });
    }

}
