package com.belsario.chat.android.easeui.modules.chat.model;

import java.util.List;

/**
 * The @-mentions of a group message: everybody, or the listed user ids (JSON key "reciever").
 */
public class AtEntity {
    private boolean allPeople;
    /**
     * The field name is the JSON key "reciever", so keep its spelling when renaming.
     */
    private List<String> reciever;

    public void setAllPeople(boolean allPeople) {
        this.allPeople = allPeople;
    }

    public List<String> getReciever() {
        return reciever;
    }

    public void setReciever(List<String> reciever) {
        this.reciever = reciever;
    }
}
