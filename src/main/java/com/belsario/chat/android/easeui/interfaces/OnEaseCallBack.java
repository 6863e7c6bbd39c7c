/*
 * Base class for OnCallBack users that need only the success path.
 */
package com.belsario.chat.android.easeui.interfaces;

/**
 * 方便使用的结构，不需要实现onError
 *
 * @param <T>
 */
public abstract class OnEaseCallBack<T> implements OnCallBack<T> {
    /**
     * Errors are dropped here; a subclass must override this to react to them.
     */
    @Override
    public void onError(int code, String error) {
    }
}
