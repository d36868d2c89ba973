package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.api.ApiClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * The app's side of the comment service: an article's comments, a member's comments and posting
 * through the Changyan SDK, supporting a comment through the CMS, and the comments this device
 * has supported.
 */
public class CommentRequest {
    /**
     * The comment service's address; ApiClient.serverUrl points it at the stand-in server when the
     * setting is given.
     */
    private static final String COMMENT_SERVER = "http://api.newsapp.example/v2/";
    private static final String SUPPORTED = "comment_supported";
    private static final String OPPOSED = "comment_opposed";
    /**
     * How often a screen has posted again after the service answered that nobody is signed in.
     */
    public static int retryCount;

    public interface CommentLoadCallback {
        void onLoaded(boolean fresh, TopicLoadResp data);

        void onFailure(String message);
    }

    public interface CommentCallback {
        void onSuccess(CommentRespEntity result);

        void onFailure(String message);
    }

    private static CyanSdk sdk() {
        return CyanSdk.getInstance(ApiClient.serverUrl(COMMENT_SERVER));
    }

    /**
     * One page of the article's comments, with the topic's id and comment count; fresh is handed
     * back to the callback as it came.
     */
    public static void requestComments(Context context, final boolean fresh, long topicId, String contentId, int page, int pageSize,
                                       int appId, final CommentLoadCallback callback) {
        sdk().loadTopic(contentId, page, pageSize, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                callback.onLoaded(fresh, data);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callback.onFailure(e.error_msg);
            }
        });
    }

    /**
     * Whether the comment service can take requests; the stand-in SDK needs no set-up, so it
     * always can, and callBack is not called.
     */
    public static boolean checkCyanReady(Context context, CallBack callBack) {
        return true;
    }

    /**
     * One page of the member's comments, newest first, each with the article it is on; the
     * callback gets the member's count of comments too.
     */
    public static void requestComments(Context context, String memberId, int page, int pageSize, final CommentCallback callback, CallBack callBack) {
        sdk().loadMemberComments(memberId, page, pageSize, CommentRespEntity.class, new CyanRequestListener<CommentRespEntity>() {
            @Override
            public void onRequestSucceeded(CommentRespEntity data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callback.onFailure(e.error_msg);
            }
        });
    }

    /**
     * Posts text as the member's comment on the topic of the article id (replyId "" for a new
     * comment, else the id of the comment it answers); the listener gets the new comment's id.
     */
    public static void postComment(Activity activity, String text, String id, String memberId, String replyId, CyanRequestListener<String> listener) {
        sdk().submitComment(id, replyId, text, memberId, listener);
    }

    /**
     * Posts the member's answer to an official account's question: a comment on the question's
     * topic (the faqid) whose metadata marks it as the answer, with its pictures (imagesJson, a
     * JSON list of {id, url}) and whether the answer is public. The listener gets its id.
     */
    public static void submitPlatformAnswer(Activity activity, String text, String faqId, String memberId, String imagesJson, boolean isPublic,
                                            CyanRequestListener<String> listener) {
        JSONObject metadata = new JSONObject();
        metadata.put("answer", 1);
        metadata.put("is_public", isPublic ? 1 : 0);
        metadata.put("images", JSON.parseArray(TextUtils.isEmpty(imagesJson) ? "[]" : imagesJson));
        sdk().submitComment(faqId, "", text, memberId, metadata.toJSONString(), listener);
    }

    /**
     * The actions on a comment: reply (the reply screen, request code 500), support, copy.
     */
    public static void showCommentMenu(final Activity activity, final TextView contentView, final long topicId, final String contentId,
                                       final int appId, final String siteId, final Comment comment, HashMap<Long, Boolean> opened) {
        String[] actions = {activity.getString(R.string.reply), activity.getString(R.string.detail_support), activity.getString(R.string.detail_copy)};
        new AlertDialog.Builder(activity).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", siteId);
                    intent.putExtra("draft", CommentFloorListFourActivity.draft);
                    activity.startActivityForResult(intent, 500);
                } else if (which == 1) {
                    support(activity, comment);
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(contentView.getText());
                    ToastUtils.show(activity, activity.getString(R.string.copyto));
                }
            }
        }).show();
    }

    /**
     * Supports the comment once per device: the count goes up when the server has counted it.
     */
    private static void support(final Activity activity, final Comment comment) {
        final HashMap<Long, Boolean> supported = load(activity, SUPPORTED);
        if (isSupported(comment, supported)) {
            ToastUtils.show(activity, activity.getString(R.string.zan_over));
            return;
        }
        CTMediaCloudRequest.getInstance().requestCommentSupport(comment.comment_id, new CmsSubscriber<String>(activity) {
            @Override
            public void onSuccess(String data) {
                comment.support_count++;
                saveSupported(activity, markSupported(comment, supported));
                ToastUtils.show(activity, activity.getString(R.string.zan_success));
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }

    public static boolean isSupported(Comment comment, HashMap<Long, Boolean> supported) {
        return supported != null && Boolean.TRUE.equals(supported.get(comment.comment_id));
    }

    public static HashMap<Long, Boolean> markSupported(Comment comment, HashMap<Long, Boolean> supported) {
        supported.put(comment.comment_id, true);
        return supported;
    }

    public static void saveSupported(Context context, HashMap<Long, Boolean> supported) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SUPPORTED, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Long, Boolean> entry : supported.entrySet()) {
            editor.putBoolean(String.valueOf(entry.getKey()), entry.getValue());
        }
        editor.apply();
    }

    /**
     * The comments this device has supported, by id.
     */
    public static void loadSupportStatus(Context context, Action1<HashMap<Long, Boolean>> action) {
        action.call(load(context, SUPPORTED));
    }

    /**
     * The comments this device has opposed, by id.
     */
    public static void loadOpposeStatus(Context context, Action1<HashMap<Long, Boolean>> action) {
        action.call(load(context, OPPOSED));
    }

    private static HashMap<Long, Boolean> load(Context context, String name) {
        HashMap<Long, Boolean> states = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            states.put(Long.valueOf(entry.getKey()), (Boolean) entry.getValue());
        }
        return states;
    }
}
