/*
 * Holds one ContactZZryEntity in the colleagues field, read and replaced through a plain getter
 * and setter.
 */
package com.belsario.chat.android.easeui.modules.contact.model;

public class ZZJGSearchData {
    private ContactZZryEntity colleagues;

    public ContactZZryEntity getColleagues() {
        return colleagues;
    }

    public void setColleagues(ContactZZryEntity colleagues) {
        this.colleagues = colleagues;
    }
}
