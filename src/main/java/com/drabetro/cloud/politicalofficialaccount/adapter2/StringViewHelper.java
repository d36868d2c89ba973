package com.drabetro.cloud.politicalofficialaccount.adapter2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.politicalofficialaccount.adapter.PoaStringAdapter;

import java.util.List;

/**
 * Rows of plain strings, a tap on one telling the listener its string; and the marking of a
 * search word in a text, which the search results' rows share.
 */
public class StringViewHelper {

    public interface StringSelectListener {
        void onStringSelected(int position, String value);
    }

    public static RecyclerViewWithHeaderFooter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewWithHeaderFooter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    public static void bindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, final List<String> list, final int position,
                                      PoaStringAdapter adapter, final StringSelectListener listener) {
        ((TextView) holder.itemView).setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStringSelected(position, list.get(position));
                }
            }
        });
    }

    /**
     * The text with each occurrence of the word in the theme colour; the text as it is without a
     * word.
     */
    public static CharSequence highlight(Context context, String text, String word) {
        if (text == null || word == null || word.isEmpty()) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        for (int start = text.indexOf(word); start >= 0; start = text.indexOf(word, start + word.length())) {
            marked.setSpan(new ForegroundColorSpan(ActivityUtils.getThemeColor(context)), start, start + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }
}
