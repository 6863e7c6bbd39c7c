/*
 * Keeps the selection as selStart/selEnd plus one BackgroundColorSpan on the TextView's Spannable
 * text. showSelectView opens two PopupWindows. One is a focusable full-screen overlay that draws
 * the handles and takes touches. The other is a non-focusable menu holding popView and an arrow.
 * Dragging a handle calls select, redraws and notifies the listener; copyText reads the current
 * range. dismiss removes the span and closes both windows. It is reached both from callers and
 * from the overlay's own dismiss listener, so it guards against re-entry.
 */
package com.belsario.chat.android.utils.selectable;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Long-press selection of a message text. showSelectView selects the whole text, shows the
 * caller's operation view (with an arrow under it) above the given point, and two handles under
 * the selection that can be dragged to select a part; each change is reported to the
 * SelectableOnChangeListener. A tap anywhere else, or the back key, ends the selection.
 */
public class SelectableTextHelper {

    /**
     * Alpha 0x66 lets the text show through the highlight; the handles use the same blue, fully
     * opaque.
     */
    private static final int SELECTION_COLOR = 0x663F8CFF;
    private static final int HANDLE_COLOR = 0xFF3F8CFF;

    private final View popView;
    private final int arrowRes;
    /**
     * One span object serves the helper's whole life: setSpan on an attached span moves it, so
     * select never stacks highlights and dismiss needs one removeSpan.
     */
    private final BackgroundColorSpan selectionSpan = new BackgroundColorSpan(SELECTION_COLOR);

    private TextView textView;
    private Spannable spannable;
    private int selStart;
    private int selEnd;
    private PopupWindow overlayWindow;
    private PopupWindow menuWindow;
    private SelectableOnChangeListener listener;
    /**
     * Set while dismiss runs, because closing overlayWindow fires its dismiss listener, which
     * calls dismiss again.
     */
    private boolean dismissing;

    /**
     * @param popView  the operation view shown above the selection
     * @param arrowRes drawable of the arrow under the operation view
     */
    public SelectableTextHelper(View popView, int arrowRes) {
        this.popView = popView;
        this.arrowRes = arrowRes;
    }

    public void setSelectableOnChangeListener(SelectableOnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Selects all of textView's text and shows the operation view with its arrow pointing at the
     * screen point (x, y).
     */
    public void showSelectView(TextView textView, int x, int y) {
        this.textView = textView;
        CharSequence text = textView.getText();
        // Only a Spannable can carry the highlight span; re-setting the text with
        // BufferType.SPANNABLE makes getText return one.
        if (!(text instanceof Spannable)) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
        spannable = (Spannable) textView.getText();
        // The whole text starts selected: a 12-character message gives selStart 0 and selEnd 12.
        select(0, spannable.length());

        Context context = textView.getContext();
        HandleOverlay overlay = new HandleOverlay(context);
        // Focusable, so the back key closes it, and full-screen, so every touch lands on the
        // overlay; closing it runs dismiss through the listener below.
        overlayWindow = new PopupWindow(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        overlayWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overlayWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // The menu is shown after this, so it sits above the overlay.
        overlayWindow.showAtLocation(textView, Gravity.NO_GRAVITY, 0, 0);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setGravity(Gravity.CENTER_HORIZONTAL);
        // popView is reused across calls, and a View can have only one parent, so it leaves its
        // old parent first.
        if (popView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popView.getParent()).removeView(popView);
        }
        menu.addView(popView);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(arrowRes);
        menu.addView(arrow);
        menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measured before showing so its size can place it: centred on x, clamped to the screen
        // edges, bottom at y. With x 100, width 300 and screen 1080, 100 - 150 = -50 is clamped to
        // 0.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int menuX = Math.max(0, Math.min(x - menu.getMeasuredWidth() / 2, screenWidth - menu.getMeasuredWidth()));
        int menuY = Math.max(0, y - menu.getMeasuredHeight());
        menuWindow.showAtLocation(textView, Gravity.NO_GRAVITY, menuX, menuY);
    }

    /**
     * Puts the selected text on the clipboard.
     */
    public void copyText() {
        // Call only after showSelectView, which sets textView and spannable. The end index is
        // exclusive; the string serves as both clip label and text.
        CharSequence selected = spannable.subSequence(selStart, selEnd).toString();
        ClipboardManager clipboard = (ClipboardManager) textView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(selected, selected));
    }

