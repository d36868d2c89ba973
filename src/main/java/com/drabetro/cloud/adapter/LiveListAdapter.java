/*
 * Turns each live-broadcast post into a recycled list row with its author, time, text, image grid,
 * video or audio clip, a quoted reply, and like, share and comment actions. getItemView reuses or
 * creates a LiveItemView and binds the item at that position. Nested reply rows use the same
 * binder in reply mode. Counters and audio playback state are kept in adapter fields that every
 * row reads. EventBus events and user clicks update those fields and then call
 * notifyDataSetChanged so all rows rebind together. Liked ids and played audio URLs are written
 * back through LiveStateHelper.
 */
package com.drabetro.cloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.navigation.LiveStateHelper;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播内容的列表
 */
public class LiveListAdapter extends BaseListAdapter<LiveMetaDataEntity> {
    /**
     * URL of the clip this adapter last started, compared with each audio row's URL to decide
     * which row shows the shared duration and play state; null means no clip is active.
     */
    private String currentAudioUrl = null;
    /**
     * Duration, in seconds, of the clip in currentAudioUrl, shown instead of the row's own
     * duration for the active clip.
     */
    private int audioDuration;
    private boolean audioPlaying = false;
    /**
     * Held only through setEntities/getEntities; row binding reads the base class items list
     * instead.
     */
    private List<LiveMetaDataEntity> entities = new ArrayList<>();
    /**
     * Post-wide counters shared by every row, updated from EBLiveCountEntity events.
     */
    private int shareCount, likeCount, commentCount;
    private Activity activity;
    /**
     * Pixel sizes computed once by initSizes and reused by every image grid and single-image
     * layout.
     */
    private int contentWidth = 0;
    private int spacing = 0;
    private int threeColumnSize = 0;
    private int twoColumnSize = 0;
    private String appKey, cateId;
    private int liveId;
    private String liveTitle;
    /**
     * Keyed by entity.getId(true); a missing key or a null map both mean not liked.
     */
    private HashMap<Integer, Boolean> likedMap;
    //已经播放的列表
    private ArrayList<String> playedUrls;
    /**
     * Rows whose getId(true) appears here are collapsed to zero height unless they are shown as
     * top or reply items.
     */
    private androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> entityCache;

    /**
     * Avatar image options that use the same comment icon while loading, on empty URI and on
     * failure, cached in memory and on disc, decoded as RGB_565.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_comment).showImageForEmptyUri(R.drawable.icon_comment)
            .showImageOnFail(R.drawable.icon_comment).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Sizes are computed and the EventBus subscription is made during construction, so the owner
     * must later call unregisterEventBus to release this adapter.
     */
    public LiveListAdapter(Activity activity, int liveId, String liveTitle, String cateId, final String appKey) {
        this.activity = activity;
        setItems(activity, null);
        this.liveId = liveId;
        this.liveTitle = liveTitle;
        this.cateId = cateId;
        this.appKey = appKey;
        initSizes();
        registerEventBus();
    }

    /**
     * Replaces the liked-id map and rebinds all rows so their like icons match it.
     */
    public void setLikedMap(HashMap<Integer, Boolean> likedMap) {
        this.likedMap = likedMap;
        notifyDataSetChanged();
    }

