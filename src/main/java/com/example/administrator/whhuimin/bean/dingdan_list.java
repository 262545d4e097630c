/*
 * Read-only holder for one order record with no constructor or setters, so its private fields can
 * only be filled reflectively, as by Gson; every value, amount and creation time included, stays a
 * raw string.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 订单
 */
public class dingdan_list {

    private String product_name;
    private String gmt_create;
    private String out_trade_no;
    private String total_amount;
    private String pay_type;

    public String getProduct_name() {
        return product_name;
    }

    public String getGmt_create() {
        return gmt_create;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getPay_type() {
        return pay_type;
    }
}
