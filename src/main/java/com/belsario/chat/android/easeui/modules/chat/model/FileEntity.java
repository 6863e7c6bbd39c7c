package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * Content of an image (format 4), file (5) or voice (10) message, as JSON, and the data of the upload
 * answer. While a message is still uploading, fileName holds the local path or name and fileUrl the
 * local message id; afterwards the server's name and URL. All fields are text.
 */
public class FileEntity {
    private String fileName;
    private String fileUrl;
    /**
     * Kept as text like the other fields (for example "4", not 4), so compare it with strings or
     * parse it first.
     */
    private String format;
    private String duration;
    private String fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Nothing in this class sets it, so it only holds a value read from JSON.
     */
    public String getFileSize() {
        return fileSize;
    }
}
