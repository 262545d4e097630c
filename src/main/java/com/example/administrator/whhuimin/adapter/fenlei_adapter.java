/*
 * Adapts a list of fenlei_bean items to rows that show a name and a logo image. getView inflates
 * item_fenlei only when no recycled view is supplied and caches the two child views in a
 * ViewHolder stored as the view's tag. It then binds item i's name and loads its logo with Glide.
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
import com.example.administrator.whhuimin.bean.fenlei_bean;

import java.util.List;

/**
 * 分类横向列表适配器
 */
public class fenlei_adapter extends BaseAdapter {

    private Context mContext;
    private List<fenlei_bean> mList;

    public fenlei_adapter(Context mContext, List<fenlei_bean> mList) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
        // run only for new views.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_fenlei, viewGroup, false);

            holder = new ViewHolder();
            holder.img = (ImageView) view
                    .findViewById(R.id.item_fenlei_img);
            holder.name = (TextView) view
                    .findViewById(R.id.item_fenlei_name);

            view.setTag(holder);
        }
        // The holder is read back from the tag on every call, which covers both the new and the
        // recycled case.
        holder = (ViewHolder) view.getTag();
        holder.name.setText(mList.get(i).getName());

        // Logo is a path appended to the media host. Loading into holder.img replaces any earlier
        // Glide request on that reused view, so a recycled row does not keep its old image.
        Glide.with(mContext).load("http://media.example/wuhhmk"+mList.get(i).getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        return view;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
