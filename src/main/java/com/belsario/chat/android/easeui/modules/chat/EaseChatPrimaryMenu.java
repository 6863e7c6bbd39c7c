/*
 * Builds the chat input row from its layout and passes its events to one
 * EaseChatPrimaryMenuListener. Each callback checks for a null listener, so events before
 * setEaseChatPrimaryMenuListener are dropped. The send and more buttons swap depending on whether
 * the text is empty, and voice mode swaps the text box for the press-to-talk button. A reply's
 * quote is held as QuoteEntity JSON until the next send or until it is closed. Mentions and the
 * text box share the SpKey.EXTRA_PEOPLE preference: emptying the text clears it.
 */
package com.belsario.chat.android.easeui.modules.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.modules.chat.model.QuoteEntity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The input row of the chat: text (or press-to-talk in voice mode), stickers, the extend menu and
 * send; above it the message being replied to. In group chats a long press on an avatar puts
 * "@name " in the text and the user in the pending mentions (SpKey.EXTRA_PEOPLE, a JSON list of ids,
 * used and cleared by the next send).
 */
public class EaseChatPrimaryMenu extends LinearLayout {

    /**
     * send() calls onSendQuoteBtnClicked instead of onSendBtnClicked while a quote is pending, and
     * passes the same text either way.
     */
    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onSendQuoteBtnClicked(String content, String quoteJson);

