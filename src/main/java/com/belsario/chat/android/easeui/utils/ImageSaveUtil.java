/*
 * Saves a bitmap as a picture file in the app's external files folder, and can also add a copy to
 * the shared gallery. saveAlbumNew gets the file name from fileNameOf and writes the private file
 * first. Only after that, and only if asked, does it call insertIntoGallery, which compresses the
 * same bitmap again into a new MediaStore entry. A failure there is only printed and does not
 * change the returned name.
 */
package com.belsario.chat.android.easeui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves downloaded chat pictures.
 */
public class ImageSaveUtil {

    /** The folder (in the app's external files) where chat pictures are kept. */
    private static final String CHAT_IMAGE_DIR = "chatImage";

    /**
     * Writes bitmap to getExternalFilesDir("chatImage") under the last path part of name (a file
     * name or URL) and, when toGallery is true, adds a copy to the system gallery through
     * MediaStore. Returns the file name inside chatImage, or null when the picture could not be
     * written.
     */
    public static String saveAlbumNew(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                      boolean toGallery, String name) {
        if (context == null || bitmap == null) {
            return null;
        }
        String fileName = fileNameOf(name, format);
        File dir = context.getExternalFilesDir(CHAT_IMAGE_DIR);
        // getExternalFilesDir returns null when external storage is not available, and then
        // nothing is written.
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // A file of the same name already in the folder is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            bitmap.compress(format, quality, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (toGallery) {
            insertIntoGallery(context, bitmap, format, quality, fileName);
        }
        return fileName;
    }

    private static void insertIntoGallery(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                          String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        // RELATIVE_PATH exists only from Android 10 on; on older versions the entry goes wherever
        // MediaStore places new images by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            if (out != null) {
                bitmap.compress(format, quality, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String fileNameOf(String name, Bitmap.CompressFormat format) {
        String fileName = name == null ? "" : name;
        int query = fileName.indexOf('?');
        if (query >= 0) {
            fileName = fileName.substring(0, query);
        }
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        }
        return fileName;
    }
}
