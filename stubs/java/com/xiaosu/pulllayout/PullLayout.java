// A small stand-in for the PullLayout library (not the library itself): holds one child (a list).
// Dragging down more than about 60dp while the list is at its top calls onRefresh on release;
// dragging up more than about 60dp while it is at its bottom calls onLoad. While dragging the
// list follows by half the drag; finishPull() puts it back. Other touches go to the list.
package com.xiaosu.pulllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xiaosu.pulllayout.base.BasePullLayout;

public class PullLayout extends BasePullLayout {

    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;

    private final int touchSlop;
    private final float trigger;
    private OnPullCallBackListener listener;
    private float downY;
    private int mode = NONE;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnPullListener(OnPullCallBackListener listener) {
        this.listener = listener;
    }

    public void finishPull() {
        mode = NONE;
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && !startPull(dy)) {
                    return true;
                }
                if (child != null) {
                    child.setTranslationY(pulled(dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = pulled(dy);
                if (mode == DOWN && distance > trigger && listener != null) {
                    listener.onRefresh();
                } else if (mode == UP && -distance > trigger && listener != null) {
                    listener.onLoad();
                } else {
                    finishPull();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishPull();
                return true;
            default:
                return true;
        }
    }

    // Decides whether a drag of dy becomes a pull: down at the top or up at the bottom of the child.
    private boolean startPull(float dy) {
        View child = getChildAt(0);
        if (child == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && !child.canScrollVertically(-1)) {
            mode = DOWN;
        } else if (dy < 0 && !child.canScrollVertically(1)) {
            mode = UP;
        }
        return mode != NONE;
    }

    private float pulled(float dy) {
        if (mode == DOWN) {
            return Math.max(0, dy);
        }
        if (mode == UP) {
            return Math.min(0, dy);
        }
        return 0;
    }
}
