/*
 * Public-field record for one video item with no accessors, so any caller can change any field.
 */
package com.belsario.chat.android.easeui.model;

import android.net.Uri;

public class VideoEntity {
    public int ID;
    public Uri uri;
    public String title;
    public int duration;
    public int size;
    public String filePath;
    // 最后修改时间
    public long lastModified;
}
