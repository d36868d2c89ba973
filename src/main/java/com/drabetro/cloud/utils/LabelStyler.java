/*
 * Sets up the small tag shown beside a list item. applyLabel maps an integer style to a text label
 * from string resources, to an audio icon, or to nothing, and hides the container when no label
 * applies. Labelled styles share applyStyle, which hides the icon and shows the label, then
 * colours its text and the border of its GradientDrawable background with k. When k is -1, it uses
 * the theme colour instead. applyLabelDefault is the same call with the hotline flag off, and the
 * last two methods are thin setters on a GradientDrawable.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.utils.BgTool;

public class LabelStyler {

    /**
     * container, tvLabel and tvIcon must be non-null, since the first lines use them. k is a
     * colour resource id, or -1 for the theme colour. Both texts are cleared first so no earlier
     * label or icon text remains.
     */
    public static void applyLabel(Context context, LinearLayout container, TextView tvLabel, TextView tvIcon, int style, int k, boolean consultHotline) {
        // The container is shown on every call; styles without a label hide it again below.
        container.setVisibility(View.VISIBLE);
        tvIcon.setText("");
        tvLabel.setText("");
        // The label background must be a GradientDrawable or null, otherwise this cast throws.
        GradientDrawable shape = (GradientDrawable) tvLabel.getBackground();
        // Alpha 115 of 255 gives the background about 45% opacity. This step is skipped when k is
        // the white colour resource, so the alpha stays as it was.
        if (shape != null && k != R.color.color_ffffff) {
            shape.setAlpha(115);
        }
        switch (style) {
            case -9:
                tvLabel.setText(R.string.stick);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            // Both audio styles hide both views before passing the icon to BgTool. With k of -1
            // they fall back to the color_59a5ff resource, not the theme colour that applyStyle
            // uses.
            case -10:
                tvLabel.setVisibility(View.GONE);
                tvIcon.setVisibility(View.GONE);
                if (k == -1) {
                    BgTool.setTextColorAndIcon(context, tvIcon, R.string.text_icon_audio_playing, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tvIcon, R.string.text_icon_audio_playing, k, true);
                }
                break;
            case -2:
                tvLabel.setText(R.string.ad);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 2:
                tvLabel.setText(R.string.gallery);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 3:
                tvLabel.setText(R.string.link);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 4:
                // Style 4 shows a label only when consultHotline is true. Otherwise the whole
                // container is hidden, so applyLabelDefault always hides it for this style.
                if (consultHotline) {
                    tvLabel.setText(R.string.consult_mic_2);
                    applyStyle(context, tvIcon, tvLabel, shape, k);
                } else {
                    container.setVisibility(View.GONE);
                }
                break;
            case 5:
                tvLabel.setVisibility(View.GONE);
                tvIcon.setVisibility(View.GONE);
                if (k == -1) {
                    BgTool.setTextColorAndIcon(context, tvIcon, R.string.text_icon_audio_not_play, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tvIcon, R.string.text_icon_audio_not_play, k, true);
                }
                break;
            case 8:
                tvLabel.setText(R.string.vote);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 310:
                // Unlike the other cases, this label is a literal string rather than a string
                // resource, so it is not localised.
                tvLabel.setText("荆楚问政");
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 10:
                tvLabel.setText(R.string.special);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 12:
                tvLabel.setText(R.string.activity);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 11:
                tvLabel.setText(R.string.live);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 13:
                tvLabel.setText(R.string.survey);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            case 308:
                tvLabel.setText(R.string.platform_account);
                applyStyle(context, tvIcon, tvLabel, shape, k);
                break;
            // Any style not listed, such as 0 or 1, hides both views and the container.
            default:
                tvIcon.setVisibility(View.GONE);
                tvLabel.setVisibility(View.GONE);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Same as applyLabel with consultHotline false.
     */
    public static void applyLabelDefault(Context context, LinearLayout container, TextView tvLabel, TextView tvIcon, int style, int k) {
        applyLabel(context, container, tvLabel, tvIcon, style, k, false);
    }


    /**
     * The stroke width comes from the DIMEN_D5P dimension in pixels. Text and stroke always get
     * the same colour.
     */
    public static void applyStyle(Context context, TextView tvIcon, TextView tvLabel, GradientDrawable shape, int k) {
        tvIcon.setVisibility(View.GONE);
        tvLabel.setVisibility(View.VISIBLE);
        if (k == -1) {
            tvLabel.setTextColor(ActivityUtils.getThemeColor(context));
            if (shape != null) {
                shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(context));
            }
        } else {
            // Here k is resolved as a colour resource id, so passing an ARGB value instead of an
            // id fails the lookup.
            tvLabel.setTextColor(context.getResources().getColor(k));
            if (shape != null) {
                shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), context.getResources().getColor(k));
            }
        }
    }

    /**
     * 修改背景颜色
     */
    public static void setFillColor(GradientDrawable gradientDrawable, int color) {
        // Replaces the shape's fill with one ARGB colour int, not a resource id.
        gradientDrawable.setColor(color);
    }

    /**
     * 修改边框宽度和颜色
     */
    public static void setStrokeStyle(GradientDrawable gradientDrawable, int stroke, int strokeColor) {
        // stroke is a width in pixels and strokeColor an ARGB colour int.
        gradientDrawable.setStroke(stroke, strokeColor);
    }


}
