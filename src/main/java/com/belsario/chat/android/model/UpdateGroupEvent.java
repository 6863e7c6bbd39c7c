package com.belsario.chat.android.model;

/**
 * A group changed (members joined or left, name or notice changed); the group detail screen reloads it.
 */
public class UpdateGroupEvent {
}
