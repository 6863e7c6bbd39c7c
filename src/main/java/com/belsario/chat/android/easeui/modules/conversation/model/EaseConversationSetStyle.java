package com.belsario.chat.android.easeui.modules.conversation.model;

/**
 * Style settings of the conversation list rows, handed to the row delegates. The rows take their
 * sizes from the "appTextSize" preference, so it carries no values of its own.
 */
public class EaseConversationSetStyle {
}
