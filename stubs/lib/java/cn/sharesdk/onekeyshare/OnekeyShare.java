// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): only the members this app calls. No share or sign-in is available: actions report cancel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

/** The share panel. No share platform is installed: show() says so and reports onCancel. */
public class OnekeyShare {

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener callback;

    /**
     * This setter and the ones below drop their argument, unlike OnekeyShare, which keeps the
     * values for the share.
     */
    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageData(Bitmap imageData) {
    }

    public void setUrl(String url) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Toast.makeText(context, "未安装分享组件", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel(null, ACTION_SHARE);
                }
            }
        });
    }
}
