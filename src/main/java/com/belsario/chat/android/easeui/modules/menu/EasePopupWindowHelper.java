/*
 * Keeps the long-press menu's MenuItemBean list and its settings, and hands them to a single
 * EasePopupWindow created when first needed. Callers can add or toggle items and set listeners at
 * any time. show copies the items and sorts them by order, then pushes the items, the
 * outside-touch flag and both listeners into the window. Finally it measures the content and
 * places it over the anchor on screen. Items persist across shows until clear is called, so
 * findItemVisible changes apply to the next show.
 */
package com.belsario.chat.android.easeui.modules.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.belsario.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the items of the long-press menu and shows them in an EasePopupWindow next to the pressed
 * view.
 */
public class EasePopupWindowHelper {

    private final List<MenuItemBean> items = new ArrayList<>();
    private EasePopupWindow popupWindow;
    /**
     * Defaults to true and is passed to the window on every show.
     */
    private boolean outsideTouchable = true;
    private EasePopupWindow.OnPopupWindowItemClickListener itemClickListener;
    private EasePopupWindow.OnPopupWindowDismissListener dismissListener;

    public void initMenu(Context context) {
        popupWindow = new EasePopupWindow(context);
    }

    /**
     * Adds the default chat message items that are not there yet: copy, delete, recall,
     * translate, re-translate, hide.
     */
    public void setDefaultMenus() {
        // All the defaults use group 0; orders 1 to 6 fix their row order after sorting.
        addDefault(R.id.action_chat_copy, 1, "复制");
        addDefault(R.id.action_chat_delete, 2, "删除");
        addDefault(R.id.action_chat_recall, 3, "撤回");
        addDefault(R.id.action_chat_translate, 4, "翻译");
        addDefault(R.id.action_chat_reTranslate, 5, "重新翻译");
        addDefault(R.id.action_chat_hide, 6, "隐藏翻译");
    }

    private void addDefault(int itemId, int order, String title) {
        // Skipped when an item with that id already exists. Calling setDefaultMenus again
        // therefore adds no duplicates and keeps any item the caller has changed.
        if (findItem(itemId) == null) {
            addItemMenu(itemId, 0, order, title);
        }
    }

    public void clear() {
        items.clear();
    }

    public void addItemMenu(MenuItemBean item) {
        // The duplicate check uses MenuItemBean's equals, so what counts as a duplicate depends on
        // that class.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void addItemMenu(int itemId, int groupId, int order, String title) {
        // Appends without checking the id, unlike addDefault.
        items.add(new MenuItemBean(groupId, itemId, order, title));
    }

    public MenuItemBean findItem(int id) {
        for (MenuItemBean item : items) {
            // When ids repeat, the first match in insertion order is returned.
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    public void findItemVisible(int id, boolean visible) {
        MenuItemBean item = findItem(id);
        if (item != null) {
            // An unknown id is ignored.
            item.setVisible(visible);
        }
    }

    public void setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
    }

    public void setOnPopupMenuItemClickListener(EasePopupWindow.OnPopupWindowItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPopupMenuDismissListener(EasePopupWindow.OnPopupWindowDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the visible items, sorted by order, centred over the anchor (below it when there is no
     * room above). initMenu must have been called.
     */
    public void show(View parent, View anchor) {
        if (popupWindow == null) {
            initMenu(parent.getContext());
        }
        // A copy is sorted, so items keeps its insertion order. Collections.sort is stable, so
        // items with equal order also stay in insertion order.
        List<MenuItemBean> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<MenuItemBean>() {
            @Override
            public int compare(MenuItemBean a, MenuItemBean b) {
                return a.getOrder() - b.getOrder();
            }
        });
        popupWindow.setData(sorted);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setOnPopupWindowItemClickListener(itemClickListener);
        popupWindow.setOnPopupWindowDismissListener(dismissListener);

        View content = popupWindow.getContentView();
        // The size is needed for centring before the window has been laid out, so the content is
        // measured with no bounds.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, take an anchor at (100, 300), 200 wide and 50 high, and a menu 160 by 120:
        // x = 100 + 100 - 80 = 120 and y = 300 - 120 = 180.
        int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
        int y = location[1] - content.getMeasuredHeight();
        // If the anchor's top is at 80, then y = 80 - 120 = -40, so the menu moves below the
        // anchor, to 80 + 50 = 130.
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        // x is clamped at 0 on the left side only. With NO_GRAVITY, x and y are taken as offsets
        // from the top-left of the screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }
}
