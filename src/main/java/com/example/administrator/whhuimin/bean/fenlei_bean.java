/*
 * Immutable entry set once through the constructor; getId and getName expose typeId and nameCn,
 * while the field names follow server keys such as Logo and Address.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 分类列表中的一项
 */
public class fenlei_bean {

    private String Logo;
    private String Address;
    private String typeId;
    private String nameCn;

    public fenlei_bean(String logo, String address, String id, String name) {
        this.Logo = logo;
        this.Address = address;
        this.typeId = id;
        this.nameCn = name;
    }

    public String getLogo() {
        return Logo;
    }

    public String getAddress() {
        return Address;
    }

    public String getId() {
        return typeId;
    }

    public String getName() {
        return nameCn;
    }
}
