package com.belsario.chat.android.easeui.modules;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Base of the chat presenters. Observes the host's lifecycle: once the host is destroyed the
 * presenter is no longer active, so late background results are dropped instead of reaching a
 * dead view.
 */
public abstract class EaseBasePresenter implements LifecycleObserver {

    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isDestroy;

    public abstract void attachView(ILoadDataView view);

    public void detachView() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isDestroy = true;
        // Drops runnables still queued, so none reaches the view after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Whether results may still be handed to the view.
     */
    public boolean isActive() {
        return !isDestroy;
    }

    /**
     * Runs on the main thread: at once when already there, else posted.
     */
    public void runOnUI(Runnable runnable) {
        // Runs inline on the main thread to keep order with the caller; otherwise it is posted,
        // and dropped if destroy comes first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
