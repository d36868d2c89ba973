/*
 * Shows one question in a vertical layout inflated from poa_question_content. The constructor
 * finds the child views once. setData copies an item's fields into them and has ImageUtils load
 * the avatar with the list options. setDisplayFlags sets the top and bottom divider lines,
 * independently of setData. Unlike POAAnswerView it has only the constructor that takes
 * attributes.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.utils.ImageUtils;

/**
 * A question to a political account: the asker's avatar and nickname, the time, the question, a
 * hint when it has pictures and a mark when it is answered; lines above and below it as the
 * display flags say.
 */
public class POAQuestionView extends LinearLayout {
    private final View topLine;
    private final View bottomLine;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView dateView;
    private final TextView questionView;
    private final TextView pictureHintView;
    private final TextView answeredView;

    public POAQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must run before the lookups below, which search the inflated children.
        inflate(context, R.layout.poa_question_content, this);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
        avatarView = findViewById(R.id.platform_ask_img);
        nameView = findViewById(R.id.platform_ask_name);
        dateView = findViewById(R.id.platform_ask_date);
        questionView = findViewById(R.id.platform_question);
        pictureHintView = findViewById(R.id.paltform_question_img_hint);
        answeredView = findViewById(R.id.poa_question_answered);
    }

    public void setDisplayFlags(boolean showTopLine, boolean showBottomLine) {
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    /**
     * item must be non-null, since its getters are called directly.
     */
    public void setData(POAItemEntity item) {
        // The image loader fetches the avatar in the background, so the picture may appear after
        // this method returns.
        ImageUtils.displayImage(item.getMemberAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        nameView.setText(item.getNickname());
        dateView.setText(item.getCreatedStr());
        questionView.setText(item.getQuestion());
        // Each call sets both marks either way, so a reused view keeps no mark from an earlier
        // item; GONE means a question without pictures or answer leaves no blank gap.
        pictureHintView.setVisibility(item.isHasQuestionThumbs() ? VISIBLE : GONE);
        answeredView.setVisibility(item.isHasAnswer() ? VISIBLE : GONE);
    }
}
