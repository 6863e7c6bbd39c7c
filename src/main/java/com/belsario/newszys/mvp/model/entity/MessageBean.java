/*
 * Holds one notification: a title string, a nested N_Extras object and a message id. The getters
 * return exactly what was set, including null.
 */
package com.belsario.newszys.mvp.model.entity;

public class MessageBean {

    private String n_title;
    private N_Extras n_extras;
    private String msg_id;

    public String getN_title() {
        return n_title;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public N_Extras getN_extras() {
        return n_extras;
    }

    public void setN_extras(N_Extras n_extras) {
        this.n_extras = n_extras;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
