package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Draws icon-font glyphs (the text_icon_* and txicon_* strings) on text views.
 */
public class BgTool {

    /**
     * The typeface for icon glyphs (icon true) or plain text. No font file ships with the app,
     * so both are the system default.
     */
    public static Typeface getTypeFace(Context context, boolean icon) {
        return Typeface.DEFAULT;
    }

    /**
     * Shows the glyph iconId in the view's current colour.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int iconId) {
        view.setTypeface(getTypeFace(context, true));
        view.setText(iconId);
    }

    /**
     * Shows the glyph iconId in a colour: a colour resource when isColorRes, else a colour value.
     */
    public static void setTextColorAndIcon(Context context, TextView view, int iconId, int color, boolean isColorRes) {
        setTextColorAndIcon(context, view, iconId);
        view.setTextColor(isColorRes ? context.getResources().getColor(color) : color);
    }

    public static void setTextBgIcon(Context context, TextView view, int iconId) {
        setTextColorAndIcon(context, view, iconId);
    }

    public static void setTextBgIcon(Context context, TextView view, int iconId, int colorRes) {
        setTextColorAndIcon(context, view, iconId, colorRes, true);
    }
}
