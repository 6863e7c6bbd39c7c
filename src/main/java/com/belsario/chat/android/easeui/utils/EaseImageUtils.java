package com.belsario.chat.android.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Image conversions for the chat.
 */
public class EaseImageUtils {

    /**
     * Decodes the image behind the Uri (e.g. a HEIF photo) and writes it as a JPEG to target.
     * Returns the target's file Uri, or the original Uri when decoding or writing fails.
     */
    public static Uri imageToJpeg(Context context, Uri uri, File target) {
        try {
            // A null stream makes decodeStream return null, which returns the original Uri below.
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            if (bitmap == null) {
                return uri;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(target);
            // Quality 100 means least JPEG loss and largest file. Any existing target file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Recycled only after compress has written it; callers receive the file Uri, not the
            // bitmap.
            bitmap.recycle();
            return Uri.fromFile(target);
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        }
    }
}
