/*
 * Turns a list of dingdan_list records into list rows, one dingdan_item layout per record. getView
 * builds a row only when the list hands it no recycled view, caches the row's five TextViews in a
 * ViewHolder stored as the view's tag, and on every call writes the record's getProduct_name(),
 * getGmt_create(), getOut_trade_no(), getTotal_amount() and getPay_type() into them. The adapter
 * keeps the caller's list reference and reads it on each call, so getCount and getView show the
 * list as it stands when they run.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.dingdan_list;

import java.util.List;

/**
 * 订单适配器
 */
public class dingdan_adapter extends BaseAdapter {

    private Context mContext;
    private List<dingdan_list> mList;

    public dingdan_adapter(Context mContext, List<dingdan_list> mList) {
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
        // The position is returned as the id, so an id names a slot, not a record, and it shifts
        // when records move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.dingdan_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.item_zhifu_name);
            holder.date = (TextView) view
                    .findViewById(R.id.item_zhifu_data);
            holder.dingdanhao = (TextView) view
                    .findViewById(R.id.item_zhifu_dingdanhao);
            holder.price = (TextView) view.findViewById(R.id.item_zhifu_price);
            holder.fangshi = (TextView) view.findViewById(R.id.item_zhifu_fangshi);

            view.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so fresh and recycled rows are
        // filled by the same lines below.
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(i).getProduct_name());
        holder.date.setText(mList.get(i).getGmt_create());
        holder.dingdanhao.setText(mList.get(i).getOut_trade_no());
        holder.price.setText(mList.get(i).getTotal_amount());
        holder.fangshi.setText(mList.get(i).getPay_type());

        return view;
    }

    private class ViewHolder {
        TextView title;//名字
        TextView date;//时间
        TextView dingdanhao;//订单号
        TextView price;//金额
        TextView fangshi;//方式
    }
}
