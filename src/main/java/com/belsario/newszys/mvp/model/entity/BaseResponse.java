package com.belsario.newszys.mvp.model.entity;

/**
 * Envelope of every platform (belsaRio) answer: {code, msg, data}. A code of 0 means success;
 * otherwise msg carries the server's reason.
 */
public class BaseResponse<T> {

    /**
     * A plain int: when the answer has no code, it stays 0, the same value as success.
     */
    private int code;
    private String msg;
    /**
     * Null when the answer carries no data.
     */
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
