/*
 * Lets the user pick an app-wide text scale on a slider and saves it only after confirming an app
 * restart. initData restores the stored grade and scale, sizes the texts, and wires the slider so
 * each change recomputes saveSize and sliceGrade and resizes the preview. Tapping the done text
 * opens closeDialog, whose confirm button writes both values under "slideGrade" and "appTextSize"
 * and relaunches the app.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newszys.R;
import com.belsario.newszys.utils.widget.FontResizeView;

public class TextSizeActivity extends BaseActivity {
    private FontResizeView font_resize_view;
    private TextView tv_pre_size,tv_change_size,tv_change_done;
    private ImageView iv_change_size;
    private float saveSize;
    /**
     * Slider position from 1 to 7, kept paired with saveSize by onFontChange.
     */
    private int sliceGrade = 1;
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)
                .statusBarDarkFont(true,0.5f)
                .fitsSystemWindows(true)
                .init();
        setContentView(R.layout.activity_text_size);
        sliceGrade = (int) RxSPTool.getInt(TextSizeActivity.this,"slideGrade");
        saveSize = (float) RxSPTool.getFloat(TextSizeActivity.this,"appTextSize");
        // A missing grade falls back to 2, the position the listener pairs with scale 1, so slider
        // and preview agree.
        if(sliceGrade==-1){
            sliceGrade = 2;
        }
        // -1 means no size has been saved yet
        if(saveSize==-1){
            saveSize = 1;
        }
        tv_pre_size = (TextView) findViewById(R.id.tv_pre_size);
        // Preview base size is 16sp and the two action texts 18sp; scale 1.2 gives 19.2sp and
        // 21.6sp. Only the preview is resized later as the slider moves.
        tv_pre_size.setTextSize(saveSize*16);
        tv_change_size = (TextView) findViewById(R.id.tv_change_size);
        tv_change_size.setTextSize(saveSize*18);
        tv_change_done = (TextView) findViewById(R.id.tv_change_done);
        tv_change_done.setTextSize(saveSize*18);
        iv_change_size = (ImageView) findViewById(R.id.iv_change_size);
        iv_change_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        font_resize_view = (FontResizeView) findViewById(R.id.font_resize_view);
        font_resize_view.setSliderGrade(sliceGrade);
        font_resize_view.setOnFontChangeListener(new FontResizeView.OnFontChangeListener() {
            @Override
            public void onFontChange(float selected) {
                // Resets the scale to 1 first, so a value outside 15..21 previews at 16sp while
                // sliceGrade keeps its old value. The float is truncated: 17.9 maps like 17,
                // giving scale 1.1, grade 3 and a 17.6sp preview.
                saveSize = 1;
                switch ((int) selected){
                    case 15: saveSize = 0.8f;sliceGrade=1;break;
                    case 16: saveSize = 1;sliceGrade=2;break;
                    case 17: saveSize = 1.1f;sliceGrade=3;break;
                    case 18: saveSize = 1.2f;sliceGrade=4;break;
                    case 19: saveSize = 1.3f;sliceGrade=5;break;
                    case 20: saveSize = 1.35f;sliceGrade=6;break;
                    case 21: saveSize = 1.4f;sliceGrade=7;break;
                }
                tv_pre_size.setTextSize(saveSize*16);
            }
        });
        tv_change_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored until the dialog is confirmed; leaving through the back image
                // drops the slider choice.
                closeDialog();
            }
        });
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    private void closeDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(TextSizeActivity.this);
        normalDialog.setTitle("字体设置");
        normalDialog.setMessage("即将重启应用使字体大小设置生效");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are written only here, so cancelling keeps the previous setting.
                        RxSPTool.putInt(TextSizeActivity.this,"slideGrade",sliceGrade);
                        RxSPTool.putFloat(TextSizeActivity.this,"appTextSize",saveSize);
                        try {
                            // After a one-second pause, finishAffinity closes this task's
                            // activities and the package's launch intent starts the app again.
                            Thread.sleep(1000);
                            finishAffinity();
                            Intent intent = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( getBaseContext().getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
        // Cancel only closes the dialog; the chosen values stay unsaved.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = normalDialog.create();
        // 点击屏幕其它地方可关闭弹出框
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
