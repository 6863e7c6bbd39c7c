package com.belsario.newszys.mvp.model.entity;

import java.io.File;

/**
 * Event posted when a downloaded app update is ready: file is the downloaded package to install.
 */
public class UpdateEvent {

    private File file;

    /**
     * Wraps the downloaded package the receiver installs.
     */
    public UpdateEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
