/*
 * Shows one account's header and a news fragment, and lets the member subscribe. initView adds the
 * news fragment unless one is already in its container. afterViewInit requests the account page
 * and stores its account part. bindAccount draws the header from that stored account; it runs
 * after the load and again after a successful subscribe. Taps on the state button do nothing until
 * the account has loaded and only act while it is unsubscribed.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment2;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An official account's page (extra accountid): the account with its subscribe button, and its
 * newest news below (PlatformHomeFragment2 without a category).
 */
public class PublicPlatformDetailActivity extends BaseFragmentActivity {
    /**
     * Taken from the intent's accountid extra; it goes to the page request, the news fragment and
     * the subscribe call.
     */
    private String accountId;
    /**
     * Read once in initData, so a change of member while this screen is open is not picked up.
     */
    private String memberId;
    /**
     * Null until the page request succeeds; onClick checks this before subscribing.
     */
    private PlatformDetailEntity account;
    private TitleView titleView;
    private TextView subscribeNumView;
    private TextView stateView;
    private OpenCmsClient client;
    private OpenCmsClient subscribeClient;

    @Override
    protected int getLayoutId() {
        return R.layout.public_platform_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        subscribeNumView = findView(R.id.platform_subscribe_num);
        stateView = findView(R.id.platform_indicator_state);
        stateView.setOnClickListener(this);
        // After the activity is recreated the fragment manager has already restored the news
        // fragment into this container, so the check keeps a second one from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.platform_detail_news) == null) {
            Bundle bundle = new Bundle();
            // An empty category id gives the fragment the account's news without a category
            // filter, as the class comment describes.
            bundle.putString("accountId", accountId);
            bundle.putString("categoryId", "");
            PlatformHomeFragment2 fragment = new PlatformHomeFragment2();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.platform_detail_news, fragment).commit();
        }
    }

    @Override
    protected void afterViewInit() {
        // Only the account part of the answer is used; the news list below comes from the
        // fragment's own loading.
        client = CTMediaCloudRequest.getInstance().requestOAPersonalPage(memberId, 1, 20, accountId, "",
                PlatformMainEntity.class, new CmsSubscriber<PlatformMainEntity>(this) {
                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        // Storing the account is what enables the subscribe button in onClick.
                        account = entity.getAccount();
                        bindAccount();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(PublicPlatformDetailActivity.this, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Draws the header entirely from the stored account, so updating the account fields and
     * calling this again is enough to refresh it.
     */
    private void bindAccount() {
        titleView.setTitle(account.getAccountName());
        ImageLoader.getInstance().displayImage(account.getAvatar(), (ImageView) findView(R.id.platform_icon), ImageOptionsUtils.getHeadOptions());
        ((TextView) findView(R.id.platform_title)).setText(account.getAccountName());
        ((TextView) findView(R.id.platform_msg)).setText(account.getDesc());
        // The count shows only when issubscribeNum is 1; any other value clears the text. Example:
        // issubscribeNum 1 and subscribeNum 41 put 41 into the subscriber string.
        subscribeNumView.setText(account.getIssubscribeNum() == 1 ? getString(R.string.platform_subcription_sum, account.getSubscribeNum()) : "");
        // Like the lists: a red 订阅 until the member subscribes, then a grey 已订阅 that does nothing.
        if (account.getIssubscribed() == 0) {
            stateView.setText(R.string.subscribe_jcw);
            stateView.setTextColor(Color.parseColor("#f24444"));
            stateView.setBackgroundResource(R.drawable.shape_corner_25);
        } else {
            stateView.setText(R.string.booked_jcw);
            stateView.setTextColor(Color.parseColor("#ffffff"));
            stateView.setBackgroundResource(R.drawable.shape_corner_gray_25);
        }
    }

    @Override
    public void onClick(View v) {
        // Subscribing is the only action; a subscribed account's button ignores taps, and nothing
        // here unsubscribes.
        if (v.getId() == R.id.platform_indicator_state && account != null && account.getIssubscribed() == 0) {
            // Drops any subscribe request still pending, so at most one is in flight.
            cancelApiRequest(subscribeClient);
            subscribeClient = CTMediaCloudRequest.getInstance().subscribeOA(memberId, accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                @Override
                public void onSuccess(PlatformCommon result) {
                    // The screen updates locally instead of reloading: issubscribed becomes 1 and
                    // the count goes up by one, for example 41 to 42. The result's data field is
                    // not checked.
                    account.setIssubscribed(1);
                    account.setSubscribeNum(account.getSubscribeNum() + 1);
                    bindAccount();
                    showToast(R.string.attention_success);
                }

                @Override
                public void onFailure(String message) {
                    // On failure the account is left unchanged, so the red button stays and the
                    // member can tap again.
                    showToast(R.string.attention_fail);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(client);
        // Both requests are cancelled, because either may still be pending when the screen closes.
        cancelApiRequest(subscribeClient);
    }
}
