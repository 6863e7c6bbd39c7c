package com.belsario.chat.android.easeui.modules.chat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the host see (and veto) the press-to-talk touches, and ask for the microphone permission.
 */
public interface OnChatRecordTouchListener {

    /** @return false to keep the touch from the recorder */
    boolean onRecordTouch(View v, MotionEvent event);

    /**
     * Asked when recording needs the microphone permission.
     */
    void requestRecordPermission();
}
