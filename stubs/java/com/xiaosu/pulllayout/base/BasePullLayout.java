// A small stand-in for the PullLayout library (not the library itself): the base class of
// PullLayout, holding the listener interface told of a pull to refresh or to load more.
package com.xiaosu.pulllayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BasePullLayout extends FrameLayout {

    public interface OnPullCallBackListener {
        void onRefresh();

        void onLoad();
    }

    public BasePullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
