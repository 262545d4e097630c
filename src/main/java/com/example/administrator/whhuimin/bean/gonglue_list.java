/*
 * One news item parsed by gonglue from an element of the list array; an element lacking a key,
 * such as one without title or url, leaves that getter null.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 攻略、资讯
 */
public class gonglue_list {

    private String title;
    private String source;
    private String newsType;
    private String relseTime;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getRelseTime() {
        return relseTime;
    }

    public String getUrl() {
        return url;
    }
}
