/*
 * Shows tongji_list records as item_tongji rows of four text fields filled from getName(),
 * getData(), getKahao() and getPhone(). getView inflates a row only when no recycled view is
 * given, stores its views in a ViewHolder tag, and sets all four texts on every call, so a
 * recycled row never keeps an earlier record's values.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.tongji_list;
import com.example.administrator.whhuimin.others.CircularImage;

import java.util.List;

/**
 * 统计适配器
 */
public class tongji_adapter extends BaseAdapter {

    private Context mContext;
    private List<tongji_list> mList;

    public tongji_adapter(Context mContext, List<tongji_list> mList) {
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
        // The position is the id, so ids shift when records are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_tongji, null);

            holder = new ViewHolder();
            holder.call = (TextView) view
                    .findViewById(R.id.item_tongji_call);
            holder.name = (TextView) view
                    .findViewById(R.id.item_tongji_name);
            holder.date = (TextView) view
                    .findViewById(R.id.item_tongji_date);
            holder.kahao = (TextView) view
                    .findViewById(R.id.item_tongji_kahao);
            holder.img = (CircularImage) view
                    .findViewById(R.id.item_tongji_img);

            view.setTag(holder);
        }
        // Reading the holder from the tag on both paths lets the binding below ignore whether the
        // row is new or recycled.
        holder = (ViewHolder) view.getTag();
        holder.name.setText(mList.get(i).getName());
        holder.date.setText(mList.get(i).getData());
        holder.kahao.setText(mList.get(i).getKahao());
        holder.call.setText(mList.get(i).getPhone());
        return view;
    }

    /**
     * One instance per inflated row, kept alive by the row's tag so its views are found only once.
     */
    private class ViewHolder {
        TextView name, date, kahao;
        TextView call;
        CircularImage img;
    }
}
