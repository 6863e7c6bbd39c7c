package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of the push registration (api/zfMobile/saveIMEI); only its status is carried.
 */
public class GeTuiLoginEntity {

    /**
     * Kept as text under the exact JSON key, underscore included.
     */
    private String error_code;
    private String message;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
