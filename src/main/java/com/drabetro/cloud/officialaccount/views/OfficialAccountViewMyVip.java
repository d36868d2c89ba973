/*
 * A profile header for a platform account. bindPlatform fills in the name, counts, description,
 * verification badge, avatar and follow button from a PlatformDetailEntity, and stores the account
 * id that the follow requests use. Tapping the follow button sends a subscribe or unsubscribe
 * request, chosen by the attentioned flag. The shared requesting flag drops further taps while
 * either request is in flight. A server result of 1 flips the button and notifies the
 * OnAttentionClickListener. Tapping edit opens the settings screen for a result.
 * cancelPendingRequests cancels whichever request clients have been created.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.MyVipSetingActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class OfficialAccountViewMyVip extends LinearLayout implements View.OnClickListener {
    private ImageView topImage;
    private ImageView authenticateImage;
    private TextView nameText;
    private TextView attentionButton;
    private TextView fansSumText;
    private TextView signatureText;
    private TextView faqCountText;
    private TextView subscribeCountText;
    private TextView qaLabelText;
    private TextView fansLabelText;
    private TextView editButton;

    private View dividerLine;
    private OnAttentionClickListener attentionClickListener;

    /**
     * Comes from the accountId argument of bindPlatform, not from the entity. The edit intent
     * reads the entity's own getAccountId instead.
     */
    private String platformId;
    /**
     * Mirrors what the follow button shows; it changes only through updateAttentionState.
     */
    private boolean attentioned;
    /**
     * One flag covers both subscribe and unsubscribe, so only one follow request runs at a time.
     * Every success and failure path resets it.
     */
    private boolean requesting;

    private PlatformDetailEntity platformDetail;
    /**
     * Each subscribe call replaces the stored client; it is held only so that
     * cancelPendingRequests can cancel it.
     */
    private OpenCmsClient subscribeClient;
    private OpenCmsClient unsubscribeClient;

    public OfficialAccountViewMyVip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialAccountViewMyVip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.official_account_view_my, this);

        topImage = (ImageView) findViewById(R.id.top_img);
        authenticateImage = (ImageView) findViewById(R.id.authenticate_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        attentionButton = (TextView) findViewById(R.id.tv_attention);
        fansSumText = (TextView) findViewById(R.id.tv_fans_sum);
        dividerLine = findViewById(R.id.line);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        attentionButton.setOnClickListener(this);

        faqCountText = (TextView) findViewById(R.id.wenda_sum_tv);
        subscribeCountText = (TextView) findViewById(R.id.fans_sum_tv);
        qaLabelText = (TextView) findViewById(R.id.tv_01);
        fansLabelText = (TextView) findViewById(R.id.tv_02);
        editButton = (TextView) findViewById(R.id.my_vip_edit);
        editButton.setOnClickListener(this);
    }

    /**
     * Must run before any click, because onClick reads platformDetail and the requests send
     * platformId. The entity must be non-null.
     */
    public void bindPlatform(PlatformDetailEntity entity, boolean fromFaq, String accountId) {
        this.platformId = accountId;
        this.platformDetail = entity;
        nameText.setText(entity.getAccountName());

        int subscribeNum = entity.getSubscribeNum();
        // A count of 0 shows as "0 "; any other value is shown in decimal, so 12 becomes "12".
        if (subscribeNum == 0) {
            subscribeCountText.setText("0 ");
        } else {
            subscribeCountText.setText(subscribeNum + "");
        }

        String fansNum = entity.getFaqNum();
        // The FAQ count arrives as a string; null or "" is shown as "0", and anything else is
        // shown as it is.
        if (fansNum == null || "".equals(fansNum)) {
            faqCountText.setText("0");
        } else {
            faqCountText.setText(fansNum + "");
        }

        // These labels are set as literal text here, replacing whatever the layout holds.
        qaLabelText.setText("问答");
        fansLabelText.setText("粉丝");

        String signature;
        // The no_desc text is used only when both descriptions are empty. Otherwise fromFaq picks
        // the text: for example, desc "abc" with fromFaq false shows "abc", while fromFaq true
        // shows getFaqDes, even if that is empty.
        if (TextUtils.isEmpty(entity.getDesc()) && TextUtils.isEmpty(entity.getFaqDes())) {
            signature = getResources().getString(R.string.no_desc);
        } else {
            signature = fromFaq ? entity.getFaqDes() : entity.getDesc();
        }
        signatureText.setText(signature);

        // The badge is shown for type 0 or 1 with is_verify 1. Every other combination hides the
        // badge view.
        if (entity.getType() == 0 && entity.getIs_verify() == 1) {
            authenticateImage.setBackgroundResource(R.drawable.organization_authenticate);
        } else if (entity.getType() == 1 && entity.getIs_verify() == 1) {
            authenticateImage.setBackgroundResource(R.drawable.organization_authenticate);
        } else {
            authenticateImage.setVisibility(GONE);
        }

        // The server reports the follow state as 1 for followed; any other value means not
        // followed.
        boolean attentioned = entity.getIssubscribed() == 1;
        updateAttentionState(attentioned);

        // isblack 1 shows a fixed drawable instead of loading the avatar.
        if (entity.getIsblack() == 1) {
            topImage.setImageResource(R.drawable.black_platform);
        } else {
            ImageUtils.displayImage(entity.getAvatar(), topImage,
                    ImageOptionsUtils.getListOptions(16));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_attention) {
            // The attentioned flag set by bindPlatform or by the last successful request decides
            // which request is sent.
            if (attentioned) {
                unsubscribe();
            } else {
                subscribe();
            }
        } else if (v.getId() == R.id.my_vip_edit) {
            // The host context is cast to Activity so the result comes back under request code
            // 600. The description falls back to no_desc only when both texts are empty; otherwise
            // getDesc is sent, even if only the FAQ text is set.
            Intent intent = new Intent(getContext(), MyVipSetingActivity.class);
            intent.putExtra("AccountId", platformDetail.getAccountId());
            intent.putExtra("Avatar", platformDetail.getAvatar());
            String desc = (TextUtils.isEmpty(platformDetail.getDesc()) && TextUtils.isEmpty(platformDetail.getFaqDes())) ? getResources().getString(R.string.no_desc) : platformDetail.getDesc();
            intent.putExtra("desc", desc);
            ((Activity) getContext()).startActivityForResult(intent, 600);

            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

    /**
     * Keeps the flag and the button's background and text in step; both bindPlatform and the
     * request callbacks go through here.
     */
    private void updateAttentionState(boolean attentioned) {
        if (attentioned) {
            this.attentioned = true;
            attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionButton.setText(getResources().getString(R.string.attentioned_label));
        } else {
            this.attentioned = false;
            attentionButton.setBackground(getResources().getDrawable(R.drawable.platform_attention_bg_white));
            attentionButton.setText(getResources().getString(R.string.attention_label));
        }
    }

    /**
     * Returns at once while any follow request is pending. Otherwise it locks requesting and sends
     * a subscribe for the stored platformId and member.
     */
    public void subscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        subscribeClient = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(getContext()), platformId, PlatformCommon.class, new CmsSubscriber(getContext()) {

            @Override
            public void onSuccess(Object data) {
                handleResult( (PlatformCommon) data);
            }

            public void handleResult(PlatformCommon result) {
                // Only data 1 counts as success. A non-null result with any other value leaves the
                // state unchanged and toasts the followed label; a null result shows nothing.
                if (result != null && result.getData() == 1) {
                    updateAttentionState(true);
                    showToast(R.string.attention_success);
                    if (attentionClickListener != null) {
                        attentionClickListener.onAttentionChanged(true);
                    }
                } else if (result != null) {
                    showToast(R.string.attentioned_label);
                }
                requesting = false;
            }

            @Override
            public void onFailure(String msg) {
                // On a transport failure the state stays as it was; a toast is shown and the lock
                // is released.
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    public void unsubscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The mirror of subscribe: the same lock, with the state set to not followed on success.
        unsubscribeClient = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(getContext()), platformId, PlatformCommon.class, new CmsSubscriber(getContext()) {

            @Override
            public void onSuccess(Object data) {
                handleResult( (PlatformCommon) data);
            }

            public void handleResult(PlatformCommon result) {
                // A null result shows no toast and only releases the lock; a non-null result other
                // than 1 reports a failed unfollow.
                if (result != null) {
                    if (result.getData() == 1) {
                        updateAttentionState(false);
                        showToast(R.string.attention_cancel_success);
                        if (attentionClickListener != null) {
                            attentionClickListener.onAttentionChanged(false);
                        }
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }

    /**
     * Resolves the string resource through the view's context before showing the toast.
     */
    protected void showToast(int res) {
        ToastUtils.show(getContext(), getContext().getString(res));
    }

    public void setOnAttentionClickListener(OnAttentionClickListener attentionClickListener) {
        this.attentionClickListener = attentionClickListener;
    }

    /**
     * Either client may still be null if that request was never sent; cancelRequest skips nulls.
     */
    public void cancelPendingRequests() {
        cancelRequest(subscribeClient);
        cancelRequest(unsubscribeClient);
    }

    protected void cancelRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    /**
     * Called only after the server confirms with data 1, and it is passed the new follow state.
     */
    public interface OnAttentionClickListener {
        void onAttentionChanged(boolean attentioned);
    }
}
