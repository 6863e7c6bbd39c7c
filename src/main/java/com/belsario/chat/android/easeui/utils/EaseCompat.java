package com.belsario.chat.android.easeui.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Version differences the chat screens hide behind one call.
 */
public class EaseCompat {

    /**
     * A Uri another app (the camera) may write to: from the app's FileProvider
     * ("&lt;package&gt;.fileProvider") on Android 7 and later, a file Uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        // From Android 7 a file Uri handed to another app throws FileUriExposedException. The
        // authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
