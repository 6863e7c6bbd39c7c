/*
 * Wraps a voice row in a list holder and handles its bubble tap through the app-wide
 * EaseChatRowVoicePlayer, keeping the row's play animation in step with playback.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowVoice;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.belsario.chat.android.model.Message;

/**
 * Holder of a voice row (format 10): a tap plays the message, or stops it when it is playing.
 */
public class EaseVoiceViewHolder extends EaseChatRowViewHolder {

    public EaseVoiceViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseVoiceViewHolder(new EaseChatRowVoice(parent.getContext(), isSender), listener);
    }

    @Override
    public void onBubbleClick(Message message) {
        EaseChatRowVoicePlayer player = EaseChatRowVoicePlayer.getInstance(getContext());
        EaseChatRowVoice row = (EaseChatRowVoice) getChatRow();
        // A tap on the message already playing just stops it; stop also runs the completion
        // listener given to play, which ends this row's animation.
        if (player.isPlaying() && message.getId().equals(player.getCurrentPlayingId())) {
            player.stop();
            return;
        }
        // play stops any other message first, and leaves nothing playing when the content parses
        // to no file or setup fails, hence the isPlaying check.
        player.play(message, mp -> row.stopVoicePlayAnimation());
        if (player.isPlaying()) {
            row.startVoicePlayAnimation();
        }
    }
}
