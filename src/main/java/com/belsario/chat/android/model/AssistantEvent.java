package com.belsario.chat.android.model;

/**
 * The group-send assistant's history changed; its list screen reloads.
 */
public class AssistantEvent {
}
