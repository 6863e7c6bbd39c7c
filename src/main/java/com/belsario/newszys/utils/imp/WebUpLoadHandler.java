package com.belsario.newszys.utils.imp;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Answers a web page's file input: opens the system file picker for the activity and hands the
 * picked files back to the page. The activity forwards the result of request REQUEST_CODE to
 * onResult.
 */
public class WebUpLoadHandler {

    /**
     * The activity must route onActivityResult for this code to onResult. Any other request that
     * also uses 4 would be taken for a pick.
     */
    public static final int REQUEST_CODE = 4;

    private final Activity mActivity;
    /**
     * Set by openFileChooser until onResult answers it; null while no pick is open.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebUpLoadHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the picker for the accepted type (any file when none is given), allowing several files
     * when the page asks for that. A callback still waiting from an earlier pick is answered with
     * null first, as the page expects one answer per request.
     */
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the choice to files that can be opened through ContentResolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType(params));
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
    }

    /**
     * Hands the picked files to the page, or null when the pick was cancelled.
     */
    public void onResult(int resultCode, Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Several picked files arrive as ClipData; a single one may come only through
            // getData().
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // An empty ClipData gives an empty array, not null.
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        // Cleared so that a late or repeated result cannot answer the page twice.
        mFilePathCallback = null;
    }

    private static String acceptType(WebChromeClient.FileChooserParams params) {
        if (params != null && params.getAcceptTypes() != null) {
            for (String type : params.getAcceptTypes()) {
                // A MIME type such as "image/*"; extensions like ".pdf" cannot be given to the picker.
                if (!TextUtils.isEmpty(type) && type.contains("/")) {
                    return type;
                }
            }
        }
        return "*/*";
    }
}
