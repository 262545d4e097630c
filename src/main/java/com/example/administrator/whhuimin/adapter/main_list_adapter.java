/*
 * Shows main_list_bean.list activities as item_main_list_two rows: the activity name, its address
 * and time behind fixed Chinese labels, an image, and one of two icons, xin_s or xin_K, chosen by
 * getCollect(). Rows are inflated against the parent without attaching only when the list passes
 * no recycled view; each call then rebinds a ViewHolder taken from the row's tag.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.main_list_bean;

import java.util.List;

public class main_list_adapter extends BaseAdapter {

    /**
     * The caller's list itself, read on every call; its declared element type is exactly
     * main_list_bean.list, with no wildcard.
     */
    private List<main_list_bean.list> mList;
    private Context mContext;

    public main_list_adapter(List<main_list_bean.list> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_main_list_two, viewGroup, false);

            holder = new ViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.item_main_title);
            holder.date = (TextView) view
                    .findViewById(R.id.item_main_date);
            holder.img = (ImageView) view
                    .findViewById(R.id.item_main_img);
            holder.xin_K = (ImageView) view
                    .findViewById(R.id.xin_k);
            holder.xin_s = (ImageView) view
                    .findViewById(R.id.xin_l);
            holder.yuanjia = (TextView) view
                    .findViewById(R.id.item_main_address);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(i).getActivityName());
        holder.yuanjia.setText("活动地址: "+mList.get(i).getAddress());
        // For getAvtivityTime() returning a value T the text is "活动时间: T"; a null value prints as
        // "null".
        holder.date.setText("活动时间: "+mList.get(i).getAvtivityTime());

        // The image address is a fixed prefix with getImagePath() appended directly; Glide
        // replaces any earlier load on this recycled ImageView.
        Glide.with(mContext).load("http://media.example/wuhhmk"+mList.get(i).getImagePath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);

        // getCollect() must not be null. "1" shows xin_s and sets xin_K to GONE so it takes no
        // space; "2" does the reverse, so for these two values exactly one icon occupies the slot.
        if(mList.get(i).getCollect().equals("1")){
            holder.xin_s.setVisibility(View.VISIBLE);
            holder.xin_K.setVisibility(View.GONE);
        }else if(mList.get(i).getCollect().equals("2")){
            holder.xin_K.setVisibility(View.VISIBLE);
            holder.xin_s.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView title,date;
        ImageView xin_K;
        ImageView xin_s;
        ImageView img;
        TextView yuanjia;
    }
}
