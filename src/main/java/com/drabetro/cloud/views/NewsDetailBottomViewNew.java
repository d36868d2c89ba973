/*
 * Bottom action bar of an article detail screen, drawing one of four layouts chosen by a mode
 * number and routing the bar's taps to collect, share, like, comment, brightness and text-size
 * actions. setModeAndItem looks up the views and picks the layout. bindDetail must follow it,
 * because it uses those views to attach the web view and article, load the like, collect and
 * comment state, and build the share popup. The liked, collected and topicId state is mirrored
 * into the share popup and, through JavaScript calls, into the web page. The brightness and
 * text-size panels take the bar's place through setShowView, and the popup's callbacks come back
 * through the BottomActionListener methods.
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

import org.greenrobot.eventbus.EventBus;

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
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.listener.LiveZanListener;
import com.drabetro.cloud.navigation.CollectManager;
import com.drabetro.cloud.navigation.CommentRequest;
import com.drabetro.cloud.navigation.ShareDialogs;
import com.drabetro.cloud.navigation.ZanRepository;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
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

/*
 * 文章内容页面的底部View
 */
public class NewsDetailBottomViewNew extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, BottomActionListener {
    /**
     * Kept for every inflate, resource, toast and activity call; several paths cast it to
     * Activity, so the view must be hosted directly by an Activity context.
     */
    private Context context;
    //外部传入的模式，根据模式绘制不同的底部View 样式
    private int mode = 3;
    //是否正在加载评论话题
    private boolean commentLoading = false;
    /**
     * Zero means no topic has been loaded yet; the write path then loads the topic before opening
     * the reply screen.
     */
    private long topicId;
    private NewItem newsItem;
    /**
     * Supplied by bindDetail; the reply screen, share, copy-link and collect analytics read it, so
     * those paths expect bindDetail to have run.
     */
    private NewsDetailEntity detailEntity;
    private BottomViewListener listener;
    //是否收藏
    private boolean collected;

    /**
     * View the share popup is shown against; share does nothing without it.
     */
    private View anchorView;
    private CmsWebView webView;
    /**
     * liked becomes true after praise and never returns to false except through setLiveIsZan;
     * canComment is computed in loadStatus; commentBusy is toggled around opening the comment
     * list.
     */
    private boolean liked, canComment, commentBusy;
    /**
     * Carried unchanged into the event posted after a like.
     */
    private int anchorIndex;
    /**
     * Local like table, created fresh in loadStatus and reused by praise to store the like.
     */
    private CollectsTableListener<ZanData> zanCache;
    /**
     * Unsent comment text passed to the reply and comment-list screens so typing can resume.
     */
    private CharSequence draft;
    /**
     * Copied from the item in setModeAndItem; it picks the share variant, hides the mode 4 collect
     * button for 210 and feeds the canComment test.
     */
    private int appId;

    private SharePopup sharePopup;
    private LinearLayout rootLayout;
    private LinearLayout bottomLayout;
    private LinearLayout lightLayout;
    private SeekBar lightSeekBar;
    private ImageView lightBack;

    private LinearLayout textSizeLayout;
    private RadioGroup textSizeRadio;
    private ImageView textSizeBack;

    private LinearLayout moreLayout;
    private TextView moreBack, moreLast, moreNext, moreButton;

    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private ImageView collectIcon;
    private TextView shareButton, zanButton,
            detailModeWrite, detailModeInit, detailModeEmoji;
    private ImageView moreIcon;

    /*模式3*/
    private boolean initialized;
    private TextView threeModeWrite, threeModeEmoji, threeModeIcon, threeCommentsClick, threeCommentCount;
    private LinearLayout threeModeWriteLayout;
    private LinearLayout threeModeLayout;
    /*模式4*/
    private RelativeLayout fourModeWrite;
    private LinearLayout fourModeLayout;
    private TextView fourModeWrites, fourModeShare, fourModeBack, fourModeComments, fourModeCollect, fourModeCommentsClick, fourModeEmoji, fourWriteDesc;
    private LinearLayout fourModeBottom;


    /**
     * Both constructors inflate the layout at once, but no view fields are looked up until
     * setModeAndItem runs.
     */
    public NewsDetailBottomViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    /**
     * 实例化View
     */
    private void initViews() {
        // With this view passed as the root, inflate attaches the layout and returns this view
        // itself, so rootLayout is the view that findView searches.
        rootLayout = (LinearLayout) inflate(context, cn.cetv.zgjy.R.layout.view_newsdetail_bottom_new, this);
    }

    /**
     * 设置模式和初始化数据内容
     *
     * @param mode     模式
     * @param newsItem 新闻数据
     */
    public void setModeAndItem(int mode, NewItem newsItem) {
        // The item must be non-null here, because its app id is read straight away.
        this.mode = mode;
        this.newsItem = newsItem;
        this.appId = newsItem.getAppid();
        setupModeViews();
    }

