/*
 * Lists heimingdan_list merchants as item_heimingdan rows showing name, complaint count, average
 * mark, an anonymous-type label, reviewer name, time, content, a logo and two five-image strips,
 * one driven by getAveMark() and one by getLevel(). getView builds the row and its ViewHolder only
 * for a fresh view, then on every call resets both strips to their empty images before filling
 * them, so nothing carries over between recycled rows. The logo is loaded by Glide from a fixed
 * host prefix plus getLogo(). The chakanxiangqing TextView gets a new click listener on each bind
 * that opens the heimingdanxq activity with a bundle describing that row's merchant.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.Activity.heimingdanxq;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.bean.heimingdan_list;

import java.util.List;

/**
 * 黑名单适配器
 */
public class heimingdan_adapter extends BaseAdapter {

    private Context mContext;
    private List<heimingdan_list> mList;

    public heimingdan_adapter(Context mContext, List<heimingdan_list> mList) {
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
        // The position doubles as the id, so ids follow list order and are not tied to a merchant.
        return i;
    }

    /**
     * position is final so the click listener created below can still read it after getView has
     * returned.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_heimingdan, null);

            holder = new ViewHolder();
            holder.img = (ImageView) view
                    .findViewById(R.id.heimingdan_img);
            holder.title = (TextView) view
                    .findViewById(R.id.heimingdan_title);
            holder.cishu = (TextView) view
                    .findViewById(R.id.heimingdan_tousu);
            holder.pingfen = (TextView) view.findViewById(R.id.heimingdan_pingfen);
            holder.niming = (TextView) view.findViewById(R.id.heimingdan_niming);
            holder.name = (TextView) view.findViewById(R.id.heimingdan_name);
            holder.date = (TextView) view.findViewById(R.id.heimingdan_date);
            holder.jianjie = (TextView) view.findViewById(R.id.heimingdan_jianjie);
            holder.chakanxiangqing = (TextView) view.findViewById(R.id.heimingdan_chakan);

            // The two strips use separate ids: item_pinfen1 to item_pinfen5 for the average mark
            // and item_xing1 to item_xing5 for the level.
            holder.pingfen1 = (ImageView) view.findViewById(R.id.item_pinfen1);
            holder.pingfen2 = (ImageView) view.findViewById(R.id.item_pinfen2);
            holder.pingfen3 = (ImageView) view.findViewById(R.id.item_pinfen3);
            holder.pingfen4 = (ImageView) view.findViewById(R.id.item_pinfen4);
            holder.pingfen5 = (ImageView) view.findViewById(R.id.item_pinfen5);

            holder.xing = (ImageView) view.findViewById(R.id.item_xing1);
            holder.xing2 = (ImageView) view.findViewById(R.id.item_xing2);
            holder.xing3 = (ImageView) view.findViewById(R.id.item_xing3);
            holder.xing4 = (ImageView) view.findViewById(R.id.item_xing4);
            holder.xing5 = (ImageView) view.findViewById(R.id.item_xing5);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        holder.title.setText(mList.get(position).getNameCn());
        // For getCount() 12 this reads "累计被投诉 12次"; string concatenation turns a null count into
        // the text "null" rather than failing. The same string is rebuilt for the bundle on click.
        holder.cishu.setText("累计被投诉 "+mList.get(position).getCount()+"次");
        holder.pingfen.setText(mList.get(position).getAveMark());
        holder.niming.setText(mList.get(position).getAnonymousType()+"用户");
        holder.name.setText(mList.get(position).getName());
        holder.date.setText(mList.get(position).getTime());
        holder.jianjie.setText(mList.get(position).getContent());

        // Marks "1" to "5" fill that many of pingfen1 to pingfen5, in order. Any other string,
        // such as "0" or "3.5", leaves all five empty. getAveMark() must not be null.
        holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_hui);
        holder.pingfen2.setBackgroundResource(R.mipmap.pingfen_hui);
        holder.pingfen3.setBackgroundResource(R.mipmap.pingfen_hui);
        holder.pingfen4.setBackgroundResource(R.mipmap.pingfen_hui);
        holder.pingfen5.setBackgroundResource(R.mipmap.pingfen_hui);
        if(mList.get(position).getAveMark().equals("1")){
            holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if(mList.get(position).getAveMark().equals("2")){
            holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if(mList.get(position).getAveMark().equals("3")){
            holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if(mList.get(position).getAveMark().equals("4")){
            holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if(mList.get(position).getAveMark().equals("5")){
            holder.pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
            holder.pingfen5.setBackgroundResource(R.mipmap.pingfen_lu);
        }


        // Read once into level and reused by every test below; a null level fails at the first
        // equals call.
        String level = mList.get(position).getLevel();
        holder.xing.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing2.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing3.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing4.setBackgroundResource(R.mipmap.xing_kong);
        holder.xing5.setBackgroundResource(R.mipmap.xing_kong);
            // Only "1" and "2" share an else-if; "3", "4" and "5" each have their own if. The
            // values exclude each other, so at most one branch runs: level "3" skips the first
            // pair, sets xing, xing2 and xing3 to xing_man, and the last two tests fail.
            if(level.equals("1")){
                holder.xing.setBackgroundResource(R.mipmap.xing_man);
            }else  if(level.equals("2")){
                holder.xing.setBackgroundResource(R.mipmap.xing_man);
                holder.xing2.setBackgroundResource(R.mipmap.xing_man);
            }

            if(level.equals("3")){
                holder.xing.setBackgroundResource(R.mipmap.xing_man);
                holder.xing2.setBackgroundResource(R.mipmap.xing_man);
                holder.xing3.setBackgroundResource(R.mipmap.xing_man);
            }

            if(level.equals("4")){
                holder.xing.setBackgroundResource(R.mipmap.xing_man);
                holder.xing2.setBackgroundResource(R.mipmap.xing_man);
                holder.xing3.setBackgroundResource(R.mipmap.xing_man);
                holder.xing4.setBackgroundResource(R.mipmap.xing_man);
            }

            if(level.equals("5")){
                holder.xing.setBackgroundResource(R.mipmap.xing_man);
                holder.xing2.setBackgroundResource(R.mipmap.xing_man);
                holder.xing3.setBackgroundResource(R.mipmap.xing_man);
                holder.xing4.setBackgroundResource(R.mipmap.xing_man);
                holder.xing5.setBackgroundResource(R.mipmap.xing_man);
            }

        // Glide ties the request to this ImageView, so an earlier logo load on a recycled row is
        // replaced by this one. DiskCacheStrategy.ALL keeps both the fetched image and its resized
        // form on disk, so scrolling back does not refetch it.
        Glide.with(mContext).load("http://media.example/"+mList.get(position).getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);

        // A fresh listener is set on every bind, so a recycled row's button always refers to the
        // position it now shows rather than the one it was first built for.
        holder.chakanxiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, heimingdanxq.class);
                Bundle bundle = new Bundle();
                // Keys id, img, cishu, pingfen and name carry getMerchantId(), the full logo
                // address, the complaint text, getAveMark() and getNameCn(); img and cishu are
                // built exactly as for the row, so the opened screen receives the same values the
                // row shows.
                bundle.putString("id",mList.get(position).getMerchantId());
                bundle.putString("img", "http://media.example/"+mList.get(position).getLogo());
                bundle.putString("cishu","累计被投诉 "+mList.get(position).getCount()+"次");
                bundle.putString("pingfen", mList.get(position).getAveMark());
                bundle.putString("name", mList.get(position).getNameCn());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * One holder per inflated row, kept alive by the row's tag, so findViewById runs once per row
     * rather than once per bind.
     */
    private class ViewHolder {
        ImageView img;//图片
        TextView title;//标题
        TextView cishu;
        TextView pingfen,niming,name,date,jianjie;

        /**
         * xing to xing5 show getLevel(); pingfen1 to pingfen5 further down show getAveMark().
         */
        ImageView xing;
        ImageView xing2;
        ImageView xing3;
        ImageView xing4;
        ImageView xing5;

        ImageView pingfen1;
        ImageView pingfen2;
        ImageView pingfen3;
        ImageView pingfen4;
        ImageView pingfen5;
        TextView chakanxiangqing ;
    }
}
