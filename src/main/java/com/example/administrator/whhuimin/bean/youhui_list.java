/*
 * Reply wrapper whose listUnit entries reuse every shoucang_jingdian.list field through an empty
 * subclass.
 */
package com.example.administrator.whhuimin.bean;

import java.util.List;

/**
 * 优惠商户列表
 */
public class youhui_list {

    private List<list> listUnit;

    public List<list> getListUnit() {
        return listUnit;
    }

    public static class list extends shoucang_jingdian.list {
    }
}
