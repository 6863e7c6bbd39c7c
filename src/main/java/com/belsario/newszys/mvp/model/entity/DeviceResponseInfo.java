package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of the platform's device collection (api/collect/device); only its status is carried.
 * code 0 means the device was recorded.
 */
public class DeviceResponseInfo {

    /**
     * A plain int, so a missing code also reads as 0, like success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
