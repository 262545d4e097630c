/*
 * Feeds a ListView from a list of xianlu_bean, with one inflated item_xianlu row per entry that
 * shows only the bean's name. Rows are recycled. A newly inflated view gets a ViewHolder stored as
 * its tag, and each call reads the holder back from the tag before setting the text.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.xianlu_bean;

import java.util.List;

/**
 * 线路适配器
 */
public class xianlu_adapter extends BaseAdapter {

    private Context mContext;
    private List<xianlu_bean> mList;

    public xianlu_adapter(Context mContext, List<xianlu_bean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_xianlu, viewGroup, false);

            holder = new ViewHolder();
            holder.name = (TextView) view
                    .findViewById(R.id.item_xianlu_name);

            view.setTag(holder);
        }
        // Reading the tag works on both paths, because a freshly inflated view had its holder
        // tagged just above.
        holder = (ViewHolder) view.getTag();
        holder.name.setText(mList.get(i).getName());
        return view;
    }

    private class ViewHolder {
        TextView name;//线路名
    }
}
