package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of the save/delete user navigation calls: the result data, or a message when it is
 * missing.
 */
public class SaveResponse {

    /**
     * Null when the call failed; message then holds the text to show.
     */
    private SaveEntity data;
    private String message;

    public SaveEntity getData() {
        return data;
    }

    public void setData(SaveEntity data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
