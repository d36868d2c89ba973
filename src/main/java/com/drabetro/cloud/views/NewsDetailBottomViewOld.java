/*
 * Renders and drives the bottom toolbar of a news detail screen in one of four layouts chosen by
 * `mode`, with comment entry, like, collect, share, text size and screen brightness controls. A
 * caller first calls setModeAndItem, setItem or setAppId so that refreshMode looks up every view
 * and attaches listeners, and then calls bind, which loads like, collect and count state and
 * builds the share popup. Taps arrive in onClick or through the BottomActionListener callbacks
 * used by the share popup and share dialog. They lead to server requests through CollectManager,
 * CTMediaCloudRequest and CommentRequest, to JavaScript calls on the bound CmsWebView, and to
 * hooks on an optional BottomViewListener. Like, collect and share counts are kept in fields and
 * copied into several count labels when requests succeed.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.EventBus.UpDataVideoListEvent;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.analytics.AnalyticsManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.database.CollectsTableListener;
import com.drabetro.cloud.database.DatabaseHelper;
import com.drabetro.cloud.entities.CollectedNum;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.fragments.LiveChatFragment;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.listener.LiveZanListener;
import com.drabetro.cloud.navigation.CollectManager;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.navigation.ZanRepository;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.greenrobot.eventbus.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Acts as its own click, radio-group, seek-bar and BottomActionListener handler, so every control
 * and the share popup report back to the methods below.
 */
public class NewsDetailBottomViewOld extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, BottomActionListener {
    private LinearLayout bottomLayout;
    private LinearLayout threeModeLayout, threeModeContainer;
    private LinearLayout lightLayout;
    private LinearLayout textSizeLayout;
    private LinearLayout moreLayout;
    private RelativeLayout operationLayout;
    private RelativeLayout bottomFourLayout;
    /**
     * 第四种样式底部工具
     */
    private TextView fourModeBack;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    private TextView fourModeCommentsClick;
    private TextView fourModeMore;
    private TextView shareNumFourText, collectNumFourText;
    /**
     * 评论
     */
    private TextView threeModeComments;
    private TextView threeModeCommentsClick;
    private RelativeLayout fourModeWriteLayout;
    private TextView fourModeComments;
    private TextView fourWriteDesc;
    private CharSequence draft;//草稿
    private SeekBar brightnessSeekBar;
    private RadioGroup textSizeGroup;
    private TextView moreNext;
    private TextView moreLast;
    private TextView moreBack;
    private TextView moreButton;
    private ImageView collectIcon;
    private TextView shareButton;
    private TextView zanButton;
    private ImageView lightBack;
    private ImageView textSizeBack;
    private TextView fourModeClean;
    private boolean isCollected;
    private boolean isZanned;
    private View anchorView;
    /**
     * Layout selector. 1 and 2 show the operation and "more" rows, 4 shows the fourth-style bar,
     * and 3 or any other value takes the default branch of refreshMode.
     */
    private int mode = 3;
    private NewItem newItem;
    private NewsDetailEntity detailEntity;
    private LinearLayout rootView;
    private LinearLayout bottomFourContainer;
    private TextView fourModeWrites;
    private TextView fourModeEmoji;
    /**
     * Cleared by hideBottomViews and set again by refreshMode; while false, setShowView(0) does
     * not bring back the mode 3 or mode 4 container.
     */
    private boolean bottomVisible;
    private TextView detailModeInit;
    private TextView detailModeEmoji;
    private TextView detailModeWrite;
    private TextView threeModeWrites;
    private TextView threeModeEmoji;
    private TextView threeModeIv;
    private LinearLayout operationWriteLayout;
    /**
     * 赞、分享、收藏数
     */
    private TextView zanNumText, shareNumText, collectNumText;
    /**
     * 评论
     */
    private boolean loadingComments = false;
    private CollectsTableListener<ZanData> zanRecord;
    /**
     * Set and cleared around the comment-floor launch in openCommentFloor, then set again by a
     * handler 500 ms later.
     */
    private boolean commentPending;
    private BottomViewListener listener;
    /**
     * Zero until a comment load reports a topic; the write action uses zero to decide whether
     * comments must be fetched before the reply screen opens.
     */
    private long topicId;
    private int appId;
    private Context context;
    private CmsWebView webView;
    private LiveChatFragment liveChatFragment;
    /**
     * Sent in the UpDataVideoListEvent posted after a like; bind resets it to 0.
     */
    private int listPosition;
    /**
     * Both constructors keep the context for later resource, database and activity calls and
     * inflate the layout immediately, so findView works before any mode is set.
     */
    public NewsDetailBottomViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NewsDetailBottomViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout and returns the root itself, so
        // rootView is this view and findView searches the whole inflated tree.
        rootView = (LinearLayout) inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * Unlike setItem and setAppId, this leaves the bottom bar visible; newItem must be non-null
     * because its app id is read at once.
     */
    public void setModeAndItem(int mode, NewItem newItem) {
        this.mode = mode;
        this.newItem = newItem;
        this.appId = newItem.getAppid();
        refreshMode();
    }