        void onTyping(CharSequence s, int start, int before, int count);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();
    }

    private final EditText editText;
    private final View quoteContainer;
    private final TextView quoteText;
    private final ImageView voiceModeButton;
    private final View pressToSpeakButton;
    private final View moreButton;
    private final View sendButton;
    /**
     * Null means no reply is pending; showQuoteContainer sets it, and hideQuoteContainer (the
     * close button or a quoted send) clears it.
     */
    private String quoteJson;
    private EaseChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_primary_menu, this);
        editText = findViewById(R.id.et_chat_input);
        quoteContainer = findViewById(R.id.ll_chat_quote);
        quoteText = findViewById(R.id.tv_chat_quote);
        voiceModeButton = findViewById(R.id.iv_chat_voice_mode);
        pressToSpeakButton = findViewById(R.id.btn_chat_press_to_speak);
        moreButton = findViewById(R.id.iv_chat_more);
        sendButton = findViewById(R.id.btn_chat_send);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send and more are never shown together: typing one character shows send and
                // hides more, and deleting the last character reverses that.
                boolean empty = s.length() == 0;
                sendButton.setVisibility(empty ? GONE : VISIBLE);
                moreButton.setVisibility(empty ? VISIBLE : GONE);
                // This also runs after each send, because send() empties the box, so pending
                // mentions last exactly until the text is sent or erased.
                if (empty) {
                    SpTools.putString(getContext(), SpKey.EXTRA_PEOPLE, "");
                }
            }
        });
        editText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditTextClicked();
            }
        });
        sendButton.setOnClickListener(v -> send());
        findViewById(R.id.iv_chat_quote_close).setOnClickListener(v -> hideQuoteContainer());
        voiceModeButton.setOnClickListener(v -> toggleVoiceMode());
        // With no listener the touch returns false, so the button does not consume it.
        pressToSpeakButton.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        findViewById(R.id.iv_chat_face).setOnClickListener(v -> {
            if (listener != null) {
                listener.onToggleEmojiconClicked();
            }
        });
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }
        });
    }

    public void setEaseChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    private void send() {
        String content = editText.getText().toString();
        // Text that is only whitespace is neither sent nor cleared, and with no listener nothing
        // happens at all.
        if (content.trim().isEmpty() || listener == null) {
            return;
        }
        if (quoteJson != null) {
            // The JSON is copied first because hideQuoteContainer nulls the field before the
            // listener is called.
            String quote = quoteJson;
            hideQuoteContainer();
            listener.onSendQuoteBtnClicked(content, quote);
        } else {
            listener.onSendBtnClicked(content);
        }
        // This fires afterTextChanged, which swaps the buttons back and clears SpKey.EXTRA_PEOPLE.
        editText.setText("");
    }

    private void toggleVoiceMode() {
        // The mode is read from the press-to-talk button's visibility rather than kept in a flag,
        // so each call flips it: if that button is hidden, this call enters voice mode.
        boolean toVoice = pressToSpeakButton.getVisibility() != VISIBLE;
        pressToSpeakButton.setVisibility(toVoice ? VISIBLE : GONE);
        editText.setVisibility(toVoice ? GONE : VISIBLE);
        voiceModeButton.setImageResource(toVoice ? android.R.drawable.ic_menu_edit : android.R.drawable.ic_btn_speak_now);
        // Entering voice mode hides send so the hidden text cannot be sent, while leaving it
        // recomputes the buttons from the text, e.g. "hi" left in the box brings send back.
        if (toVoice) {
            sendButton.setVisibility(GONE);
            moreButton.setVisibility(VISIBLE);
            hideSoftKeyboard();
        } else {
            editText.requestFocus();
            boolean empty = editText.getText().length() == 0;
            sendButton.setVisibility(empty ? GONE : VISIBLE);
            moreButton.setVisibility(empty ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onToggleVoiceBtnClicked();
        }
    }

    /**
     * Replies to a message: shows it above the text; the next send goes out as a quote reply.
     */
    public void showQuoteContainer(Message message) {
        // Xm is set to the display name that senderName picks, not the raw sender id.
        QuoteEntity quote = new QuoteEntity();
        quote.setXm(senderName(message));
        quote.setFormat(message.getFormat());
        quote.setContent(message.getContent());
        quote.setMethod(message.getMethod());
        quote.setExtra(message.getExtra());
        quoteJson = new Gson().toJson(quote);
        quoteText.setText(quote.getXm() + ": " + summary(message));
        quoteContainer.setVisibility(VISIBLE);
        // Leaves voice mode if needed so the quoted reply can be typed.
        showTextInput();
    }

    public void hideQuoteContainer() {
        quoteJson = null;
        quoteContainer.setVisibility(GONE);
    }

    /**
     * "重新编辑" on a recall notice: puts the recalled text back into the input.
     */
    public void showBackText(Message message) {
        // The recalled text is read from the recall part of the message's extra JSON.
        ExtraEntity extra = new Gson().fromJson(message.getExtra(), ExtraEntity.class);
        editText.setText(extra.getRecall().getContent());
        // Puts the cursor after the restored text.
        editText.setSelection(editText.getText().length());
        showTextInput();
    }

    /**
     * Mentions the sender of a group message: "@name " at the cursor, and the user in the pending
     * mentions.
     */
    public void setAvatarLongClickName(Message message) {
        String me = SpTools.getString(getContext(), SpKey.USERNAME);
        // Nothing is done for messages whose type is not "4", for messages without a sender, or
        // for the user's own messages.
        if (!"4".equals(message.getMessageType()) || message.getSender() == null || me.equals(message.getSender())) {
            return;
        }
        String at = "@" + senderName(message) + " ";
        // getSelectionStart gives -1 when the box has no selection, and clamping it to 0 inserts
        // the mention at the start.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(cursor, at);
        String stored = SpTools.getString(getContext(), SpKey.EXTRA_PEOPLE);
        // When the stored value is "AllPeople" it is left unchanged, though "@name " is still
        // inserted.
        if (!"AllPeople".equals(stored)) {
            List<String> ids = new ArrayList<>();
            // An empty preference means no pending mentions, so a fresh list is used instead of
            // parsing.
            if (!stored.isEmpty()) {
                ids = new Gson().fromJson(stored, new TypeToken<List<String>>() {
                }.getType());
            }
            // A second long press on the same avatar inserts "@name " again but stores the id only
            // once.
            if (!ids.contains(message.getSender())) {
                ids.add(message.getSender());
            }
            SpTools.putString(getContext(), SpKey.EXTRA_PEOPLE, new Gson().toJson(ids));
        }
        showTextInput();
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showTextInput() {
        // Switching via toggleVoiceMode also fixes the buttons and calls onToggleVoiceBtnClicked.
        if (editText.getVisibility() != VISIBLE) {
            toggleVoiceMode();
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * The user's own messages use SpKey.MYNAME when it is set; otherwise the name comes from the
     * local user's xm, falling back to the raw sender id.
     */
    private String senderName(Message message) {
        String sender = message.getSender();
        if (SpTools.getString(getContext(), SpKey.USERNAME).equals(sender)) {
            String myName = SpTools.getString(getContext(), SpKey.MYNAME);
            if (!myName.isEmpty()) {
                return myName;
            }
        }
        LocalUser user = DataUtils.getTargetLocalUser(getContext(), sender);
        return user != null && user.getXm() != null ? user.getXm() : sender;
    }

    /**
     * Formats "4", "5" and "7" to "12" get a fixed bracketed label, while any other format,
     * including null, shows the message content.
     */
    private static String summary(Message message) {
        String format = message.getFormat();
        if ("4".equals(format)) {
            return "[图片]";
        } else if ("5".equals(format)) {
            return "[文件]";
        } else if ("7".equals(format)) {
            return "[个人名片]";
        } else if ("8".equals(format)) {
            return "[群名片]";
        } else if ("9".equals(format)) {
            return "[数字名片]";
        } else if ("10".equals(format)) {
            return "[语音消息]";
        } else if ("11".equals(format)) {
            return "[聊天记录]";
        } else if ("12".equals(format)) {
            return "[动画表情]";
        }
        return message.getContent();
    }
}
