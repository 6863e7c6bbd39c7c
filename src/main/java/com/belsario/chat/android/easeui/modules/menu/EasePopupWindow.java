/*
 * Builds the long-press menu as a vertical LinearLayout of TextView rows inside a focusable
 * PopupWindow sized to its content. Each call to setData rebuilds the rows from a list of
 * MenuItemBean and skips hidden items. When a row is clicked, the item listener is asked first,
 * and the menu closes unless the listener reports the click handled. Both listeners are read only
 * when their event happens, so they can be set before or after setData. The platform's dismiss
 * event is forwarded along with the window itself.
 */
package com.belsario.chat.android.easeui.modules.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The long-press menu: a white rounded panel with one row per visible item.
 */
public class EasePopupWindow extends PopupWindow {

    private final Context context;
    private final LinearLayout container;
    private OnPopupWindowItemClickListener itemClickListener;
    private OnPopupWindowDismissListener dismissListener;

    public EasePopupWindow(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        container.setBackground(bg);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the window take key events, so the back key closes it.
        setFocusable(true);
        // An empty GradientDrawable draws nothing, so only the container's white rounded panel
        // shows.
        setBackgroundDrawable(new GradientDrawable());
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // dismissListener is read at dismiss time, so it can be set or replaced after
                // construction.
                if (dismissListener != null) {
                    dismissListener.onDismiss(EasePopupWindow.this);
                }
            }
        });
    }

    /**
     * Rebuilds the rows from the visible items, in the given order.
     */
    public void setData(List<MenuItemBean> items) {
        // The old rows are removed first, so calling setData again never doubles the rows.
        container.removeAllViews();
        for (final MenuItemBean item : items) {
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // With 40 dp of right padding against 20 dp on the left, each row extends beyond its
            // text.
            row.setPadding(dp(20), dp(12), dp(40), dp(12));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener is set, handled is false, and the row simply closes the
                    // menu.
                    boolean handled = itemClickListener != null && itemClickListener.onMenuItemClick(item);
                    if (!handled) {
                        dismiss();
                    }
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPopupWindowItemClickListener(OnPopupWindowItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPopupWindowDismissListener(OnPopupWindowDismissListener listener) {
        this.dismissListener = listener;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel. At density 2.75, dp(6) is 16.5 + 0.5 = 17, and dp(12) is 33
        // + 0.5 = 33.5, which truncates to 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnPopupWindowItemClickListener {
        /**
         * @return true when the click was handled and the menu stays open
         */
        boolean onMenuItemClick(MenuItemBean item);
    }

    public interface OnPopupWindowDismissListener {
        void onDismiss(PopupWindow menu);
    }
}