    /**
     * Tolerates a null item for the app id but still rebuilds and then hides the bottom bars,
     * which leaves bottomVisible false.
     */
    public void setItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem != null) {
            appId = newItem.getAppid();
        }
        refreshMode();
        //隐藏底部底部菜单栏
        hideBottomViews();
    }

    public void setAppId(int app_id) {
        this.appId = app_id;
        refreshMode();
        //隐藏底部底部菜单栏
        hideBottomViews();
    }

    /**
     * Needs one of the mode or item setters to have run first: updateVisibility and
     * loadCommentState touch views that only refreshMode looks up. The share popup is built last
     * so it sees the detail entity and the like state just read.
     */
    public void bind(CmsWebView webView, NewsDetailEntity detailEntity, View anchorView) {
        this.webView = webView;
        this.detailEntity = detailEntity;
        this.anchorView = anchorView;
        listPosition = 0;
        updateVisibility();
        loadCommentState();
        initSharePopup(appId);
    }

    /**
     * Called again on every mode, item or app id change; each call looks up views afresh and
     * re-attaches listeners, so it is safe to repeat.
     */
    private void refreshMode() {
        bottomVisible = true;
        findBottomViews();
        // Modes 1 and 2 only choose which rows show; mode 3, which is the default, and mode 4 also
        // look up their own container views and give them icons and listeners.
        switch (mode) {
            case 1:
                setShowView(0);
                break;
            case 2:
                setShowView(0);
                break;
            // A default placed before case 4 still lets mode 4 reach its own case; only values
            // other than 1, 2 and 4 land here.
            default:
                threeModeContainer = findView(R.id.newsdetail_bottom_three);
                threeModeLayout = findView(R.id.threemode_ll);
                threeModeComments = (TextView) findView(R.id.threemode_comments);
                //隐藏无评论的显示方式
                threeModeComments.setVisibility(View.INVISIBLE);

                threeModeCommentsClick = (TextView) findView(R.id.threemode_comments_click);
                threeModeCommentsClick.setOnClickListener(this);
                threeModeIv = (TextView) findView(R.id.three_mode_iv);
                threeModeEmoji = (TextView) findView(R.id.three_mode_emoji);
                BgTool.setTextBgIcon(context, threeModeIv, R.string.txicon_three_msg, R.color.color_999999);
                threeModeWrites = (TextView) findView(R.id.three_mode_writes);
                BgTool.setTextColorAndIcon(context, threeModeWrites, R.string.text_icon_comment_microphone, R.color.color_999999, true);
                BgTool.setTextColorAndIcon(context, threeModeEmoji, R.string.text_icon_comment_emoji, R.color.color_999999, true);
                threeModeLayout.setOnClickListener(this);
                threeModeIv.setOnClickListener(this);
                threeModeContainer.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                // The emoji icon keeps its space as INVISIBLE rather than GONE, so the write box
                // does not shift when the built-in comment system is off.
                if (ActivityUtils.isOpenSysComment(context)) {
                    threeModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    threeModeEmoji.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                bottomFourContainer = findView(R.id.newsdetail_bottom_four);
                bottomFourLayout = findView(R.id.bottom_four_linearLayout);
                fourModeBack = (TextView) findView(R.id.bottom_fourmode_back);
                fourWriteDesc = (TextView) findViewById(R.id.four_write_desc);
                fourModeShare = (TextView) findView(R.id.four_mode_share);
                fourModeCollect = (TextView) findView(R.id.four_mode_operation_collect);
                fourModeCommentsClick = (TextView) findView(R.id.fourmode_comments_click);
                fourModeComments = (TextView) findView(R.id.fourmode_comments);
                fourModeMore = (TextView) findView(R.id.four_mode_operation_more);
                fourModeClean = (TextView) findView(R.id.bottom_fourmode_clean);
                //隐藏无评论的显示方式
                fourModeComments.setVisibility(View.INVISIBLE);
                shareNumFourText = (TextView) findView(R.id.txt_share_num_four);
                collectNumFourText = (TextView) findView(R.id.txt_collect_num_four);
                fourModeWriteLayout = (RelativeLayout) findView(R.id.fourmode_write);
                fourModeWrites = (TextView) findView(R.id.four_mode_writes);
                fourModeEmoji = (TextView) findView(R.id.four_mode_emoji);
                fourModeWriteLayout.setBackgroundResource(R.drawable.article_comment_bg_gray);
                BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeWrites, R.string.text_icon_comment_microphone, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeEmoji, R.string.text_icon_comment_emoji, R.color.color_666666, true);
                fourModeBack.setOnClickListener(this);
                fourModeShare.setOnClickListener(this);
                fourModeCollect.setOnClickListener(this);
                fourModeCommentsClick.setOnClickListener(this);
                fourModeWriteLayout.setOnClickListener(this);
                fourModeMore.setOnClickListener(this);
                fourModeClean.setOnClickListener(this);
                bottomFourContainer.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                if (appId == 210) {
                    fourModeCollect.setVisibility(View.GONE);
                }
                if (ActivityUtils.isOpenSysComment(context)) {
                    fourModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    fourModeEmoji.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Attaches listeners for the shared rows, such as light, text size, more and operation, in
        // every mode, because findBottomViews looked them up regardless of mode.
        bindListeners();
    }

    public void setCommentTextIcon(int drawbleid) {
    }

    /**
     * When the item carries Nnf news info, the controls are hidden or dimmed to 0.4 alpha and
     * disabled, depending on the mode. Items without that info are left unchanged.
     */
    private void updateVisibility() {
        boolean isNnfNews = newItem != null && newItem.getNnfNewsInfo() != null;
        // In modes 1 and 3 the whole toolbar is removed, so the later per-mode dimming only
        // matters for modes 2 and 4.
        if (mode == 1 && isNnfNews) {
            setVisibility(GONE);
        }
        if (mode == 2 && isNnfNews) {
            moreButton.setVisibility(INVISIBLE);
            moreNext.setVisibility(INVISIBLE);
            moreLast.setVisibility(INVISIBLE);
        }
        if (mode == 3 && isNnfNews) {
            setVisibility(GONE);
        }
        if (mode == 4 && isNnfNews) {
            fourModeCollect.setVisibility(GONE);
            fourModeWriteLayout.setVisibility(GONE);
            fourModeCommentsClick.setVisibility(GONE);
            fourModeShare.setVisibility(GONE);
        }
        // These operation-row views exist in every mode because findBottomViews always looks them
        // up, so they are disabled even when the row is hidden.
        if (isNnfNews) {
            operationWriteLayout.setEnabled(false);
            zanButton.setEnabled(false);
            shareButton.setEnabled(false);
            collectIcon.setEnabled(false);
            shareButton.setAlpha(0.4f);
            operationWriteLayout.setAlpha(0.4f);
            collectIcon.setAlpha(0.4f);
        }
        if (mode == 4 && isNnfNews && fourModeCollect != null) {
            fourModeCollect.setEnabled(false);
            fourModeCollect.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
            fourModeWriteLayout.setEnabled(false);
            fourModeWriteLayout.setAlpha(0.4f);
            fourModeCommentsClick.setEnabled(false);
            fourModeCommentsClick.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
            fourModeShare.setEnabled(false);
            fourModeShare.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
        }
        if (mode == 3 && isNnfNews && collectIcon != null) {
            threeModeLayout.setEnabled(false);
            threeModeIv.setEnabled(false);
            threeModeCommentsClick.setEnabled(false);
            threeModeLayout.setAlpha(0.4f);
            threeModeIv.setAlpha(0.4f);
            threeModeCommentsClick.setAlpha(0.4f);
        }
    }

    public void setLiveChatFragment(LiveChatFragment liveChatFragment) {
        this.liveChatFragment = liveChatFragment;
    }

    /**
     * Ordering matters: loadCollectState starts first, the like state is read from the local
     * record table, commentEnabled is computed from detailEntity (set by bind just before), and
     * counts are fetched 500 ms later.
     */
    private void loadCommentState() {
        if (newItem == null) {
            return;
        }
        loadCollectState();
        // A fresh record listener is created on each bind; digg and the live-style like handler
        // write into this same instance.
        zanRecord = new CollectsTableListener<>(context);
        if (!StringUtils.isEmpty(newItem.getContentid())) {
            // Items whose content id is "0" or starts with "#" and that have a URL are looked up
            // by URL, and others by content id and site id; an empty content id leaves isZanned at
            // its previous value.
            if (!StringUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid()) || newItem.getContentid().startsWith("#"))) {
                isZanned = ZanRepository.isZanedByUrl(context, zanRecord, newItem.getUrl());
            } else {
                isZanned = ZanRepository.isZanedByContent(context, zanRecord, newItem.getContentid(), newItem.getSiteid());
            }
        }
        zanButton.setSelected(isZanned);
        // && binds tighter than ||, so with the built-in comment system on and app id 1 a detail
        // entity with comments switched on is required. For example, isCanComment true, system
        // comments on, appId 1, comment_on false gives false.
        commentEnabled = ActivityUtils.isCanComment(context)
                && (!ActivityUtils.isOpenSysComment(context)
                || appId != 1 || detailEntity != null && detailEntity.isComment_on());
        // The handler is created on the calling thread, which is the UI thread for a view method,
        // so loadCounts and its later view updates run there after the delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCounts();
                handler.removeCallbacks(this);
                handler.removeCallbacksAndMessages(null);
            }
        }, 500);

    }

    /**
     * Running totals seeded from the server by loadCounts and then adjusted locally by successful
     * like, collect and share actions.
     */
    private int shareCount;
    private int collectCount;
    private int diggCount;
    private CollectedNum collectedNum;

    /**
     * Fetches collect, like and share totals for the item's content id; a null result or a failure
     * leaves the counters untouched.
     */
    private void loadCounts() {
        if (newItem == null) {
            return;
        }
        CollectManager.getCollectedNum2(newItem.getContentid(), new CmsBackgroundSubscriber<CollectedNum>(context) {
            @Override
            public void onSuccess(CollectedNum num) {
                if (num == null) return;
                collectedNum = num;
                // Integer.parseInt throws NumberFormatException if the server sends an empty or
                // non-numeric string for collected or shares.
                collectCount = Integer.parseInt(num.getCollected());
                diggCount = num.getDigg();
                shareCount = Integer.parseInt(num.getShares());
                setBottomNum(collectedNum);
                setShareNums(num.getShares());
                updateCollectCount();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Only applies in mode 4, where fourModeCommentsClick exists; the background swaps between the
     * liked and unliked drawables.
     */
    private void updateZanIcon() {
        if (fourModeCommentsClick == null) {
            return;
        }
        fourModeCommentsClick.setBackgroundResource(isZanned ? R.drawable.video_detail_dianzan_icom : R.drawable.love_dianzan_icon);
    }

    private SharePopup sharePopup;

    /**
     * In mode 2 the popup is created with -8 for app id 2 and -7 otherwise, and other modes use
     * the app id directly; setShareAppId still receives the unmapped value.
     */
    private void initSharePopup(int app_id) {
        if (detailEntity == null) return;
        int shareAppId;
        if (mode == 2) {
            if (app_id == 2) {
                shareAppId = -8;
            } else {
                shareAppId = -7;
            }
        } else {
            shareAppId = app_id;
        }

        // init runs after data and listener are set, and the like and collect flags are pushed
        // afterwards so the popup reflects the current state.
        sharePopup = new SharePopup(context, shareAppId);
        sharePopup.setShareAppId(app_id);
        sharePopup.setData(detailEntity, isCollected);
        sharePopup.setActionListener(this);
        sharePopup.init();
        sharePopup.setZanned(isZanned);
        sharePopup.setCollected(isCollected);
    }

    /**
     * A null entity is ignored; otherwise the old popup is dropped and a new one built for the
     * given app id.
     */
    public void setEntity(NewsDetailEntity entity, int appid) {
        if (entity != null) {
            detailEntity = entity;
            sharePopup = null;
            initSharePopup(appid);
        }
    }

    //绑定监听
    private void bindListeners() {
        // Every view used here is looked up in findBottomViews, so this must follow it, which
        // refreshMode guarantees.
        lightBack.setOnClickListener(this);
        textSizeBack.setOnClickListener(this);
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        textSizeGroup.setOnCheckedChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Looks up the shared rows (light, text size, more, operation) that exist in every layout mode
     * and restores the saved brightness and text-size choice.
     */
    private void findBottomViews() {
        bottomLayout = findView(R.id.newsdetail_bottom_layout);
        /*亮度*/
        lightLayout = findView(R.id.newsdetail_bottom_light_layout);
        //亮度百分比
        brightnessSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findView(R.id.newsdetail_bottom_light_back);
        int screenBrightness = 0;
        try {
            // A missing brightness setting leaves the seek bar at its layout default instead of
            // failing.
            screenBrightness = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekBar.setProgress(screenBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        /*字体*/
        textSizeLayout = findView(R.id.newsdetail_bottom_textsize_layout);
        textSizeGroup = (RadioGroup) findView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findView(R.id.newsdetail_bottom_textsize_back);
        //读取保存的字体大小
        int key = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        // 设置字体大小选择的位置
        RadioButton radioButton = (RadioButton) textSizeGroup.getChildAt(key);
        // The saved index 0 to 3 is the child position of the radio button (small, middle, big,
        // bigger) written by onCheckedChanged, and the default 1 selects middle. On the first pass
        // the group listener is not attached yet, so restoring the choice sends no JavaScript.
        radioButton.setChecked(true);
        moreLayout = findView(R.id.newsdetail_bottom_more_layout);
        moreBack = findView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = findView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = findView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = findView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);
        operationLayout = findView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = findView(R.id.newsdetail_bottom_operation_write_layout);
        detailModeWrite = (TextView) findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        detailModeInit = (TextView) findView(R.id.detail_mode_init);
        detailModeInit.setText(R.string.write_comment);
        detailModeEmoji = (TextView) findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, detailModeEmoji, R.string.text_icon_comment_emoji, R.color.color_999999, true);
        collectIcon = (ImageView) findView(R.id.newsdetail_bottom_operation_collect);
        shareButton = (TextView) findView(R.id.newsdetail_bottom_operation_share);
        zanButton = (TextView) findView(R.id.newsdetail_bottom_operation_zan);
        //赞踩数、收藏数、分享数
        zanNumText = (TextView) findView(R.id.txt_zan_num);
        shareNumText = (TextView) findView(R.id.txt_share_num);
        collectNumText = (TextView) findView(R.id.txt_collect_num);
        if (ActivityUtils.isOpenSysComment(context)) {
            detailModeEmoji.setVisibility(View.VISIBLE);
        } else {
            detailModeEmoji.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 0 returns to the normal bar for the mode; 1 opens the brightness panel; 2 opens the
     * text-size panel. All four panels are hidden first, so only one shows at a time.
     */
    private void setShowView(int type) {
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        switch (type) {
            default:
                switch (mode) {
                    case 1:
                        operationLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        moreLayout.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        operationLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                        if (bottomVisible) {
                            threeModeContainer.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        operationLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.GONE);
                        if (bottomVisible) {
                            bottomFourContainer.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                break;
            // The mode 3 and mode 4 bars are hidden while a settings panel is open and come back
            // through setShowView(0).
            case 1://light
                if (mode == 3) {
                    threeModeContainer.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    bottomFourContainer.setVisibility(View.GONE);
                }
                lightLayout.setVisibility(View.VISIBLE);
                // The permission result is ignored here; the write-settings screen is only opened
                // when the user starts dragging the seek bar.
                canWriteSettings();
                break;
            case 2://textsize
                if (mode == 3) {
                    threeModeContainer.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    bottomFourContainer.setVisibility(View.GONE);
                }
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks first in rootView, which is always set after construction, so the container fallbacks
     * apply only if it were null; the unchecked cast lets callers assign to any View subtype.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        } else if (threeModeContainer != null) {
            return (T) threeModeContainer.findViewById(id);
        } else if (bottomFourContainer != null) {
            return (T) bottomFourContainer.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Several view ids share one action, so the mode 3 and mode 4 controls and the operation-row
     * controls reach the same code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                setShowView(0);
                break;
            case R.id.four_mode_operation_collect:
            case R.id.newsdetail_bottom_operation_collect:
                toggleCollect();
                break;
            case R.id.threemode_ll:
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.fourmode_write:
                // A listener that returns true from interceptWrite takes over the write action
                // completely.
                if (listener != null && listener.interceptWrite()) {
                    return;
                }
                // With the ChangYan comment service and no known topic, comments are loaded first
                // and the reply screen opens from the load callback.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        loadComments(true);
                    } else {
                        openReplyActivity();
                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {//系统自带评论
                    // Here interceptWrite only notifies the listener; its return value is not
                    // consulted.
                    if (listener != null) {
                        listener.interceptWrite();
                    }
                    // commentEnabled was computed in loadCommentState, so before bind it is false
                    // and the not-allowed toast shows.
                    if (commentEnabled) {
                        openReplyActivity();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
                break;
            // Only useful after setLiveChatFragment; without a fragment the tap does nothing.
            case R.id.bottom_fourmode_clean:
                clearLiveChat();
                break;
            case R.id.four_mode_share:
            case R.id.four_mode_operation_more:
            case R.id.newsdetail_bottom_more:
            case R.id.newsdetail_bottom_operation_share:
                share();
                break;
            case R.id.newsdetail_bottom_operation_zan:
                digg();
                break;
            case R.id.fourmode_comments_click:
            case R.id.threemode_comments_click:
            case R.id.three_mode_iv:
            case R.id.threemode_comments:
                if (listener != null && listener.interceptComment()) {
                    return;
                }
                openCommentFloor();
                break;
            case R.id.bottom_fourmode_back:
            case R.id.newsdetail_bottom_more_back:
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onPrevClick();
                }
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the clear action to the live chat fragment when one was supplied.
     */
    private void clearLiveChat() {
        if (liveChatFragment != null) {
            liveChatFragment.clearMessages();
        }
    }

    /**
     * 是否允许评论
     */
    private boolean commentEnabled;

    /**
     * 加载评论
     *
     * @param isOpenReply 加载完成后是否打开回复页
     */
    public void loadComments(final boolean isOpenReply) {
        // Returns at once when comments are disabled, and shows a toast instead of starting a
        // second request while one is in flight.
        if (!commentEnabled) {
            return;
        }
        if (loadingComments) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }
        if (newItem != null) {
            // The flag is cleared in both callbacks, so a failed load does not block later
            // attempts.
            loadingComments = true;
            String contentId = "" + newItem.getContentid();
            CommentRequest.requestComments(context, true, topicId, contentId, 1, 10, appId, new CommentRequest.CommentLoadCallback() {

                @Override
                public void onLoaded(boolean show, TopicLoadResp info) {
                    loadingComments = false;
                    // Storing the topic id means later write taps open the reply screen directly
                    // instead of loading again.
                    topicId = info.topic_id;
                    if (NewsDetailBottomViewOld.this.listener != null) {
                        NewsDetailBottomViewOld.this.listener.onCommentsLoaded();
                    }
                    if (isOpenReply) {
                        openReplyActivity();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    loadingComments = false;
                }
            });
        }
    }

    /**
     * Needs both detailEntity and newItem, and a context that is an Activity; the result comes
     * back to that activity with request code 500.
     */
    public void openReplyActivity() {
        if (detailEntity == null) return;
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        // This activity's context gets the new-task flag before the reply screen starts.
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        // The content id sent here comes from the detail entity, while the site id comes from
        // newItem.
        String contentId = detailEntity.getContentid() + "";
        intent.putExtra("content_id", contentId);
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", newItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * The listener is told first, then the server request, page JavaScript, local record, popup
     * state, integral call, toast and list event follow for a non-null item.
     */
    public void digg() {
        if (listener != null) {
            listener.onDigg();
        }
        if (newItem != null) {
            // Success adds one to the local like count and refreshes the label without re-fetching
            // totals.
            CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context), new CmsSubscriber<String>(context) {
                @Override
                public void onSuccess(String data) {
                    diggCount += 1;
                    updateZanCount();
                }

                @Override
                public void onFailure(String error) {

                }
            });
            if (webView != null) {
                webView.loadJs("javascript:praised()");
            }
            // The like is stored in the same record table that loadCommentState queries, so a
            // later bind shows the item as liked.
            final ZanData datas = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
            DatabaseHelper.getInstance(context).insert(zanRecord, datas);
            // The like state is set locally without waiting for the request. The displayed count
            // rises only when the server reports success.
            isZanned = true;
            if (sharePopup != null) {
                sharePopup.setZanned(isZanned);
            }

            ActivityUtils.getIntegarl(context, "SYS_LIKE");//赞

            ToastUtils.show(context, getResources().getString(R.string.zan_success));
            EventBus.getDefault().post(new UpDataVideoListEvent(0, listPosition));
        }
    }

    /**
     * Shows the not-allowed toast when comments are disabled and does nothing more when
     * checkParams rejects the item.
     */
    public void openCommentFloor() {
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }

        if (checkParams()) {

            // The flag is set and then cleared before the launch, and the delayed runnable sets it
            // again 500 ms later.
            commentPending = true;

            if (commentPending) {
                commentPending = false;
                String contentId = "" + newItem.getContentid();
                Intent intent = ActivityUtils.getCommentFloorIntent(context);
                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", contentId);
                intent.putExtra("share_site_id", newItem.getSiteid());
                intent.putExtra("draft", draft);

                if (listener != null) {
                    listener.onCommentFloorOpen();
                }

                ((Activity) context).startActivityForResult(intent, 501);
                AnimationUtil.setActivityAnimation(context, 0);

                // The reply result comes back with request code 501, and the open animation is
                // applied right after the activity starts.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentPending = true;
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    /**
     * A count of zero hides the number but keeps its space; for example, 0 leaves the label
     * invisible and 7 shows "7".
     */
    public void setCommentNums(int num) {
        if (threeModeComments != null) {
            threeModeComments.setVisibility(num == 0 ? INVISIBLE : VISIBLE);
            threeModeComments.setText("" + num);
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(num == 0 ? INVISIBLE : VISIBLE);
            fourModeComments.setText("" + num);
        }
        updateZanIcon();
    }

    /**
     * Parses the string, so "0" hides the mode 4 share label and "12" shows "12"; a non-numeric
     * string throws NumberFormatException.
     */
    public void setShareNums(String num) {
        int count = Integer.parseInt(num);
        if (shareNumFourText != null) {
            shareNumFourText.setVisibility(count == 0 ? INVISIBLE : VISIBLE);
            shareNumFourText.setText("" + num);
        }
    }

    /**
     * A collected item always shows its count even if it is 0; an uncollected item shows it only
     * when non-zero. Only the mode 4 label is touched.
     */
    public void updateCollectCount() {
        if (collectNumFourText != null) {
            if (isCollected) {
                collectNumFourText.setText(formatCount(getContext(), collectCount));
                collectNumFourText.setVisibility(VISIBLE);
            } else {
                if (collectCount != 0) {
                    collectNumFourText.setText(formatCount(getContext(), collectCount));
                    collectNumFourText.setVisibility(VISIBLE);
                } else {
                    collectNumFourText.setVisibility(GONE);
                }
            }
        }
    }

    public void setDraft(CharSequence val) {
        draft = val;
        // An empty draft restores the placeholder text; otherwise the draft label and the draft
        // text are shown in two colors through Html.fromHtml.
        CharSequence text = TextUtils.isEmpty(draft) ? getContext().getResources().getString(R.string.write_comment) :
                Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) + "</font><font color='#999999'>" + draft + "</font>");
        // detailModeEmoji and detailModeInit are looked up in the same pass of findBottomViews, so
        // checking one covers the other.
        if (detailModeEmoji != null) {//write comments
            detailModeInit.setText(text);
        }
        if (fourWriteDesc != null) {
            fourWriteDesc.setText(text);
        }
    }

    public CharSequence getDraft() {
        return draft;
    }

    /**
     * The item returned by the listener, when there is one, replaces newItem before deciding
     * whether to add or cancel.
     */
    public void toggleCollect() {
        if (listener != null && listener.getItem() != null) {
            newItem = listener.getItem();
        }
        if (newItem == null) {
            return;
        }
        // isCollected chooses the request, and both success paths flip it through
        // onCollectChanged, so repeated taps alternate.
        if (isCollected) {
            CollectManager.cancelCollected2(AccountUtils.getMemberId(context), newItem.getSiteid(), newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new CmsSubscriber(NewsDetailBottomViewOld.this.context) {
                @Override
                public void onSuccess(Object data) {
                    // onCollectChanged must run before updateCollectCount because the mode 4
                    // label's visibility depends on the flipped flag.
                    collectCount -= 1;
                    onCollectChanged();
                    updateCollectText();
                    updateCollectCount();
                    if (webView != null) {
                        webView.loadJs("javascript:uncollect()");
                    }
                    ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(context, error);
                }
            });
        } else {
            CollectManager.addCollect(context, newItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object data) {
                    collectCount += 1;
                    onCollectChanged();
                    updateCollectText();
                    updateCollectCount();
                    if (webView != null) {
                        webView.loadJs("javascript:collected()");
                    }
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");//收藏
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(context, error);
                }
            });
        }
    }

    /**
     * The analytics call receives the state from before the toggle, since the flag is flipped only
     * afterwards.
     */
    private void onCollectChanged() {
        AnalyticsManager.getInstance().track(context, "collect", newItem.getContentid() + "",
                newItem.getSiteid(), detailEntity != null ? detailEntity.getShare_url() : "", "", appId,
                isCollected);
        isCollected = !isCollected;
        setCollected(isCollected);
        // Without a detail entity no popup exists yet.
        if (sharePopup != null) {
            sharePopup.setCollected(isCollected);
        }
    }

    /**
     * Rejects a null item or a blank content id with a toast; openCommentFloor relies on it before
     * reading newItem.
     */
    public boolean checkParams() {
        if (newItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        } else {
            String contentId = "" + newItem.getContentid();
            if (contentId.trim().equals("")) {
                ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
                return false;
            }
            return true;
        }
    }

    /**
     * True when either the detail entity or the item has a non-empty info type.
     */
    private boolean hasInfoType() {
        return (detailEntity != null && !StringUtils.isEmpty(detailEntity.getInfoType())) || (newItem != null && !StringUtils.isEmpty(newItem.getInfotype()));
    }

    /**
     * Skipped entirely when an info type is present. Mode 4 restyles its text icon, mode 3 has no
     * collect icon to update, and other modes swap the image.
     */
    public void setCollected(boolean isCollected) {
        if (hasInfoType()) return;
        if (mode == 4) {
            if (isCollected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
        } else if (mode != 3) {
            if (isCollected) {
                collectIcon.setImageResource(R.drawable.had_collection);
            } else {
                collectIcon.setImageResource(R.drawable.collection);
            }
        }
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isZanned() {
        return isZanned;
    }

    /**
     * Opens the system screen where the user can allow this package to change system settings.
     */
    private static void openWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Below Android 6.0 (API 23) writing system settings needs no runtime grant; from API 23 the
     * grant is checked with Settings.System.canWrite.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.System.canWrite(context);
    }

    /**
     * 分享
     */
    public void share() {
        // With nav type 5 the share dialog is used instead of the popup, and this view receives
        // its callbacks.
        if (TemplateManager.getNavType(context) == 5) {
            detailEntity.appId = appId;
            ShareDialogs.showOldBottomShareDialog(context, detailEntity, this);
            return;
        }
        // The popup needs an anchor, a built popup and a non-empty share URL; if any is missing
        // the tap does nothing.
        if (sharePopup == null || anchorView == null || StringUtils.isEmpty(detailEntity.getShare_url())) {
            return;
        }
        sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Returns false after it closes an open brightness or text-size panel, and true when neither
     * was open.
     */
    public boolean closePanels() {
        if (lightLayout.getVisibility() == View.VISIBLE
                || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    /**
     * Each choice calls the matching page JavaScript and saves its index 0 to 3, which
     * findBottomViews reads back; nothing is saved when no web view is bound.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // 小号字体
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadJs("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }

                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadJs("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }

                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadJs("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadJs("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
            default:
                break;
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Writes the slider value straight into the system brightness setting, but only once the write
     * grant exists.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (canWriteSettings()) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    /**
     * Sends the user to the write-settings screen when a drag starts without the grant.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!canWriteSettings()) {
            openWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCollectClick() {
        toggleCollect();
    }

    @Override
    public void onCopyLink() {
        ClipboardManager texts = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        if (webView != null) {
            if (webView.isPageLoaded()
                    && !StringUtils.isEmpty(webView.getUrl())
                    && (webView.getUrl().startsWith("http://") || webView
                    .getUrl().startsWith("https://"))) {
                texts.setText(webView.getUrl());
            } else {
                texts.setText(detailEntity.getShare_url());
            }
        } else if (detailEntity != null) {
            texts.setText(detailEntity.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onTextSizeClick() {
        setShowView(2);
    }

    @Override
    public void onFontClick() {
        if (listener != null) {
            listener.onFontClick();
        }
    }

    @Override
    public void onLightClick() {
        setShowView(1);
    }

    @Override
    public void onDiggClick() {
        digg();
    }

    @Override
    public void onCommentClick() {
        openCommentFloor();
    }

    @Override
    public void onRefreshClick() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Adds one share locally and updates both the mode 4 label and the operation-row label.
     */
    @Override
    public void onShareCompleted() {
        shareCount += 1;
        setShareNums("" + shareCount);

        if (shareNumText != null) {

            shareNumText.setText(formatCount(getContext(), shareCount));
            shareNumText.setVisibility(VISIBLE);
        }
    }

    public void setNewsDetailBottomViewListener(BottomViewListener listener) {
        this.listener = listener;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * 隐藏底部菜单栏
     */
    public void hideBottomViews() {
        // Keeps setShowView(0) from re-showing the mode 3 or mode 4 bar until refreshMode runs
        // again.
        bottomVisible = false;
        if (threeModeContainer != null) {
            threeModeContainer.setVisibility(View.GONE);
        }
        if (bottomFourContainer != null) {
            bottomFourContainer.setVisibility(View.GONE);
        }
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs as a background request. Because it can finish after bind has built the popup, the
     * popup's collect state is updated here as well.
     */
    public void loadCollectState() {
        if (newItem == null) return;
        CollectManager.isCollected2(AccountUtils.getMemberId(context), newItem.getSiteid(), newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new
                CmsBackgroundSubscriber<Collection>(context) {

                    @Override
                    public void onSuccess(Collection data) {
                        if (data == null) return;
                        isCollected = data.is_collected();
                        setCollected(isCollected);
                        // Without a detail entity bind() builds no popup.
                        if (sharePopup != null) {
                            sharePopup.setCollected(isCollected);
                        }
                        // The page is told only about a collected state; an uncollected result
                        // sends no JavaScript.
                        if (isCollected && webView != null) {
                            webView.loadJs("javascript:collected()");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    /**
     * 底部点赞监听
     */
    public void setLiveStyle(final LiveZanListener zanListener) {
        // Replaces the comment-click handler that refreshMode attached, so in mode 4 the button
        // becomes a like button until refreshMode runs again. It needs fourModeCommentsClick to
        // exist.
        this.fourModeCommentsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zanListener != null) {
                    zanListener.onZan();
                    diggCount += 1;
                    isZanned = true;
                    final ZanData datas = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
                    DatabaseHelper.getInstance(context).insert(zanRecord, datas);
                }
            }
        });

    }

    /**
     * The liked state uses the theme color and the liked drawable, and otherwise gray text and the
     * plain drawable; mode 4 views are required.
     */
    public void setLiveIsZan(boolean zan) {
        fourModeCommentsClick.setBackgroundResource(zan ? R.drawable.video_detail_dianzan_icom : R.drawable.love_dianzan_icon);
        fourModeCommentsClick.setTextColor((zan) ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    /**
     * Does nothing until loadCounts has stored a result, then shows the current diggCount through
     * setCommentNums.
     */
    public void setDiggCount(int num){
        if (collectedNum != null){
            setCommentNums(diggCount);
        }
    }

    /**
     * Each count is formatted with formatCount; an empty value hides its label. A share or collect
     * value of "0" leaves that label as it was, while a like count of 0 hides its label.
     */
    public void setBottomNum(CollectedNum num) {
        if (num == null) return;
        if (!TextUtils.isEmpty(num.getShares())) {
            if (!"0".equals(num.getShares())) {
                shareNumText.setText(formatCount(getContext(), num.getShares()));
                shareNumText.setVisibility(VISIBLE);
            }
        } else {
            shareNumText.setVisibility(GONE);
        }
        if (num.getDigg() != 0) {
            zanNumText.setText(formatCount(getContext(), String.valueOf(num.getDigg())));
            zanNumText.setVisibility(VISIBLE);
        } else {
            zanNumText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(num.getCollected())) {
            if (!"0".equals(num.getCollected())) {
                collectNumText.setText(formatCount(getContext(), num.getCollected()));
                collectNumText.setVisibility(VISIBLE);
            }
        } else {
            collectNumText.setVisibility(GONE);
        }
    }

    /**
     * Always shows the label, even for zero, after a like succeeds.
     */
    public void updateZanCount() {
        zanNumText.setText(formatCount(getContext(), diggCount));
        zanNumText.setVisibility(VISIBLE);
    }

    /**
     * Hides the label at zero and otherwise shows the formatted count, for example 12000 as "1.2"
     * plus the ten_thousand suffix.
     */
    public void updateCollectText() {
        if (collectCount == 0) {
            collectNumText.setVisibility(GONE);
        } else {
            collectNumText.setText(formatCount(getContext(), collectCount));
            collectNumText.setVisibility(VISIBLE);
        }
    }

    /**
     * Same rule as the int version after parsing, so a non-numeric string throws
     * NumberFormatException.
     */
    public static String formatCount(Context context, String count) {
        int workCount = Integer.parseInt(count);
        if (workCount < 10000) return workCount + "";
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Values from 10000 up are shown in units of ten thousand with one decimal rounded half
        // up: 12345 becomes 1.2345, formatted as "1.2".
        String value = df.format(workCount / 10000.0);
        // A whole result drops its decimal, so 10000 gives "1.0", then "1", and 99999 gives
        // "10.0", then "10", before the suffix is added.
        if (value.endsWith(".0")) value = value.replace(".0", "");
        value += context.getString(R.string.ten_thousand);
        return value;
    }

    /**
     * Below 10000 the plain number is returned, for example 9999 as "9999".
     */
    public static String formatCount(Context context, int workCount) {
        if (workCount < 10000) return workCount + "";
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String value = df.format(workCount / 10000.0);
        if (value.endsWith(".0")) value = value.replace(".0", "");
        value += context.getString(R.string.ten_thousand);
        return value;
    }

    /**
     * A non-static inner class with no-op defaults, so a caller creates it through a view instance
     * and overrides only the hooks it needs.
     */
    public class BottomViewListener {

        public void onDigg() {
        }

        public void onPrevClick() {
        }

        public void onNextClick() {
        }

        public void onFontClick() {
        }

        public void onCommentsLoaded() {
        }

        /**
         * Returning null lets toggleCollect keep using the item set on the view.
         */
        public NewItem getItem() {
            return null;
        }

        public void onRefresh() {
        }

        public void onCommentFloorOpen() {
        }

        /**
         * Returning true stops the default write action in onClick; interceptComment does the same
         * for the comment-floor action.
         */
        public boolean interceptWrite() {
            return false;
        }

        public boolean interceptComment() { return false; }
    }
}
