package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the emoji panel: the emoji characters of its first tab and the stickers of its
 * second tab.
 */
public class EmojiUtils {
    /**
     * 46 emoji, U+1F600 to U+1F62D: two full pages of 23 in EmotionEmojiFragment.
     */
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 46;

    /**
     * The sticker art is missing: each sticker is a plain coloured square, told apart by its
     * colour and its caption. Sticker ids are the position in this list plus one.
     */
    private static final String[] STICKER_COLORS = new String[]{"#F48FB1", "#FFCC80", "#A1887F",
            "#90A4AE", "#9FA8DA", "#EF9A9A", "#80CBC4", "#CE93D8", "#C5E1A5"};

    private static List<Drawable> stickers;

    private EmojiUtils() {
    }

    public static class EmojiEntity {
        /**
         * Code point of the emoji.
         */
        public int unicode;

        public EmojiEntity(int unicode) {
            this.unicode = unicode;
        }
    }

    public static List<EmojiEntity> parseEmojiList(Context context) {
        List<EmojiEntity> list = new ArrayList<>();
        for (int i = 0; i < EMOJI_COUNT; i++) {
            list.add(new EmojiEntity(FIRST_EMOJI + i));
        }
        return list;
    }

    /**
     * The stickers, always the same Drawable objects, so a shown sticker can be found again in
     * this list.
     */
    public static List<Drawable> getDrawable(Context context) {
        if (stickers == null) {
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            List<Drawable> list = new ArrayList<>();
            for (String color : STICKER_COLORS) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.parseColor(color));
                drawable.setCornerRadius(size / 8f);
                drawable.setSize(size, size);
                list.add(drawable);
            }
            stickers = list;
        }
        return stickers;
    }
}
