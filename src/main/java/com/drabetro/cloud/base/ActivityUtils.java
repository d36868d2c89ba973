package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsVideoOldActivity;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.SpecialBActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.navigation.ClickManager;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.cloud.utils.NewsItemSaver;
import com.drabetro.cloud.database.ReadedDao;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;

/**
 * Helpers the screens share: the theme colour and the switches of the start configuration, and
 * a few window and system actions.
 */
public class ActivityUtils {

    /**
     * @return the theme colour of the kit configuration, or the app's own when there is none
     */
    public static int getThemeColor(Context context) {
        StartEntity.Kit kit = TemplateManager.getKit(context);
        int theme = context.getResources().getColor(R.color.base_theme_color);
        return kit == null ? theme : TemplateManager.parseColor(kit.getThemecolor(), theme);
    }

    private static StartEntity.Config getConfig(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        return entity == null || entity.getStart() == null ? null : entity.getStart().getConfig();
    }

    /**
     * @return whether comments go to the app's own comment service
     */
    public static boolean isOpenSysComment(Context context) {
        StartEntity.Config config = getConfig(context);
        return config != null && config.getSys_comment() == 1;
    }

    /**
     * @return whether comments go to the Changyan comment service
     */
    public static boolean isOpenChangYan(Context context) {
        StartEntity.Config config = getConfig(context);
        return config != null && config.getChangyan() == 1;
    }

    public static boolean isCanComment(Context context) {
        StartEntity.Config config = getConfig(context);
        return config != null && config.getCan_comment() == 1;
    }

    /**
     * @return whether a member must be certified before commenting
     */
    public static boolean isOpenMemberCert(Context context) {
        StartEntity.Config config = getConfig(context);
        return config != null && config.getMember_cert() == 1;
    }

    /**
     * @return whether a member must have bound a mobile number before commenting
     */
    public static boolean isOpenMemberMobile(Context context) {
        StartEntity.Config config = getConfig(context);
        return config != null && config.getMember_mobile() == 1;
    }

    /**
     * Opens the login screen; the LoginAccountEntity it posts once the member signed in carries
     * loginType back, and the caller gets the result of request 10001 when it closes.
     */
    public static void startLoginActivity(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * The certification of a member is part of the sign-in service, which is not rebuilt: the
     * login screen stands in for it, and the member's state comes back with the account.
     */
    public static void startVerifiedActivity(Activity activity) {
        startLoginActivity(activity, LoginType.AUTHENTICATION);
    }

    /**
     * The speech recognizer of the comment screens' voice input.
     */
    public static SpeechRecognizer initAsr(Activity activity) {
        return SpeechRecognizer.createRecognizer(activity, null);
    }

    /**
     * Tells the user that a permission was refused for good and must be granted in the settings.
     */
    public static void showPermDialog(Activity activity, int message, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(message), null, null, listener);
    }

    /**
     * Opens the system settings page of this app, where permissions are granted.
     */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @return text colours of a draggable channel: theme colour while pressed, grey when fixed
     */
    public static ColorStateList createDragColor(Context context) {
        int[][] states = {{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}};
        int[] colors = {getThemeColor(context), context.getResources().getColor(R.color.base_text_read),
                context.getResources().getColor(R.color.base_text)};
        return new ColorStateList(states, colors);
    }

    public static void setMenuIcon(ImageView iconView, MenuEntity menu) {
        ImageLoader.getInstance().displayImage(menu.getIcon(), iconView, ImageOptionsUtils.getListOptions(17));
    }

    /**
     * @return a round background in the menu's icon colour, or null when it has none
     */
    public static Drawable getMenuColorBg(Context context, String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(TemplateManager.parseColor(color, getThemeColor(context)));
        return drawable;
    }

