/*
 * Lists the signed-in member's own consultation questions, 15 per page, and lets the member rate
 * an answer in an overlay with three groups of three choices. The adapter opens the overlay by
 * reporting action -1 with a string that is sent along with the rating. Each group stores 1, 2 or
 * 3 in its own field, with 0 meaning unset, and confirm submits only when all three are set.
 * First-page loads replace the rows and scroll loads append them. A successful rating resets the
 * overlay and reloads page 1. Audio held in the shared AppData is paused and cleared on destroy.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.ConsultDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.views.BrokeDetailAudioView;
import com.drabetro.cloud.consult.request.ConsultRequests;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultMyQuestionDataEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultMyQuestionFragment extends BaseFragment implements ConsultDetailAdapter.OnActionListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private ListView listView;
    private ConsultDetailAdapter adapter;
    /**
     * Page size sent with every list request.
     */
    private int pageSize = 15;
    /**
     * Seconds since the epoch of the last list response, also saved under MYQUESTION. A value of 0
     * makes the next reloadData refresh.
     */
    private long lastRefreshTime = 0;
    /**
     * Next page to request. It stays 1 until a first page with rows loads, then becomes page + 1
     * after each load.
     */
    private int currentPage = 1;
    /**
     * Next-page flag from the last first-page load; onPullUpToRefresh checks it before loading
     * more.
     */
    private boolean hasNextPage;
    private ConsultStartDataEntity startData;
    private AccountEntity account;
    private ImageView closeButton;
    private RelativeLayout assessmentLayout;
    private TextView satisfiedTextView;
    private TextView commonTextView;
    private TextView dissatisfiedTextView;
    private Button confirmButton;
    /**
     * String received from the adapter with action -1 and sent along with the rating.
     */
    private String assessmentContent;
    /**
     * Service-attitude choice from the first group: 1, 2 or 3, or 0 when unset.
     */
    private int attitudeLevel;
    private TextView satisfiedTextView2;
    private TextView commonTextView2;
    private TextView dissatisfiedTextView2;
    private TextView satisfiedTextView3;
    private TextView commonTextView3;
    private TextView dissatisfiedTextView3;
    /**
     * Result-satisfaction choice from the third group, on the same 0 to 3 scale.
     */
    private int satisfactionLevel;
    /**
     * Solved-or-not choice from the second group, on the same 0 to 3 scale.
     */
    private int solveLevel;
    /**
     * Handle of the rating submission, so a pause can cancel it.
     */
    private OpenCmsClient cmsClient;
    /**
     * Handle of the latest list request; each new load overwrites it.
     */
    private OpenCmsClient listClient;
    private Dialog progressDialog;
    /**
     * Shared holder of the audio player map and the audio view map that releaseMedia empties.
     */
    private AppData appData;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //提交评估
            case R.id.confirm:
                // Checks run in the order result satisfaction, solved, attitude, and break leaves
                // the switch at the first unset group, so only one prompt shows. Example: with
                // attitude 1, solved 2 and satisfaction 0, only the satisfaction prompt appears
                // and nothing is sent.
                int level = this.satisfactionLevel;
                if (level == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_result_satisfaction_level));
                    break;
                }
                int level2 = this.solveLevel;
                if (level2 == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_solve_question_or_not));
                    break;
                }

                int level3 = this.attitudeLevel;
                if (level3 == 0) {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_staff_attitude));
                    break;
                }

                // The argument order matches the parameters of submitAssessment: satisfaction,
                // solved, attitude.
                submitAssessment(level, level2, level3);

                break;
            //关闭
            case R.id.close_dialog:
                // Clears the highlight of all three groups before hiding the overlay.
                updateRatingSelection(0);
                updateRatingSelection(1);
                updateRatingSelection(2);
                assessmentLayout.setVisibility(View.GONE);
                break;
            //服务态度满意度
            case R.id.satisfied_consult:
                // Each choice stores its value, resets its own group through
                // updateRatingSelection, then highlights the pressed button. Group index 0 is
                // attitude, 1 is solved and 2 is result satisfaction.
                attitudeLevel = 1;
                updateRatingSelection(0);
                satisfiedTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                satisfiedTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult:
                attitudeLevel = 2;
                updateRatingSelection(0);
                commonTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                commonTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult:
                attitudeLevel = 3;
                updateRatingSelection(0);
                dissatisfiedTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                dissatisfiedTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            //问题是否解决
            case R.id.satisfied_consult_2:
                solveLevel = 1;
                updateRatingSelection(1);
                satisfiedTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                satisfiedTextView2.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult_2:
                solveLevel = 2;
                updateRatingSelection(1);
                commonTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                commonTextView2.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult_2:
                solveLevel = 3;
                updateRatingSelection(1);
                dissatisfiedTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                dissatisfiedTextView2.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            //解决结果满意度
            case R.id.satisfied_consult_3:
                satisfactionLevel = 1;
                updateRatingSelection(2);
                satisfiedTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                satisfiedTextView3.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.common_consult_3:
                satisfactionLevel = 2;
                updateRatingSelection(2);
                commonTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                commonTextView3.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
            case R.id.dissatisfied_consult_3:
                satisfactionLevel = 3;
                updateRatingSelection(2);
                dissatisfiedTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector);
                dissatisfiedTextView3.setTextColor(getResources().getColor(R.color.color_ffffff));
                break;
        }
    }

    /**
     * Sends the three levels with assessmentContent, and stores the handle in cmsClient so a tab
     * or fragment pause cancels the submission.
     */
    private void submitAssessment(int satisfactionLevel, int solveLevel, int attitudeLevel) {
        cmsClient = CTMediaCloudRequest.getInstance().requestAssetmentConsult(satisfactionLevel, solveLevel, attitudeLevel, assessmentContent, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.evaluate_success));
                assessmentLayout.setVisibility(View.GONE);
                updateRatingSelection(0);
                updateRatingSelection(1);
                updateRatingSelection(2);
                // The qualified this is needed because the same-named parameters shadow the
                // fields. Resetting them to 0 makes the confirm checks ask for fresh choices next
                // time.
                ConsultMyQuestionFragment.this.satisfactionLevel = 0;
                ConsultMyQuestionFragment.this.solveLevel = 0;
                ConsultMyQuestionFragment.this.attitudeLevel = 0;
                // Zeroing the time and loading page 1 refreshes the list at once; showQuestions
                // overwrites the zero when the response arrives.
                lastRefreshTime = 0;
                loadMyQuestions(true, 1);
            }

            @Override
            public void onFailure(String error) {
                // The server's error text is shown as is, and the overlay stays open with its
                // choices.
                ToastUtils.show(currentActivity, error);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Start data from the arguments is handed to the adapter in afterViewInit, then replaced
        // by whatever loadStartData receives.
        startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        appData = AppData.getInstance();
        // Every list request reads the member id from this account, so it is captured before
        // afterViewInit starts loading.
        account = AccountUtils.getAccountEntity(currentActivity);

    }

    private void loadStartData() {
        // Completion and errors are ignored, so a failed request keeps the argument start data in
        // the adapter. onNext writes to the adapter, so this must run after the adapter exists.
        ConsultRequests.requestStartData(currentActivity, new rx.Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ConsultStartDataEntity startData) {
                applyStartData(startData);
            }

            public void applyStartData(ConsultStartDataEntity entity) {
                adapter.setStartData(entity);
            }
        });
    }

    @Override
    protected void initView(View view) {
        refreshListView = findView(R.id.my_question_ptrlv);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying starts a pull-down refresh instead of calling loadMyQuestions directly,
                // so it follows the same path as a manual pull.
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        closeButton = findView(R.id.close_dialog);
        assessmentLayout = findView(R.id.assetment_dialog_rl);

        satisfiedTextView = findView(R.id.satisfied_consult);
        commonTextView = findView(R.id.common_consult);
        dissatisfiedTextView = findView(R.id.dissatisfied_consult);


        satisfiedTextView2 = findView(R.id.satisfied_consult_2);
        commonTextView2 = findView(R.id.common_consult_2);
        dissatisfiedTextView2 = findView(R.id.dissatisfied_consult_2);

        satisfiedTextView3 = findView(R.id.satisfied_consult_3);
        commonTextView3 = findView(R.id.common_consult_3);
        dissatisfiedTextView3 = findView(R.id.dissatisfied_consult_3);

        confirmButton = findView(R.id.confirm);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }


    @Override
    protected void afterViewInit() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        satisfiedTextView.setOnClickListener(this);
        commonTextView.setOnClickListener(this);
        dissatisfiedTextView.setOnClickListener(this);

        satisfiedTextView2.setOnClickListener(this);
        commonTextView2.setOnClickListener(this);
        dissatisfiedTextView2.setOnClickListener(this);

        satisfiedTextView3.setOnClickListener(this);
        commonTextView3.setOnClickListener(this);
        dissatisfiedTextView3.setOnClickListener(this);

        // Dragging up does not load more; scroll loading stays enabled.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        adapter = new ConsultDetailAdapter();
        adapter.setStartData(startData);
        // The adapter starts with an empty list; rows arrive through loadMyQuestions.
        adapter.setup(currentActivity, new ArrayList<ConsultDetailEntity>());
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        listView.setSelector(new BitmapDrawable());
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.DIMEN_5DP));
        refreshListView.setOnRefreshListener(this);
        // Stored seconds are multiplied by 1000 for the label; a key that was never saved gives 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("MYQUESTION", 0);
        if (refreshListView != null) {
            String lastRefreshDate = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            refreshListView.setLastUpdatedLabel(lastRefreshDate);
        }
        refreshListView.doPullRefreshing(true, 50);

        // Called last because its callback writes to the adapter created above.
        loadStartData();

    }

    /**
     * isRefresh true replaces the rows with the given page, while false appends the page. page is
     * the number sent to the server.
     */
    private void loadMyQuestions(final boolean isRefresh, final int page) {
        // Stops any loading-view state before the request; showQuestions closes the refresh
        // indicators later.
        loadingView.stopLoading();
        listClient = CTMediaCloudRequest.getInstance().requestConsultMyQuestion(account.getMemberid(), pageSize, page, ConsultMyQuestionDataEntity.class, new CmsSubscriber<ConsultMyQuestionDataEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultMyQuestionDataEntity result) {
                handleQuestions(result);
            }

            public void handleQuestions(ConsultMyQuestionDataEntity result) {
                // Closes the indicators and records the time before either branch runs, for empty
                // results as well.
                showQuestions(result);
                if (isRefresh) {
                    hasNextPage = result.isNextpage();
                    if (result.getData() != null && result.getData().size() > 0) {
                        // After page 1 with rows, currentPage becomes 2. An empty first page
                        // leaves it at 1, so the next pull-up reloads page 1.
                        currentPage = page + 1;
                        adapter.clear();
                        List<ConsultDetailEntity> data = result.getData();
                        adapter.addAll(data);
                        loadingView.stopLoading();
                    } else {
                        loadingView.showEmptyView();
                    }
                } else {//加载更多
                    // An appended page advances currentPage whenever its list is not null, even if
                    // empty: loading page 2 sets it to 3.
                    if (result.getData() != null) {
                        currentPage = page + 1;
                        List<ConsultDetailEntity> data = result.getData();
                        adapter.addAll(data);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Null closes the indicators and updates the time but leaves has-more unchanged;
                // the failed view offers a retry.
                showQuestions(null);
                loadingView.showFailedView();
            }
        });
    }

    private void reloadFirstPage() {
        loadMyQuestions(true, 1);
    }

    private void showQuestions(ConsultMyQuestionDataEntity result) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // The end-of-data state follows the server's next-page flag whenever a result arrives.
        if (result != null) {
            refreshListView.setHasMoreData(result.isNextpage());
        }
        updateLastRefreshTime();
    }

    private void updateLastRefreshTime() {
        // The label uses milliseconds, while the field and the MYQUESTION preference hold seconds,
        // matching reloadData.
        String lastRefreshDate = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("MYQUESTION", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastRefreshDate);
    }

    @Override
    public void reloadData() {
        if (refreshListView != null) {
            long now = System.currentTimeMillis() / 1000;
            // Refreshes after more than 300 seconds: with a saved time of 2000, a call at 2200
            // does nothing while one at 2301 refreshes.
            if (now - lastRefreshTime > 300 || lastRefreshTime == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        reloadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // currentPage above 1 means a first page with rows has loaded. Otherwise there is nothing
        // to append to, so page 1 is reloaded. Example: after page 1 with hasNextPage true, a
        // pull-up loads page 2 and appends it.
        if (currentPage > 1) {
            if (hasNextPage) {
                loadMyQuestions(false, currentPage);
            } else {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            reloadFirstPage();
        }
    }

    @Override
    public void onAction(View view, int action, String data) {
        // Action -1 opens the rating overlay and keeps the string to send with it. Any other
        // action shows the suggestion block only when the reported view is one of the two
        // expansion controls.
        if (action == -1) {
            assessmentContent = data;
            assessmentLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.consultdetail_suggest_content);
            switch (view.getId()) {
                case R.id.expansion_tv:
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.expansion_icon_tv:
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Resets one group to its unselected look: 0 is attitude, 1 is solved and 2 is result
     * satisfaction. Any other value does nothing, and the stored levels are not touched.
     */
    public void updateRatingSelection(int type) {
        if (type == 0) {
            satisfiedTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            commonTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            dissatisfiedTextView.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);

            satisfiedTextView.setTextColor(getResources().getColor(R.color.color_2589ff));
            commonTextView.setTextColor(getResources().getColor(R.color.color_2589ff));
            dissatisfiedTextView.setTextColor(getResources().getColor(R.color.color_2589ff));
        } else if (type == 1) {
            satisfiedTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            commonTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            dissatisfiedTextView2.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);

            satisfiedTextView2.setTextColor(getResources().getColor(R.color.color_2589ff));
            commonTextView2.setTextColor(getResources().getColor(R.color.color_2589ff));
            dissatisfiedTextView2.setTextColor(getResources().getColor(R.color.color_2589ff));
        } else if (type == 2) {
            satisfiedTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            commonTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);
            dissatisfiedTextView3.setBackgroundResource(R.drawable.shape_oval_bg_selector_no);

            satisfiedTextView3.setTextColor(getResources().getColor(R.color.color_2589ff));
            commonTextView3.setTextColor(getResources().getColor(R.color.color_2589ff));
            dissatisfiedTextView3.setTextColor(getResources().getColor(R.color.color_2589ff));
        }
    }

    @Override
    public void onDestroy() {
        // Media is released and the list request cancelled before the base class tears down.
        this.releaseMedia();
        cancelApiRequest(listClient);
        super.onDestroy();
    }

    public void releaseMedia() {
        // If pausing throws IllegalStateException, the maps are still cleared.
        try {
            pauseAudio();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        }
    }

    /**
     * 暂停所有声音
     */
    public void pauseAudio() {
        // MediaPlayer.pause throws IllegalStateException when the player is in a state that does
        // not allow pausing. That exception leaves this method and is caught in releaseMedia.
        for (String key : appData.getPlayerMap().keySet()) {
            ((MediaPlayer) appData.getPlayerMap().get(key)).pause();
        }
        for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
            ((BrokeDetailAudioView) appData.getBrokeDetailAudioViewMap().get(key)).pause();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Cancels a rating submission that cmsClient holds. The list load is cancelled in onDestroy.
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(cmsClient);
    }
}
