/*
 * Adds no behaviour; it lets jingdian_adapter rows be built from youhui_list.list items, passing
 * both arguments straight up.
 */
package com.example.administrator.whhuimin.adapter;

import android.content.Context;

import com.example.administrator.whhuimin.bean.youhui_list;

import java.util.List;

/**
 * 优惠商户适配器，行的样式和景点相同
 */
public class youhui_adapter extends jingdian_adapter {

    public youhui_adapter(List<youhui_list.list> mList, Context mContext) {
        super(mList, mContext);
    }
}