    /**
     * 绑定WebView和详情对象，底部一些功能需要用到实体
     *
     * @param detailEntity 文章详情
     */
    public void bindDetail(CmsWebView webView, NewsDetailEntity detailEntity, View anchorView, int anchorIndex) {
        // All fields are stored before the state loads, since loadStatus and createSharePopup read
        // detailEntity, and praise and the popup later use webView and anchorView.
        this.webView = webView;
        this.detailEntity = detailEntity;
        this.anchorView = anchorView;
        this.anchorIndex = anchorIndex;
        // Order matters: loadStatus sets liked before createSharePopup copies it into the popup;
        // collected may still arrive later from the background query.
        this.updateEnabledState();
        this.loadStatus();
        this.createSharePopup(appId);
    }


    private void setupModeViews() {
        // Base views are looked up for every mode, because the click binding and panel switching
        // below use them even when their layouts stay hidden.
        this.initialized = true;
        findBaseViews();
        switch (mode) {
            case 1:
            case 2:
                // Modes 1 and 2 need no extra views; setShowView(0) shows the operation bar for 1
                // and the more bar for 2.
                setShowView(0);
                break;
            case 4:
                // threeModeLayout is still null in this mode, so each findView here searches the
                // whole inflated layout.
                this.fourModeBottom = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_four);
                this.fourModeLayout = findView(cn.cetv.zgjy.R.id.bottom_four_linearLayout);
                this.fourModeLayout.setBackgroundColor(ContextCompat.getColor(this.context, R.color.color_f0f0f0));
                this.fourModeBack = findView(cn.cetv.zgjy.R.id.bottom_fourmode_back);
                // Looked up from this view directly rather than through findView, with the same
                // result while threeModeLayout is null.
                this.fourWriteDesc = findViewById(R.id.four_write_desc);
                this.fourModeShare = findView(cn.cetv.zgjy.R.id.four_mode_share);
                this.fourModeCollect = findView(cn.cetv.zgjy.R.id.four_mode_operation_collect);
                this.fourModeCommentsClick = findView(cn.cetv.zgjy.R.id.fourmode_comments_click);
                this.fourModeComments = findView(cn.cetv.zgjy.R.id.fourmode_comments);
                // Hidden until setCommentNums reports a non-zero count.
                this.fourModeComments.setVisibility(View.INVISIBLE);

                this.fourModeWrite = findView(cn.cetv.zgjy.R.id.fourmode_write);
                this.fourModeWrites = findView(cn.cetv.zgjy.R.id.four_mode_writes);
                this.fourModeEmoji = findView(R.id.four_mode_emoji);
                this.fourModeWrite.setBackgroundResource(cn.cetv.zgjy.R.drawable.article_comment_bg_gray);

                BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeWrites, R.string.text_icon_comment_microphone, R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeEmoji, R.string.text_icon_comment_emoji, R.color.color_666666, true);

                this.fourModeBack.setOnClickListener(this);
                this.fourModeShare.setOnClickListener(this);
                this.fourModeCollect.setOnClickListener(this);
                this.fourModeCommentsClick.setOnClickListener(this);
                this.fourModeWrite.setOnClickListener(this);

                // The mode 4 bar replaces all four shared panels, which are hidden here.
                this.fourModeBottom.setVisibility(View.VISIBLE);
                this.lightLayout.setVisibility(View.GONE);
                this.moreLayout.setVisibility(View.GONE);
                this.textSizeLayout.setVisibility(View.GONE);
                this.operationLayout.setVisibility(View.GONE);
                if (this.appId == 210) {
                    this.fourModeCollect.setVisibility(View.GONE);
                }
                // The emoji hint is INVISIBLE rather than GONE when system comments are off, so it
                // still keeps its space in the bar.
                if (ActivityUtils.isOpenSysComment(context)) {
                    this.fourModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    this.fourModeEmoji.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
            default:
                // Once this field is set, every later findView searches only inside this layout,
                // so the views looked up below must sit under it.
                this.threeModeLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_three);
                this.threeModeWriteLayout = findView(cn.cetv.zgjy.R.id.threemode_ll);
                this.threeCommentCount = findView(cn.cetv.zgjy.R.id.threemode_comments);
                // Stays hidden until setCommentNums gets a count above zero.
                this.threeCommentCount.setVisibility(INVISIBLE);
                this.threeCommentsClick = findView(cn.cetv.zgjy.R.id.threemode_comments_click);
                this.threeCommentsClick.setOnClickListener(this);
                this.threeModeIcon = findView(cn.cetv.zgjy.R.id.three_mode_iv);
                this.threeModeEmoji = findView(cn.cetv.zgjy.R.id.three_mode_emoji);
                BgTool.setTextBgIcon(context, threeModeIcon, R.string.txicon_three_msg, R.color.color_999999);
                this.threeModeWrite = findView(cn.cetv.zgjy.R.id.three_mode_writes);
                BgTool.setTextColorAndIcon(context, threeModeWrite, R.string.text_icon_comment_microphone, R.color.color_999999, true);
                BgTool.setTextColorAndIcon(context, threeModeEmoji, R.string.text_icon_comment_emoji, R.color.color_999999, true);

