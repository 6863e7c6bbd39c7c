package com.belsario.chat.android.easeui.filepicker;

import java.io.File;

/**
 * Upload size limit of chat files.
 */
public class FileSizeUtil {

    /** 50 MB, the largest file the chat uploads. */
    public static final long MAX_UPLOAD_SIZE = 50L * 1024 * 1024;

    /**
     * Strictly over the limit: a file of exactly 52,428,800 bytes (50 × 1024 × 1024) passes, and a
     * null file is never too large.
     */
    public static boolean judgeToLarge(File file) {
        return file != null && file.length() > MAX_UPLOAD_SIZE;
    }
}
