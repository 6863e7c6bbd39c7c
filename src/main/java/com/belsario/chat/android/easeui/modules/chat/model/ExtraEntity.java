package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * The JSON of Message.extra: the quoted message of a reply, the original text of a recalled message
 * and the @-mentions of a group message.
 */
public class ExtraEntity {
    /**
     * Each of the three parts stays null unless the extra holds it or a setter sets it.
     */
    private QuoteEntity quote;
    private RecallEntity recall;
    private AtEntity at;

    public QuoteEntity getQuote() {
        return quote;
    }

    public void setQuote(QuoteEntity quote) {
        this.quote = quote;
    }

    public RecallEntity getRecall() {
        return recall;
    }

    public AtEntity getAt() {
        return at;
    }

    public void setAt(AtEntity at) {
        this.at = at;
    }
}