    /**
     * Replaces the played-URL list and rebinds so that unread audio indicators are hidden for
     * those URLs.
     */
    public void setPlayedUrls(ArrayList<String> playedUrls) {
        this.playedUrls = playedUrls;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, appends the URL and saves the whole list under this appKey
     * and cateId; a URL replayed after another clip can be appended more than once, which
     * contains() tolerates.
     */
    private void addPlayedUrl(String playUrl) {
        if (playedUrls == null) {
            playedUrls = new ArrayList<>();
        }
        playedUrls.add(playUrl);
        LiveStateHelper.savePlayedUrls(context, appKey, cateId, playedUrls);
    }

    /**
     * The isRegistered check stops a second register call, which EventBus rejects with an
     * exception for a subscriber that is already registered.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 注销订阅
     */
    public void unregisterEventBus() {
        // Must be called by the owner when the list goes away, or the bus keeps delivering events
        // to this adapter and keeps it reachable.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Worked example with contentWidth 960 and spacing 30: three-column tiles are (960 - 60) / 3 =
     * 300 and two-column tiles are (960 - 30) / 2 = 465, so a row of tiles plus its gaps fills the
     * content width.
     */
    private void initSizes() {
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
        contentWidth = ScreenUtils.getScreenWidth(activity) - padding;
        spacing = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        threeColumnSize = (contentWidth - spacing * 2) / 3;
        twoColumnSize = (contentWidth - spacing) / 2;
    }

    /**
     * Delivered on the main thread, so the state reset and notifyDataSetChanged inside are allowed
     * to touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBAudioUIEntity entity) {
        updateAudioState(entity);
    }

    /**
     * Only SERVICE_AUDIO_OVER is handled: it clears the active clip so every audio row falls back
     * to its own duration and idle icon; other command types are ignored.
     */
    public void updateAudioState(EBAudioUIEntity entity) {
        //监听列表页音频的播放，如果是播放完成，就刷新当前列表
        if (entity.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
            currentAudioUrl = null;
            audioPlaying = false;
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EBLiveCountEntity entity) {
        updateLiveCount(entity);
    }

    /**
     * A value of -1 in the event means keep the current count. For example, an event with share 5,
     * like -1 and comment 2 sets shareCount to 5 and commentCount to 2 and leaves likeCount
     * unchanged.
     */
    public void updateLiveCount(EBLiveCountEntity entity) {
        shareCount = entity.shareCount == -1 ? shareCount : entity.shareCount;
        likeCount = entity.likeCount == -1 ? likeCount : entity.likeCount;
        commentCount = entity.commentCount == -1 ? commentCount : entity.commentCount;
        notifyDataSetChanged();
    }

    /**
     * A convertView of any other type is not reused; a fresh LiveItemView is inflated in that
     * case.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        LiveItemView itemView;
        if (convertView instanceof LiveItemView) {
            itemView = (LiveItemView) convertView;
        } else {
            itemView = new LiveItemView(context);
        }
        itemView.bindPosition(position);
        return itemView;
    }

    /**
     * 格式化显示时间
     */
    private String formatPublishTime(String published) {
        // Expects seconds since the epoch and multiplies by 1000 for the millisecond time
        // formatter. Text that does not parse as a long, including null, is returned unchanged.
        long time = 0l;
        try {
            time = Long.parseLong(published);
        } catch (Exception e) {
            return published;
        }
        return TimerUtils.friendly_time_live(context, time * 1000l);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; for example 3725
     * gives 01:02:05. Hours are not wrapped, so 100 hours prints three hour digits.
     */
    public static String formatDuration(int intDuration) {
        int h = intDuration / 3600;
        int m = intDuration / 60 % 60;
        int s = intDuration % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * The cache map is shared by reference and is not copied, so later changes to it affect which
     * rows isCached collapses.
     */
    public void setEntityCache(androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> cache) {
        this.entityCache = cache;
    }

    public void setEntities(List<LiveMetaDataEntity> entities) {
        this.entities = entities;
    }

    public List<LiveMetaDataEntity> getEntities() {
        return entities;
    }

    public androidx.collection.ArrayMap<Integer, LiveMetaDataEntity> getEntityCache() {
        return this.entityCache;
    }

    /*
     * 判断是否在缓存中
     */
    private boolean isCached(LiveMetaDataEntity entity) {
        // With no cache set, nothing counts as cached and every row is shown.
        if (entityCache != null) {
            return entityCache.containsKey(entity.getId(true));
        }
        return false;
    }

    /**
     * The cover is white with equal 2dp radii on all four corners and takes the caller's layout
     * params object, so it lies over the image with the same size.
     */
    private CircularCoverView createCoverView(ViewGroup.LayoutParams params) {
        int smallCorner = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        CircularCoverView coverView = new CircularCoverView(context);
        coverView.setCoverColor(Color.WHITE);
        coverView.setCornerRadii(smallCorner, smallCorner, smallCorner, smallCorner);
        coverView.setLayoutParams(params);
        return coverView;
    }

    /**
     * One row view that is reused by the list. Views are looked up once in the constructor, and
     * every bind call sets each view's visibility, text and listeners again so that nothing from a
     * previous entity remains.
     */
    public class LiveItemView extends LinearLayout {
        private ImageView avatarView;
        private TextView nameView;
        private View countLayout;
        private TextView likeIcon;
        private TextView likeCountView;
        private TextView shareIcon;
        private TextView shareCountView;
        private TextView commentIcon;
        private TextView commentCountView;
        private TextView publishedView;
        private ImageView markView;
        private TextView contentView;
        private LinearLayout imageLayout;
        private RelativeLayout videoLayout;
        private ImageView videoThumb;
        private RelativeLayout audioLayout;
        private TextView audioLengthView;
        private TextView audioPlayView;
        private FrameLayout replyLayout;
        private LinearLayout itemRoot;
        private TextView dayView;
        private TextView audioIndicator;
        private View timeLayout;
        private View timelineLine;
        private View timelineShortLine;
        private View contentCard;
        private View contentLayout;

        public LiveItemView(Context context) {
            super(context);

            // Inflates into this LinearLayout itself, so every findViewById below searches the
            // inflated row.
            LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);

            avatarView = findViewById(R.id.live_item_avatar);
            nameView = findViewById(R.id.live_item_user_name);

            countLayout = findViewById(R.id.live_item_count_layout);
            likeIcon = findViewById(R.id.live_like_icon);
            likeCountView = findViewById(R.id.live_like_count);
            shareIcon = findViewById(R.id.live_share_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, shareIcon, R.string.text_icon_share2, R.color.color_666666, true);
            shareCountView = findViewById(R.id.live_share_count);
            commentIcon = findViewById(R.id.live_comment_icon);
            BgTool.setTextColorAndIcon(LiveListAdapter.this.context, commentIcon, R.string.text_icon_comment2, R.color.color_666666, true);
            commentCountView = findViewById(R.id.live_comment_count);

            publishedView = findViewById(R.id.live_item_published);
            markView = findViewById(R.id.live_item_mark);
            contentView = findViewById(R.id.live_item_content);
            imageLayout = findViewById(R.id.live_item_image_layout);
            videoThumb = findViewById(R.id.live_item_video_thumb);
            videoLayout = findViewById(R.id.live_item_video_layout);
            audioLayout = findViewById(R.id.live_item_audio_layout);
            audioLengthView = findViewById(R.id.live_item_audio_length);
            audioPlayView = findViewById(R.id.live_audio_play);
            replyLayout = findViewById(R.id.live_item_reply);
            itemRoot = findViewById(R.id.live_item_root);
            dayView = findViewById(R.id.live_message_time_day);
            audioIndicator = findViewById(R.id.live_audio_indicator);
            timeLayout = findViewById(R.id.live_time_layout);
            timelineLine = findViewById(R.id.live_timeline_line);
            timelineShortLine = findViewById(R.id.live_timeline_short_line);
            contentCard = findViewById(R.id.live_content_card_layout);
            contentLayout = findViewById(R.id.live_content_layout);
        }

        /**
         * Reads the base adapter's items list, not the entities field, and always binds as a
         * normal timeline row that is neither top nor reply.
         */
        public void bindPosition(int position) {
            bindEntity(items.get(position), false);
        }

        public void bindEntity(LiveMetaDataEntity entity, boolean top) {
            bindEntityWithMode(entity, top, false);
        }

        /**
         * 填充布局
         */
        public void bindEntityWithMode(final LiveMetaDataEntity entity, boolean top, boolean reply) {
            // A null entity returns early and leaves whatever the recycled view last showed.
            if (entity == null) {
                return;
            }
            // Cached timeline rows are collapsed to a zero-height AbsListView row with the root
            // hidden. The layout params are set again in both branches because a recycled view may
            // arrive collapsed.
            if (!top && !reply && isCached(entity)) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                setLayoutParams(params);
                itemRoot.setVisibility(View.GONE);
            } else {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                setLayoutParams(params);
                itemRoot.setVisibility(View.VISIBLE);
            }
            // Reply mode drops the avatar, date and timeline rail and uses the reply card shape,
            // so the nested quote reads as a box inside its parent card.
            if (reply) {
                avatarView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                timelineLine.setVisibility(View.GONE);
                contentCard.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_reply_shape));
                contentLayout.setBackgroundColor(Color.WHITE);
                contentLayout.setPadding(0, 0, 0, 0);
            } else {
                avatarView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timelineLine.setVisibility(View.VISIBLE);
                contentCard.setBackgroundColor(Color.WHITE);
                contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
                contentLayout.setPadding(0, 0, spacing, 0);

                // The last avatar URL is stored as a tag on the view, so a recycled row showing
                // the same author skips a new image load.
                String url = (String) avatarView.getTag(R.id.live_item_avatar);
                if (url == null || !url.equals(entity.getAvatar())) {
                    ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarView, avatarOptions);
                    avatarView.setTag(R.id.live_item_avatar, entity.getAvatar());
                }
            }
            String date = entity.date;
            // Rows without a date hide the day label and show the short timeline segment in its
            // place.
            if (TextUtils.isEmpty(date)) {
                dayView.setVisibility(View.GONE);
                timelineShortLine.setVisibility(View.VISIBLE);
            } else {
                dayView.setText(date);
                timelineShortLine.setVisibility(View.GONE);
            }
            String typename = TextUtils.isEmpty(entity.getType_name()) ? "" : entity.getType_name();
            // The type name is appended in brackets only when it is present; for example, name
            // Editor with type Host gives Editor[Host].
            String name = TextUtils.isEmpty(typename) ? entity.getName() : entity.getName() + "[" + typename + "]";
            nameView.setText(name);
            if (shareCount > 0) {
                shareCountView.setVisibility(View.GONE);
                shareCountView.setText("" + shareCount);
            } else {
                shareCountView.setVisibility(View.GONE);
            }

            shareIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EBLiveShareEntity(entity.getText()));
                }
            });

            if (likeCount > 0) {
                likeCountView.setVisibility(View.GONE);
                likeCountView.setText("" + likeCount);
            } else {
                likeCountView.setVisibility(View.GONE);
            }

            // Each click reads the liked state at click time. A liked post only gets a toast; a
            // logged-out user has the entity reset to not liked and is sent to the login dialog;
            // otherwise a digg request is sent.
            likeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLikedEntity(entity)) {
                        setLikeIcon(likeIcon, true);
                        ToastUtils.show(activity, getResources().getString(R.string.live_no_more_digg));
                    } else {
                        if (AccountUtils.isLogin(activity)) {
                            requestDigg(entity);
                        } else {
                            entity.setLiked(false);
                            setLikeIcon(likeIcon, false);
                            showLoginDialog();
                        }
                    }
                }
            });
            // Sets the like icon during bind from likedMap; the click handler alone does not
            // refresh it after a successful digg.
            setLikeIcon(likeIcon, isLikedEntity(entity));

            commentCountView.setVisibility(View.GONE);
            commentIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReplyActivity(entity);
                }
            });
            publishedView.setText(formatPublishTime(entity.getPublished_ts()));

            // Reply rows never show a mark or a nested reply, which stops the nesting at one
            // level.
            if (reply) {
                markView.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
            } else {
                // An entity with a replied post gets the ranking mark and a nested reply view
                // built from it.
                if (entity.getReplied() != null) {// 回复的时间，存在排行。
                    markView.setVisibility(View.VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_ranking);
                    bindReplyView(replyLayout, entity.getReplied());
                } else {
                    replyLayout.setVisibility(View.GONE);
                }
                // This comes after the reply check, so for a top item that also has a reply the
                // top mark replaces the ranking image.
                if (top) {// 置顶
                    markView.setVisibility(View.VISIBLE);
                    markView.setImageResource(R.drawable.all_media_live_top);
                }
                // Hides the mark only when neither case above applied, which clears a mark left on
                // a recycled view.
                if (!top && entity.getReplied() == null) {// 非置顶，非回复
                    markView.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(entity.getText())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(entity.getText());
            }
            // Each media block is shown only when the media type matches and its data is present,
            // so at most one of image, video or audio is visible for a given type.
            if ("image".equals(entity.getMediatype()) && entity.getImages() != null && entity.getImages().size() != 0) {
                imageLayout.setVisibility(View.VISIBLE);
                bindImageGrid(imageLayout, entity.getImages(), reply);
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            if ("video".equals(entity.getMediatype()) && entity.getMdaddr() != null && !TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
                videoLayout.setVisibility(View.VISIBLE);
                // The thumbnail URL is tagged on videoLayout and the image is reloaded only when
                // it changes.
                String url = (String) videoLayout.getTag();
                if (url == null || !url.equals(entity.getMdaddr().getThumb())) {
                    ImageLoader.getInstance().displayImage(entity.getMdaddr().getThumb(), videoThumb, ImageOptionsUtils.getListOptions(2));
                    videoLayout.setTag(entity.getMdaddr().getThumb());
                }
                videoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LiveVideoPalyActivity.class);
                        intent.putExtra("url", entity.getMdaddr().getUrl());
                        intent.putExtra("title", liveTitle);
                        context.startActivity(intent);
                    }
                });
            } else {
                videoLayout.setVisibility(View.GONE);
            }
            // A non-empty URL is checked here because bindAudio calls equals on getUrl() with no
            // null check.
            if ("audio".equals(entity.getMediatype()) && entity.getMdaddr() != null && !TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
                audioLayout.setVisibility(View.VISIBLE);
                bindAudio(entity.getMdaddr());
            } else {
                audioLayout.setVisibility(View.GONE);
            }

            if (reply) {
                itemRoot.setBackgroundColor(Color.WHITE);
            } else {
                itemRoot.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            }
            // Tapping anywhere on the row opens the reply screen, the same as the comment icon.
            itemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReplyActivity(entity);
                }
            });
        }

        /**
         * The activity must be a DetailLiveActivity, because the cast that reads the draft throws
         * otherwise. Request code 500 is used so the result returns to that activity.
         */
        private void openReplyActivity(LiveMetaDataEntity entity) {
            Intent intent = new Intent(activity, LiveReplyCommentActivity.class);
            intent.putExtra("liveid", liveId);
            intent.putExtra("rtype", "post");
            intent.putExtra("rid", entity.getId(false));
            intent.putExtra("reply_nick", entity.getName());
            intent.putExtra("draft", ((DetailLiveActivity) activity).getDraft());
            activity.startActivityForResult(intent, 500);
        }

        /**
         * The unread indicator is shown until the URL is in playedUrls. Only the row whose URL
         * equals currentAudioUrl shows the shared duration and play state; every other row shows
         * its own duration and the idle icon.
         */
        private void bindAudio(final LiveCommonEntity entity) {
            if (playedUrls != null && playedUrls.contains(entity.getUrl())) {
                audioIndicator.setVisibility(GONE);
            } else {
                audioIndicator.setVisibility(VISIBLE);
            }
            if (entity.getUrl().equals(currentAudioUrl)) {
                audioLengthView.setText(formatDuration(audioDuration));
                setAudioIcon(audioPlaying);
            } else {
                audioLengthView.setText(formatDuration(entity.getDuration()));
                setAudioIcon(false);
            }
            audioLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the active clip toggles pause and resume through service events and
                    // flips audioPlaying. Tapping another clip starts it, makes it the active clip
                    // and records it as played.
                    if (entity.getUrl().equals(currentAudioUrl)) {
                        if (audioPlaying) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                            setAudioIcon(true);
                        } else {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                            EventBus.getDefault().post(new EBLiveStateEntity(1));
                            setAudioIcon(false);
                        }
                        audioPlaying = !audioPlaying;
                    } else {
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity.getUrl(), entity.getDuration() + "")));
                        EventBus.getDefault().post(new EBLiveStateEntity(1));
                        currentAudioUrl = entity.getUrl();
                        audioDuration = entity.getDuration();
                        audioPlaying = true;
                        setAudioIcon(false);
                        audioIndicator.setVisibility(GONE);
                        //添加到音频已经播放的列表中
                        addPlayedUrl(entity.getUrl());
                    }
                    // Rebinding all rows makes the row that was active before return to its idle
                    // state and shows the new state on the tapped row.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The boolean only picks which glyph is drawn, the play glyph for true and the stop glyph
         * for false, both in the same color.
         */
        private void setAudioIcon(boolean isPlaying) {
            if (isPlaying) {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, audioPlayView, R.string.text_icon_video_play, R.color.color_cf0505, true);
            } else {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, audioPlayView, R.string.text_icon_video_stop, R.color.color_cf0505, true);
            }
        }

        private void setLikeIcon(TextView icon, boolean isLiked) {
            if (icon == null) return;
            if (isLiked) {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, icon, R.string.text_icon_like_checked, R.color.color_d92f44, true);
            } else {
                BgTool.setTextColorAndIcon(LiveListAdapter.this.context, icon, R.string.text_icon_like_unchecked, R.color.color_666666, true);
            }
        }

        /**
         * Reads the Boolean once as a null check before unboxing, so an id missing from the map
         * gives false instead of a NullPointerException.
         */
        private boolean isLikedEntity(LiveMetaDataEntity entity) {
            if (likedMap == null) {
                return false;
            }
            boolean isLiked = false;
            if (likedMap.get(entity.getId(true)) != null) {
                isLiked = likedMap.get(entity.getId(true));
            }
            return isLiked;
        }

        /**
         * Creates the map if needed so a first successful like can be recorded and then saved.
         */
        private void markLiked(LiveMetaDataEntity entity) {
            if (likedMap == null) {
                likedMap = new HashMap<>();
            }
            likedMap.put(entity.getId(true), true);
        }

        /**
         * Negative click only dismisses; positive click dismisses and then opens the login screen
         * in LOGIN mode.
         */
        private void showLoginDialog() {
            DialogUtils dialogUtils = DialogUtils.getInstance(activity);
            dialogUtils.createAlertDialog(null, activity.getString(R.string.please_login),
                    activity.getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
                        }
                    }).show();
        }

        /**
         * The entity id is taken before the request and captured by the callbacks, which update
         * the same entity object when the response arrives.
         */
        private void requestDigg(final LiveMetaDataEntity entity) {
            final int id = entity.getId(true);
            CTMediaCloudRequest.getInstance().liveDigg(appKey, cateId, liveId, AccountUtils.getMemberId(activity), "" + id,
                    true, LiveCommonEntity.class, new CmsSubscriber(activity) {
                        @Override
                        public void onSuccess(Object data) {
                            handleDigg((LiveCommonEntity) data);
                        }

                        public void handleDigg(LiveCommonEntity digg) {
                            // A response with no stat URL is treated as doing nothing: the like is
                            // not recorded, saved or reported.
                            if (digg == null || StringUtils.isEmpty(digg.getStaturl())) {
                                return;
                            }
                            entity.setLiked(true);
                            markLiked(entity);
                            LiveStateHelper.saveLikedMap(context, appKey, AccountUtils.getMemberId(activity),
                                    cateId, liveId, likedMap);
                            // Only after saving the liked map does it request the returned stat
                            // URL and post a state event with code 3.
                            CTMediaCloudRequest.getInstance().requestStartTJ(digg.getStaturl());
                            EventBus.getDefault().post(new EBLiveStateEntity(3));
                        }

                        @Override
                        public void onFailure(String s) {
                            // The server reply that a digg was already made is handled as a
                            // success: the entity is marked liked and the rows rebind; any other
                            // failure message is shown as a toast.
                            if ("can not digg again".equals(s)) {
                                entity.setLiked(true);
                                markLiked(entity);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.show(activity, s);
                            }
                        }
                    });
        }

        /**
         * A new nested LiveItemView is created on each bind and replaces the old child, bound in
         * reply mode with top set to false.
         */
        private void bindReplyView(FrameLayout replyLayout, LiveMetaDataEntity replied) {
            if (replied != null) {
                replyLayout.setVisibility(VISIBLE);
                replyLayout.removeAllViews();
                LiveItemView itemView = new LiveItemView(context);
                itemView.bindEntityWithMode(replied, false, true);
                replyLayout.addView(itemView);
            }
        }

        /**
         * The view is first sized by wrap_content and capped at contentWidth, and then resized
         * when the bitmap arrives; tapping it previews a one-item list at index 0.
         */
        private void bindSingleImage(LinearLayout imageLayout, LiveCommonEntity commons) {
            final ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(commons.getUrl());
            imageLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(relativeParams);
            imageView.setMaxWidth(contentWidth);
            imageView.setAdjustViewBounds(true);
            relativeLayout.addView(imageView);

            CircularCoverView coverView = createCoverView(relativeParams);

            relativeLayout.addView(coverView);
            imageLayout.addView(relativeLayout);

            imageLoader.displayImage(commons.getUrl(), imageView, ImageOptionsUtils.getListOptions(2), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // Images less than three times taller than wide fill the content width at
                    // their aspect ratio; for example 800x600 with contentWidth 960 becomes
                    // 960x720. Taller images are capped at three content widths high, so 100x500
                    // becomes 576x2880.
                    if (height < width * 3) {
                        layoutParams.width = contentWidth;
                        layoutParams.height = (int) (layoutParams.width * ((float) height / (float) width));
                    } else {
                        layoutParams.height = contentWidth * 3;
                        layoutParams.width = (int) (layoutParams.height * ((float) width / (float) height));
                    }
                    imageView.setLayoutParams(layoutParams);
                    // The cover is given the same final size as the image so its corners line up
                    // with the image edges.
                    ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                    coverParams.width = layoutParams.width;
                    coverParams.height = layoutParams.height;
                    coverView.setLayoutParams(coverParams);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", imageUrls);
                    intent.putExtra("index", 0);
                    intent.putExtra("appid", 11);
                    AnimationUtil.setActivityAnimation(activity, 0);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * One image goes to bindSingleImage. Two or four images use a two-column grid and any
         * other count uses three columns, built as horizontal rows of fixed square tiles.
         */
        private void bindImageGrid(final LinearLayout imageLayout, List<LiveCommonEntity> images, boolean reply) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
            imageLayout.setLayoutParams(params);
            if (images.size() == 1) {
                bindSingleImage(imageLayout, images.get(0));
            } else {
                final ArrayList<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    imageUrls.add(images.get(i).getUrl());
                }
                imageLayout.removeAllViews();
                boolean isTwo = images.size() == 2 || images.size() == 4;
                // Reply rows sit inside a smaller card, so tiles shrink. With spacing 30 and a
                // three-column tile of 300, a reply tile is 300 - 60 / 3 = 280; a two-column tile
                // loses one full spacing.
                int imageSize = isTwo ?
                        reply ? twoColumnSize - spacing : twoColumnSize :
                        reply ? threeColumnSize - spacing * 2 / 3 : threeColumnSize;
                int column = isTwo ? 2 : 3;
                LinearLayout columnLayout = null;
                for (int i = 0; i < images.size(); i++) {
                    // A new row starts at each multiple of the column count, and every row after
                    // the first has a top margin of spacing.
                    if (i % column == 0) {
                        columnLayout = new LinearLayout(activity);
                        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageSize);
                        if (i == 0) {
                            columnParams.setMargins(0, 0, 0, 0);
                        } else {
                            columnParams.setMargins(0, spacing, 0, 0);
                        }
                        columnLayout.setLayoutParams(columnParams);
                        imageLayout.addView(columnLayout);
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    // Only the gaps between tiles get margins: the second tile in two columns gets
                    // left spacing, and the middle tile in three columns gets spacing on both
                    // sides.
                    if ((isTwo)) {
                        if (i % 2 == 1) {
                            layoutParams.setMargins(spacing, 0, 0, 0);
                        } else {
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                    } else {
                        if (i % 3 == 1) {
                            layoutParams.setMargins(spacing, 0, spacing, 0);
                        } else {
                            layoutParams.setMargins(0, 0, 0, 0);
                        }
                    }
                    relativeLayout.setLayoutParams(layoutParams);
                    final ImageView imageView = new ImageView(activity);
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    imageView.setLayoutParams(relativeParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    relativeLayout.addView(imageView);
                    CircularCoverView coverView = createCoverView(relativeParams);

                    relativeLayout.addView(coverView);
                    if (columnLayout != null) {
                        columnLayout.addView(relativeLayout);
                    }
                    // The grid loads the thumb URL, while a tap previews the full URL list
                    // starting at the tapped index.
                    final String url = images.get(i).getThumb();
                    String imageUrl = (String) imageView.getTag();
                    if (imageUrl == null || !imageUrl.equals(url)) {
                        ImageLoader.getInstance().displayImage(url, imageView, ImageOptionsUtils.getListOptions(2));
                        imageView.setTag(url);
                    }
                    final int imageTag = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            intent.putStringArrayListExtra("photoList", imageUrls);
                            intent.putExtra("index", imageTag);
                            intent.putExtra("appid", 11);
                            AnimationUtil.setActivityAnimation(activity, 0);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }


    }
}
