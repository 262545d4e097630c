/*
 * Immutable pair from the constructor; getId returns lineId and getName returns lineItem, the text
 * xianlu_adapter shows.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 线路
 */
public class xianlu_bean {

    private String lineId;
    private String lineItem;

    public xianlu_bean(String id, String name) {
        this.lineId = id;
        this.lineItem = name;
    }

    public String getId() {
        return lineId;
    }

    public String getName() {
        return lineItem;
    }
}
