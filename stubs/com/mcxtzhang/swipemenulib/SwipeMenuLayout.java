/*
 * Lays out the first visible child at its own measured width and each later visible child to its
 * right, stretched at least to the content height, and scrolls the whole view horizontally between
 * 0 and the summed width of those later children. Once a horizontal move passes the touch slop,
 * onInterceptTouchEvent takes it over and onTouchEvent makes the scroll follow the finger, clamped
 * to that range. On release the row settles open only past half the menu (menu 200 px: released at
 * 120 it opens, at 90 it closes). The static openedView holds the one open row and is cleared on
 * close or detach, so expanding or touching another row closes it first.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Stand-in for SwipeMenuLayout (com.mcxtzhang.swipemenulib), which no package registry serves: only the members the
 * app calls. The first child is the row content and fills the width; the other children are the menu buttons, laid
 * out to the right of it. A leftward drag reveals the menu (expand), a rightward drag or quickClose() hides it.
 * Only one row is open at a time.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static SwipeMenuLayout openedView;

    private final int touchSlop;
    private final Scroller scroller;
    private boolean swipeEnable = true;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        setClickable(true);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) quickClose();
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** Hides the menu at once, with no animation. */
    public void quickClose() {
        if (!scroller.isFinished()) scroller.abortAnimation();
        scrollTo(0, 0);
        if (openedView == this) openedView = null;
    }

    /** Hides the menu with a short scroll. */
    public void smoothClose() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        if (openedView == this) openedView = null;
        invalidate();
    }

    /** Reveals the whole menu with a short scroll; any other opened row is closed first. */
    public void smoothExpand() {
        if (openedView != null && openedView != this) openedView.quickClose();
        openedView = this;
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) menuWidth += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = i == 0 ? child.getMeasuredHeight() : Math.max(child.getMeasuredHeight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
            child.layout(x, y, x + w, y + h);
            x += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (openedView != null && openedView != this) openedView.smoothClose();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an opened row closes it instead of clicking it.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    int target = (int) (getScrollX() + (lastX - ev.getX()));
                    scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (getScrollX() > menuWidth / 2) smoothExpand(); else smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openedView == this) openedView = null;
        super.onDetachedFromWindow();
    }
}
