/*
 * An empty marker class with no state. Only its type is meaningful.
 */
package com.belsario.newszys.mvp.model.entity;

/**
 * 更新首页页面消息
 */
public class UpdateHomeEvent {
    public UpdateHomeEvent() {
    }
}
