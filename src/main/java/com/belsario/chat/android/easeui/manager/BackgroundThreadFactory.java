/*
 * Creates threads that set their own Linux scheduling priority to a fixed value before running the
 * given task. Each thread wraps the task in a Runnable that applies the priority first.
 */
package com.belsario.chat.android.easeui.manager;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class BackgroundThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    public BackgroundThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs inside the new thread because setThreadPriority changes the
                    // calling thread; a failure is only printed and the task still runs.
                    Process.setThreadPriority(mThreadPriority);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        };
        // The thread is returned unstarted, with its default name and daemon setting.
        return new Thread(wrapperRunnable);
    }
}
