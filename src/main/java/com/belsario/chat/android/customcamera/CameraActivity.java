/*
 * Starts the system camera once, pointing it at a new file in the app's external files directory,
 * and returns that file's path to the caller. The target file is chosen before the camera runs and
 * kept in the saved state. So if this activity is recreated while the camera is open, onCreate
 * restores the path and does not start a second capture.
 */
package com.belsario.chat.android.customcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belsario.chat.android.easeui.utils.EaseCompat;

import java.io.File;

/**
 * Takes one picture with the system camera app. RESULT_OK carries the plain file path in the
 * String extra "imagePath"; cancelled: RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    private static final String KEY_IMAGE_PATH = "imagePath";
    private static final int REQUEST_CAPTURE = 1;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated: the capture is already running, and its result still arrives in
        // onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_IMAGE_PATH) != null) {
            photoFile = new File(savedInstanceState.getString(KEY_IMAGE_PATH));
            return;
        }
        File dir = getExternalFilesDir("camera");
        dir.mkdirs();
        // The millisecond timestamp keeps the names of successive captures apart.
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into this content URI, and the grant flags let it do so.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(this, photoFile));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_IMAGE_PATH, photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // photoFile is set here, either created or restored in onCreate before any result can
            // arrive.
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, photoFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
