/*
 * Holds either a single complaint or a merchant with its latest complaint, and the two
 * constructors fill overlapping subsets of the same fields. The short form leaves count, Logo,
 * nameCn, merchantId and aveMark null, so their getters return null for a bare complaint. name and
 * nameCn are separate fields: the short form sets only name.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 黑名单商户和投诉
 */
public class heimingdan_list {

    private String content;
    private String time;
    private String level;
    private String count;
    private String Logo;
    private String name;
    private String nameCn;
    private String merchantId;
    private String aveMark;
    private String anonymousType;

    /**
     * 一条投诉
     */
    public heimingdan_list(String content, String time, String level, String name, String type) {
        this.content = content;
        this.time = time;
        this.level = level;
        this.name = name;
        this.anonymousType = type;
    }

    /**
     * 一个商户和它最新的投诉
     */
    public heimingdan_list(String content, String time, String level, String count, String img, String name,
                           String cName, String id, String mark, String type) {
        // The long form's parameters map by position: img to Logo, cName to nameCn, id to
        // merchantId, mark to aveMark, type to anonymousType; swapping two String arguments at a
        // call site still compiles but misfiles the data.
        this.content = content;
        this.time = time;
        this.level = level;
        this.count = count;
        this.Logo = img;
        this.name = name;
        this.nameCn = cName;
        this.merchantId = id;
        this.aveMark = mark;
        this.anonymousType = type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getLevel() {
        return level;
    }

    public String getCount() {
        return count;
    }

    public String getLogo() {
        return Logo;
    }

    public String getName() {
        return name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAveMark() {
        return aveMark;
    }

    public String getAnonymousType() {
        return anonymousType;
    }
}
