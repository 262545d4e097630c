/*
 * Page of activities under the reply key listActivity, filled reflectively, so field names, the
 * spelling avtivityTime included, must match the keys the server sends.
 */
package com.example.administrator.whhuimin.bean;

import java.util.List;

/**
 * 活动列表
 */
public class main_list_bean {

    private List<list> listActivity;

    public List<list> getListActivity() {
        return listActivity;
    }

    public static class list {
        private String activityId;
        private String activityName;
        private String address;
        private String avtivityTime;
        private String imagePath;
        /**
         * Kept as a string code; in the activity replies, 1 goes with a followed activity and 2
         * with one not followed.
         */
        private String collect;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getAddress() {
            return address;
        }

        public String getAvtivityTime() {
            return avtivityTime;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getCollect() {
            return collect;
        }
    }
}
