/*
 * Makes a list row slide left to reveal a menu laid out just past its right edge. The row scrolls
 * its own content, with scrollX running from 0 (closed) to menuWidth (open). onInterceptTouchEvent
 * claims a horizontal drag from the children, and onTouchEvent then follows the finger within that
 * range. On release, openMenu or closeMenu animates the rest through the Scroller, which
 * computeScroll steps frame by frame. A listener hears each move, open and close.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.belsario.chat.android.easeui.interfaces.MyOnStateChangeListener;

/**
 * A list row whose first child is the content and whose second child is a menu hidden at its
 * right; dragging the row left reveals the menu (it snaps open past half its width, else closed).
 */
public class SlideLayout extends FrameLayout {

    private View contentView;
    private View menuView;
    private int menuWidth;
    /**
     * Drives the snap animation; startScroll only sets its start and distance, and computeScroll
     * applies them.
     */
    private final Scroller scroller;
    /**
     * The platform's minimum distance before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private MyOnStateChangeListener listener;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(MyOnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order sets the roles: index 0 is the content and index 1 is the menu.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView != null && menuView != null) {
            menuWidth = menuView.getMeasuredWidth();
            int start = contentView.getMeasuredWidth();
            // Placed from the content's right edge, so at scrollX 0 the menu lies outside the row,
            // and scrolling by its width shows all of it.
            menuView.layout(start, 0, start + menuWidth, getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag belongs to the row; taps and vertical moves go to the children.
                if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // Starting lastX here makes onTouchEvent scroll from the point where the drag
                    // was claimed, not from the down point, so the row does not jump by the slop.
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: from 0, a finger going from x 200 to x
                // 170 gives 30. The clamp keeps the result between 0 and menuWidth.
                int to = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, to)), 0);
                lastX = ev.getX();
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // Once the drag is real, this stops the parent list from taking over the
                    // gesture for its own scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) listener.onMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps by halves: with menuWidth 160, a release at 90 opens and one at 80 closes.
                if (getScrollX() > menuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void openMenu() {
        // The distance is what is left to open, so from scrollX 100 with menuWidth 160 the row
        // moves 60 more.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0);
        invalidate();
        // The listener is told when the animation starts, not when it ends.
        if (listener != null) listener.onOpen(this);
    }

    public void closeMenu() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        if (listener != null) listener.onClose(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Invalidating again schedules the next frame until the scroller reports it is done.
            invalidate();
        }
    }
}
