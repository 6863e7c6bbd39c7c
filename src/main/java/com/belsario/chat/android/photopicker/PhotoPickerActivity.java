/*
 * Bridges to the system image chooser and has no layout of its own: onCreate launches the chooser,
 * and onActivityResult turns the returned Uris into local file paths and finishes with them. The
 * max count and GIF flag are read from the launching Intent at both ends, so the cap holds even
 * when the chooser returns more. Each Uri passes through pickedUris, then the GIF filter, then
 * copyToCache.
 */
package com.belsario.chat.android.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system gallery for images, copies the picked pictures into the app's cache and
 * returns their paths (see PhotoPicker). Nothing picked: RESULT_CANCELED.
 */
public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the chooser is already open, and launching it again would stack a second
        // one.
        if (savedInstanceState != null) {
            return;
        }
        int max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is asked for only when more than one picture is allowed; the count
        // itself is enforced in onActivityResult.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty on cancel, a foreign request code or missing data, which leads to
        // RESULT_CANCELED below.
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
            boolean showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
            for (Uri uri : pickedUris(data)) {
                // Only kept pictures count. With max 3, showGif false and picks [gif, a, b, c, d],
                // the result is a, b, c.
                if (paths.size() >= max) {
                    break;
                }
                if (!showGif && "image/gif".equals(getContentResolver().getType(uri))) {
                    continue;
                }
                String path = copyToCache(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // With multiple selection the chooser fills ClipData; a single pick may arrive only
        // through getData().
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The picture as a file the chat can upload by path: file Uris as they are, content Uris
     * copied to cache/photos.
     */
    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = getContentResolver().getType(uri);
        // The extension comes from the MIME type: image/png gives png, and image/jpeg gives jpeg,
        // then jpg. Unknown or non-image types fall back to jpg.
        String ext = type != null && type.startsWith("image/") ? type.substring(6) : "jpg";
        if ("jpeg".equals(ext)) {
            ext = "jpg";
        }
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        // Time plus the Uri hash keeps names apart when several pictures are copied in the same
        // millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + "." + ext);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
