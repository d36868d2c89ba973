/*
 * Renders each PlatformQAEntity in a list as a row of the platform_qa_hot_item layout, showing an
 * avatar, the account name, the question and a date text. getItemView either reuses a recycled row
 * that already carries a HotViewHolder under that layout id, or inflates a new one. It then has
 * HotViewHolder.bind copy the entity's fields into the cached views.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.adapter.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotQaAdapter extends BaseListAdapter<PlatformQAEntity> {
    private Context context;
    private boolean canAnswer;

    public HotQaAdapter(Context context, List<PlatformQAEntity> list) {
        setItems(context, list);
        this.context = context;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    @Override
    protected View getItemView(int i, View v, ViewGroup l) {
        HotViewHolder holder;
        // A recycled view is reused only if it holds a HotViewHolder under this layout's tag key;
        // a null tag means the view was built elsewhere, so a fresh row is inflated instead of
        // casting a missing holder.
        if (v == null || v.getTag(R.layout.platform_qa_hot_item) == null) {
            v = View.inflate(context, R.layout.platform_qa_hot_item, null);
            holder = new HotViewHolder(v);
            v.setTag(R.layout.platform_qa_hot_item, holder);
        } else {
            holder = (HotViewHolder) v.getTag(R.layout.platform_qa_hot_item);
        }
        // bind runs on every call, whether the row is new or recycled, so a reused row shows the
        // item at position i and not its previous one.
        holder.bind(items.get(i));
        return v;
    }

    class HotViewHolder {
        ImageView avatarImage;
        TextView askName;
        TextView question;
        TextView askDate;

        public HotViewHolder(View v) {
            avatarImage = v.findViewById(R.id.platform_ask_img);
            askName = v.findViewById(R.id.platform_ask_name);
            question = v.findViewById(R.id.platform_question);
            askDate = v.findViewById(R.id.platform_ask_date);

        }

        public void bind(final PlatformQAEntity entity) {
            // The avatar loads asynchronously through the shared ImageLoader singleton with list
            // option preset 16.
            ImageLoader.getInstance().displayImage(entity.getAvatar(), avatarImage, ImageOptionsUtils.getListOptions(16));
            askName.setText(entity.getAccount_name());
            askDate.setText(entity.getCreatedStr());
            askDate.setText(entity.getAnswertimeStr());
            question.setText(entity.getQuestion());

        }

    }
}