    /**
     * Ends the selection: removes the highlight and closes the operation view and handles.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        if (spannable != null) {
            spannable.removeSpan(selectionSpan);
        }
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        if (overlayWindow != null && overlayWindow.isShowing()) {
            overlayWindow.dismiss();
        }
        // Cleared so the next selection can be dismissed again.
        dismissing = false;
    }

    private void select(int start, int end) {
        selStart = start;
        selEnd = end;
        spannable.setSpan(selectionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Full-window transparent layer that draws the two handles and takes every touch: dragging a
     * handle moves that end of the selection, any other tap ends the selection.
     */
    private class HandleOverlay extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;
        private final int[] textOrigin = new int[2];
        private final int[] ownOrigin = new int[2];
        private int dragging; // 0 none, 1 start handle, 2 end handle

        HandleOverlay(Context context) {
            super(context);
            paint.setColor(HANDLE_COLOR);
            // 8 dp in pixels; the handle circles hang this radius below the line bottom.
            radius = 8 * context.getResources().getDisplayMetrics().density;
        }

        /** Handle point (line bottom under the offset) in this view's coordinates. */
        private float[] pointOf(int offset, boolean isEnd) {
            Layout layout = textView.getLayout();
            textView.getLocationOnScreen(textOrigin);
            getLocationOnScreen(ownOrigin);
            int line = layout.getLineForOffset(offset);
            float x = layout.getPrimaryHorizontal(offset);
            // An end offset at the start of a line means the selection stopped at the previous
            // line's end. Placing the handle there keeps it under the last selected character, not
            // at the start of an unselected line.
            if (isEnd && line > 0 && offset == layout.getLineStart(line)) {
                line--;
                x = layout.getLineRight(line);
            }
            // Converts layout coordinates to the overlay's: the text view's screen position minus
            // the overlay's, plus padding, minus scroll.
            float left = textOrigin[0] - ownOrigin[0] + textView.getTotalPaddingLeft() - textView.getScrollX();
            float top = textOrigin[1] - ownOrigin[1] + textView.getTotalPaddingTop() - textView.getScrollY();
            return new float[]{left + x, top + layout.getLineBottom(line)};
        }

        private int offsetAt(float x, float y) {
            Layout layout = textView.getLayout();
            textView.getLocationOnScreen(textOrigin);
            getLocationOnScreen(ownOrigin);
            float left = textOrigin[0] - ownOrigin[0] + textView.getTotalPaddingLeft() - textView.getScrollX();
            float top = textOrigin[1] - ownOrigin[1] + textView.getTotalPaddingTop() - textView.getScrollY();
            // The handle is held below the text line, so the touch point is lifted by one radius
            // before picking the line.
            int line = layout.getLineForVertical((int) (y - top - radius));
            return layout.getOffsetForHorizontal(line, x - left);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (textView == null || textView.getLayout() == null) {
                return;
            }
            float[] start = pointOf(selStart, false);
            float[] end = pointOf(selEnd, true);
            // Circles are centred one radius below the line bottom, so they hang under the text.
            canvas.drawCircle(start[0], start[1] + radius, radius, paint);
            canvas.drawCircle(end[0], end[1] + radius, radius, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (textView == null || textView.getLayout() == null) {
                dismiss();
                return true;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[] start = pointOf(selStart, false);
                    float[] end = pointOf(selEnd, true);
                    // The end handle is tested first, so when both are in reach (for example a
                    // one-character selection), a drag moves the end.
                    if (near(x, y, end)) {
                        dragging = 2;
                    } else if (near(x, y, start)) {
                        dragging = 1;
                    } else {
                        dragging = 0;
                        // A touch away from both handles ends the selection; it is still consumed,
                        // so nothing beneath reacts.
                        dismiss();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragging != 0) {
                        int offset = offsetAt(x, y);
                        int newStart = selStart;
                        int newEnd = selEnd;
                        if (dragging == 1) {
                            // The start stays at least one character before the end and not below
                            // 0, so the selection never empties: with selEnd 5, a drag to offset 9
                            // gives newStart 4.
                            newStart = Math.max(0, Math.min(offset, selEnd - 1));
                        } else {
                            // Mirrors the start rule: at least one past the start and not beyond
                            // the text length.
                            newEnd = Math.min(spannable.length(), Math.max(offset, selStart + 1));
                        }
                        // The listener hears only real changes, not every move inside the same
                        // character.
                        if (newStart != selStart || newEnd != selEnd) {
                            select(newStart, newEnd);
                            invalidate();
                            if (listener != null) {
                                listener.onChange(spannable.subSequence(selStart, selEnd),
                                        selStart == 0 && selEnd == spannable.length());
                            }
                        }
                    }
                    return true;
                default:
                    // Up or cancel ends the drag; the selection stays.
                    dragging = 0;
                    return true;
            }
        }

        private boolean near(float x, float y, float[] handle) {
            float dx = x - handle[0];
            float dy = y - (handle[1] + radius);
            // Touch reach is 2.5 radii around the circle centre, wider than the drawn circle.
            float reach = radius * 2.5f;
            return dx * dx + dy * dy <= reach * reach;
        }
    }
}
