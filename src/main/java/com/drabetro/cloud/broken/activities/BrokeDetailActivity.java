/*
 * Shows the detail screen for one report that is passed in through the intent, together with its
 * media, any official reply and related items. initData reads the extras, initView wires the title
 * bar, the loading overlay, the related list and the bottom comment bar, and afterViewInit starts
 * loadData. loadData requests the detail, and a successful reply is stored in detailItem before
 * the screen is filled from it. The isLoading flag is shared by every path that starts a request,
 * so that only one request runs at a time. photoUrls is rebuilt on each render and feeds the
 * picture preview, and onDestroy stops the audio service and cancels the pending request.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.helper.StatusUtils;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.JoinInfoAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.helper.ReadStatusHelper;
import com.drabetro.cloud.entities.BrokeDetailItem;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeItemMediaData;
import com.drabetro.cloud.entities.BrokeMedia;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.cloud.views.AudioLayoutView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.views.ScrollViewListview;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views through onClick, and for the related list through
 * onItemClick.
 */
public class BrokeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout titleLayout;
    private TextView backIcon;
    private TextView titleText;
    private RelativeLayout bigImageLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private LinearLayout dealLayout;
    private LinearLayout contentLayout;
    private LinearLayout recommendLayout;
    private ScrollViewListview recommendList;
    private JoinInfoAdapter recommendAdapter;
    /**
     * True from the moment a detail request is sent until either of its callbacks runs; it blocks
     * a second request in the meantime.
     */
    private boolean isLoading;
    private BrokeItem brokeItem;
    private BrokeDetailItem detailItem;
    private NewsBrokeSettingItem settingItem;
    /**
     * Pixel size of the play icon drawn over video thumbnails.
     */
    private int thumbSize;
    /**
     * Vertical spacing, in pixels, around the text and video blocks and below each image.
     */
    private int margin;
    private NewsDetailEntity shareEntity;
    private NewsDetailBottomViewOld bottomView;
    private OpenCmsClient request;
    private Intent serviceIntent;
    private TextView locationIcon;
    /**
     * Image URLs in the order the images appear in the content; the index given to each image's
     * click listener points into this list.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Passed on to StatusUtils.setStatus when the status label is drawn.
     */
    private boolean isMyBroke = false;
    /**
     * When set, pressing back also opens BrokeMineActivity before the usual back handling runs.
     */
    private boolean isFromEdit = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                // The title back icon is sent through onKeyDown as a back key, so it gets the same
                // isFromEdit handling as the hardware key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.add_load_image:
                // The load image doubles as a retry button. The flag check stops a tap during a
                // running request from starting a second one.
                if (!isLoading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    requestDetail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Any of these extras may be missing, so brokeItem and settingItem can be null; later
            // code checks them before use.
            brokeItem = (BrokeItem) getIntent().getSerializableExtra("entity");
            settingItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
            isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
        }
        // Both sizes are read once here, because createMediaView uses them for every media block
        // it builds.
        thumbSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
        margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX);
    }


    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backIcon = (TextView) findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backIcon, R.string.txicon_top_back_48);
        backIcon.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getString(R.string.broke_newsdetail));

        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        dealLayout = (LinearLayout) findView(R.id.broke_detail_deal);
        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);
        recommendLayout = (LinearLayout) findView(R.id.recommend_broke_ll);
        recommendList = (ScrollViewListview) findView(R.id.listView_recommend_broke);
        recommendList.setFocusable(false);
        recommendAdapter = new JoinInfoAdapter();
        recommendList.setAdapter(recommendAdapter);
        recommendList.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP));
        recommendList.setOnItemClickListener(this);
        locationIcon = (TextView) findView(R.id.broke_detail_location_icon);
        BgTool.setTextColorAndIcon(this,locationIcon,R.string.text_icon_comment_location,R.color.color_999999,true);
        setupBottomView();
        // Statuses "2", "3" and "4" show the bottom bar and any other status hides it. The comment
        // setting check below sets the visibility of this same view again, so its result is the
        // one that stays.
        if(brokeItem!=null&&("2".equals(brokeItem.getStatus())||"3".equals(brokeItem.getStatus())||"4".equals(brokeItem.getStatus()))) {
            findView(R.id.view_newsdetail_bottom).setVisibility(View.VISIBLE);
        }else{
            findView(R.id.view_newsdetail_bottom).setVisibility(View.GONE);
        }
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout while comments are disabled.
        if(settingItem!=null&&settingItem.getEnable_comment()==1) {
            bottomView.setVisibility(View.VISIBLE);
        }else{
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    /**
     * Builds the item the bottom comment bar works on, using the report id as the content id and
     * the report title in the thumb field.
     */
    private void setupBottomView() {
        bottomView = (NewsDetailBottomViewOld) findView(R.id.view_newsdetail_bottom);
        NewItem newItem = new NewItem();
        // App id 210 must stay equal to the 210 passed to CommentRequest.requestComments in
        // loadCommentCount, so both refer to the same comment topic.
        newItem.setAppid(210);
        newItem.setContentid(brokeItem.getReportid());
        newItem.setThumb(brokeItem.getTitle());
        bottomView.setModeAndItem(4, newItem);
        bindBottomListener();
    }

    private void bindBottomListener() {
        // The bar calls onRefresh to reload the whole detail, and calls onCommentsLoaded to
        // refresh only the comment count.
        NewsDetailBottomViewOld.BottomViewListener newsDetailBottomViewListener = bottomView.new BottomViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onCommentsLoaded() {
                loadCommentCount();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }


    /**
     * The report is marked as read before any network check, so it counts as read even when no
     * request goes out.
     */
    final void loadData() {
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        if (brokeItem != null) {
            ReadStatusHelper.markRead(this, null, brokeItem.getReportid());
        }
        // A request is sent only if there is an item with a non-empty report id and a network is
        // available. Otherwise the flag is cleared and the no-data state is shown, which the user
        // can tap to retry.
        if (brokeItem != null&&!StringUtils.isEmpty(brokeItem.getReportid())&&AppUtil.isNetworkAvailable(this)) {
            requestDetail();
        }else{
            isLoading = false;
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }

    /**
     * The flag is set before the call and cleared in both callbacks. The returned handle is kept
     * so that onDestroy can cancel a request that is still open.
     */
    private void requestDetail() {
        if (!isLoading) {
            isLoading = true;
            if (brokeItem != null) {
                request = CTMediaCloudRequest.getInstance().requestBrokeDetail(brokeItem.getReportid(), BrokeDetailItem.class, new CmsSubscriber<BrokeDetailItem>(this) {
                    @Override
                    public void onFailure(String errorSr) {
                        isLoading = false;
                        ToastUtils.show(BrokeDetailActivity.this, errorSr);
                        showLoadState(R.drawable.loading_cup, R.string.load_fail);
                    }

                    @Override
                    public void onSuccess(BrokeDetailItem entity) {
                        // detailItem must be set before fillShareInfo runs, because that method
                        // and loadCommentCount read it instead of the callback's argument.
                        detailItem = entity;
                        fillShareInfo();
                        // The overlay is hidden before rendering. If showDetail then gets a null
                        // entity, it shows the overlay again with the failure state.
                        bigImageLayout.setVisibility(View.GONE);
                        isLoading = false;
                        // A statistics call is made only when the reply carries a stat URL.
                        if (!StringUtils.isEmpty(entity.getStat_url())) {
                            CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
                        }
                        showDetail(entity);
                    }
                });
            }

        }
    }

    private void showDetail(BrokeDetailItem entity) {
        if (entity != null) {
            // Any audio that is playing is released before the service is started again, and the
            // intent is kept so that onDestroy can stop the same service.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            serviceIntent = new Intent(this, AudioPlayerService.class);
            serviceIntent.putExtra("isUpdateProgress", false);
            startService(serviceIntent);
            showInfo(entity);
            showMedia(entity);
            showDeal(entity);
            // The related section appears only when the join list has at least one item, and the
            // adapter is filled with that list.
            if (entity.getJoininfo() != null && entity.getJoininfo().size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                recommendAdapter.setList(this, entity.getJoininfo());
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            bottomView.setCollected(false);
        } else {
            ToastUtils.show(this, getString(R.string.load_fail));
            showLoadState(R.drawable.loading_cup, R.string.load_fail);
        }
    }

    /**
     * Fields that are missing or hidden by settings are hidden instead of being left blank.
     */
    private void showInfo(BrokeDetailItem entity) {// 基础信息展示
        if (!StringUtils.isEmpty(entity.getLocation())) {
            findView(R.id.broke_detail_location_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.broke_detail_location)).setText(entity.getLocation());
        }
        // An anonymity value of "0" shows the fixed no-name text, and any other value, including
        // null, shows the author.
        if ("0".equals(entity.getEnable_anonymity())) {
            ((TextView) findViewById(R.id.broke_detail_author)).setText(R.string.broke_no_name);
        } else {
            ((TextView) findViewById(R.id.broke_detail_author)).setText(entity.getAuthor());
        }
        ((TextView) findViewById(R.id.broke_detail_title)).setText(entity.getTitle());
        ((TextView) findViewById(R.id.broke_detail_brand)).setText(entity.getBrand());
        // The read count appears only when the settings item exists and is_show_pv is 1. A null pv
        // is shown as 0, so the formatted text never gets a null value.
        if (settingItem != null && settingItem.getIs_show_pv() == 1) {
            ((TextView) findViewById(R.id.broke_detail_readcounts))
                    .setText(String.format(getString(R.string.broke_read_count),
                            entity.getPv() == null ? (Integer) 0 : entity.getPv()));
        } else {
            findViewById(R.id.broke_detail_readcounts).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.broke_detail_created)).setText(entity.getPublished());
        if (!StringUtils.isEmpty(entity.getStatus())) {
            // The status string must be numeric: Integer.valueOf throws NumberFormatException on
            // anything else. An empty status leaves the label as it was.
            int status = Integer.valueOf(entity.getStatus());
            StatusUtils.setStatus(this, status, (TextView) findViewById(R.id.broke_detail_status), isMyBroke);
        }
    }

    private void showMedia(BrokeDetailItem entity) {
        // Cleared first so a reload does not append a second copy of the content or of the
        // pictures the preview pages through.
        contentLayout.removeAllViews();
        photoUrls.clear();
        List<BrokeMedia> mediaList = entity.getDatainfo();
        if (mediaList != null) {
            // Counts only image items, so each image's index matches its position in photoUrls.
            // For the order text, image, text, image, the images get 0 and 1.
            int imageCount=0;
            for (int i = 0; i < mediaList.size(); i++) {
                String type=mediaList.get(i).getType();
                // Types are checked with separate ifs rather than else-if. Each value matches only
                // one branch, and any unknown type adds nothing.
                if ("1".equals(type)) {// 文字类型
                    TextView text = (TextView) createMediaView(1);
                    text.setText(mediaList.get(i).getText());
                    // The size is given in pixels, taken from the dimension resource, so it is not
                    // scaled again as sp.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.DIMEN_34PX));
                    contentLayout.addView(text);
                }
                if ("2".equals(type)) {// 图片类型
                    // Each image is wrapped in a tinted LinearLayout, so the background color
                    // shows around it while it loads.
                    LinearLayout imageLayout = new LinearLayout(this);
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                    ImageView image = (ImageView) createMediaView(2);
                    String url = mediaList.get(i).getUrl();
                    ImageUtils.loadImage(this, url, image, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                    imageLayout.addView(image);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageLayout.setLayoutParams(lp);
                    contentLayout.addView(imageLayout);
                    image.setOnClickListener(new MediaClickListener(2, imageCount));
                    photoUrls.add(url);
                    imageCount++;
                }
                // An audio item without data is skipped. The play time is parsed as whole seconds,
                // and a non-numeric value throws NumberFormatException.
                if ("3".equals(type) && mediaList.get(i).getData() != null) {// 音频类型
                    BrokeItemMediaData mediaData = mediaList.get(i).getData();
                    AudioLayoutView audioLayout = new AudioLayoutView(this);
                    int second=Integer.parseInt(mediaData.getPlaytime());
                    audioLayout.setAudio(mediaData.getAudio(), second,true);
                    contentLayout.addView(audioLayout);
                }
                if ("4".equals(type)) {// 视频类型
                    // createMediaView(4) adds the thumbnail first and the play icon second, so
                    // child 0 is the thumbnail.
                    RelativeLayout video = (RelativeLayout) createMediaView(4);
                    ImageView videoImage=(ImageView)video.getChildAt(0);
                    // A video item without data or a thumb is skipped entirely.
                    if(mediaList.get(i).getData()!=null&&mediaList.get(i).getData().getThumb()!=null) {
                        String url = mediaList.get(i).getData().getThumb().getUrl();
                        String transcode=mediaList.get(i).getData().getTranscode();
                        String videoUrl=mediaList.get(i).getData().getVideo();
                        // A transcode value other than "0" adds a clickable block only when the
                        // thumb URL is not empty. A value of "0" shows the transcoding placeholder
                        // with no click listener.
                        if(!"0".equals(transcode)) {
                            if (!TextUtils.isEmpty(url)) {
                                ImageUtils.loadImage(this, url, videoImage, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                                video.setOnClickListener(new MediaClickListener(4, videoUrl));
                                contentLayout.addView(video);
                            }
                        }else{
                            videoImage.setImageResource(R.drawable.broke_video_transcoding);
                            contentLayout.addView(video);
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading drawable is never shown as an image: passing it shows the progress bar instead.
     * Any other drawable replaces the image, which is the view the user taps to retry.
     */
    private void showLoadState(int drawableId, int strId) {
        bigImageLayout.setVisibility(View.VISIBLE);
        loadText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
    }

    /**
     * Builds an empty block for a media type. 1 gives a text view, 2 an image of full width and
     * wrapped height, 3 a centered text view, and 4 a frame holding a 450px-high thumbnail with a
     * centered play icon. Any other value gives a plain View.
     */
    private View createMediaView(int type) {
        View view;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (type) {
            case 1:// 文字
                view = new TextView(this);
                linearParams.setMargins(0, margin, 0, margin);
                view.setLayoutParams(linearParams);
                break;
            case 2:// 图片
                view = new ImageView(this);
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Images get only a bottom margin, while text and video blocks get both top and
                // bottom margins.
                linearParams.setMargins(0, 0, 0, margin);
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) view).setAdjustViewBounds(true);
                view.setLayoutParams(linearParams);
                break;
            case 3:// 音频
                TextView audio = new TextView(this);
                // Replaces the shared MATCH_PARENT params, so only this block wraps its content
                // and sits centered horizontally.
                linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.gravity = Gravity.CENTER_HORIZONTAL;
                audio.setGravity(Gravity.CENTER);
                audio.setLayoutParams(linearParams);
                view = audio;
                break;
            case 4:// 视频
                RelativeLayout videoLayout = new RelativeLayout(this);
                linearParams.setMargins(0, margin, 0, margin);
                videoLayout.setLayoutParams(linearParams);
                videoLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_450PX));
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView videoThumb = new ImageView(this);
                videoThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoThumb.setLayoutParams(relativeParams);
                videoLayout.addView(videoThumb);
                // The play icon is a square of thumbSize on each side, centered over the
                // thumbnail.
                RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
                relativeParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView playThumb = new ImageView(this);
                playThumb.setImageResource(R.drawable.album_pause);
                playThumb.setLayoutParams(relativeParams1);
                videoLayout.addView(playThumb);
                view = videoLayout;
                break;
            default:// 默认
                view = new View(this);
                break;
        }
        return view;
    }

    /**
     * Shows the official reply block, with its time and message each hidden when empty.
     */
    private void showDeal(BrokeDetailItem entity) {// 官方回复
        boolean isVisible = false;
        // dealLayout itself has this id, so the lookup returns dealLayout. The final setVisibility
        // at the end therefore decides what is shown.
        LinearLayout dealView = (LinearLayout) dealLayout.findViewById(R.id.broke_detail_deal);
        TextView dealTime = (TextView) dealLayout.findViewById(R.id.broke_deal_time);
        TextView dealMessage = (TextView) dealLayout.findViewById(R.id.broke_deal_message);
        if (entity.getReply() != null && !TextUtils.isEmpty(entity.getReply().getStatus())) {
            String type = entity.getReply().getStatus();
            // Reply statuses "2" and "5" hide the block. Any other non-empty status shows it and
            // sets isVisible.
            if ("2".equals(type) || "5".equals(type)){
                dealView.setVisibility(View.GONE);
            }else{
                dealView.setVisibility(View.VISIBLE);
                isVisible = true;
            }
            String time = entity.getReply().getReplied();
            if (StringUtils.isEmpty(time)) {
                dealTime.setVisibility(View.GONE);
            } else {
                dealTime.setVisibility(View.VISIBLE);
                // The raw reply time is turned into a display string by TimerUtils before it is
                // shown.
                dealTime.setText(TimerUtils.friendly_time_broke(time));
            }
            if (StringUtils.isEmpty(entity.getReply().getMessage())) {
                dealMessage.setVisibility(View.GONE);
            } else {
                dealMessage.setVisibility(View.VISIBLE);
                dealMessage.setText(entity.getReply().getMessage());
            }
        } else {
            dealView.setVisibility(View.GONE);
        }
        dealLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the whole adapter list and the tapped row to openNewsDetail, so the opened screen
        // gets the list along with the position.
        openNewsDetail(recommendAdapter.getList(), position);
    }

    /**
     * One listener per media view. The (type, position) constructor serves images, which open the
     * preview at that index, and the (type, url) constructor serves videos, which play that URL.
     */
    private class MediaClickListener implements View.OnClickListener {
        private List<NewItem> newsList;
        private int position;
        private int type;
        private String url;
        public MediaClickListener(int type, String url) {
            this.type = type;
            this.url = url;
        }
        public MediaClickListener(int type, int position) {
            this.position = position;
            this.type = type;
        }
        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    openNewsDetail(newsList, position);
                    break;
                case 2:
                    openPicPreview(position);
                    break;
                case 4:
                    openLiveVideo(url);
                    break;
            }
        }
    }

    /**
     * Sends the full list of image URLs with the tapped index, so the preview can start on that
     * picture and page through the rest.
     */
    private void openPicPreview(int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoUrls);
        intent.putExtra("index", position);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openLiveVideo(String playUrl) {
        Intent intent = new Intent(this, LiveVideoPalyActivity.class);
        intent.putExtra("url", playUrl);
        // No title is passed, so the player gets an empty string.
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * Without a network only a toast is shown. Otherwise the list and position are wrapped in a
     * NewsItemEntity, and the tapped item's appid is passed on as the mode for starting its detail
     * screen.
     */
    private void openNewsDetail(List<NewItem> list, int position) {
        if (AppUtil.isNetworkAvailable(this)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(list);
            // The position must be a valid index into the list, or get throws
            // IndexOutOfBoundsException.
            NewItem entity = list.get(position);
            int modeID = entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            ActivityUtils.startNewsDetailActivity(this,
                    modeID, new Intent(), bundle, entity, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked OK are handled. Request code 500 shows the comment-submitted toast
        // and then reloads the comment count.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500://评论
                    ToastUtils.show(this, getResources().getString(R.string.broke_comment_commit));
                    loadCommentCount();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only after detailItem is set. A null title becomes an empty string and is used both as
     * the title and as the summary.
     */
    private void fillShareInfo() {
        if(detailItem!=null) {
            String title = detailItem.getTitle() == null ? "" : detailItem.getTitle();
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(title);
            shareEntity.setShare_url(detailItem.getUrl());
            shareEntity.setSummary(title);
            shareEntity.setShare_image(detailItem.getThumb());
            // The report id must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            shareEntity.setContentid(Integer.parseInt(detailItem.getReportid()));
            // Hands the share data and the root view to the bottom bar, which needs both for its
            // share action.
            bottomView.bind(null, shareEntity, findViewById(R.id.root_view));
        }
    }


    /**
     * Needs a loaded detailItem; before that it shows only a parameter error toast.
     */
    public void loadCommentCount() {
        if (detailItem==null) {
            ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
            return;
        } else {
            String content_id = "" + detailItem.getReportid();
            // Uses the topic id held by the bottom bar and the report id as the content id,
            // together with app id 210. A failure is ignored and leaves the count as it was.
            CommentRequest.requestComments(activity, false, bottomView.getTopicId(), content_id, 1, 15, 210, new CommentRequest.CommentLoadCallback() {
                @Override
                public void onFailure(String errStr) {

                }

                @Override
                public void onLoaded(boolean isFirst, TopicLoadResp data) {
                    // The count is updated only when ActivityUtils.isCanComment allows comments
                    // and the response is not null.
                    if (ActivityUtils.isCanComment(activity)) {
                        if (data != null) {
                            bottomView.setCommentNums(data.cmt_sum);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen was opened from the edit flow, the user's report list is opened first.
        // The key is then still passed to super, so normal back handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFromEdit){
                openMine();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openMine() {
        Intent intent = new Intent(this, BrokeMineActivity.class);
        startActivity(intent);
        // Applies the app's activity transition with style 5 to the opening of the list screen.
        AnimationUtil.setActivityAnimation(this, 5);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The service is stopped only if showDetail started it. The release event is posted either
        // way, and the pending detail request is cancelled before super.onDestroy.
        if(serviceIntent!=null){
            stopService(serviceIntent);
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        cancelApiRequest(request);
        super.onDestroy();
    }
}
