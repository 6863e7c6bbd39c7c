package com.belsario.chat.android.model;

/**
 * The history of the open chat was cleared on a detail screen; the chat screen empties its list.
 */
public class ClearMessageEvent {
}
