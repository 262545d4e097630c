package com.example.administrator.whhuimin.gonglue_Fragment;

/**
 * 最新资讯: the same list as gonglue, of the news of type 2.
 */
public class zixun extends gonglue {

    public static zixun newInstance() {
        return new zixun();
    }

    @Override
    protected String type() {
        return "2";
    }
}
