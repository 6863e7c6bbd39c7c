package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.model.Message;
import com.google.gson.Gson;

import java.io.File;

/**
 * Plays one voice message at a time: the local recording while it is still the sender's own file,
 * else the uploaded file's URL. Starting another message, or stopping, ends the current one and tells
 * its completion listener (so its row stops animating).
 */
public class EaseChatRowVoicePlayer {
    private static EaseChatRowVoicePlayer instance;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private EaseChatRowVoicePlayer(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isPlaying() {
        // Counts as playing as soon as a message is set, including while its source is still
        // preparing.
        return playingId != null;
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    public void play(Message message, MediaPlayer.OnCompletionListener listener) {
        subPlay(message.getId(), message.getContent(), listener);
    }

    /**
     * Plays a voice message given by its id and its FileEntity JSON (also a quoted voice message).
     */
    public void subPlay(String msgId, String fileEntityJson, MediaPlayer.OnCompletionListener listener) {
        // Stopping first runs the previous row's listener before this one is stored.
        stop();
        FileEntity entity = null;
        try {
            entity = new Gson().fromJson(fileEntityJson, FileEntity.class);
        } catch (RuntimeException e) {
            // not a voice message
        }
        if (entity == null) {
            return;
        }
        // The local file is used while it exists on this device; otherwise the URL is streamed.
        String source = entity.getFileName() != null && new File(entity.getFileName()).isFile()
                ? entity.getFileName() : entity.getFileUrl();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(source);
            // Playback begins only when the asynchronous preparation finishes.
            player.setOnPreparedListener(MediaPlayer::start);
            // Natural completion goes through stop(), so the player is released and the row's
            // listener runs once.
            player.setOnCompletionListener(mp -> stop());
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // State is set only after setup succeeded; a failed start leaves nothing playing.
        mediaPlayer = player;
        playingId = msgId;
        onCompletionListener = listener;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingId = null;
        // Cleared before it runs, so a listener that calls stop or play again cannot run twice.
        // Listeners get null, not the MediaPlayer.
        MediaPlayer.OnCompletionListener listener = onCompletionListener;
        onCompletionListener = null;
        if (listener != null) {
            listener.onCompletion(null);
        }
    }

    public void release() {
        stop();
    }
}
