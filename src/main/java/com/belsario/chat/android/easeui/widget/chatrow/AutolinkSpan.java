package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.ActivityNotFoundException;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.belsario.chat.R;

/**
 * A link in a text bubble: opens its URL, except for the tap that ends a long press on the bubble
 * (the text row marks that with the action_chat_long_click tag).
 */
public class AutolinkSpan extends URLSpan {

    public AutolinkSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The long press sets this tag; it is cleared here so only the single tap ending the long
        // press is swallowed and the next tap opens the link.
        if (Boolean.TRUE.equals(widget.getTag(R.id.action_chat_long_click))) {
            widget.setTag(R.id.action_chat_long_click, false);
            return;
        }
        try {
            super.onClick(widget);
        } catch (ActivityNotFoundException e) {
            // no app on the device opens this kind of link
        }
    }
}
