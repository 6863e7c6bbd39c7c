package com.belsario.newszys.utils.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.belsario.newszys.R;

import java.io.File;

/**
 * Downloads "download_url" as "file_name" (an app the web page wants to open that is not
 * installed) into the app's external Downloads dir, with its progress in a notification. When done
 * the notification opens the file (for an .apk: the installer), then the service stops.
 */
public class DownLoadFileService extends Service {
    private static final String CHANNEL_ID = "download_file";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("download_url");
        final String fileName = intent.getStringExtra("file_name");
        final int id = fileName.hashCode();
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "文件下载", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_app)
                .setContentTitle("正在下载" + fileName)
                .setContentText("0%")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(id, builder.build());

        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir, fileName);
        OkGo.<File>get(url).tag(this).execute(new FileCallback(dir.getAbsolutePath(), fileName) {
            private int mPercent = -1;

            @Override
            public void downloadProgress(Progress progress) {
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
                //点击通知打开下载的文件
                Intent open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(FileProvider.getUriForFile(DownLoadFileService.this,
                        "com.belsario.newszys.fileProvider", response.body()), mimeType(fileName));
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pending = PendingIntent.getActivity(DownLoadFileService.this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                        .setContentTitle(fileName + "下载完成").setContentText("点击打开")
                        .setContentIntent(pending);
                manager.notify(id, builder.build());
                stopSelf(startId);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                file.delete();
                builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                        .setContentTitle(fileName + "下载失败").setContentText(url);
                manager.notify(id, builder.build());
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private static String mimeType(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if ("apk".equals(ext)) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
