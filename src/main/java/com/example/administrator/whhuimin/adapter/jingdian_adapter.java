/*
 * Binds shoucang_jingdian.list entries to item_main_list rows showing a unit name, market and
 * benefit prices, an address, a collect count and an image. getView inflates against the parent
 * without attaching, caches the views in a ViewHolder tag, and rebinds all of them on every call.
 * The image is loaded through Glide from a fixed prefix followed directly by getImagePath(), with
 * both original and resized forms cached on disk.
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
import com.example.administrator.whhuimin.bean.shoucang_jingdian;

import java.util.List;

/**
 * 旅游景点适配
 */
public class jingdian_adapter extends BaseAdapter {

    /**
     * The wildcard lets callers pass a list of any subtype of shoucang_jingdian.list; the adapter
     * only reads from it, which the wildcard allows.
     */
    private List<? extends shoucang_jingdian.list> mList;
    private Context mContext;

    public jingdian_adapter(List<? extends shoucang_jingdian.list> mList, Context mContext) {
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
            // Passing the parent with attachToRoot false lets the row's root layout parameters be
            // resolved against the list while leaving the attaching to the list itself.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_main_list, viewGroup, false);

            holder = new ViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.item_youhui_title);
            holder.img = (ImageView) view
                    .findViewById(R.id.item_youhui_img);
            holder.yuanjia = (TextView) view
                    .findViewById(R.id.item_youhui_piaojia);
            holder.address = (TextView) view
                    .findViewById(R.id.item_youhui_address);
            holder.shoucang = (TextView) view
                    .findViewById(R.id.item_youhui_shoucang);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(i).getUnitName());

        // For market price 100 and benefit price 80 this shows "原价:100 优惠价:80"; both values are
        // concatenated as they are, so a null prints as "null".
        holder.yuanjia.setText("原价:"+mList.get(i).getMarketPrice()+" 优惠价:"+mList.get(i).getBenefitPrice());
        holder.address.setText(mList.get(i).getAddress());
        holder.shoucang.setText(mList.get(i).getCollectCount());

        Glide.with(mContext).load("http://media.example/wuhhmk"+mList.get(i).getImagePath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        return view;
    }

    private class ViewHolder {
        TextView title;
        ImageView img;
        TextView yuanjia,address,shoucang;
    }
}
