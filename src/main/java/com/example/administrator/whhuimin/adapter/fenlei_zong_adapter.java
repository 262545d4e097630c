/*
 * Adapts fenlei_zong_list.listdata items to rows with a logo, Chinese name, address and type. It
 * reads the list passed to its constructor directly, so fenlei_Activity's in-place clear and
 * addAll appear on the next notifyDataSetChanged. getView inflates item_fenlei_zong only when no
 * recycled view is given and keeps the four child views in a ViewHolder tag.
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
import com.example.administrator.whhuimin.bean.fenlei_zong_list;

import java.util.List;

/**
 * 分类总列表适配器（搜索、收藏）
 */
public class fenlei_zong_adapter extends BaseAdapter {

    /**
     * This is the same list instance the caller changes, so getCount and getView always read its
     * current contents.
     */
    private List<fenlei_zong_list.listdata> mList;
    private Context mContext;

    public fenlei_zong_adapter(List<fenlei_zong_list.listdata> mList, Context mContext) {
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
        // Inflation and the four findViewById lookups happen only for a new row. Recycled rows
        // reuse the holder saved in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fenlei_zong, viewGroup, false);

            holder = new ViewHolder();
            holder.img = (ImageView) view
                    .findViewById(R.id.item_fenlei_zong_img);
            holder.title = (TextView) view
                    .findViewById(R.id.item_fenlei_zong_name);
            holder.address = (TextView) view
                    .findViewById(R.id.item_fenlei_zong_address);
            holder.fenlei = (TextView) view
                    .findViewById(R.id.item_fenlei_zong_type);

            view.setTag(holder);
        }
        // The holder is read from the tag in both cases, then every field is rebound so a recycled
        // row shows item i's data.
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(i).getNameCn());
        holder.address.setText(mList.get(i).getAddress());
        // getType is also the value fenlei_Activity passes on as the category when a row is
        // tapped.
        holder.fenlei.setText(mList.get(i).getType());

        // The logo path is appended to the media host and cached on disk by Glide. Each call
        // retargets holder.img, replacing the image of the row's previous item.
        Glide.with(mContext).load("http://media.example/wuhhmk"+mList.get(i).getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        return view;
    }

    private class ViewHolder {
        ImageView img;
        TextView title;
        TextView address,fenlei;
    }
}