                this.threeModeWriteLayout.setOnClickListener(this);
                this.threeModeIcon.setOnClickListener(this);
                this.threeModeLayout.setVisibility(View.VISIBLE);

                this.lightLayout.setVisibility(View.GONE);
                this.moreLayout.setVisibility(View.GONE);
                this.textSizeLayout.setVisibility(View.GONE);
                this.operationLayout.setVisibility(View.GONE);
                if (ActivityUtils.isOpenSysComment(context)) {
                    this.threeModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    this.threeModeEmoji.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Bound last, after the saved text size and current brightness have been applied, so
        // setting those starting values fires no listener.
        bindClickListeners();
    }

    /**
     * 设置评论文字 前面的icon
     */
    public void setCommentTextIcon(int ico) {
        // Only mode 4 has this view; in other modes the call does nothing.
        if (fourModeCommentsClick != null) {
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, ico);
        }
    }


    /**
     * Turns off sharing, liking, collecting and commenting for items that carry nnf news info;
     * nothing changes when the item has none.
     */
    private void updateEnabledState() {
        /*隐藏nnf文章的按钮*/
        boolean nnfExists = newsItem != null && newsItem.getNnfNewsInfo() != null;

        // Modes 1 and 3 hide the whole bar for such items, while modes 2 and 4 keep it and disable
        // single buttons.
        if (mode == 1 && nnfExists) {
            this.setVisibility(GONE);
        }

        if (mode == 2 && nnfExists) {
            this.moreButton.setVisibility(INVISIBLE);
            this.moreNext.setVisibility(INVISIBLE);
            this.moreLast.setVisibility(INVISIBLE);

        }
        if (mode == 3 && nnfExists) {
            this.setVisibility(GONE);
        }
        if (mode == 4 && nnfExists) {
            this.fourModeCollect.setVisibility(GONE);
            this.fourModeWrite.setVisibility(GONE);
            this.fourModeCommentsClick.setVisibility(GONE);
            this.fourModeShare.setVisibility(GONE);
        }


        // Runs for every mode, because the base views were looked up for all modes; a disabled
        // control shows at 40% opacity.
        if (nnfExists) {
            this.operationWriteLayout.setEnabled(false);
            this.zanButton.setEnabled(false);
            this.shareButton.setEnabled(false);
            this.moreIcon.setEnabled(false);
            this.collectIcon.setEnabled(false);
            this.shareButton.setAlpha(0.4f);
            this.moreIcon.setAlpha(0.4f);
            this.operationWriteLayout.setAlpha(0.4f);
            this.collectIcon.setAlpha(0.4f);
        }

        if (mode == 4 && nnfExists) {
            // Disabled mode 4 labels get a grey text colour, while the write box, which has no
            // text colour to change, is dimmed to 40%.
            if (this.fourModeCollect != null) {
                this.fourModeCollect.setEnabled(false);
                this.fourModeCollect.setTextColor(ContextCompat.getColor(this.context, R.color.color_bdbdbd));

                this.fourModeWrite.setEnabled(false);
                this.fourModeWrite.setAlpha(0.4f);

                this.fourModeCommentsClick.setEnabled(false);
                this.fourModeCommentsClick.setTextColor(ContextCompat.getColor(this.context, R.color.color_bdbdbd));

                this.fourModeShare.setEnabled(false);
                this.fourModeShare.setTextColor(ContextCompat.getColor(this.context, R.color.color_bdbdbd));
            }
        }
        if (mode == 3 && nnfExists) {
            // Guarded on collectIcon, which findBaseViews fills in every mode, while the mode 3
            // fields it then uses were set by setupModeViews.
            if (collectIcon != null) {
                this.threeModeWriteLayout.setEnabled(false);
                this.threeModeIcon.setEnabled(false);
                this.threeCommentsClick.setEnabled(false);

                this.threeModeWriteLayout.setAlpha(0.4f);
                this.threeModeIcon.setAlpha(0.4f);
                this.threeCommentsClick.setAlpha(0.4f);
            }
        }
    }

    //加载文章的状态：是否喜欢？是否收藏？是否可以评论？
    private void loadStatus() {
        // Without an item no status is loaded, and liked and canComment keep their previous
        // values.
        if (newsItem == null)
            return;
        this.loadCollectStatus();
        zanCache = new CollectsTableListener<>(context);
        if (!StringUtils.isEmpty(newsItem.getContentid())) {
            // A content id of "0" or one starting with "#" cannot identify the article, so when a
            // URL exists the like is looked up by URL; otherwise it is looked up by content id and
            // site id. An empty content id skips the lookup and leaves liked unchanged.
            if (!StringUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || newsItem.getContentid().startsWith("#"))) {
                liked = ZanRepository.isZanedByUrl(context, zanCache, newsItem.getUrl());
            } else {
                liked = ZanRepository.isZanedByContent(context, zanCache,
                        newsItem.getContentid(), newsItem.getSiteid());
            }
        }
        zanButton.setSelected(liked);

        // Commenting needs the global switch on, and then either system comments off, an app id
        // other than 1, or comments enabled on the article. For example, with app id 1, system
        // comments on and comment_on false, canComment is false.
        canComment = ActivityUtils.isCanComment(context)
                && (!ActivityUtils.isOpenSysComment(context)
                || appId != 1 || (detailEntity != null && detailEntity.isComment_on()));
    }

    /**
     * 创建分享弹出框
     *
     * @param appId 应用的ID
     */
    private void createSharePopup(int appId) {
        // Without a detail entity no popup is built, and share then shows nothing through the
        // popup path.
        if (detailEntity != null) {
            int shareAppId;
            // Mode 2 builds the popup with -8 for app id 2 and -7 for any other, while setAppId
            // still gets the real app id; other modes pass the app id unchanged.
            if (mode == 2) {
                if (appId == 2) {
                    shareAppId = -8;
                } else {
                    shareAppId = -7;
                }
            } else {
                shareAppId = appId;
            }
            sharePopup = new SharePopup(context, shareAppId);
            sharePopup.setAppId(appId);
            // The popup gets the collect flag both here and again after init, along with the like
            // flag, because init runs between them.
            sharePopup.setNewsDetail(detailEntity, collected);
            sharePopup.setActionListener(this);
            sharePopup.init();
            sharePopup.setZaned(liked);
            sharePopup.setCollected(collected);
        }
    }

    private void bindClickListeners() {
        // These views exist in every mode, so they are wired even when their layouts stay hidden.
        this.lightBack.setOnClickListener(this);
        this.textSizeBack.setOnClickListener(this);

        this.moreBack.setOnClickListener(this);
        this.moreLast.setOnClickListener(this);
        this.moreNext.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);

        this.operationWriteLayout.setOnClickListener(this);
        this.collectIcon.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreIcon.setOnClickListener(this);
        this.zanButton.setOnClickListener(this);

        // These listeners are attached only after findBaseViews has applied the starting values,
        // so those values do not trigger a JavaScript call or a brightness write.
        this.textSizeRadio.setOnCheckedChangeListener(this);
        this.lightSeekBar.setOnSeekBarChangeListener(this);

    }

    private void findBaseViews() {
        this.bottomLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_layout);

        this.lightLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_light_layout);
        this.lightSeekBar = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_light_seekBar);
        this.lightBack = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_light_back);
        //当前亮度值
        int progress = 0;
        try {
            progress = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(progress);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }


        this.textSizeLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_layout);
        this.textSizeRadio = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_radio);
        this.textSizeBack = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_back);
        // The stored value indexes the radio group's children. The default 1 checks the second
        // button; a stored 3 checks the fourth. onCheckedChanged writes 0 to 3 in that same child
        // order.
        int textSize = XmlUtils.getInstance(this.context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        // A stored index with no matching child gives null here, so the saved value must stay
        // within the group's child count.
        RadioButton radioButton = (RadioButton) this.textSizeRadio.getChildAt(textSize);
        radioButton.setChecked(true);
        this.moreLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_more_layout);
        this.moreBack = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);

        this.moreLast = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);

        this.moreNext = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);

        this.moreButton = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);

        this.operationLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_layout);
        this.operationWriteLayout = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_write_layout);
        this.detailModeWrite = findView(cn.cetv.zgjy.R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone, R.color.color_999999, true);
        this.detailModeInit = findView(cn.cetv.zgjy.R.id.detail_mode_init);
        // The write box starts with the plain prompt; setDraft later swaps in the draft text.
        detailModeInit.setText(R.string.write_comment);
        this.detailModeEmoji = findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, detailModeEmoji, R.string.text_icon_comment_emoji, R.color.color_999999, true);
        this.collectIcon = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_collect);

        this.shareButton = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_share);

        this.moreIcon = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_more);
        this.zanButton = findView(cn.cetv.zgjy.R.id.newsdetail_bottom_operation_zan);
        // The emoji hint follows the system-comment switch, the same test used for the mode 3 and
        // mode 4 bars.
        if (ActivityUtils.isOpenSysComment(context)) {
            this.detailModeEmoji.setVisibility(View.VISIBLE);
        } else {
            this.detailModeEmoji.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Type 1 shows the brightness panel and type 2 the text-size panel, each replacing the mode 3
     * or 4 bar. Type 0 or any other value returns to the bar that matches the mode.
     */
    private void setShowView(int type) {
        // Every panel is hidden first, so only the one chosen below ends up visible.
        this.lightLayout.setVisibility(View.GONE);
        this.textSizeLayout.setVisibility(View.GONE);
        this.moreLayout.setVisibility(View.GONE);
        this.operationLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                if (mode == 3) {
                    this.threeModeLayout.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    this.fourModeBottom.setVisibility(View.GONE);
                }
                this.lightLayout.setVisibility(View.VISIBLE);
                // Only checks the permission; the settings screen itself opens when the user
                // starts dragging the seek bar.
                canWriteSettings();
                break;
            case 2:
                if (mode == 3) {
                    this.threeModeLayout.setVisibility(View.GONE);
                }
                if (mode == 4) {
                    this.fourModeBottom.setVisibility(View.GONE);
                }
                this.textSizeLayout.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                if (mode == 1) {
                    this.operationLayout.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    this.moreLayout.setVisibility(View.VISIBLE);
                } else if (mode == 3) {
                    this.operationLayout.setVisibility(View.GONE);
                    this.moreLayout.setVisibility(View.GONE);
                    // The mode 3 and 4 layout fields exist only after setupModeViews, which the
                    // initialized flag tracks.
                    if (initialized) threeModeLayout.setVisibility(View.VISIBLE);
                } else if (mode == 4) {
                    this.operationLayout.setVisibility(View.GONE);
                    this.moreLayout.setVisibility(View.GONE);
                    if (initialized) fourModeBottom.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Search order is the mode 3 layout, then the inflated root, then the mode 4 bar. Since
     * rootLayout is set in the constructor, the mode 4 branch is reached only if the root is null.
     */
    protected <T extends View> T findView(int viewId) {
        if (this.threeModeLayout != null) {
            return this.threeModeLayout.findViewById(viewId);
        } else if (rootLayout != null) {
            return this.rootLayout.findViewById(viewId);
        } else if (fourModeBottom != null) {
            return this.fourModeBottom.findViewById(viewId);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both layouts' ids share one switch: the two back buttons close the activity, the panel
        // back buttons return to the bar, and collect, share and like go to their own methods.
        switch (v.getId()) {
            case cn.cetv.zgjy.R.id.newsdetail_bottom_more_back:
                ((Activity) context).finish();

                break;

            case R.id.bottom_fourmode_back:
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:

                this.setShowView(0);
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_operation_collect:
            case cn.cetv.zgjy.R.id.four_mode_operation_collect:
                this.toggleCollect();
                break;

            // The mode 2 more button, both share buttons and the operation more icon all open the
            // same share path.
            case cn.cetv.zgjy.R.id.newsdetail_bottom_more:
            case cn.cetv.zgjy.R.id.newsdetail_bottom_operation_share:
            case cn.cetv.zgjy.R.id.four_mode_share:
            case cn.cetv.zgjy.R.id.newsdetail_bottom_operation_more:
                this.share();
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_operation_zan:
                this.praise();
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_operation_write_layout:
            case R.id.threemode_ll:
            case R.id.fourmode_write:
                //如果！=null，则证明存在实现类
                if (listener != null) {
                    // A host listener can take over the tap by returning true, and then nothing
                    // else happens.
                    if (listener.isWriteBlocked()) return;
                }
                // With ChangYan comments, a missing topic id is loaded first and the reply screen
                // opens when the load succeeds; a known id opens it at once.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        this.loadTopicAndReply(true);
                    } else {
                        openReplyActivity();
                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    if (listener != null) {
                        listener.isWriteBlocked();
                    }
                    if (canComment) {
                        openReplyActivity();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }


                break;
            case R.id.three_mode_iv:
            case R.id.threemode_comments_click:
            case R.id.fourmode_comments_click:
            case R.id.threemode_comments:
                if (listener != null) {
                    // As with writing, the host can block opening the comment list by returning
                    // true.
                    if (listener.isCommentBlocked()) {
                        return;
                    }
                }
                openCommentFloor();
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_more_last:
                // Previous and next are left entirely to the host; without a listener these
                // buttons do nothing.
                if (listener != null) {
                    listener.onPrevClick();
                }
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 加载评论话题，加载成功后可直接打开评论窗口
     */
    public void loadTopicAndReply(final boolean isEventBus) {
        // Does nothing when commenting is off or no item is set; a call during a running load only
        // shows a loading toast.
        if (!canComment) {
            return;
        }
        if (commentLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }
        if (newsItem != null) {
            commentLoading = true;
            // The content id is passed as text; concatenating with "" means a null id becomes
            // "null".
            String encodeUrl = "" + newsItem.getContentid();
            CommentRequest.loadTopic(context, true, topicId, encodeUrl, 1, 10,
                    appId, new CommentRequest.CommentLoadCallback() {
                        @Override
                        public void onSuccess(boolean success, TopicLoadResp resp) {
                            // The flag is cleared on both success and failure, so a failed load
                            // can be retried with another tap.
                            commentLoading = false;
                            //保存话题ID
                            topicId = resp.topic_id;
                            if (listener != null) {
                                listener.onCommentsLoaded();
                            }
                            // Only the tap path passes true; other callers just refresh the topic
                            // id and notify the listener.
                            if (isEventBus) {
                                openReplyActivity();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            commentLoading = false;
                        }
                    });
        }
    }

    /**
     * 打开评论窗口
     */
    public void openReplyActivity() {
        // Without the detail entity the reply screen is not opened, since its content id comes
        // from there.
        if (detailEntity == null)
            return;
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        // 从音频详情页启动时需要新任务标记
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The topic id may still be 0 when system comments are used instead of ChangYan.
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + detailEntity.getContentid());
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", newsItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * 点赞
     */
    public void praise() {
        // The listener is told about every tap, even one that then returns because the article is
        // already liked.
        if (listener != null) {
            listener.onZanClick();
        }
        // A like is sent only once. liked starts false, so the flip below always sets it to true.
        if (newsItem == null || liked) {
            return;
        }

        // The server request runs without waiting; the page, the local table and the flag below
        // are updated at once whatever the request returns.
        CTMediaCloudRequest.getInstance().requestDigg(newsItem.getContentid(),
                newsItem.getSiteid(), AccountUtils.getMemberId(context), new CmsSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String childContImg) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
        if (webView != null) {
            webView.loadJavascript("javascript:praised()");
        }
        ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
        // Saved to the table that loadStatus reads, so the liked state survives reopening the
        // article.
        DatabaseHelper.getInstance(context).save(zanCache, zanData);
        liked = !liked;
        if (sharePopup != null)
            sharePopup.setZaned(liked);
        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(cn.cetv.zgjy.R.string.zan_success));
        // The event carries 0 and the anchor index given to bindDetail, so a list screen can
        // update that row.
        EventBus.getDefault().post(new UpDataVideoListEvent(0, anchorIndex));
    }

    /**
     * 打开评论列表
     */
    public void openCommentFloor() {


        //首先判断是否可以评论
        if (!canComment) {
            // The permission check comes before the content check, so an article with comments off
            // shows the not-allowed toast even if its data is bad.
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }

        // 判断数据的合法性
        if (hasValidContent()) {
            commentBusy = true;
        } else {
            return;
        }
        // The flag set just above is cleared while the comment list opens, and the delayed task
        // sets it back to true 500 ms later.
        if (commentBusy) {
            commentBusy = false;
            String encodeUrl = "" + newsItem.getContentid();
            final Intent intent = ActivityUtils.getCommentFloorIntent(context);
            intent.putExtra("app_id", appId);
            intent.putExtra("topicSourceId", encodeUrl);
            intent.putExtra("share_site_id", newsItem.getSiteid());
            intent.putExtra("draft", draft);
            if (listener != null) {
                // The listener hears of the open before the activity starts, so it can save state
                // first.
                listener.onCommentOpened();
            }
            ((Activity) context).startActivityForResult(intent, 501);
            // Applies the transition animation after the comment list is started.
            AnimationUtil.setActivityAnimation(context, 0);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentBusy = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * 设置评论数
     */
    public void setCommentNums(int commentNums) {
        // Fills whichever counts exist for the current mode. A count of 0 hides the number; 12
        // shows "12".
        if (threeCommentCount != null) {
            threeCommentCount.setVisibility(commentNums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeCommentCount.setText("" + commentNums);
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(commentNums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText("" + commentNums);
        }
    }


    /**
     * 设置草稿箱的内容
     */
    public void setDraft(CharSequence draft) {
        // The raw draft is kept so the reply and comment-list screens get it back exactly as
        // typed.
        this.draft = draft;
        CharSequence text;
        if (TextUtils.isEmpty(draft)) {
            text = getContext().getResources().getString(R.string.write_comment);
        } else {
            // The draft is HTML-escaped before it is placed between font tags, so markup typed by
            // the user shows as text. For example, "<b>" becomes "&lt;b&gt;". An empty or null
            // draft shows the plain write prompt.
            text = Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) + "</font><font color='#999999'>" + TextUtils.htmlEncode(draft.toString()) + "</font>");
        }
        // Either the operation bar's hint or the mode 4 description may be absent, so each is set
        // only when its view exists.
        if (detailModeEmoji != null) {
            detailModeInit.setText(text);
        }
        if (fourWriteDesc != null) {
            fourWriteDesc.setText(text);
        }
    }

    /**
     * 获取草稿箱内容
     */
    public CharSequence getDraft() {
        return draft;
    }

    /**
     * 点击收藏
     */
    public void toggleCollect() {

        // A host that pages through articles can supply the current item, which replaces the bound
        // one before collecting.
        if (listener != null && listener.getCurrentItem() != null) {
            newsItem = listener.getCurrentItem();
        }

        if (newsItem == null) {
            return;
        }
        // The button state changes only after the server confirms, through updateCollectState; a
        // failure just shows the server message.
        if (collected) {
            CollectManager.cancelCollect(AccountUtils.getMemberId(context), newsItem.getSiteid(), newsItem.getAppid(),
                    newsItem.getContentid(), newsItem.getUrl(),
                    new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object childContImg) {
                            updateCollectState();
                            if (webView != null) {
                                // The page is told to match the native state, so the web view's
                                // collect marker follows the button.
                                webView.loadJavascript("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(context, message);
                        }
                    });
        } else {
            CollectManager.addCollect(context, newsItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object childContImg) {
                    updateCollectState();
                    if (webView != null)
                        webView.loadJavascript("javascript:collected()");
                    // Adding a collection also reports the SYS_COLLECT action through getIntegarl,
                    // which canceling does not.
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }

                @Override
                public void onFailure(String message) {
                    ToastUtils.show(context, message);
                }
            });
        }
    }


    private void updateCollectState() {
        // The analytics call gets the state from before the flip. For example, after a successful
        // add it is sent with false, and collected then becomes true.
        AnalyticsManager.getInstance().trackEvent(context, "collect", newsItem.getContentid() + "", newsItem.getSiteid(), detailEntity.getShare_url(),
                "", appId, collected);
        collected = !collected;
        setCollected(collected);
        // The popup is updated too, so its collect entry matches the bar.
        sharePopup.setCollected(collected);
    }

    /**
     * 判断当前新闻的有效性：
     */
    public boolean hasValidContent() {
        // Returns true only for a non-null item whose content id, turned into text and trimmed, is
        // not empty; a failing check also shows an error toast.
        boolean has_valid_content = false;
        if (newsItem == null) {

            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
        } else if (("" + newsItem.getContentid()).trim().equals("")) {

            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
        } else {
            has_valid_content = true;
        }
        return has_valid_content;
    }

    /**
     * 作辅助用处：判断 Detail 和 News 的 InfoType 是否存在? 如果存在则 返回 TRUE
     */
    private boolean isInfoTypeMissing() {
        // Returns true when either the detail or the item has a non-empty info type, and
        // setCollected then leaves the icons as they are.
        return detailEntity != null && !StringUtils.isEmpty(detailEntity.getInfoType())
                || newsItem != null && !StringUtils.isEmpty(newsItem.getInfotype());
    }

    public void setCollected(boolean isCollected) {
        if (isInfoTypeMissing()) {
            return;
        }

        // Mode 4 shows collect through an icon-font label, with the filled icon in yellow when
        // collected. Other modes except 3 swap the ImageView drawable, and mode 3 has no collect
        // control here.
        if (mode == 4) {
            if (isCollected) {

                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
            return;
        }
        if (mode != 3) {
            if (isCollected) {
                collectIcon.setImageResource(cn.cetv.zgjy.R.drawable.had_collection);
            } else {
                collectIcon.setImageResource(cn.cetv.zgjy.R.drawable.collection);
            }
        }
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Opens the system screen where the user can let this package change system settings, which
     * writing the brightness needs.
     */
    private static void openWriteSettings(Context context) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }

    private boolean canWriteSettings() {
        // Before API 23 writing system settings needs no runtime grant, so it is treated as
        // allowed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (android.provider.Settings.System.canWrite(context)) {
            return true;
        }
        return false;
    }

    public void share() {
        // Navigation type 5 uses the shared dialog instead of the popup, with the app id copied
        // into the entity first; both paths read detailEntity, so bindDetail must have set it.
        if (TemplateManager.getNavType(context) == 5) {
            detailEntity.appId = appId;
            ShareDialogs.show(context, detailEntity);
            return;
        }
        // The popup opens only when it was built, an anchor view is set and the article has a
        // share URL.
        if (sharePopup != null && anchorView != null && !StringUtils.isEmpty(detailEntity.getShare_url())) {
            sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Returns false when an open brightness or text-size panel was closed, which tells the caller
     * the back press was used. Returns true when no panel was open.
     */
    public boolean dismissPanels() {
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each button calls a page function and saves its child index for findBaseViews to
        // restore. Without a bound web view nothing is applied or saved.
        switch (i) {
            case cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadJavascript("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadJavascript("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadJavascript("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case cn.cetv.zgjy.R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadJavascript("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Each step of the seek bar writes the system brightness at once, as long as the app may
        // write settings; otherwise the change is ignored.
        if (canWriteSettings()) {
            android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);          //设定系统亮度
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag without permission opens the settings screen; the next drag can then write
        // brightness once access has been granted.
        if (!canWriteSettings()) {
            openWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCollectRequest() {
        toggleCollect();
    }

    @Override
    public void onCopyLink() {
        // A web page loaded over http or https is copied; anything else falls back to the
        // article's share URL. The copied toast shows even when nothing was copied.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.isUrlLoaded() && !StringUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                clipboardManager.setText(webView.getUrl());
            } else {
                clipboardManager.setText(detailEntity.getShare_url());
            }
        } else if (detailEntity != null) {
            clipboardManager.setText(detailEntity.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onShowTextSizePanel() {
        setShowView(2);
    }

    @Override
    public void onShareRequest() {
        // The popup's share request is passed to the host as onCollectClick.
        if (listener != null) {
            listener.onCollectClick();
        }
    }

    @Override
    public void onShowLightPanel() {
        setShowView(1);
    }

    @Override
    public void onZanRequest() {
        praise();
    }

    @Override
    public void onCommentRequest() {
        openCommentFloor();
    }

    @Override
    public void onMoreRequest() {
        // The popup's more request is passed to the host as onShareClick.
        if (listener != null) {
            listener.onShareClick();
        }
    }

    /**
     * 设置监听
     */
    public void setNewsDetailBottomViewListener(BottomViewListener listener) {
        // Only one listener is kept; a new call replaces the old one, and null turns every host
        // callback off.
        this.listener = listener;
    }

    /**
     * Lets the host supply a known topic id, so the write tap can skip loading it.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * 查询收藏的状态
     */
    public void loadCollectStatus() {
        // The query runs only with an item; on failure the current collect state is kept.
        if (newsItem == null) {
            return;
        }
        CollectManager.queryCollect(AccountUtils.getMemberId(context), newsItem.getSiteid(), newsItem.getAppid(), newsItem.getContentid(), newsItem.getUrl(),
                new CmsBackgroundSubscriber(context) {
                    @Override
                    public void onSuccess(Object childContImg) {
                        Collection collection = (Collection) childContImg;
                        // A null result leaves collected, the icons and the popup unchanged.
                        if (collection == null) {
                            return;
                        }
                        collected = collection.is_collected();
                        setCollected(collected);
                        // The popup is updated from this callback as well, so its collect entry
                        // follows the server's answer.
                        sharePopup.setCollected(collected);

                        if (collected && webView != null) {// 将后台的状态同步至 H5 ，作收藏 UI 的统一处理
                            webView.loadJavascript("javascript:collected()");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }


    /**
     * Turns the mode 4 comment button into a like button for live pages, so mode 4 views must
     * exist. Taps reach the listener only while not liked, and the host is expected to call
     * setLiveIsZan with the result.
     */
    public void setLiveStyle(final LiveZanListener zanListener) {
        setLiveIsZan(false);
        fourModeCommentsClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zanListener == null)
                    return;
                if (!liked)
                    zanListener.onZanClick();
            }
        });
    }

    /**
     * Sets the flag that the live click handler reads and redraws the button: a checked icon in
     * the theme colour when liked, an unchecked icon in grey when not.
     */
    public void setLiveIsZan(boolean liked) {
        this.liked = liked;
        int icon = liked ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked;
        BgTool.setTextColorAndIcon(getContext(), fourModeCommentsClick, icon);
        int color = liked ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666);
        fourModeCommentsClick.setTextColor(color);
    }

    /**
     * Shows the like count in the comment-count views, with the same rule that zero hides it.
     */
    public void setDiggCount(int num) {
        setCommentNums(num);
    }

    /**
     * A non-static inner class with do-nothing defaults, so hosts create it through an instance of
     * this view and override only the callbacks they need. The two blocking methods return false
     * unless overridden.
     */
    public class BottomViewListener {

        public void onCollectClick() {

        }

        public void onCommentsLoaded() {

        }


        public void onPrevClick() {

        }

        public void onNextClick() {

        }

        public void onZanClick() {

        }

        public void onShareClick() {

        }

        public void onCommentOpened() {

        }

        /**
         * A non-null result replaces the bound item when collecting.
         */
        public NewItem getCurrentItem() {
            return null;
        }

        //是否拦截回复事件
        public boolean isCommentBlocked() {
            return false;
        }

        //是否拦截写评论事件
        public boolean isWriteBlocked() {
            return false;
        }

    }

    /**
     * Part of BottomActionListener; this view does nothing when the live status changes.
     */
    @Override
    public void onLiveStatusChanged() {

    }
}
