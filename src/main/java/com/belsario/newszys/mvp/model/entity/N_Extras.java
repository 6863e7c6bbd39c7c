package com.belsario.newszys.mvp.model.entity;

/**
 * The "n_extras" object of a push message. Nothing reads its content, so it declares no fields;
 * parsing simply skips the keys it holds.
 */
public class N_Extras {

    /**
     * Public no-arg constructor lets the parser create the empty object.
     */
    public N_Extras() {
    }
}
