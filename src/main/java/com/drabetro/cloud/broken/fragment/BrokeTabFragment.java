/*
 * Shows a tip-off tab: it loads the tip-off settings from the server, then the category menu,
 * merges that menu with the locally stored copy on a worker thread, puts a default "latest" entry
 * first, and posts to a Handler that shows a child container fragment. The publish and "mine"
 * buttons need a logged-in account; if there is none, a dialog starts login with a type, and the
 * login result comes back by EventBus to open the page the user chose. The callbacks share the
 * brokeMenu, settingItem, contentFragment, requesting and detached fields.
 */
package com.drabetro.cloud.broken.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 爆料Tab页
 */
public class BrokeTabFragment extends BaseFragment {

  private LoadingView loadingView;
  private TextView leftButton;
  private FragmentManager fragmentManager;
  private BaseFragment contentFragment;
  /**
   * Stays null if the settings request fails or returns null; it is passed on to the container
   * fragment and the mine page.
   */
  private NewsBrokeSettingItem settingItem;
  /**
   * Set from the menu response, which may be null; the worker thread then fills its list, with the
   * default entry at index 0.
   */
  private BrokeMenuEntity brokeMenu;
  /**
   * Written by onAttach and onDetach and read by the worker thread, which stops before posting
   * when this is true.
   */
  private boolean detached;
  /**
   * Index into brokeMenu.getList(), which includes the default entry, so 0 means "latest" unless
   * setSelectedPosition changes it.
   */
  private int selectedPosition;
  private MenuEntity menuEntity;
  private MenuChildEntity childEntity;
  private String pageSource;
  /**
   * Guards against overlapping menu requests; the retry click also checks it.
   */
  private boolean requesting = false;
  private boolean inSecondMenu = false;

