/*
 * Immutable record set through the constructor. getData returns createTime, getName returns
 * memberName and getKahao returns memberCode. Callers must pass the five strings in constructor
 * order, since one type lets misordered arguments compile.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 商户统计中的一次刷卡记录
 */
public class tongji_list {

    private String createTime;
    private String phone;
    private String memberId;
    private String memberName;
    private String memberCode;

    public tongji_list(String createTime, String phone, String memberId, String memberName, String memberCode) {
        this.createTime = createTime;
        this.phone = phone;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberCode = memberCode;
    }

    public String getData() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return memberName;
    }

    public String getKahao() {
        return memberCode;
    }
}
