package com.belsario.chat.android.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Location picking. No map SDK is part of the app, so the screen only says so and returns
 * RESULT_CANCELED (no "latitude"/"longitude"/"address"/"buildingName" extras).
 */
public class EaseBaiduMapActivity extends Activity {

    /**
     * Started through the fragment, so the result goes to that fragment's onActivityResult with
     * this requestCode.
     */
    public static void actionStartForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), EaseBaiduMapActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any content is shown, so leaving by back or finishing always reports
        // RESULT_CANCELED with no location extras.
        setResult(RESULT_CANCELED);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("暂不支持发送位置");
        setContentView(message);
    }
}
