/*
 * Shows a news tip tab: it loads tip settings, then the tip menu, and hosts a BrokeContainers
 * child fragment that displays the menu's pages. afterViewInit starts the chain loadSetting, then
 * loadMenu, then prepareMenu; prepareMenu merges the server menu with the locally stored one on a
 * worker thread and posts the result to refreshHandler, which calls showContainer on the handler's
 * thread. The title bar offers back, "mine" and publish actions; the last two need a logged-in
 * account, and if the login flow succeeds, afterLogin finishes the pending action. brokeMenu,
 * settingItem and currentTab are shared by the menu loading and by the intents passed to the other
 * screens.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.broken.BrokeEditActivity;
import com.drabetro.cloud.activities.broken.BrokeMineActivity;
import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.BrokeManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.listener.LoginType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料
 */
public class BrokeTabFragment extends BaseFragment {
    /**
     * Server menu; after refreshHandler runs, its list holds the merged items with the "latest"
     * entry first.
     */
    private BrokeMenuEntity brokeMenu;
    /**
     * Stays null if the settings request fails or returns null; it is then passed on as null.
     */
    private NewsBrokeSettingItem settingItem;
    /**
     * Index into brokeMenu's list, so 0 refers to the prepended "latest" item once the list has
     * been replaced.
     */
    private int currentTab;
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    /**
     * True only while a menu request is in flight; it keeps loadMenu and the retry tap from
     * starting a second menu request.
     */
    private boolean loading = false;
    private MenuChildEntity menuChild;
    private MenuEntity menuEntity;

    private RelativeLayout titleLayout;
    private TextView backIndicator, titleView, mineIndicator;

