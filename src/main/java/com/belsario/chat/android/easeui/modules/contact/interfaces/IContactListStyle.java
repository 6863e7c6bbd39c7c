package com.belsario.chat.android.easeui.modules.contact.interfaces;

import android.graphics.drawable.Drawable;

import com.belsario.chat.android.easeui.modules.interfaces.IAvatarSet;

/**
 * Style settings for the contact list, combining avatar options with header and title text styles.
 */
public interface IContactListStyle extends IAvatarSet, IContactTextStyle {

    /**
     * 设置item的高度
     * @param itemHeight item高度
     */
    void setItemHeight(int itemHeight);

    /**
     *
     * @param background 一级item的背景
     */
    void setItemBackGround(Drawable background);

    /**
     * 一级item和大分组的分割线
     * @param background 分割条背景
     */
    void setHeaderBackGround(Drawable background);
}
