package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * Answer of api/message/fileUpload: code 200 when the file was stored, data describing it.
 */
public class FileEntityResponse {
    private int code;
    private boolean success;
    private String message;
    /**
     * When code is not 200 this may be null; message then holds the server's text.
     */
    private FileEntity data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public FileEntity getData() {
        return data;
    }
}
