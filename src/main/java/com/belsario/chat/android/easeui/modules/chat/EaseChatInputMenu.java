/*
 * Inflates the chat's bottom input area and ties three parts together: the primary menu, whose
 * callbacks this class receives and mostly forwards, and one panel below it that shows either the
 * sticker grid or the extend grid. The panel's state lives only in the visibility of
 * extendContainer and its two grids. The toggle handlers read that state to decide between opening
 * and closing, and every path that opens a grid first hides the soft keyboard. Sticker clicks,
 * extend clicks and sends go to the ChatInputMenuListener. Until one is set they are dropped, and
 * the voice-button touch reports not handled.
 */
package com.belsario.chat.android.easeui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.adapter.EmojiconGridAdapter;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
import com.belsario.chat.android.easeui.modules.chat.interfaces.ChatInputMenuListener;

import java.util.Arrays;

/**
 * The chat's input menu: the primary menu (text, voice, quote reply) and, below it, either the GIF
 * stickers or the extend menu (picture, camera, file, digital card, location, video). What the user
 * does goes to the ChatInputMenuListener.
 */
public class EaseChatInputMenu extends LinearLayout implements EaseChatPrimaryMenu.EaseChatPrimaryMenuListener {
    /**
     * The three EXTEND_ arrays are parallel. Index i of each gives one item's id, icon and label,
     * so they must keep the same length and order. For example, position 3 is extend_item_digital,
     * ic_menu_info_details and "数字名片".
     */
    private static final int[] EXTEND_IDS = {R.id.extend_item_picture, R.id.extend_item_take_picture,
            R.id.extend_item_file, R.id.extend_item_digital, R.id.extend_item_location, R.id.extend_item_video};
    private static final int[] EXTEND_ICONS = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_upload, android.R.drawable.ic_menu_info_details,
            android.R.drawable.ic_menu_mylocation, android.R.drawable.ic_media_play};
    private static final String[] EXTEND_NAMES = {"图片", "拍照", "文件", "数字名片", "位置", "视频"};

    private final EaseChatPrimaryMenu primaryMenu;
    private final View extendContainer;
    private final GridView emojiconGrid;
    private final GridView extendGrid;
    /**
     * Null until setChatInputMenuListener runs; each forwarding path checks it before calling.
     */
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing this as root attaches the layout's children to this view, so the findViewById
        // calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.ease_chat_input_menu, this);
        primaryMenu = findViewById(R.id.chat_primary_menu);
        extendContainer = findViewById(R.id.fl_chat_extend);
        emojiconGrid = findViewById(R.id.gv_chat_emojicon);
        extendGrid = findViewById(R.id.gv_chat_extend);
        // Registers this view for the primary menu's events, so sends, typing and button toggles
        // arrive in the overrides below.
        primaryMenu.setEaseChatPrimaryMenuListener(this);

        EaseEmojicon[] stickers = EaseDefaultEmojiconDatas.getGifData();
        emojiconGrid.setAdapter(new EmojiconGridAdapter(context, R.layout.ease_row_big_expression,
                Arrays.asList(stickers), EaseEmojicon.Type.BIG_EXPRESSION));
        emojiconGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Hands over the adapter's item for that position unchanged, typed as Object.
                listener.onExpressionClicked(parent.getItemAtPosition(position));
            }
        });
        extendGrid.setAdapter(new ExtendMenuAdapter());
        extendGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Maps the grid position back to the item's resource id and also passes the
                // clicked cell view; for example, position 0 gives R.id.extend_item_picture.
                listener.onChatExtendMenuItemClick(EXTEND_IDS[position], view);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void hideSoftKeyboard() {
        primaryMenu.hideSoftKeyboard();
    }

    /** Shows the extend menu in the panel below the input (false: closes the panel). */
    public void showExtendMenu(boolean show) {
        if (show) {
            // Hides the keyboard first, then swaps the grids so only the extend grid is visible
            // inside the shown container.
            hideSoftKeyboard();
            emojiconGrid.setVisibility(GONE);
            extendGrid.setVisibility(VISIBLE);
            extendContainer.setVisibility(VISIBLE);
        } else {
            hideExtendContainer();
        }
    }

    /**
     * Hides the container and both grids, so the next toggle finds neither grid visible and opens
     * the panel again.
     */
    public void hideExtendContainer() {
        extendContainer.setVisibility(GONE);
        emojiconGrid.setVisibility(GONE);
        extendGrid.setVisibility(GONE);
    }

    @Override
    public void onSendBtnClicked(String content) {
        if (listener != null) {
            listener.onSendMessage(content);
        }
    }

    @Override
    public void onSendQuoteBtnClicked(String content, String quoteJson) {
        if (listener != null) {
            listener.onSendQuoteMessage(content, quoteJson);
        }
    }

    @Override
    public void onTyping(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTyping(s, start, before, count);
        }
    }

    @Override
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
        // Without a listener the touch returns false, meaning it is not consumed.
        return listener != null && listener.onPressToSpeakBtnTouch(v, event);
    }

    @Override
    public void onToggleVoiceBtnClicked() {
        // Switching to voice input closes any open panel.
        hideExtendContainer();
    }

    @Override
    public void onToggleExtendClicked() {
        // Closes only when the panel is open on the extend grid. When the panel is closed or
        // showing stickers, it switches to the extend grid instead.
        if (extendContainer.getVisibility() == VISIBLE && extendGrid.getVisibility() == VISIBLE) {
            hideExtendContainer();
        } else {
            showExtendMenu(true);
        }
    }

    @Override
    public void onToggleEmojiconClicked() {
        // Mirrors the extend toggle. A second tap closes a panel that shows stickers; otherwise
        // the keyboard is hidden and the sticker grid replaces the extend grid.
        if (extendContainer.getVisibility() == VISIBLE && emojiconGrid.getVisibility() == VISIBLE) {
            hideExtendContainer();
        } else {
            hideSoftKeyboard();
            extendGrid.setVisibility(GONE);
            emojiconGrid.setVisibility(VISIBLE);
            extendContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onEditTextClicked() {
        // Tapping the text box closes any open panel.
        hideExtendContainer();
    }

    /**
     * Feeds the extend grid from the parallel arrays. getCount follows EXTEND_IDS, an item's id is
     * its resource id and the item itself is its label.
     */
    private class ExtendMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EXTEND_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return EXTEND_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return EXTEND_IDS[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, else inflates a new one without attaching
            // it. Icon and label are set on every call because a reused cell still shows its
            // previous ones.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_chat_extend_menu_item, parent, false);
            ((ImageView) view.findViewById(R.id.iv_chat_extend_icon)).setImageResource(EXTEND_ICONS[position]);
            ((TextView) view.findViewById(R.id.tv_chat_extend_name)).setText(EXTEND_NAMES[position]);
            return view;
        }
    }
}
