package com.belsario.newszys.utils.service;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Downloads "download_url" as "file_name" (an app the web page wants to open that is not
 * installed) like DownLoadAppService does; when done, tapping the notification opens the installer
 * on it.
 */
public class DownLoadFileService extends DownLoadAppService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String fileName = intent.getStringExtra("file_name");
        // The name's hash is the notification id. Each file gets its own notification, and a
        // repeated download of the same name reuses it.
        download(intent.getStringExtra("download_url"), fileName, fileName.hashCode(), startId);
        return START_NOT_STICKY;
    }

    @Override
    void onDownloaded(File file, int id, NotificationCompat.Builder builder) {
        Intent open = new Intent(Intent.ACTION_VIEW);
        // The authority must match the provider declared in the manifest.
        open.setDataAndType(FileProvider.getUriForFile(this, "com.belsario.newszys.fileProvider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK because it starts from a notification. READ_URI lets the installer read the
        // content URI.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.setContentText("点击打开")
                .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
