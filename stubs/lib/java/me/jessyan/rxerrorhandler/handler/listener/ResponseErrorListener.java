// Stand-in for the RxErrorHandler library (not served by any registry): only the members this app calls.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

import androidx.annotation.NonNull;

/** The app's global handling of stream errors (set with GlobalConfigModule.Builder.responseErrorListener). */
public interface ResponseErrorListener {
    void handleResponseError(@NonNull Context context, @NonNull Throwable t);
}
