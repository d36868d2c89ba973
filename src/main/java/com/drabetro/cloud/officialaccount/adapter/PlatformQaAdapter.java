/*
 * Shows a list of questions put to accounts, each with its asker, the answering account, question
 * thumbnails and any answer, and lets the viewer act on them. getItemView reuses or inflates a
 * platform_qa_item row and hands it to QaViewHolder.bind. bind sets each view's text, image and
 * visibility, and attaches click listeners that open the answer editor, the Q&A detail screen, the
 * account's home screen or the picture previewer. The canAnswer flag set through setCanAnswer and
 * the current account id from AccountUtils decide whether the answer button shows and how the
 * question and answer labels read. The Context passed in is cast to Activity for some launches, so
 * it has to be an Activity.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformAnswerEditActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaAdapter extends BaseListAdapter<PlatformQAEntity> {
    private Context context;
    /**
     * Whether the viewer may answer questions; it is only read during bind, so a change takes
     * effect the next time rows are bound.
     */
    private boolean canAnswer;

    public PlatformQaAdapter(Context context, List<PlatformQAEntity> list) {
        setItems(context, list);
        this.context = context;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    @Override
    protected View getItemView(int i, View v, ViewGroup l) {
        QaViewHolder holder;
        // A row is reused only when it already carries a QaViewHolder under the layout-id tag key;
        // otherwise a new row is inflated and tagged so later binds skip the findViewById lookups.
        if (v == null || v.getTag(R.layout.platform_qa_item) == null) {
            v = View.inflate(context, R.layout.platform_qa_item, null);
            holder = new QaViewHolder(v);
            v.setTag(R.layout.platform_qa_item, holder);
        } else {
            holder = (QaViewHolder) v.getTag(R.layout.platform_qa_item);
        }
        holder.bind(items.get(i));
        return v;
    }

    /**
     * Caches the views of one row; because the same holder serves different entities as rows
     * recycle, bind resets visibilities, texts and listeners on each call.
     */
    class QaViewHolder {
        ImageView askImage;
        ImageView platformImage;
        ImageView authenticateImage;
        TextView askName;
        TextView platformName;
        TextView question;
        TextView answerText;
        TextView askDate;
        TextView answerTime;
        TextView answerImgHint;
        TextView questionImgHint;
        TextView questionImgLocation;
        TextView answerButton;
        TextView continueAsk;
        LinearLayout topLayout;
        LinearLayout answerLayout;
        TextView answerDetail;
        LinearLayout imageLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView imageHint;
        LinearLayout answerContainer;

        public QaViewHolder(View v) {
            askImage = (ImageView) v.findViewById(R.id.platform_ask_img);
            platformImage = (ImageView) v.findViewById(R.id.platform_img);
            authenticateImage = (ImageView) v.findViewById(R.id.authenticate_img);
            askName = (TextView) v.findViewById(R.id.platform_ask_name);
            platformName = (TextView) v.findViewById(R.id.platform_name);
            question = (TextView) v.findViewById(R.id.platform_question);
            answerText = (TextView) v.findViewById(R.id.ploatform_answer);
            askDate = (TextView) v.findViewById(R.id.platform_ask_date);
            answerTime = (TextView) v.findViewById(R.id.paltform_answer_time);
            answerImgHint = (TextView) v.findViewById(R.id.paltform_answer_img_hint);
            questionImgHint = (TextView) v.findViewById(R.id.paltform_question_img_hint);
            answerDetail = (TextView) v.findViewById(R.id.paltform_answer_detail);
            continueAsk = (TextView) v.findViewById(R.id.platform_continue_ask);
            topLayout = (LinearLayout) v.findViewById(R.id.platform_item_top);
            answerLayout = (LinearLayout) v.findViewById(R.id.platform_qa_item_answer_ll);
            questionImgLocation = (TextView) v.findViewById(R.id.paltform_question_img_loction);
            answerContainer = v.findViewById(R.id.lin_ploatform_answer);
            imageLayout = (LinearLayout) v.findViewById(R.id.ll_img_qa);
            image1 = (ImageView) v.findViewById(R.id.img_qa1);
            image2 = (ImageView) v.findViewById(R.id.img_qa2);
            image3 = (ImageView) v.findViewById(R.id.img_qa3);
            answerButton = (TextView) v.findViewById(R.id.isAnswer);
            imageHint = (TextView) v.findViewById(R.id.isImg);
        }

        public void bind(final PlatformQAEntity entity) {
            // The current account id, compared below with the entity's account id to tell whether
            // this question was put to the viewer's own account.
            String accountId = AccountUtils.getAccountId(context);
            if (entity.isHasQuestionThumbs()) {
                imageHint.setVisibility(View.VISIBLE);
            } else {
                imageHint.setVisibility(View.GONE);
            }
            // Thumbnail i is loaded into the i-th of image1, image2 and image3, and its listener
            // opens the previewer at index i.
            if (entity.getQuestion_thumbs() != null && entity.getQuestion_thumbs().size() > 0) {
                imageLayout.setVisibility(View.GONE);
                ArrayList<ImageView> ivList = new ArrayList<ImageView>();
                ivList.add(image1);
                ivList.add(image2);
                ivList.add(image3);
                for (int i = 0; i < entity.getQuestion_thumbs().size(); i++) {
                    ImageLoader.getInstance().displayImage(entity.getQuestion_thumbs().get(i), ivList.get(i), ImageOptionsUtils.getListOptions(14));
                    // j copies the loop index into a final local so the anonymous listener can
                    // capture it, giving each image its own position.
                    final int j = i;
                    ivList.get(i).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPhotoPreview(entity.getQuestion_thumbs(), j);
                        }
                    });

                }

            } else {
                imageLayout.setVisibility(View.GONE);
            }


            ImageLoader.getInstance().displayImage(entity.getMemberAvatar(), askImage, ImageOptionsUtils.getListOptions(16));
            ImageLoader.getInstance().displayImage(entity.getAvatar(), platformImage, ImageOptionsUtils.getListOptions(16));
            answerLayout.setVisibility(View.GONE);

            // Status "0" hides the answer container; the answer button shows only if canAnswer is
            // true and the question's member id differs from the viewer's, e.g. canAnswer true
            // with another member's question shows the button.
            if ("0".equals(entity.getStatus())) {
                answerContainer.setVisibility(View.GONE);
                if (canAnswer && !entity.getMemberId().equals(AccountUtils.getMemberId(context))) {
                    answerButton.setVisibility(View.VISIBLE);
                    // The button opens the answer editor with the faqid, the viewer's member id,
                    // the asker's nickname and the whole entity as a Serializable extra, started
                    // for result with request code 500 so the hosting Activity receives the
                    // outcome.
                    answerButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PlatformAnswerEditActivity.class);
                            intent.putExtra("id", entity.getFaqid());
                            intent.putExtra("memberId", AccountUtils.getAccountEntity(context).getMemberid());
                            intent.putExtra("reply_nick", entity.getNickname());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PlatformQAEntity", entity);
                            intent.putExtras(bundle);
                            ((Activity) context).startActivityForResult(intent, 500);
                        }
                    });
                } else {
                    answerButton.setVisibility(View.GONE);
                }

            } else {
                // For any other status the answer container shows only when the answer is non-null
                // and non-empty, and the answer button is hidden.
                if (entity.getAnswer() == null || "".equals(entity.getAnswer())) {
                    answerContainer.setVisibility(View.GONE);
                } else {
                    answerContainer.setVisibility(View.VISIBLE);
                }
                answerButton.setVisibility(View.GONE);
            }
            askName.setText(entity.getNickname());
            platformName.setText(entity.getAccount_name());
            // On the viewer's own account with answering allowed, the question is prefixed with a
            // public or not-public marker chosen by isPublic == 1; anyone else sees a plain asked
            // prefix.
            if (accountId.equals(entity.getAccountId()) && canAnswer) {
                if (entity.getIsPublic() == 1) {
                    question.setText("(公开) 问我:  " + entity.getQuestion());
                } else {
                    question.setText("(不公开) 问我:  " + entity.getQuestion());
                }

            } else {
                question.setText("提问:  " + entity.getQuestion());
            }

            // The answer label depends on who is looking: the account owner sees a my-answer
            // prefix, other answerers see the account name, and plain viewers see an answer
            // prefix; in each case only the label part is tinted #0a78cd.
            if (accountId.equals(entity.getAccountId()) && canAnswer) {
                String string = "我的回答:  " + entity.getAnswer();
                SpannableStringBuilder builder = new SpannableStringBuilder(string);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#0a78cd"));
                // The span covers characters 0 to 5 of "我的回答:  " (end 6 is exclusive): the four
                // characters, the colon and the first space.
                builder.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerText.setText(builder);

            } else if (canAnswer) {
                String string = entity.getAccount_name() + "  回答:  " + entity.getAnswer();
                SpannableStringBuilder builder = new SpannableStringBuilder(string);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#0a78cd"));
                // The span length follows the account name, e.g. a five-character name colors
                // characters 0 to 4 and leaves "  回答:  " and the answer uncolored.
                builder.setSpan(redSpan, 0, entity.getAccount_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerText.setText(builder);
            } else {
                String string = "回答:  " + entity.getAnswer();
                SpannableStringBuilder builder = new SpannableStringBuilder(string);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#0a78cd"));
                // End index 3 covers exactly "回答:", the two characters and the colon, stopping
                // before the two spaces.
                builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                answerText.setText(builder);
            }


            askDate.setText(entity.getCreatedStr());
            answerTime.setText(entity.getAnswertimeStr());

            // The answer detail, continue-ask and answer text all open the Q&A detail screen for
            // this faqid, while the top layout opens the account's home screen by account id; each
            // launch then applies AnimationUtil transition 0 on the hosting Activity.
            answerDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });

            // Type "0" accounts get the color_ffbb37 name color and other types color_3577c7; an
            // is_verify of "1" also picks the personal or organization badge drawable.
            if ("0".equals(entity.getType())) {
                platformName.setTextColor(ContextCompat.getColor(context, R.color.color_ffbb37));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.personal_authenticate);
                    authenticateImage.setVisibility(View.GONE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            } else {
                platformName.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
                if ("1".equals(entity.getIs_verify())) {
                    authenticateImage.setImageResource(R.drawable.organization_authenticate);
                    authenticateImage.setVisibility(View.GONE);
                } else {
                    authenticateImage.setVisibility(View.GONE);
                }
            }

            if (entity.isHasAnswernThumbs()) {
                answerImgHint.setVisibility(View.GONE);
            } else {
                answerImgHint.setVisibility(View.GONE);
            }

            if (entity.isHasQuestionThumbs()) {
                questionImgHint.setVisibility(View.GONE);
            } else {
                questionImgHint.setVisibility(View.GONE);
            }
            if (entity.isHasAnswer()) {
                continueAsk.setVisibility(View.GONE);
            } else {
                continueAsk.setVisibility(View.GONE);
            }


            continueAsk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });

            //主体信息名称点击查看对应主体主页
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaHomeActivity.class);
                    intent.putExtra("accountid", entity.getAccountId());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });
            //回复内容点击跳转问政问答详情页
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformQaDetailActivity.class);
                    intent.putExtra("faqid", entity.getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation((Activity) context, 0);
                }
            });

        }

        /**
         * Opens PicPreviewActivity on the given list starting at index, with appid 308 as an
         * extra, then applies transition 0 using this adapter's context.
         */
        private void showPhotoPreview(ArrayList<String> photoList, int index) {
            Intent intent = new Intent(context, PicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", photoList);
            intent.putExtra("index", index);
            intent.putExtra("appid", 308);
            context.startActivity(intent);
            AnimationUtil.setActivityAnimation(context, 0);
        }
    }
}
