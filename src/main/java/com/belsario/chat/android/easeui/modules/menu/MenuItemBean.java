/*
 * Holds one menu entry: group, item id and sort order are fixed when it is built, while the title
 * and visibility can still change.
 */
package com.belsario.chat.android.easeui.modules.menu;

/**
 * One entry of the long-press menu.
 */
public class MenuItemBean {

    private final int groupId;
    private final int itemId;
    private final int order;
    private String title;
    /**
     * Starts true, so a new entry is shown until setVisible(false) hides it.
     */
    private boolean visible = true;

    public MenuItemBean(int groupId, int itemId, int order, String title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