    @Override
    public void onClick(View v) {
        // Every title-bar action first calls pauseContainer so the visible page refreshes before
        // the user leaves it.
        switch (v.getId()) {

            case R.id.tx_indicatorleft:
                pauseContainer();
                // Leaves the screen by sending a synthetic back key down event to the host
                // activity, so the activity's own back handling decides what happens.
                currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.iv_indicatorright:
                pauseContainer();
                // checkLogin(false) records MYNEWSBROKE as the login reason, so a successful login
                // later opens the "mine" screen through afterLogin.
                if (checkLogin(false)) {
                    openMine();
                }
                break;
            case R.id.broke_publish_btn:
                pauseContainer();
                if (checkLogin(true)) {
                    openEdit();
                }
                break;
            case R.id.add_load_image:
                // The retry image only acts while no menu request is running; it restarts the
                // whole chain from the settings request.
                if (!loading) {
                    showState(R.drawable.loading, R.string.loading);
                    loadSetting();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broketab_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getChildFragmentManager();
        // Registers afterLogin as the handler for LoginAccountEntity events; the next call
        // registers the default handlers such as onEventMainThread.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Both arguments are optional; initView uses whichever names are present for the
            // title.
            menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
            menuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
        }

    }

    @SuppressWarnings("UnusedDeclaration")
    public void afterLogin(LoginAccountEntity entity) {
        // Ignores failed logins; a successful one resumes the action chosen by the login type that
        // checkLogin passed to the login screen.
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.ADDNEWSBROKE) {
                openEdit();
            } else if (entity.loginType == LoginType.MYNEWSBROKE) {
                openMine();
            }
        }
    }

    /**
     * Invoked by EventBus on the main thread; after a tip is added, the visible container reloads
     * so the new tip can appear.
     */
    public void onEventMainThread(ContentEditEnum edit) {
        if (edit == ContentEditEnum.BROKE_ADD && currentFragment != null) {
            currentFragment.reloadData();
        }
    }

    private void openMine() {
        // Does nothing until a menu has loaded, since the intent needs the item at currentTab.
        if (brokeMenu == null || brokeMenu.getList() == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, BrokeMineActivity.class);
        // Passes the item at currentTab; with the "latest" entry at index 0, tab 0 sends that
        // entry rather than a server item.
        intent.putExtra("menuItem", (Serializable) brokeMenu.getList().get(currentTab));
        intent.putExtra("settingsEntity", settingItem);
        currentActivity.startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    private void openEdit() {
        Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
        Bundle bundle = new Bundle();
        // Sends the whole menu and the selected index rather than one item; brokeMenu may still be
        // null if no menu has loaded.
        bundle.putSerializable("menuEntity", brokeMenu);
        bundle.putInt("pos", currentTab);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 5);
    }

    @Override
    protected void initView(View view) {
        // The loading overlay starts hidden and is shown by showState when afterViewInit begins
        // loading.
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingImage = (ImageView) findView(R.id.add_load_image);
        loadingImage.setOnClickListener(this);
        loadingText = (TextView) findView(R.id.add_load_text);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadingLayout.setVisibility(View.GONE);

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));


        backIndicator = (TextView) findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(currentActivity, backIndicator, R.string.txicon_top_back_48);
        backIndicator.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        if (menuChild != null) {
            titleView.setText(menuChild.getName());
        }
        // When both arguments are given, menuEntity's name wins because it is set last.
        if (menuEntity != null) {
            titleView.setText(menuEntity.getName());
        }

        mineIndicator = (TextView) findView(R.id.iv_indicatorright);
        mineIndicator.setText(currentActivity.getString(R.string.broke_mine));
        mineIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mineIndicator.setOnClickListener(this);


        RelativeLayout brokePublish = (RelativeLayout) findView(R.id.broke_publish_btn);
        TextView brokeWrite = (TextView) findView(R.id.broke_write);
        BgTool.setTextColorAndIcon(currentActivity, brokeWrite, R.color.color_ffffff, -1, R.string.text_icon_write_pen, true);
        brokePublish.setOnClickListener(this);

        // Only in HomeAppCardActivity with template 4 is the header card pushed below the status
        // bar and themed.
        if (currentActivity instanceof HomeAppCardActivity && TemplateManager.getTemplates(currentActivity) == 4) {
            adjustHeaderCard();
        }

    }

    private void adjustHeaderCard() {
        RelativeLayout rl_header_card = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_header_card.getLayoutParams();
        // The top margin equals the status bar height, so the header card starts below it.
        layoutParams.setMargins(0, AppUtil.getStatusBarHeight(currentActivity), 0, 0);
        rl_header_card.setLayoutParams(layoutParams);

        RelativeLayout rl_header_card_common = (RelativeLayout) findView(R.id.rl_header_card_common);
        rl_header_card_common.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));

    }

    /**
     * Passing R.drawable.loading shows the spinning progress bar; any other drawable is shown as a
     * static image, e.g. the failure image with the load_fail text.
     */
    private void showState(int drawableId, int strId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            loadingImage.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingImage.setImageResource(drawableId);
        }
    }

    @Override
    protected void afterViewInit() {
        showState(R.drawable.loading, R.string.loading);
        loadSetting();
    }

    private void loadSetting() {
        // Both outcomes continue with loadMenu, so a failed settings request only leaves
        // settingItem unset and never blocks the menu.
        BrokeManager.getInstance().requestBrokeSetting(currentActivity, 2, new BrokeApi.BrokeSettingCallback() {
            @Override
            public void onFailure(String errorSr) {
                loadMenu();
            }

            @Override
            public void onSuccess(NewsBrokeSettingItem entity) {
                if (entity != null) {
                    settingItem = entity;
                }
                loadMenu();
            }
        });
    }

    private boolean checkLogin(final boolean isFromAdd) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        // An account counts as logged in only when it exists and has a non-empty member id.
        boolean isLogin = accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
        // When not logged in, this returns false right after showing the dialog; the caller's
        // action then runs later from afterLogin, after a successful login.
        if (!isLogin) {
            DialogUtils.getInstance(currentActivity).createAlertDialog
                    (null, getString(R.string.please_login), getString(R.string.login), null,
                            new DialogUtils.OnAlertDialogListener() {
                                @Override
                                public void onPositiveClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    ActivityUtils.startLoginActivity(currentActivity, isFromAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
        return isLogin;
    }

    private void showContainer() {
        // Looks the container up by its class-name tag, so a container kept by the child fragment
        // manager is reused instead of duplicated.
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(BrokeContainers.class.getName());
        if (baseFragment == null) {
            baseFragment = new BrokeContainers();
            ((BrokeContainers) baseFragment).setMenuData(brokeMenu, settingItem);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the container only once; later calls just hide the previous fragment and show it
        // again.
        if (!baseFragment.isAdded()) {
            fragmentTransaction.add(R.id.brokentab_content, baseFragment, BrokeContainers.class.getName());
        }
        if (currentFragment == null) {
            fragmentTransaction.show(baseFragment);
        } else {
            fragmentTransaction.hide(currentFragment).show(baseFragment);
        }
        fragmentTransaction.commit();
        currentFragment = baseFragment;
        // The container reloads its data on every call, including after each successful menu load.
        currentFragment.reloadData();
    }

    /**
     * Updates which menu index the "mine" and publish screens receive.
     */
    protected void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    private void loadMenu() {
        // Skips the request while one is pending; both callbacks clear the flag so a retry can run
        // afterwards.
        if (!loading) {
            loading = true;
            BrokeManager.getInstance().requestBrokeMenu(currentActivity, new BrokeApi.BrokeMenuCallback() {
                @Override
                public void onFailure(String errorSr) {
                    loading = false;
                    ToastUtils.show(currentActivity, errorSr);
                    // On failure the overlay stays visible with the failure image, and tapping
                    // that image retries via onClick.
                    showState(R.drawable.loading_cup, R.string.load_fail);
                }

                @Override
                public void onSuccess(BrokeMenuEntity entity) {
                    loading = false;
                    // Hides the overlay before the menu is prepared; the container appears once
                    // refreshHandler runs.
                    loadingLayout.setVisibility(View.GONE);
                    brokeMenu = entity;
                    prepareMenu();
                }
            });
        }
    }

    /**
     * Returns the menu to show, keeping the stored order: stored items missing on the server are
     * dropped and new server items are appended. Example: stored [A, B, C] and server [C, A, D]
     * become [A, C] and then [A, C, D]. Matching uses contains, so it relies on BrokeMenuItem's
     * equals. An empty server list returns the stored list unchanged, and an empty stored list
     * stores and returns the server list.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> mergeMenuList() {
        List<BrokeMenuEntity.BrokeMenuItem> remoteList = null;
        if (brokeMenu != null) {
            remoteList = brokeMenu.getList();
        }
        List<BrokeMenuEntity.BrokeMenuItem> localList = AppData.getInstance().getBrokeMenu(currentActivity);
        if (remoteList == null || remoteList.size() == 0) {
            return localList;
        }
        if (localList == null || localList.size() == 0) {
            AppData.getInstance().setBrokeMenu(currentActivity, remoteList);
            localList = remoteList;
            return localList;
        }

        //过滤掉服务器端已删除的项
        for (int i = localList.size() - 1; i >= 0; i--) {
            BrokeMenuEntity.BrokeMenuItem item = localList.get(i);
            if (!remoteList.contains(item)) {
                localList.remove(i);
            }
        }
        //把服务器端新增项添加进去
        for (int i = 0; i < remoteList.size(); i++) {
            BrokeMenuEntity.BrokeMenuItem item = remoteList.get(i);
            if (!localList.contains(item)) {
                localList.add(item);
            }
        }
        // Saves the merged list so the next merge starts from this order.
        AppData.getInstance().setBrokeMenu(currentActivity, localList);
        return localList;
    }

    private void prepareMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A successful request may deliver null, so an empty entity is created to host the
                // list and the "latest" item.
                if (brokeMenu == null) {
                    brokeMenu = new BrokeMenuEntity();
                }
                List<BrokeMenuEntity.BrokeMenuItem> mergeList = mergeMenuList();
                // Copies the merged list before inserting the "latest" entry, so the stored list
                // never gains that entry.
                final List<BrokeMenuEntity.BrokeMenuItem> list = new ArrayList<BrokeMenuEntity.BrokeMenuItem>();
                if (mergeList != null) {
                    list.addAll(mergeList);
                }
                // If the fragment is no longer attached, no message is posted and the container is
                // not shown, which also avoids getString on a detached fragment.
                if (!detached) {
                    BrokeMenuEntity.BrokeMenuItem menuFirst = brokeMenu.new BrokeMenuItem();
                    // The "latest" entry has id "-1" and is always placed first.
                    menuFirst.setId("-1");
                    menuFirst.setName(getString(R.string.broke_latest));
                    list.add(0, menuFirst);
                    refreshHandler.obtainMessage(1, list).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Set in onDetach and cleared in onAttach; prepareMenu's worker thread reads it before using
     * resources.
     */
    private boolean detached;

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    /**
     * Created without a Looper, so it runs on the thread that constructed the fragment; it
     * replaces brokeMenu's list with the prepared one and then shows the container.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                brokeMenu.setList((List<BrokeMenuEntity.BrokeMenuItem>) msg.obj);
            }
            showContainer();
        }
    };

    public void pauseContainer() {
        // The instanceof check also excludes null; only a BrokeContainers has refreshCurrentPage.
        if (currentFragment != null && currentFragment instanceof BrokeContainers) {
            ((BrokeContainers) currentFragment).refreshCurrentPage();
        }
    }

    @Override
    public void onStop() {
        // Refreshes the container's current page whenever this fragment stops.
        pauseContainer();
        super.onStop();
    }

    @Override
    public void onTabPauseFragment() {
        // Does the same when the host tab pauses this fragment.
        pauseContainer();
        super.onTabPauseFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which removes the afterLogin and onEventMainThread
        // subscriptions.
        EventBus.getDefault().unregister(this);
    }
}
