package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.LiveListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.navigation.LiveStateHelper;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播: a live (extra newItem) as its messages, newest first, in LiveListAdapter: text, pictures,
 * video and audio, each with its like, share and reply. The messages' audio plays through
 * AudioPlayerService, which runs while the screen is open. A reply left unposted comes back as
 * the draft of the next one; a posted reply loads the messages again.
 */
public class DetailLiveActivity extends BaseActivity {
    private NewItem newItem;
    private ListView listView;
    private LiveListAdapter adapter;
    private String draft = "";
    private Intent serviceIntent;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_live;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        serviceIntent = new Intent(this, AudioPlayerService.class);
        startService(serviceIntent);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.live_detail_title)).setTitle(newItem.getTitle());
        listView = findView(R.id.live_detail_list);
    }

    @Override
    protected void afterViewInit() {
        loadMessages();
    }

    private void loadMessages() {
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestLiveMessages(newItem.getContentid(), LiveListEntity.class,
                new CmsSubscriber<LiveListEntity>(this) {
                    @Override
                    public void onSuccess(LiveListEntity live) {
                        showMessages(live);
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * The adapter is made with the first answer, which names the app key and category of the
     * live's likes; the member's likes and the played audio are those kept on the device.
     */
    private void showMessages(LiveListEntity live) {
        if (adapter == null) {
            adapter = new LiveListAdapter(this, live.getLiveid(), newItem.getTitle(), live.getCateid(), live.getAppkey());
            adapter.setLikedMap(LiveStateHelper.getLikedMap(this, live.getAppkey(), AccountUtils.getMemberId(this), live.getCateid(), live.getLiveid()));
            adapter.setPlayedUrls(LiveStateHelper.getPlayedUrls(this, live.getAppkey(), live.getCateid()));
            listView.setAdapter(adapter);
        }
        adapter.setItems(this, live.getLists());
    }

    public String getDraft() {
        return draft;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            draft = data != null ? data.getStringExtra("draft") : "";
            if (data == null) {
                loadMessages();
            }
        }
    }

    /**
     * A message was liked (state 3): the rows show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBLiveStateEntity event) {
        if (event.state == 3) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A message's share: the live's page, with the message's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBLiveShareEntity event) {
        NewsDetailEntity share = new NewsDetailEntity();
        share.setContentid(newItem.getContentid());
        share.setTitle(newItem.getTitle());
        share.setSummary(event.text);
        share.setShare_url(newItem.getUrl());
        share.setShare_image(newItem.getThumb());
        share.appId = newItem.getAppid();
        ShareDialogs.showShareDialog(this, share);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        stopService(serviceIntent);
        cancelApiRequest(request);
    }
}
