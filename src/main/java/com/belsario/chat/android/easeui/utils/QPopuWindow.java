package com.belsario.chat.android.easeui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The dark bubble menu shown over a long-pressed chat message: a row of icon + text items centred
 * on a screen point. Set it up through {@link #builder} and call show().
 */
public class QPopuWindow {

    private final Context context;
    /**
     * Each getInstance call makes a new instance with its own Builder, so settings never carry
     * over from one long press to the next.
     */
    public final Builder builder = new Builder();

    private QPopuWindow(Context context) {
        this.context = context;
    }

    /**
     * A new menu for one long press.
     */
    public static QPopuWindow getInstance(Context context) {
        return new QPopuWindow(context);
    }

    public interface OnPopuListItemClickListener {
        /**
         * @param view       the view the menu was bound to
         * @param position   the position given to bindView
         * @param clickIndex index of the item tapped
         */
        void onPopuListItemClick(View view, int position, int clickIndex);
    }

    public class Builder {

        private View anchor;
        private int position;
        /**
         * Empty by default, so show() does nothing until items are set. The array passed to
         * setPopupItemList must not be null.
         */
        private String[] items = new String[0];
        private Integer[] icons;
        private int pointerX;
        private int pointerY;
        private OnPopuListItemClickListener listener;

        public Builder bindView(View view, int position) {
            this.anchor = view;
            this.position = position;
            return this;
        }

        public Builder setPopupItemList(String[] items) {
            this.items = items;
            return this;
        }

        /** Drawable resources shown above the item texts, by index. */
        public Builder setTextDrawableRes(Integer[] icons) {
            this.icons = icons;
            return this;
        }

        /** Screen point the menu's bottom centre points at. */
        public Builder setPointers(int x, int y) {
            this.pointerX = x;
            this.pointerY = y;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the menu above the pointer (below it when there is no room above); a tap outside
         * closes it.
         */
        public void show() {
            // Nothing is shown without a view to attach to or without items.
            if (anchor == null || items.length == 0) {
                return;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = dp(6);
            row.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#E6333333"));
            bg.setCornerRadius(dp(6));
            row.setBackground(bg);

            final PopupWindow popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);

            for (int i = 0; i < items.length; i++) {
                final int index = i;
                TextView item = new TextView(context);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                item.setGravity(Gravity.CENTER);
                item.setPadding(dp(10), dp(4), dp(10), dp(4));
                // icons may be null, shorter than items, or hold nulls. Those items stay
                // text-only. An icon is drawn above its text.
                if (icons != null && i < icons.length && icons[i] != null) {
                    item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
                    item.setCompoundDrawablePadding(dp(4));
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the listener runs, so the listener sees the menu
                        // already closed.
                        popupWindow.dismiss();
                        if (listener != null) {
                            // index is the position in the items array, 0 for the first item.
                            listener.onPopuListItemClick(anchor, position, index);
                        }
                    }
                });
                row.addView(item);
            }

            // Measured unconstrained to get the natural size, which the position below depends on.
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = row.getMeasuredWidth();
            int height = row.getMeasuredHeight();
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // Centred on pointerX but kept on screen. With width 300 and screen 1080, pointerX
            // 1000 gives min(850, 780) = 780. pointerX 50 gives max(0, -100) = 0.
            int x = Math.max(0, Math.min(pointerX - width / 2, screenWidth - width));
            int y = pointerY - height;
            // When fewer than 48 dp would remain above the menu, it goes just below the anchor
            // view instead.
            if (y < dp(48)) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                y = location[1] + anchor.getHeight();
            }
            // With NO_GRAVITY, x and y are absolute screen offsets; the anchor only supplies the
            // window token.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }

        private int dp(float dp) {
            return ScreenUtil.dp2px(context, dp);
        }
    }
}
