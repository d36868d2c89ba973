/*
 * Shows one question thread from the ask service and lets the asker rate the answer or post a
 * follow-up, while other readers can like or dislike it. After the views are looked up,
 * loadDetails fetches the thread by question id and askKey, and bindDetails fills the screen in
 * two passes: first the question and its first reply, then the follow-up and its reply. Each pass
 * shows or hides sections based on the server's cstatus, scope_type, had_chase and whether the
 * current member id equals mtid. The five-entry evaluateEntities list and evaluateLevel are shared
 * by the rating row, the adapter's tap callback and the submit button.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.askpoliticsaccount.adapter.AskDetailsImageAdapter;
import com.drabetro.cloud.askpoliticsaccount.adapter.AskEvaluateAdapter;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DetailsActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.EvaluateEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.utils.LabelStyler;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailBottomViewOld;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Star taps reach onEvaluateClick because the evaluate adapter's listener is set to this activity,
 * and bindDetails swaps it for null to make the stars read-only. View clicks registered with
 * setOnClickListener(this) land in onClick.
 */
public class AskNewsDetailsActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnLoadMoreListener {
    private ScrollView contentScroll;
    private LoadingView loadingView;
    private TextView detailTitle;
    private TextView detailTime;
    private TextView detailState;
    private TextView detailContent;
    private ScrollViewGridView askImageGrid;
    private RelativeLayout replyLayout;

    private RoundImageView replyIcon;
    private TextView replyName;
    private TextView replyTime;
    private TextView replyContent;
    private ScrollViewGridView replyImageGrid;
    private TextView chaseButton;
    private RelativeLayout chaseLayout;
    private TextView chaseTime;
    private TextView chaseContent;
    private LinearLayout evaluateLayout;
    private ScrollViewGridView chaseImageGrid;
    private ScrollViewGridView secondReplyImageGrid;
    private RelativeLayout secondReplyLayout;
    private TextView secondReplyName;
    private TextView secondReplyTime;
    private TextView secondReplyContent;
    private RoundImageView secondReplyIcon;
    protected ImageLoader imageLoader;
    private ImageView agreeIcon;
    private ImageView disagreeIcon;

    /**
     * Empty string when the launching intent has no "id" extra. It is passed to Integer.valueOf
     * before voting or rating, so a missing or non-numeric id makes that call throw
     * NumberFormatException.
     */
    private String questionId;
    /**
     * Null until bindDetails gets a non-null app.sug. The click handlers and the vote callback
     * read its fields.
     */
    private DetailsActivity.DetailsEntity detailsEntity;
    /**
     * Stores the handle returned by the details request; loadDetails overwrites it on each retry.
     */
    private OpenCmsClient detailsRequest;
    /**
     * Overwritten by each vote or rating request.
     */
    private OpenCmsClient actionRequest;

    private RecyclerView evaluateList;
    private TextView nextStepButton;
    private String askKey;
    private TextView agreeCount;
    private TextView disagreeCount;
    private LinearLayout bottomDisagreeLayout;
    private LinearLayout evaluatePanel;
    private LinearLayout disagreeLayout;
    private LinearLayout agreeLayout;
    /**
     * Holds one entry per star. Index i selected means star i+1 is lit, so a rating of N selects
     * entries 0 to N-1.
     */
    private List<EvaluateEntity> evaluateEntities = new ArrayList<EvaluateEntity>();
    private AskEvaluateAdapter evaluateAdapter;
    /**
     * Stays 0 until showEvaluateLabel maps a star index to a level from 1 to 5. The submit button
     * sends nothing while it is 0.
     */
    private int evaluateLevel;
    private TextView evaluateText;
    private View firstLine;
    private View secondLine;
    private TitleView titleView;
    private NewsDetailBottomViewOld bottomView;
    private TextView askTime;


