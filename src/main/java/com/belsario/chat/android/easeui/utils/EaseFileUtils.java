package com.belsario.chat.android.easeui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * File look-ups for Uris handed to the chat (picked media).
 */
public class EaseFileUtils {

    /**
     * The file system path behind a Uri: the path of a file Uri or a plain path, or the DATA column
     * of a content Uri. An empty string when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a bare path. It gives its path directly, like a file
        // Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // A provider without a DATA column throws here. That exception is caught and
                // logged, and the method returns the empty string.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path == null ? "" : path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed on every path, including the return inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }

    /**
     * Whether the Uri names something that can be read: an existing file, or a content Uri that
     * opens.
     */
    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = getFilePath(context, uri);
        // A path only counts if the file exists now; otherwise a content Uri is checked by opening
        // it.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                // Opening and closing the stream is the whole test; nothing is read. A missing or
                // refused Uri throws and gives false.
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in != null) {
                    in.close();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
