package com.belsario.chat.android.easeui.modules.contact.interfaces;

/**
 * Package-private, so outside code reaches these setters only through IContactListStyle.
 */
interface IContactTextStyle {

    /**
     * 大分类文字颜色
     * @param textColor 颜色资源值
     */
    void setHeaderTextColor(int textColor);

    /**
     * 大分类文字size
     * @param textSize 字体尺寸
     */
    void setHeaderTextSize(int textSize);

    /**
     * 联系人名称字体颜色
     * @param textColor 字体颜色资源值
     */
    void setTitleTextColor(int textColor);

    /**
     * 联系人名称字体size
     * @param textSize 字体尺寸
     */
    void setTitleTextSize(int textSize);
}
