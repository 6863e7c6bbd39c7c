package com.belsario.chat.android.easeui.model.styles;

/**
 * How message rows are drawn; handed to the view holders that build the rows.
 */
public class EaseMessageListItemStyle {
}
