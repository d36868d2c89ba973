package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.StartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the kit configuration of the stored start configuration: template style, navigation
 * type, colours and the bottom menus. Without a stored configuration each value is 0 or empty, and
 * colours are the theme colour.
 */
public class TemplateManager {

    static StartEntity.Kit getKit(Context context) {
        StartEntity entity = AppData.getInstance().getStartEntity(context);
        if (entity == null || entity.getStart() == null) {
            return null;
        }
        return entity.getStart().getKit();
    }

    /**
     * @return the template style; 4 is the card style, 5 and above the newer list style
     */
    public static int getTemplates(Context context) {
        StartEntity.Kit kit = getKit(context);
        return kit == null ? 0 : kit.getTemplates();
    }

    /**
     * @return the navigation type; 5 shows shares in a bottom dialog
     */
    public static int getNavType(Context context) {
        StartEntity.Kit kit = getKit(context);
        return kit == null ? 0 : kit.getNavtype();
    }

    /**
     * @return the version of the upload API the server expects
     */
    public static int getApiVersion(Context context) {
        StartEntity.Kit kit = getKit(context);
        return kit == null ? 0 : kit.getApi_version();
    }

    public static List<MenuEntity> getKitConfiguration(Context context) {
        StartEntity.Kit kit = getKit(context);
        return kit == null || kit.getMenu() == null ? new ArrayList<MenuEntity>() : kit.getMenu();
    }

    /**
     * @return the start and end colours of the theme gradient
     */
    public static int[] getGradientThemeColor(Context context) {
        StartEntity.Kit kit = getKit(context);
        int theme = ActivityUtils.getThemeColor(context);
        if (kit == null) {
            return new int[]{theme, theme};
        }
        return new int[]{parseColor(kit.getGradient_start(), theme), parseColor(kit.getGradient_end(), theme)};
    }

    /**
     * @return the URL of the app icon shown on shares, "" when there is none
     */
    public static String getBackiconUrl(Context context) {
        StartEntity.Kit kit = getKit(context);
        return kit == null || kit.getBackicon() == null ? "" : kit.getBackicon();
    }

    public static String getBackIcon(Context context) {
        return getBackiconUrl(context);
    }

    static int parseColor(String color, int defaultColor) {
        try {
            return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
