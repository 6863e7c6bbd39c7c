/*
 * Lets a fragment add or remove a selected string in its activity, with type, contact name and
 * name flag; only adds carry department names.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface fragmentToActivityInterface {
    void transStrToActivity(int type, String sendStr, String contactName, int showNameTag, String deptNames);
    void removeStrToActivity(int type, String sendStr, String contactName, int showNameTag);
}