    /**
     * Joins the words of a speech recognition result, {"ws":[{"cw":[{"w":"..."}]}, ...]}, taking
     * the best candidate of each word.
     */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        JSONArray words = JSON.parseObject(json).getJSONArray("ws");
        for (int i = 0; words != null && i < words.size(); i++) {
            JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
            if (candidates != null && !candidates.isEmpty()) {
                JSONObject best = candidates.getJSONObject(0);
                text.append(best.getString("w"));
            }
        }
        return text.toString();
    }

    /**
     * Shows the type tag of a news row (gallery, link, special, live ...) in the theme colour;
     * an app id without a tag hides it.
     */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appid) {
        LabelStyler.applyLabelDefault(context, tagLayout, tagView, iconView, appid, -1);
    }

    /**
     * Opens the news at position of the list (a stream's slides first, then its rows).
     */
    public static void startNewsDetailActivity(Context context, int position, List<NewItem> list, List<NNFNewsInfo> nnfNewsInfoList) {
        startNewsDetailActivity(context, position, list);
    }

    public static void startNewsDetailActivity(Context context, int position, List<NewItem> list) {
        if (list.get(position).getAppid() == 4) {
            // The video screen takes the list for its previous and next.
            NewsItemEntity items = new NewsItemEntity();
            items.setLists(list);
            items.setPosition(position);
            ClickManager.getInstance().saveNewsItems(items);
        }
        startNewsDetailActivity(context, new Intent(), new Bundle(), list.get(position), true);
    }

    /**
     * The same from a list that also passes a flag and the row's position; the screens read
     * neither.
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, int flag, int position) {
        startNewsDetailActivity(context, intent, bundle, item, true);
    }

    /**
     * The same, from a screen that has read the item's app id (modeId) already.
     */
    public static void startNewsDetailActivity(Context context, int modeId, Intent intent, Bundle bundle, NewItem item, boolean flag) {
        startNewsDetailActivity(context, intent, bundle, item, flag);
    }

    /**
     * Opens the news on the screen its app id names, with the intent's and the bundle's extras,
     * saves it to the browse history and marks it read.
     * The flag is passed on by the callers; the screens do not read it.
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, boolean flag) {
        switch (item.getAppid()) {
            case 3:
                intent.setClass(context, LinkActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("pageSource", item.getPageSource());
                break;
            case 4:
                intent.setClass(context, DetailNewsVideoOldActivity.class);
                intent.putExtra("newItem", item);
                break;
            case 5:
                intent.setClass(context, DetailNewsAudioActivity.class);
                intent.putExtra("newItem", item);
                break;
            case 11:
                intent.setClass(context, DetailLiveActivity.class);
                intent.putExtra("newItem", item);
                break;
            case 10:
                intent.setClass(context, SpecialBActivity.class);
                intent.putExtra("newItem", item);
                break;
            case 210:
                intent.setClass(context, BrokeDetailActivity.class);
                BrokeItem brokeItem = new BrokeItem();
                brokeItem.setReportid(item.getContentid());
                brokeItem.setTitle(item.getTitle());
                // In the bundle, in place of the list the caller put there: the report screen
                // reads "entity" as the report.
                bundle.putSerializable("entity", brokeItem);
                intent.putExtra("pageSource", item.getPageSource());
                break;
            case 309:
                intent.setClass(context, PlatformNewsDetailActivity.class);
                intent.putExtra("contentid", item.getContentid());
                break;
            default:
                // An article (1), a gallery (2) and any other kind: the detail page.
                intent.setClass(context, DetailNewsActivity.class);
                intent.putExtra("newItem", item);
                break;
        }
        intent.putExtras(bundle);
        NewsItemSaver.saveNewsItem(null, item, context);
        ReadedDao.markRead(context, item.getContentid());
        context.startActivity(intent);
    }

    /**
     * Opens the image-picking screen on the pictures already chosen; it answers requestCode with
     * the new choice ("selectPhotos").
     */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selectedImages, int requestCode) {
        activity.startActivityForResult(selectImageIntent(activity, selectedImages), requestCode);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * The same from a fragment, with the caller's attachments ("mediaList"): they come back with
     * the pictures taken out and added.
     */
    public static void startSelectImageActivity(Fragment fragment, ArrayList<String> selectedImages, ArrayList<BrokeMediaIndex> mediaList, int requestCode) {
        Intent intent = selectImageIntent(fragment.getActivity(), selectedImages);
        intent.putExtra("mediaList", mediaList);
        fragment.startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    /**
     * For the ask form, which shows six pictures at the most.
     */
    public static void startAskSelectImageActivity(Fragment fragment, ArrayList<String> selectedImages, int requestCode) {
        Intent intent = selectImageIntent(fragment.getActivity(), selectedImages);
        intent.putExtra("max", 6);
        fragment.startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    private static Intent selectImageIntent(Context context, ArrayList<String> selectedImages) {
        Intent intent = new Intent(context, PicGalleryActivity.class);
        intent.putStringArrayListExtra("selectPhotos", selectedImages);
        return intent;
    }

    /**
     * Gives the signed-in member the points of a rule (SYS_SHARE, SYS_READ, SYS_LIKE,
     * SYS_COLLECT) and shows how many he got; the server refuses a guest, and then nothing shows.
     */
    public static void getIntegarl(final Context context, String type) {
        CTMediaCloudRequest.getInstance().requestIntegarl(AccountUtils.getMemberId(context), type, JSONObject.class,
                new CmsBackgroundSubscriber<JSONObject>(context) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ToastUtils.show(context, context.getString(R.string.share_integral_added, result.getIntValue("points")));
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    /**
     * Reports that the member opened the content of the ad poster; state is kept with the report.
     */
    public static void getPoster(Context context, int posterId, boolean state) {
        CTMediaCloudRequest.getInstance().reportAction(AccountUtils.getMemberId(context), "poster", String.valueOf(posterId),
                "", "", "", 0, state);
    }

    /**
     * The screen of all comments of an article; the caller adds app_id, topicSourceId (the
     * article's id), share_site_id and draft.
     */
    public static Intent getCommentFloorIntent(Context context) {
        return new Intent(context, CommentFloorListFourActivity.class);
    }

    /**
     * @return whether the activity is the home screen, which hosts the menus' pages
     */
    public static boolean isHomeActivity(Activity activity) {
        return activity instanceof HomeAppFiveActivity;
    }
}
