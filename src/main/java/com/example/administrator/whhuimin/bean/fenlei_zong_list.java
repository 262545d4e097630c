/*
 * Wraps a reply whose list key holds the entries. It has no setters, so a reflective mapper such
 * as Gson fills it, matching fields to keys by name with default settings. Renaming Logo, Address
 * or the other fields would then leave them null, as a key absent from a reply does. In the
 * favourites flow an entry's unitType and typeId become the fenlei and id extras.
 */
package com.example.administrator.whhuimin.bean;

import java.util.List;

/**
 * 分类总列表（搜索、收藏）
 */
public class fenlei_zong_list {

    private List<listdata> list;

    public List<listdata> getList() {
        return list;
    }

    public static class listdata {
        private String type;
        private String typeId;
        private String unitType;
        private String nameCn;
        private String Logo;
        private String Address;
        private String aveMark;

        public String getType() {
            return type;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getUnitType() {
            return unitType;
        }

        public String getNameCn() {
            return nameCn;
        }

        public String getLogo() {
            return Logo;
        }

        public String getAddress() {
            return Address;
        }

        public String getAveMark() {
            return aveMark;
        }
    }
}
