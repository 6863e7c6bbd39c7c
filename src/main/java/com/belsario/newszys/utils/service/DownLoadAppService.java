package com.belsario.newszys.utils.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.UpdateEvent;

import org.simple.eventbus.EventBus;

import java.io.File;

/**
 * Downloads a new version of the app from "download_url" as "download_file" into the app's
 * external Downloads dir, with its progress in notification "download_id". When done it posts
 * UpdateEvent(file) for the screen that installs it, then stops. HomeActivity looks it up among
 * the running services by class name so as not to check for updates during a download.
 */
public class DownLoadAppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download(intent.getStringExtra("download_url"), intent.getStringExtra("download_file"),
                intent.getIntExtra("download_id", 0), startId);
        // With NOT_STICKY a killed download is not restarted with a null intent, so onStartCommand
        // can read intent directly.
        return START_NOT_STICKY;
    }

    /**
     * Downloads url as fileName with its progress in notification id, calls onDownloaded, then stops.
     */
    void download(final String url, final String fileName, final int id, final int startId) {
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8. Creating an existing one again keeps its
            // importance.
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // One builder serves every update of this notification; setOnlyAlertOnce keeps the
        // progress updates silent.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
                .setSmallIcon(R.mipmap.icon_app)
                .setContentTitle("正在下载" + fileName)
                .setContentText("0%")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(id, builder.build());

        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir, fileName);
        // tag(this) lets the request be cancelled by this service's tag.
        OkGo.<File>get(url).tag(this).execute(new FileCallback(dir.getAbsolutePath(), fileName) {
            private int mPercent = -1;

            @Override
            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1, e.g. 0.426 gives 42.
                int percent = (int) (progress.fraction * 100);
                //百分比变化时才刷新通知
                if (percent != mPercent) {
                    mPercent = percent;
                    builder.setProgress(100, percent, false).setContentText(percent + "%");
                    manager.notify(id, builder.build());
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                        .setContentTitle(fileName + "下载完成").setContentText("");
                // Runs before notify, so a subclass can add text or a tap action that the posted
                // notification then carries.
                onDownloaded(response.body(), id, builder);
                manager.notify(id, builder.build());
                // stopSelf(startId) stops only when no later start came in, so parallel downloads
                // keep the service alive.
                stopSelf(startId);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // Removes the partial file, so a later try starts from nothing.
                file.delete();
                builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                        .setContentTitle(fileName + "下载失败").setContentText(url);
                manager.notify(id, builder.build());
                stopSelf(startId);
            }
        });
    }

    /**
     * The new version is downloaded: the screen that asked for it installs it.
     */
    void onDownloaded(File file, int id, NotificationCompat.Builder builder) {
        // Posted on the default bus; only a registered subscriber receives it.
        EventBus.getDefault().post(new UpdateEvent(file));
    }
}
