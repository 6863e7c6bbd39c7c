package com.belsario.chat.android.easeui.model;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;

/**
 * The built-in big expressions. A format "12" message carries the emojiText; rows find the picture
 * by matching it here. Each has its own picture, the drawable named after its identity code.
 */
public class EaseDefaultEmojiconDatas {

    /**
     * Each row is emoji text, name and identity code; the text is what a format "12" message
     * carries.
     */
    private static final String[][] GIFS = {
            {"[动画微笑]", "微笑", "gif_smile"},
            {"[动画大笑]", "大笑", "gif_laugh"},
            {"[动画点赞]", "点赞", "gif_like"},
            {"[动画鼓掌]", "鼓掌", "gif_clap"},
            {"[动画爱心]", "爱心", "gif_heart"},
            {"[动画再见]", "再见", "gif_bye"},
            {"[动画哭泣]", "哭泣", "gif_cry"},
            {"[动画生气]", "生气", "gif_angry"},
    };

    /**
     * Must keep the order and length of GIFS: entry i is the picture of row i.
     */
    private static final int[] ICONS = {R.drawable.gif_smile, R.drawable.gif_laugh, R.drawable.gif_like,
            R.drawable.gif_clap, R.drawable.gif_heart, R.drawable.gif_bye, R.drawable.gif_cry, R.drawable.gif_angry};

    /**
     * Built once when the class loads and shared by all callers.
     */
    private static final EaseEmojicon[] GIF_DATA = createGifData();

    private static EaseEmojicon[] createGifData() {
        EaseEmojicon[] data = new EaseEmojicon[GIFS.length];
        for (int i = 0; i < GIFS.length; i++) {
            data[i] = new EaseEmojicon(ICONS[i], GIFS[i][0], GIFS[i][1], GIFS[i][2]);
        }
        return data;
    }

    public static EaseEmojicon[] getGifData() {
        // Returns the shared array itself, not a copy, so callers must not change it.
        return GIF_DATA;
    }
}