    @Override
    protected int getLayoutId() {
        return R.layout.ask_news_details;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the stored request key, with "" as the default. It is sent with every request in
        // this screen.
        askKey = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
        questionId = getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "";
        // Creates five unselected entries, matching the five labels in showEvaluateLabel. Changing
        // this count means extending that method too.
        for (int i = 0; i < 5; i++) {
            EvaluateEntity entity = new EvaluateEntity();
            entity.isSelect = false;
            evaluateEntities.add(entity);
        }


    }

    @Override
    protected void initView() {

        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.consult_detail);
        titleView.showBackButton();
        loadingView = findView(R.id.loading_view);
        // A tap on the failed state retries the same question id. loadDetails ignores the tap
        // while a load is in progress.
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetails(questionId);
            }
        });
        contentScroll = findView(R.id.ask_sc);
        detailTitle = findView(R.id.ask_detail_title);
        detailTime = findView(R.id.ask_detail_time);
        detailState = findView(R.id.ask_detail_state);
        detailContent = findView(R.id.ask_detail_content);
        askImageGrid = findView(R.id.ask_detail_imag_grid);
        replyLayout = findView(R.id.rl_reply);
        replyIcon = findView(R.id.detail_reply_icon);
        chaseButton = findView(R.id.button_zhuiwen);
        // Handled in onClick under button_zhuiwen, which opens the follow-up form.
        chaseButton.setOnClickListener(this);
        replyName = findView(R.id.reply_name);
        replyTime = findView(R.id.reply_time);
        replyContent = findView(R.id.reply_content);
        replyImageGrid = findView(R.id.ask_reply_imag_grid);
        imageLoader = ImageLoader.getInstance();
        chaseLayout = findView(R.id.rl_zhuiwen);
        chaseTime = findView(R.id.zhuiwen_time);
        chaseContent = findView(R.id.zhuiwen_content);
        chaseImageGrid = findView(R.id.ask_zhunwen_imag_grid);
        secondReplyLayout = findView(R.id.second_reply);
        secondReplyIcon = findView(R.id.second_reply_headimg);
        secondReplyName = findView(R.id.second_reply_name);
        secondReplyContent = findView(R.id.second_reply_content);
        secondReplyTime = findView(R.id.second_reply_time);
        secondReplyImageGrid = findView(R.id.second_ask_reply_imag_grid);

        evaluateLayout = findView(R.id.ll_reply_evaluate);
        evaluateList = findView(R.id.evaluate_ry);
        disagreeLayout = findView(R.id.ll_ask_cai);
        agreeLayout = findView(R.id.ll_ask_zan);
        bottomDisagreeLayout = findView(R.id.ll_bottom_cai);
        disagreeLayout.setOnClickListener(this);
        disagreeCount = findView(R.id.cai_num);
        agreeLayout.setOnClickListener(this);
        agreeCount = findView(R.id.zan_num);
        nextStepButton = findView(R.id.nextstep);
        nextStepButton.setOnClickListener(this);

        evaluateAdapter = new AskEvaluateAdapter(activity);
        // Lays the stars out in a single horizontal row.
        evaluateList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        evaluateList.setAdapter(evaluateAdapter);
        // This default listener may be replaced in bindDetails, depending on scope_type and
        // cstatus.
        evaluateAdapter.setListener(this);
        evaluateText = findView(R.id.evalute_tv);
        firstLine = findView(R.id.one_line);
        secondLine = findView(R.id.two_line);
        evaluatePanel = findView(R.id.ll_eva);
        agreeIcon = findView(R.id.iv_zan);
        disagreeIcon = findViewById(R.id.iv_cai);
        askTime = findViewById(R.id.ask_time);
    }

    @Override
    protected void afterViewInit() {

        // First load. It must run after initView, because loadDetails uses loadingView and
        // contentScroll.
        loadDetails(questionId);
    }


    private void loadDetails(String pid) {
        // Stops a second request from starting while one is pending, for example when retry is
        // tapped twice.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        // Keeps the old or empty content hidden until a result arrives.
        contentScroll.setVisibility(View.GONE);
        detailsRequest = CTMediaCloudRequest.getInstance().requestAskDetails(askKey, pid, DetailsActivity.class, new CmsSubscriber<DetailsActivity>(activity) {

            @Override
            public void onSuccess(DetailsActivity result) {
                handleDetails(result);


            }

            public void handleDetails(DetailsActivity result) {

                // A null parsed result counts as "no data", not as a failure, so the failed-click
                // retry path is not shown.
                if (result == null) {
                    loadingView.showNoData();
                    contentScroll.setVisibility(View.GONE);
                    return;
                }

                loadingView.stopLoading();
                contentScroll.setVisibility(View.VISIBLE);
                // Binding happens only after the loading view is stopped and the content is
                // visible.
                bindDetails(result);

            }

            @Override
            public void onFailure(String msg) {
                // Network or server errors show the failed state, whose click listener calls
                // loadDetails again.
                loadingView.showLoadFailed();
                contentScroll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Works in two passes. The first binds app.sug and its first reply and picks section
     * visibility from cstatus. The second binds app.zwen, the follow-up, and its reply. Because
     * the second pass runs later, its setVisibility calls override the first pass's calls on the
     * same views.
     */
    private void bindDetails(DetailsActivity result) {
        if (result.app != null) {
            detailsEntity = result.app.sug;
            if (detailsEntity != null) {
                detailTitle.setText(detailsEntity.title);
                detailTime.setText(detailsEntity.created_at);
                detailState.setText(detailsEntity.status_str);
                // The leading tabs indent the first line of the body text. Every content view here
                // does the same.
                detailContent.setText("\t\t\t\t" + detailsEntity.content);
                // Builds the auto-rating notice from auto_evaluatetime, the number of hours after
                // which an unrated answer gets a default good rating. With a value of 72 the text
                // reads "超过72小时未评价，系统默认好评".
                askTime.setText("超过" + detailsEntity.auto_evaluatetime + "小时未评价，系统默认好评");

                // Colors the status label's border and text from cstatus. statusView already holds
                // status_str from the line above.
                styleStatusTag(this.activity, detailState, detailsEntity.cstatus, detailsEntity.status_str);

                // The question's own images, if any. With no attachments the grid keeps whatever
                // adapter it had before.
                if (detailsEntity.attachments != null && detailsEntity.attachments.size() > 0) {
                    AskDetailsImageAdapter imageAdapter = new AskDetailsImageAdapter(this.activity, detailsEntity.attachments, "");
                    // A transparent selector removes the default press highlight on grid cells.
                    askImageGrid.setSelector(new ColorDrawable(0));
                    askImageGrid.setAdapter(imageAdapter);
                    askImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(activity, PicPreviewActivity.class);
                            // Sends the full URL list plus the tapped position, so the preview
                            // opens on the image that was tapped. This works because
                            // getAttachmentUrls keeps the adapter's order.
                            intent.putStringArrayListExtra("photoList", getAttachmentUrls(detailsEntity.attachments));
                            intent.putExtra("index", position);
                            intent.putExtra("isShowDownload", false);
                            intent.putExtra("appid", -14);
                            activity.startActivity(intent);
                        }
                    });
                    imageAdapter.notifyDataSetChanged();
                }


                // Only the first department reply is shown, even when the list holds more than
                // one.
                if (detailsEntity.reply != null && detailsEntity.reply.size() > 0) {
                    final DetailsActivity.ReplyDetail replyDetail = detailsEntity.reply.get(0);
                    replyContent.setText("\t\t\t\t" + replyDetail.reply);
                    imageLoader.displayImage(replyDetail.dept_pic, replyIcon, ImageOptionsUtils.getHeadOptions());
                    replyName.setText(replyDetail.dept_title);
                    replyTime.setText(replyDetail.created_at);

                    if (replyDetail.attachments != null && replyDetail.attachments.size() > 0) {
                        AskDetailsImageAdapter imageAdapter = new AskDetailsImageAdapter(this.activity, replyDetail.attachments, "reply");
                        replyImageGrid.setSelector(new ColorDrawable(0));
                        replyImageGrid.setAdapter(imageAdapter);
                        replyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(activity, PicPreviewActivity.class);
                                intent.putStringArrayListExtra("photoList", getAttachmentUrls(replyDetail.attachments));
                                intent.putExtra("index", position);
                                intent.putExtra("isShowDownload", false);
                                intent.putExtra("appid", -14);
                                activity.startActivity(intent);
                            }
                        });
                        imageAdapter.notifyDataSetChanged();
                    }

                    // The first-pass branches on cstatus. For 1, the follow-up block, evaluation
                    // row, divider and vote row are hidden, and the follow-up button is hidden
                    // only when a follow-up already exists.
                    if (detailsEntity.cstatus == 1) {

                        if (detailsEntity.had_chase) {
                            chaseButton.setVisibility(View.GONE);
                        }

                        chaseLayout.setVisibility(View.GONE);
                        firstLine.setVisibility(View.GONE);
                        evaluateLayout.setVisibility(View.GONE);
                        bottomDisagreeLayout.setVisibility(View.GONE);

                    } else if (detailsEntity.cstatus == 3) {

                        // The rating row and follow-up button appear only for the asker, meaning
                        // the member id equals mtid as a string, and only before any follow-up.
                        // Everyone else gets every evaluation control hidden.
                        if (!detailsEntity.had_chase && (AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid)))) {
                            updateReplyActions(true);
                        } else {
                            updateReplyActions(false);
                        }
                        // Points the adapter at the shared list, so later changes to isSelect show
                        // up after a notify.
                        evaluateAdapter.setList(evaluateEntities);

                        // With scope_type 1, star taps stay active. Otherwise a null listener
                        // makes the stars read-only and the submit button is hidden.
                        if (detailsEntity.scope_type == 1) {
                            evaluateAdapter.setListener(this);
                        } else {
                            evaluateAdapter.setListener(null);
                            nextStepButton.setVisibility(View.GONE);
                        }

                        // An asker who already followed up is switched back to the active rating
                        // row and button. The zwen pass below then shows the follow-up sections
                        // again.
                        if (AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid))) {
                            if (detailsEntity.had_chase) {
                                updateReplyActions(true);
                            }
                        }


                    } else if (detailsEntity.cstatus == 301) {
                        // For cstatus 301, every section after the first reply is hidden,
                        // including the follow-up button.
                        chaseButton.setVisibility(View.GONE);
                        chaseLayout.setVisibility(View.GONE);
                        chaseImageGrid.setVisibility(View.GONE);
                        secondReplyLayout.setVisibility(View.GONE);
                        firstLine.setVisibility(View.GONE);

                        secondReplyContent.setVisibility(View.GONE);
                        evaluateLayout.setVisibility(View.GONE);
                        bottomDisagreeLayout.setVisibility(View.GONE);

                    } else if (detailsEntity.cstatus == 4) {
                        // For cstatus 4, the stars show the stored score read-only. The submit and
                        // follow-up buttons are hidden by updateClosedState.
                        updateClosedState(true);
                        // For example, scope 3 lights the first three stars and sets the label to
                        // the third level's text.
                        setEvaluateSelection(detailsEntity.scope);
                        evaluateAdapter.setListener(null);

                    } else if (detailsEntity.cstatus == 5) {
                        // Same as cstatus 4, but the like/dislike row stays visible with the
                        // stored counts.
                        updateClosedState(true);
                        bottomDisagreeLayout.setVisibility(View.VISIBLE);
                        setEvaluateSelection(detailsEntity.scope);
                        evaluateAdapter.setListener(null);

                        // Shows the server counts in the label, so cnum 2 gives "踩(2)". submitVote
                        // later rebuilds the label from this same cnum plus one.
                        disagreeCount.setText("踩(" + String.valueOf(detailsEntity.cnum) + ")");
                        agreeCount.setText("赞(" + String.valueOf(detailsEntity.znum) + ")");

                    } else if (detailsEntity.cstatus == 2) {
                        // The follow-up button stays visible only for the asker who has not
                        // followed up yet.
                        if (!AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid))) {
                            chaseButton.setVisibility(View.GONE);
                        } else if (detailsEntity.had_chase) {
                            chaseButton.setVisibility(View.GONE);
                        }
                        firstLine.setVisibility(View.GONE);
                        secondReplyIcon.setVisibility(View.GONE);

                        evaluateLayout.setVisibility(View.GONE);
                        bottomDisagreeLayout.setVisibility(View.GONE);

                    }

                } else {
                    // With no reply yet, every reply, follow-up, rating and voting section is
                    // hidden.
                    hideContent();
                }

            } else {
                // With no sug in the payload, the same sections are hidden as when there is no
                // reply.
                hideContent();
            }
        }


        // Second pass. It runs whenever zwen is present, even if the first pass fell through to
        // hideContent.
        if (result.app != null && result.app.zwen != null) {
            chaseTime.setText(result.app.zwen.created_at);
            chaseContent.setText("\t\t\t\t" + result.app.zwen.content);


            for (int i = 0; i < result.app.zwen.attachments.size(); i++) {

                AskDetailsImageAdapter imageAdapter = new AskDetailsImageAdapter(this.activity, result.app.zwen.attachments, "reply");
                chaseImageGrid.setSelector(new ColorDrawable(0));
                chaseImageGrid.setAdapter(imageAdapter);
                chaseImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", getAttachmentUrls(result.app.zwen.attachments));
                        intent.putExtra("index", position);
                        intent.putExtra("isShowDownload", false);
                        intent.putExtra("appid", -14);
                        activity.startActivity(intent);
                    }
                });

                imageAdapter.notifyDataSetChanged();

            }


            // As with the main question, only the follow-up's first reply is bound.
            if (result.app.zwen.reply != null && result.app.zwen.reply.size() > 0) {
                final DetailsActivity.ReplyDetail replyDetail = result.app.zwen.reply.get(0);
                imageLoader.displayImage(replyDetail.dept_pic, secondReplyIcon, ImageOptionsUtils.getHeadOptions());
                secondReplyName.setText(replyDetail.dept_title);
                secondReplyContent.setText("\t\t\t\t" + replyDetail.reply);
                secondReplyTime.setText(replyDetail.created_at);

                if (replyDetail.attachments != null && replyDetail.attachments.size() > 0) {
                    AskDetailsImageAdapter imageAdapter = new AskDetailsImageAdapter(this.activity, replyDetail.attachments, "reply");
                    secondReplyImageGrid.setSelector(new ColorDrawable(0));
                    secondReplyImageGrid.setAdapter(imageAdapter);
                    secondReplyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(activity, PicPreviewActivity.class);
                            // The click captures replyDetail, which is declared final, so each
                            // grid previews its own reply's images.
                            intent.putStringArrayListExtra("photoList", getAttachmentUrls(replyDetail.attachments));
                            intent.putExtra("index", position);
                            intent.putExtra("isShowDownload", false);
                            intent.putExtra("appid", -14);
                            activity.startActivity(intent);
                        }
                    });
                    imageAdapter.notifyDataSetChanged();
                }

            }

            // A follow-up with cstatus 1 shows the follow-up text but hides the reply icon,
            // evaluation and voting.
            if (result.app.zwen.cstatus == 1) {
                secondReplyIcon.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                bottomDisagreeLayout.setVisibility(View.GONE);
                chaseLayout.setVisibility(View.VISIBLE);
            }

            // For follow-up cstatus 3, 4 and 5 with had_chase set, this block and the two after it
            // show the follow-up and its reply. They limit the evaluation row to the asker by
            // hiding it again for anyone whose member id differs from mtid.
            if (result.app.zwen.cstatus == 3 && detailsEntity.had_chase) {
                evaluateLayout.setVisibility(View.VISIBLE);
                chaseButton.setVisibility(View.GONE);
                chaseLayout.setVisibility(View.VISIBLE);
                chaseContent.setVisibility(View.VISIBLE);
                secondReplyLayout.setVisibility(View.VISIBLE);
                secondReplyContent.setVisibility(View.VISIBLE);

                if (!AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid))) {
                    evaluateLayout.setVisibility(View.GONE);
                }

            }

            // Unlike the cstatus 3 case, this and the next block also hide the follow-up button
            // but never make the evaluation row visible.
            if (result.app.zwen.cstatus == 4 && detailsEntity.had_chase) {
                chaseButton.setVisibility(View.GONE);
                chaseLayout.setVisibility(View.VISIBLE);
                chaseContent.setVisibility(View.VISIBLE);
                secondReplyLayout.setVisibility(View.VISIBLE);
                secondReplyContent.setVisibility(View.VISIBLE);
                if (!AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid))) {
                    evaluateLayout.setVisibility(View.GONE);
                }
            }

            if (result.app.zwen.cstatus == 5 && detailsEntity.had_chase) {
                chaseButton.setVisibility(View.GONE);
                chaseLayout.setVisibility(View.VISIBLE);
                chaseContent.setVisibility(View.VISIBLE);
                secondReplyLayout.setVisibility(View.VISIBLE);
                secondReplyContent.setVisibility(View.VISIBLE);
                if (!AccountUtils.getMemberId(this.activity).equals(String.valueOf(detailsEntity.mtid))) {
                    evaluateLayout.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Copies each attachment's url in list order, so a grid position indexes the same image in the
     * preview. An empty list gives an empty result.
     */
    private ArrayList<String> getAttachmentUrls(List<DetailsActivity.File> files) {
        ArrayList<String> url = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            url.add(files.get(i).url);
        }
        return url;
    }

    /**
     * Selects every entry below position and clears the rest, then shows the label for the last
     * lit star. For position 3, entries 0 to 2 are lit and showEvaluateLabel(2) sets the middle
     * label with evaluateLevel 3. For position 0 nothing is lit, and index -1 matches no label, so
     * the text becomes "" and evaluateLevel is left unchanged.
     */
    private void setEvaluateSelection(int position) {
        if (evaluateEntities != null && evaluateEntities.size() > 0) {
            for (int i = 0; i < evaluateEntities.size(); i++) {
                if (i >= position) {
                    evaluateEntities.get(i).isSelect = false;
                } else {
                    evaluateEntities.get(i).isSelect = true;
                }
            }
            evaluateAdapter.setList(evaluateEntities);
            showEvaluateLabel(position - 1);
        }
    }

    /**
     * Hides every section below the question itself, including the divider lines and the vote row.
     */
    private void hideContent() {
        chaseLayout.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        evaluateLayout.setVisibility(View.GONE);
        evaluateList.setVisibility(View.GONE);
        disagreeLayout.setVisibility(View.GONE);
        agreeLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        firstLine.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        bottomDisagreeLayout.setVisibility(View.GONE);
    }


    /**
     * Always clears the follow-up, second-reply and vote sections first. With true, the star row,
     * submit button and follow-up button are shown. With false, the submit button is hidden again
     * along with the star row, evaluation block, follow-up button and both dividers.
     */
    private void updateReplyActions(boolean showAction) {
        chaseLayout.setVisibility(View.GONE);
        chaseContent.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        secondReplyContent.setVisibility(View.GONE);
        bottomDisagreeLayout.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.VISIBLE);
        if (showAction) {
            evaluateList.setVisibility(View.VISIBLE);
            chaseButton.setVisibility(View.VISIBLE);
        } else {
            nextStepButton.setVisibility(View.GONE);
            chaseButton.setVisibility(View.GONE);
            evaluateList.setVisibility(View.GONE);
            evaluateLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the follow-up sections, vote row, submit button and follow-up button. With true, it
     * shows the star row for a read-only score and hides the second divider.
     */
    private void updateClosedState(boolean showAction) {
        chaseLayout.setVisibility(View.GONE);
        chaseContent.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        secondReplyContent.setVisibility(View.GONE);
        bottomDisagreeLayout.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
        chaseButton.setVisibility(View.GONE);
        if (showAction) {
            evaluateList.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.GONE);
        } else {
            bottomDisagreeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a rounded, white-filled rectangle whose border uses the same color as the text.
     * Status 1 maps to red, 5 to green, and any other value to blue.
     */
    private void styleStatusTag(Context context, TextView statusView, int status, String statusName) {
        float strokeWidth = context.getResources().getDimension(R.dimen.DIMEN_1DP); //描边宽度
        int colorWhite = context.getResources().getColor(R.color.color_ffffff);
        int red = context.getResources().getColor(R.color.color_FF6D4A);
        int green = context.getResources().getColor(R.color.color_2CD696);
        int blue = context.getResources().getColor(R.color.color_4D84FF);
        int radius = (int) (context.getResources().getDimension(R.dimen.DIMEN_D5P)); //圆角半径
        int strokeColor = 0;
        switch (status) {
            case 1:
                strokeColor = red;
                break;
            case 5:
                strokeColor = green;
                break;
            default:
                strokeColor = blue;
                break;
        }
        statusView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(strokeWidth,
                strokeColor, colorWhite, radius));
        statusView.setTextColor(strokeColor);
    }


    /**
     * Dispatches on view id. The follow-up button opens the ask form in follow-up mode, the like
     * and dislike rows vote, nextstep submits the rating, and title_right shares.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        String area = "";
        String proid = "";
        String cityid = "";
        switch (v.getId()) {
            case R.id.button_zhuiwen:
                intent = new Intent(activity, AskQuestionActivity.class);
                if (detailsEntity != null) {
                    // area holds three parts separated by '|'. The pipe is escaped because split
                    // takes a regex, where a bare pipe means alternation. For "a|b|c" this gives
                    // proid "a", cityid "b" and area "c".
                    String[] temp = detailsEntity.area.split("\\|");
                    proid = temp[0];
                    cityid = temp[1];
                    area = temp[2];
                }
                intent.putExtra("zhuiwen", "zhuiwen");
                intent.putExtra("dept_name", detailsEntity.dept_name);
                intent.putExtra("dept_id", detailsEntity.dept_id);
                intent.putExtra("proid", proid);
                intent.putExtra("cityid", cityid);
                // The form receives both the unsplit area string under "area" and its third part
                // under "areaid".
                intent.putExtra("area", detailsEntity.area);
                intent.putExtra("pid", questionId);
                intent.putExtra("cityid", cityid);
                intent.putExtra("areaid", area);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(MobSDK.getContext(), 0);
                break;
            case R.id.ll_ask_cai:
                // The vote type is 2 for dislike and 1 for like. submitVote's callback uses the
                // same numbers to choose which icon and count to update.
                submitVote(askKey, Integer.valueOf(questionId), 2);
                break;
            case R.id.ll_ask_zan:
                submitVote(askKey, Integer.valueOf(questionId), 1);
                break;
            case R.id.nextstep:
                // Nothing is sent until a star tap or a stored score has set evaluateLevel.
                if (evaluateLevel != 0) {
                    submitAppraise(askKey, Integer.valueOf(questionId), evaluateLevel);
                }
                break;
            case R.id.title_right:
                bottomView.share();
                break;
            default:
                break;

        }
    }

    /**
     * Sends a like or dislike vote. On success it updates only the local icon and label and does
     * not reload the thread. The count shown is detailsEntity's stored value plus one, so with
     * znum 7 the label becomes "赞(8)" no matter how often the call succeeds.
     */
    private void submitVote(String askKey, int id, final int type) {
        actionRequest = CTMediaCloudRequest.getInstance().requestAppZan(askKey, id, type, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity result) {
                handleVoteResult(result);

            }

            public void handleVoteResult(DepTypeEntity result) {
                if (type == 1) {
                    agreeIcon.setImageResource(R.drawable.top_red_zan);
                    agreeCount.setText("赞(" + String.valueOf(detailsEntity.znum + 1) + ")");

                } else {
                    disagreeIcon.setImageResource(R.drawable.bottom_red_zan);
                    disagreeCount.setText("踩(" + String.valueOf(detailsEntity.cnum + 1) + ")");

                }
            }

            @Override
            public void onFailure(String msg) {
                // Shows the failure message from the server or network layer as a toast, and
                // leaves the screen unchanged.
                ToastUtils.show(AskNewsDetailsActivity.this.activity, msg);
            }
        });
    }


    /**
     * Submits the 1 to 5 rating and closes this screen on success. A failure only shows a toast,
     * so the user can try again.
     */
    private void submitAppraise(String askKey, int id, int type) {
        actionRequest = CTMediaCloudRequest.getInstance().requestAppraise(askKey, id, type, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity result) {
                handleAppraiseResult(result);
            }

            public void handleAppraiseResult(DepTypeEntity result) {
                AskNewsDetailsActivity.this.activity.finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(AskNewsDetailsActivity.this.activity, msg);
            }
        });
    }

    /**
     * Tapping a lit star clears every star after it. Tapping an unlit star lights it and every
     * star before it. For example, with stars 0 to 3 lit, tapping 1 leaves 0 and 1, which is level
     * 2. With 0 and 1 lit, tapping 4 lights 0 to 4, which is level 5.
     */
    @Override
    public void onEvaluateClick(int position, View view) {
        EvaluateEntity evaluateEntity = evaluateEntities.get(position);
        if (evaluateEntity.isSelect) {
            for (int i = 0; i < evaluateEntities.size(); i++) {
                if (i > position) {
                    evaluateEntities.get(i).isSelect = false;
                }
            }
        } else {
            for (int i = 0; i < evaluateEntities.size(); i++) {
                if (position >= i) {
                    evaluateEntities.get(i).isSelect = true;
                }
            }
        }
        // Updates evaluateLevel from the tapped index, so the submit button sends exactly the
        // level shown in the label.
        showEvaluateLabel(position);
        evaluateAdapter.notifyDataSetChanged();
        // The submit button's look follows the tapped star's final selected state.
        if (evaluateEntity.isSelect) {
            setSelectedTextStyle(nextStepButton);
        } else {
            resetTextStyle(nextStepButton);
        }
    }

    /**
     * Maps a star index from 0 to 4 to a satisfaction label, from very dissatisfied to very
     * satisfied, and sets evaluateLevel to index + 1. Any other index blanks the label and keeps
     * the previous level.
     */
    private void showEvaluateLabel(int position) {
        String tips = "";
        if (position == 0) {
            tips = "非常不满意";
            evaluateLevel = 1;
        } else if (position == 1) {
            tips = "不满意";
            evaluateLevel = 2;
        } else if (position == 2) {
            tips = "一般";
            evaluateLevel = 3;
        } else if (position == 3) {
            tips = "比较满意";
            evaluateLevel = 4;
        } else if (position == 4) {
            tips = "非常满意";
            evaluateLevel = 5;
        }
        evaluateText.setText(tips);
    }

    /**
     * Sets the submit button's text back to grey and normal weight; the background is not touched.
     */
    private void resetTextStyle(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.color_999999));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

    }

    /**
     * Sets white bold text and fills the submit button's background red. This assumes the
     * background is a GradientDrawable, because the cast fails with any other drawable type.
     */
    private void setSelectedTextStyle(TextView tv) {
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LabelStyler.setFillColor((GradientDrawable) nextStepButton.getBackground(), Color.parseColor("#EB5A5A"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
