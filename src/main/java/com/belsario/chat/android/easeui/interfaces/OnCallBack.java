/*
 * Generic result contract: a typed value on success, or an integer code and message on error.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface OnCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
