package com.drabetro.cloud.base;

/**
 * The emoji the comment screens insert, by their code points.
 */
public class EmojiUtils {

    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
