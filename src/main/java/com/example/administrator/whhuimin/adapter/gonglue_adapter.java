/*
 * Shows gonglue_list records as item_gonglue rows with a title, a source, and a third TextView
 * that holds either a badge image or a release time. getView reuses recycled rows through a
 * ViewHolder kept as the view's tag and rebinds every field on each call. The news-type check
 * chooses between two mipmap badges and a plain time, and each branch clears what the others set,
 * because a recycled row may carry either.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.gonglue_list;

import java.util.List;

/**
 * 旅游攻略适配器
 */
public class gonglue_adapter extends BaseAdapter {

    private Context mContext;
    private List<gonglue_list> mList;

    public gonglue_adapter(Context mContext, List<gonglue_list> mList) {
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
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gonglue, null);

            holder = new ViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.item_gonglue_title);
            holder.date = (TextView) view
                    .findViewById(R.id.item_gonglue_fenlei);
            holder.laiyuan = (TextView) view
                    .findViewById(R.id.item_gonglue_laiyuan);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(i).getTitle());
        holder.laiyuan.setText(mList.get(i).getSource());

        // getNewsType() must not be null. "热门" and "最新" each show their own badge with the text
        // emptied, so a time left by an earlier row does not sit over the badge; any other type
        // shows getRelseTime() as plain text.
        if(mList.get(i).getNewsType().equals("热门")){
            holder.date.setBackgroundResource(R.mipmap.remen);
            holder.date.setText("");
        }else if(mList.get(i).getNewsType().equals("最新")){
            holder.date.setBackgroundResource(R.mipmap.zuixin);
            holder.date.setText("");
        }else{
            // Transparent removes a badge an earlier row may have left on this recycled view.
            holder.date.setBackgroundColor(Color.TRANSPARENT);
            holder.date.setText(mList.get(i).getRelseTime());
        }

        return view;
    }

    private class ViewHolder {
        TextView title;//名字
        TextView date;
        TextView laiyuan ;
    }
}
