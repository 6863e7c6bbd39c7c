/*
 * An empty marker with no fields; only its type carries meaning.
 */
package com.belsario.newszys.mvp.model.entity;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
