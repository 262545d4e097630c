/*
 * Serves only as a namespace for the nested list type, since the outer class has no fields. list
 * holds one place's id, name, two prices, address, collect count and image path, all as strings.
 * youhui_list.list extends it, so fields added here also appear in those entries.
 */
package com.example.administrator.whhuimin.bean;

/**
 * 景点（商户）列表
 */
public class shoucang_jingdian {

    public static class list {
        private String unitId;
        private String unitName;
        private String marketPrice;
        private String benefitPrice;
        private String address;
        private String collectCount;
        private String imagePath;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getBenefitPrice() {
            return benefitPrice;
        }

        public String getAddress() {
            return address;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
