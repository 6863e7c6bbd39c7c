/*
 * Records press-to-talk voice clips as AMR files: onPressToSpeakBtnTouch takes the button's touch
 * events, starts a MediaRecorder on press and on release either passes the file path and whole
 * seconds to the callback or deletes the file. The view is the hint overlay, shown only while
 * recording; a non-null recorder marks a running recording.
 */
package com.belsario.chat.android.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.chat.R;

import java.io.File;

/**
 * Press-to-talk: records while the button is held (shown as a hint over the chat) and hands the
 * recording to the callback on release; sliding up out of the button and releasing drops it, as does
 * a recording shorter than a second.
 */
public class EaseVoiceRecorderView extends RelativeLayout {

    public interface EaseVoiceRecorderCallback {
        /** @param voiceTimeLength in seconds */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hintView;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        hintView = findViewById(R.id.tv_recording_hint);
        setVisibility(GONE);
    }

    /**
     * Down, move and up return true so the button keeps receiving the gesture; any other action,
     * such as a cancel, discards the recording and returns false.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Same test as on release, so the hint always matches what letting go would do.
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // A negative y means the finger ended above the button's top edge, which cancels
                // the clip.
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // Example: held 2.7 s gives 2700 / 1000 = 2 seconds to the callback; 0.8 s
                    // gives 0 and the too-short toast; -1 (nothing recorded or stop failed) passes
                    // silently.
                    int length = stopRecording();
                    if (length > 0) {
                        if (callback != null) {
                            callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else if (length == 0) {
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                v.setPressed(false);
                discardRecording();
                return false;
        }
    }

    /**
     * Returns while a recording runs, so a repeated down opens no second recorder; falls back to
     * the cache dir when external storage is unavailable.
     */
    private void startRecording() {
        if (recorder != null) {
            return;
        }
        File dir = getContext().getExternalFilesDir("voice");
        voiceFile = new File(dir != null ? dir : getContext().getCacheDir(), "voice" + System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            voiceFile.getParentFile().mkdirs();
            voiceFile.createNewFile();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            voiceFile.delete();
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        hintView.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /** @return the length in seconds, 0 when too short, -1 when nothing was recorded */
    private int stopRecording() {
        // Whole seconds are truncated; MediaRecorder.stop throws a RuntimeException when too
        // little was recorded, which is treated like no recording: file deleted, -1.
        if (recorder == null) {
            return -1;
        }
        setVisibility(GONE);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!ok || seconds < 1) {
            voiceFile.delete();
            return ok ? 0 : -1;
        }
        return seconds;
    }

    private void discardRecording() {
        // A kept clip (one second or more) is deleted here; shorter or failed ones were already
        // deleted by stopRecording.
        if (stopRecording() > 0) {
            voiceFile.delete();
        }
    }
}
