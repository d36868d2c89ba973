/*
 * Lists the entries of one question thread, each row showing asker, answering account, question,
 * answer, timestamps, a comment count, and rows of question and answer thumbnails sized from the
 * width passed to the constructor. getItemView reuses or inflates a platform_qa_detail_item row
 * and passes the entity and its position to DetailViewHolder.bind. bind fills the views, builds
 * thumbnail ImageViews at run time, and wires taps to the account home screen, the picture
 * previewer or the comment floor. The inherited mContext is used for each resource lookup and
 * launch, and openCommentFloor casts it to Activity.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailAdapter extends BaseListAdapter<PlatformQAEntity> {
    /**
     * Available row width in pixels, since pixel dimensions are subtracted from it, used to size
     * each square thumbnail.
     */
    private int width;

    public PlatformQaDetailAdapter(Context context, List<PlatformQAEntity> list, int width) {
        setItems(context, list);
        this.width = width;
    }

    @Override
    protected View getItemView(int i, View v, ViewGroup l) {
        DetailViewHolder holder;
        // A row is reused only if it carries a DetailViewHolder under this layout's tag key;
        // otherwise a new one is inflated and tagged.
        if (v == null || v.getTag(R.layout.platform_qa_detail_item) == null) {
            v = View.inflate(mContext, R.layout.platform_qa_detail_item, null);
            holder = new DetailViewHolder(v);
            v.setTag(R.layout.platform_qa_detail_item, holder);
        } else {
            holder = (DetailViewHolder) v.getTag(R.layout.platform_qa_detail_item);
        }
        // The position is passed so bind can hide the divider under the last row.
        holder.bind(items.get(i), i);
        return v;
    }

    class DetailViewHolder {
        ImageView askImage;
        ImageView authenticateImage;
        ImageView platformImage;
        TextView askName;
        TextView platformName;
        TextView question;
        TextView answer;
        TextView askDate;
        TextView answerTime;
        View divider;
        LinearLayout qaLayout;
        LinearLayout answerImgLayout;
        LinearLayout questionImgLayout;
        LinearLayout answerLayout;

        RelativeLayout commentLayout;
        TextView commentText;

        public DetailViewHolder(View v) {
            askImage = (ImageView) v.findViewById(R.id.platform_ask_img);
            authenticateImage = (ImageView) v.findViewById(R.id.authenticate_img);
            platformImage = (ImageView) v.findViewById(R.id.platform_img);
            askName = (TextView) v.findViewById(R.id.platform_ask_name);
            platformName = (TextView) v.findViewById(R.id.platform_name);
            question = (TextView) v.findViewById(R.id.platform_question);
            answer = (TextView) v.findViewById(R.id.ploatform_answer);
            askDate = (TextView) v.findViewById(R.id.platform_ask_date);
            answerTime = (TextView) v.findViewById(R.id.paltform_answer_time);
            divider = v.findViewById(R.id.platform_qa_detail_line);
            qaLayout = (LinearLayout) v.findViewById(R.id.platform_qa_ll);
            answerImgLayout = (LinearLayout) v.findViewById(R.id.platform_answer_img_ll);
            questionImgLayout = (LinearLayout) v.findViewById(R.id.platform_question_img_ll);
            answerLayout = (LinearLayout) v.findViewById(R.id.platform_qa_answer_ll);

            commentLayout = v.findViewById(R.id.comment_rl);
            commentText = v.findViewById(R.id.comment_tv);
        }

        public void bind(final PlatformQAEntity entity, int i) {
            // Only the final item hides its divider; e.g. with 4 items, positions 0 to 2 show a
            // divider and position 3 does not.
            if (i == items.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // Negative counts are clamped to 0, so the label reads e.g. "(0)" rather than "(-1)".
            int syscomments = entity.getSyscomments();
            if (syscomments < 0)
                syscomments = 0;
            // The comment row shows only when ActivityUtils.isOpenSysComment returns true for this
            // context; the count text and listener are set either way.
            if (ActivityUtils.isOpenSysComment(mContext))
                commentLayout.setVisibility(View.VISIBLE);
            else
                commentLayout.setVisibility(View.GONE);
            commentText.setText(mContext.getString(R.string.comment) + "(" + syscomments + ")");
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentFloor(entity.getFaqid());
                }
            });

            // Type "0" uses color_ffbb37 and the personal badge, and any other type uses
            // color_3577c7 and the organization badge; the badge is visible only when is_verify is
            // "1".
            if ("0".equals(entity.getType())) {
                platformName.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.personal_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            } else {
                platformName.setTextColor(ContextCompat.getColor(mContext, R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.organization_authenticate);
                    authenticateImage.setVisibility(View.VISIBLE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            }
            ImageUtils.displayImage(entity.getMemberAvatar(), askImage, ImageOptionsUtils.getListOptions(16));
            ImageUtils.displayImage(entity.getAvatar(), platformImage, ImageOptionsUtils.getListOptions(16));
            askName.setText(entity.getNickname());
            platformName.setText(entity.getAccount_name());
            question.setText(entity.getQuestion());
            answer.setText(entity.getAnswer());
            askDate.setText(entity.getCreatedStr());
            answerTime.setText(entity.getAnswertimeStr());

            // A null or empty answer hides the answer block, even though its text was set just
            // above.
            if (entity.getAnswer() == null || "".equals(entity.getAnswer())) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }

            // Tapping the question-answer block opens the answering account's home screen by
            // account id.
            qaLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    mContext.startActivity(intent);
                    AnimationUtil.setActivityAnimation(mContext, 0);
                }
            });
            final ArrayList<String> question_thumbs = entity.getQuestion_thumbs();
            final ArrayList<String> answer_thumbs = entity.getAnswer_thumbs();

            // three thumbnails per row, leaving room for their margins
            int screenWidth = width;
            int lineSpace = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            // With the four gaps reserved, w = (width - 4 * lineSpace) / 3; e.g. width 1080 px and
            // lineSpace resolving to 30 px gives (1080 - 120) / 3 = 320 px a side, and integer
            // division drops any remainder.
            int w = (screenWidth - lineSpace * 4) / 3;

            if (question_thumbs != null) {
                // Recycled rows keep the ImageViews built for their previous entity, so the
                // container is cleared first; without this, thumbnails from earlier items would
                // pile up.
                questionImgLayout.removeAllViews();
                questionImgLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < question_thumbs.size(); j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                    // Each thumbnail gets a 5dp margin on its left and right and none vertically.
                    params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    // Loaded through AppImageUtils with list preset 1, falling back to
                    // loadfail_default_bg.
                    AppImageUtils.setNewsItemImage(mContext, question_thumbs.get(j), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    // position freezes j for the listener, so each thumbnail opens the preview at
                    // its own index.
                    final int position = j;
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPhotoPreview(question_thumbs, position);
                        }
                    });
                    questionImgLayout.addView(imageView);

                }
            } else {
                // A null list hides the container; an empty non-null list leaves it visible with
                // no children.
                questionImgLayout.setVisibility(View.GONE);
            }

            // Answer thumbnails follow the same steps as question thumbnails, in their own
            // container and with their own list passed to the preview.
            if (answer_thumbs != null) {
                answerImgLayout.removeAllViews();
                answerImgLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < answer_thumbs.size(); j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                    params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                    imageView.setLayoutParams(params);
                    AppImageUtils.setNewsItemImage(mContext, answer_thumbs.get(j), imageView, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_default_bg);
                    final int position = j;
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPhotoPreview(answer_thumbs, position);
                        }
                    });
                    answerImgLayout.addView(imageView);

                }
            } else {
                answerImgLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Starts PicPreviewActivity with the photo list, the start index and appid 308, then applies
     * transition 0.
     */
    private void showPhotoPreview(ArrayList<String> photoList, int index) {
        Intent intent = new Intent(mContext, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", index);
        intent.putExtra("appid", 308);
        mContext.startActivity(intent);
        AnimationUtil.setActivityAnimation(mContext, 0);
    }

    /**
     * Starts the comment floor screen from ActivityUtils' intent with app_id 309 and the faqid as
     * topicSourceId, for result with request code 501; mContext must be an Activity for the cast
     * to succeed.
     */
    private void openCommentFloor(String contentId) {
        Intent intent = ActivityUtils.getCommentFloorIntent(mContext);
        intent.putExtra("app_id", 309);
        intent.putExtra("topicSourceId", contentId);
        ((Activity) mContext).startActivityForResult(intent, 501);
        AnimationUtil.setActivityAnimation(mContext, 0);
    }
}