  /**
   * Uses the no-argument Handler, so it binds to the looper of the thread that creates the
   * fragment; any message, whatever its what value, shows the content fragment.
   */
  Handler handler =new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      showContentFragment();
    }
  };
  /**
   * Publishing checks login with isAdd true and the "mine" title button with isAdd false; each
   * opens its page only when already logged in.
   */
  @Override
  public void onClick(View v) {

    int id = v.getId();
    if (id != R.id.broke_publish_btn) {
      if(id == R.id.title_left){
        // Sends only a key-down event to the activity, as if the back key were pressed.
        currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      }else if(id == R.id.title_right){
        if(checkLogin(false)){
          openMinePage();
        }
      }
    } else {
      if (checkLogin(true)) {
        openEditPage();
      }
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The child manager keeps the container fragment nested inside this fragment.
    fragmentManager = getChildFragmentManager();
    // EventBus throws if an object is registered twice, so initData can run again without failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    if (getArguments() != null) {
      childEntity = (MenuChildEntity) getArguments().getSerializable("entity");
      menuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
      pageSource = getArguments().getString("pageSource");
      inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginAccountEntity entity) {
    afterLogin(entity);
  }

  /**
   * Failed logins and login types other than the two tip-off types are ignored.
   */
  public void afterLogin(LoginAccountEntity entity) {

    if (entity.isSuccess) {
      if (entity.loginType == LoginType.ADDNEWSBROKE) {
        openEditPage();
      } else if (entity.loginType == LoginType.MYNEWSBROKE) {
        openMinePage();
      }
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ContentEditEnum obj) {
    // After a new tip-off is added, the visible container reloads so the new entry can show.
    if (obj == ContentEditEnum.BROKE_ADD)  {
      if(contentFragment != null) {
        contentFragment.reloadData();
      }
    }
  }

  private void openMinePage() {
    // Does nothing until the menu has loaded and the container is shown, even right after login.
    if (brokeMenu == null || contentFragment == null) {
      return;
    }
    Intent intent = new Intent(currentActivity, BrokeMineActivity.class);
    // With selectedPosition 0 this sends the default "latest" entry.
    intent.putExtra("menuItem", (Serializable) brokeMenu.getList().get(selectedPosition));
    intent.putExtra("settingsEntity", settingItem);
    intent.putExtra("pageSource", pageSource);
    currentActivity.startActivity(intent);
    AnimationUtil.setActivityAnimation(currentActivity, 5);
  }

  private void openEditPage() {
    if (brokeMenu == null || contentFragment == null) {
      return;
    }
    // Gets the whole menu plus the position and item, so the edit page can show the categories.
    Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("menuEntity", brokeMenu);
    bundle.putInt("pos", selectedPosition);
    bundle.putSerializable("menuItem", (Serializable) brokeMenu.getList().get(selectedPosition));
    intent.putExtras(bundle);
    currentActivity.startActivity(intent);
    AnimationUtil.setActivityAnimation(currentActivity, 5);
  }

  @Override
  protected void initView(View view) {
    loadingView = findView(R.id.loading_view);
    loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
      @Override
      public void onFailedClick() {
        // A retry while a request is still running is ignored; otherwise the chain starts again
        // from settings.
        if (requesting == false) {
          loadingView.startLoading();
          requestSettingData();
        }
      }
    });

    RelativeLayout publishLayout = findView(R.id.broke_publish_btn);
    publishLayout.setOnClickListener(this);
    int height = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
    // A circle of DIMEN_46DP by DIMEN_46DP filled with the theme gradient from left to right.
    findView(R.id.broke_write_bg).setBackground(ShapeUtils.createCircleGradientDrawable(height, height, TemplateManager.getGradientThemeColor(currentActivity), GradientDrawable.Orientation.LEFT_RIGHT));
    setupTitleBar();
  }

  private void setupTitleBar() {
    // For example, template 5 or higher gives a white bar with color_333333 text; template 4 gives
    // a bar in the second gradient theme color with white text.
    int templates = TemplateManager.getTemplates(currentActivity);
    int color = templates >= 5 ?
            Color.WHITE : TemplateManager.getGradientThemeColor(currentActivity)[1];
    int colorTemp = templates >= 5 ? getResources().getColor(R.color.color_333333) : Color.WHITE;
    findView(R.id.title_layout).setBackgroundColor(color);
    leftButton = findView(R.id.title_left);
    leftButton.setOnClickListener(this);
    leftButton.setTextColor(colorTemp);
    if (templates >= 5) {
      BgTool.setTextColorAndIcon(currentActivity, leftButton, R.string.text_icon_back);
    } else {
      BgTool.setTextBgIcon(currentActivity, leftButton, R.string.txicon_top_back_48, R.color.color_ffffff);
    }
    TextView titleTV = findView(R.id.title_middle);
    titleTV.setTextColor(colorTemp);
    titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
    String title = "";
    // The title uses the child entry's name, then the menu's name, then an empty string.
    if(childEntity != null && !TextUtils.isEmpty(childEntity.getName())){
      title = childEntity.getName();
    }else if(menuEntity != null){
      title = menuEntity.getName();
    }
     titleTV.setText(title);

    TextView mineTv = findView(R.id.title_right);
    mineTv.setVisibility(View.VISIBLE);
    mineTv.setText(R.string.broke_mine);
    mineTv.setTextColor(colorTemp);
    mineTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    mineTv.setOnClickListener(this);
    // INVISIBLE keeps the button's space, so the title stays in the same place on the home screen.
    if(ActivityUtils.isHomeActivity(currentActivity)){
      leftButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void afterViewInit() {
    // Starts the chain: settings, then menu, then merge, then the content fragment.
    loadingView.startLoading();
    requestSettingData();
  }

  /**
   * 请求爆料配置信息，完成后请求菜单数据
   */
  private void requestSettingData() {
    CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class, new CmsSubscriber(currentActivity) {
      @Override
      public void onSuccess(Object object) {
        handleSettingData((NewsBrokeSettingItem) object);
      }

      public void handleSettingData(NewsBrokeSettingItem entity) {
        // A null response keeps any earlier settings; the menu request runs in every case.
        if (entity != null) {
          settingItem = entity;
        }
        requestBrandData();
      }

      @Override
      public void onFailure(String msg) {
        // A settings failure does not stop the page; the menu is still requested.
        requestBrandData();
      }
    });
  }

  /**
   *  判断登录状态
   * @param isAdd 是否爆料
   */
  private boolean checkLogin(final boolean isAdd) {

    // Returns false after showing the dialog; the login type chosen from isAdd lets afterLogin
    // open the right page later.
    if (!AccountUtils.isLogin(currentActivity)) {
      DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
              getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                  dialog.dismiss();
                  ActivityUtils.startLoginActivity(currentActivity, isAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                  dialog.dismiss();
                }
              }).show();
      return false;
    }
    return true;
  }

  private void showContentFragment() {
    String name = BrokeContainerFragment.class.getName();
    // The fragment tag is the class name, so at most one container is added; one found by tag
    // keeps the data it was first given.
    BrokeContainerFragment newFragment = (BrokeContainerFragment) fragmentManager.findFragmentByTag(name);
    if (newFragment == null) {
      newFragment = new BrokeContainerFragment();
      // The page source is set on the menu before the new fragment gets it.
      brokeMenu.setPageSource(pageSource);
      newFragment.setData(brokeMenu, settingItem);
    }

    FragmentTransaction ft = fragmentManager.beginTransaction();

    if (!newFragment.isAdded()) {
      ft.add(R.id.brokentab_content, newFragment, name);
    }
    if (contentFragment == null) {
      ft.show(newFragment);
    } else {
      ft.hide(contentFragment).show(newFragment);
    }
    // Lets the commit run even after the activity has saved its state, at the cost of losing the
    // change if that state is restored.
    ft.commitAllowingStateLoss();
    contentFragment = newFragment;
    // Reloads on every call, including when the same container is shown again.
    contentFragment.reloadData();
  }

  protected void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  /**
   * 请求菜单数据
   */
  private void requestBrandData() {

    // While a request is running, a second call returns without sending one.
    if(requesting){
      return;
    }
    requesting = true;

    CTMediaCloudRequest.getInstance().requestBrokeBrand(BrokeMenuEntity.class, new CmsSubscriber(currentActivity) {
      @Override
      public void onSuccess(Object object) {
         handleBrandData((BrokeMenuEntity) object);
      }
      public void handleBrandData(BrokeMenuEntity entity) {
        // Cleared on both paths so the retry button can start a new request.
        requesting = false;
        loadingView.loadSuccess();
        // May be null; the worker thread then creates an empty menu.
        brokeMenu = entity;
        loadMenuInBackground();
      }

      @Override
      public void onFailure(String msg) {
        requesting = false;
        ToastUtils.show(currentActivity, msg);
        loadingView.loadFailed();
      }
    });
  }

  /**
   * 初始化与缓存进行合并操作
   */
  private List<BrokeMenuEntity.BrokeMenuItem> mergeBrokeMenu() {

    // Rules: an empty remote list returns the local list unchanged and unsaved, which may be null;
    // an empty local list saves and returns the remote list; otherwise local items not in the
    // remote list are removed and missing remote items are appended. Example: local [A,B,C] and
    // remote [C,D,A] become [A,C] and then [A,C,D].
    List<BrokeMenuEntity.BrokeMenuItem> remoteList = null;
    if (brokeMenu != null) {
      remoteList = this.brokeMenu.getList();
    }
    List<BrokeMenuEntity.BrokeMenuItem> localList = AppData.getInstance().getBrokeMenu(currentActivity);
    if (remoteList == null || remoteList.size() == 0) {
      return localList;
    }
    if (localList == null || localList.size() == 0) {
      AppData.getInstance().setBrokeMenu(currentActivity, remoteList);
      return remoteList;
    }
    int localCount = localList.size();
    // Walks backwards so removing index i does not shift items not yet checked.
    for (int i = localCount - 1; i >= 0; i--) {
      BrokeMenuEntity.BrokeMenuItem menuItem = localList.get(i);
      // contains compares through BrokeMenuItem.equals.
      if (!remoteList.contains(menuItem)) {
        localList.remove(i);
      }
    }
    // New remote items are appended in remote order, after the local items that are kept.
    for (int i = 0; i < remoteList.size(); i++) {
      BrokeMenuEntity.BrokeMenuItem menuItem = remoteList.get(i);
      if (!localList.contains(menuItem)) {
        localList.add(menuItem);
      }
    }
    AppData.getInstance().setBrokeMenu(currentActivity, localList);
    return localList;
  }

  /**
   * 在子线程中初始化数据
   */
  private void loadMenuInBackground() {
    // The merge reads and writes the AppData store, so it runs off the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {

        if (brokeMenu == null) {
          brokeMenu = new BrokeMenuEntity();
        }
        List<BrokeMenuEntity.BrokeMenuItem> list = mergeBrokeMenu();
        // Null only when the remote list is empty and nothing is stored locally.
        if (list == null) {
          brokeMenu.setList(new ArrayList<BrokeMenuEntity.BrokeMenuItem>());
        } else {
          brokeMenu.setList(list);
        }
        // Checked before getString, which needs the fragment to be attached to its activity.
        if (detached) {
          return;
        }

        // Added after the merge result has been stored, so each stored item moves one place down;
        // the first stored item ends up at index 1.
        BrokeMenuEntity.BrokeMenuItem defaultItem = brokeMenu.new BrokeMenuItem();
        defaultItem.setId("-1");
        defaultItem.setName(getString(R.string.broke_latest));
        /**
         * 插入默认项--最新
         */
        brokeMenu.getList().add(0, defaultItem);

        // Switches back to the handler's thread, since fragment transactions must run there.
        handler.sendEmptyMessage(1);
      }
    }).start();
  }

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

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops a pending message so showContentFragment cannot run after destruction; unregistering
    // stops login and edit events.
    handler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_broketab_new;
  }
}
