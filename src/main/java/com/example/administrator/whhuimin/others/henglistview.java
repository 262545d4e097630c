/*
 * Horizontal scroll strip that lays out every adapter item side by side in one LinearLayout,
 * without recycling. setAdapter moves the data observer to the new adapter and rebuilds. Any
 * change or invalidation reported by the adapter rebuilds all children again. Taps on a child go
 * to the listener from setOnItemClickListener.
 */
package com.example.administrator.whhuimin.others;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表，每一项由adapter.getView生成，放在一行里横向滑动
 */
public class henglistview extends HorizontalScrollView {

    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public henglistview(Context context) {
        super(context);
        init(context);
    }

    public henglistview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public henglistview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single direct child, so all items go into this container,
        // whose wrapped width may exceed the view and scroll.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering first stops a replaced adapter's later changes from rebuilding this
            // strip.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    private void fillViews() {
        // Clearing first means a null or empty adapter leaves the strip blank and a rebuild never
        // duplicates children.
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so each of the getCount items gets a fresh view on every
            // rebuild.
            final View child = mAdapter.getView(i, null, mContainer);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The AdapterView argument is null and the id is read from the adapter at
                        // tap time; mListener is also read at tap time, so a listener set after
                        // setAdapter still applies.
                        mListener.onItemClick(null, child, position, mAdapter.getItemId(position));
                    }
                }
            });
            mContainer.addView(child);
        }
    }
}
