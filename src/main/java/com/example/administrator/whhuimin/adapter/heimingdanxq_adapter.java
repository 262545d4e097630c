/*
 * Shows heimingdan_list records as item_hmd_xq rows with an anonymous-type label, a name, a time,
 * the content text and a five-image level strip. It reads the same record type as
 * heimingdan_adapter but only these fields, and sets no click handling. getView creates a row and
 * its ViewHolder only when no recycled view is supplied, then on every call rewrites the four
 * texts and resets the strip to xing_kong before filling it from getLevel().
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.heimingdan_list;

import java.util.List;

/**
 * Holds no data of its own; mList is the caller's list, read afresh on each getCount and getView
 * call.
 */
public class heimingdanxq_adapter extends BaseAdapter {

    private Context mContext;
    private List<heimingdan_list> mList;

    public heimingdanxq_adapter(Context mContext, List<heimingdan_list> mList) {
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
        // The position is returned as the id, so ids follow list order rather than records.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Stays null until taken from the tag below; inside the if it is assigned only so the
        // fresh holder can be filled and stored with setTag.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_hmd_xq, null);

            holder = new ViewHolder();
            holder.niming = (TextView) view
                    .findViewById(R.id.item_heimingdan_niming);
            holder.name = (TextView) view
                    .findViewById(R.id.item_heimingdan_name);
            holder.date = (TextView) view
                    .findViewById(R.id.item_heimingdan_date);
            holder.jianjie = (TextView) view
                    .findViewById(R.id.item_heimingdan_jianjie);
            holder.xing = (ImageView) view
                    .findViewById(R.id.item_hmd_xing);
            holder.xing2 = (ImageView) view
                    .findViewById(R.id.item_hmd_xing2);
            holder.xing3 = (ImageView) view
                    .findViewById(R.id.item_hmd_xing3);
            holder.xing4 = (ImageView) view
                    .findViewById(R.id.item_hmd_xing4);
            holder.xing5 = (ImageView) view
                    .findViewById(R.id.item_hmd_xing5);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();

        // Concatenation appends "用户" to getAnonymousType(); a null type shows as "null用户" rather
        // than failing.
        holder.niming.setText(mList.get(i).getAnonymousType()+"用户");
        holder.name.setText(mList.get(i).getName());
        holder.date.setText(mList.get(i).getTime());
        holder.jianjie.setText(mList.get(i).getContent());
        // Levels "1" to "5" fill that many of xing to xing5, in order. Other strings leave all
        // five empty. getLevel() must not be null.
        holder.xing.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing2.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing3.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing4.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing5.setBackgroundResource(R.mipmap.xing_kong);
        // getLevel() is called again in each test. For level "4" the first three tests fail and
        // the fourth sets xing through xing4 to xing_man, leaving xing5 on xing_kong from the
        // reset above.
        if (mList.get(i).getLevel().equals("1")) {
            holder.xing.setBackgroundResource(R.mipmap.xing_man);
        } else if (mList.get(i).getLevel().equals("2")) {
            holder.xing.setBackgroundResource(R.mipmap.xing_man);
            holder.xing2.setBackgroundResource(R.mipmap.xing_man);
        } else if (mList.get(i).getLevel().equals("3")) {
            holder.xing.setBackgroundResource(R.mipmap.xing_man);
            holder.xing2.setBackgroundResource(R.mipmap.xing_man);
            holder.xing3.setBackgroundResource(R.mipmap.xing_man);
        } else if (mList.get(i).getLevel().equals("4")) {
            holder.xing.setBackgroundResource(R.mipmap.xing_man);
            holder.xing2.setBackgroundResource(R.mipmap.xing_man);
            holder.xing3.setBackgroundResource(R.mipmap.xing_man);
            holder.xing4.setBackgroundResource(R.mipmap.xing_man);
        } else if (mList.get(i).getLevel().equals("5")) {
            holder.xing.setBackgroundResource(R.mipmap.xing_man);
            holder.xing2.setBackgroundResource(R.mipmap.xing_man);
            holder.xing3.setBackgroundResource(R.mipmap.xing_man);
            holder.xing4.setBackgroundResource(R.mipmap.xing_man);
            holder.xing5.setBackgroundResource(R.mipmap.xing_man);
        }
        return view;
    }

    /**
     * Cached once per inflated row via setTag, so findViewById runs only when a view is first
     * built.
     */
    private class ViewHolder {
        TextView niming,name,date,jianjie;
        ImageView xing;
        ImageView xing2;
        ImageView xing3;
        ImageView xing4;
        ImageView xing5;
    }
}
