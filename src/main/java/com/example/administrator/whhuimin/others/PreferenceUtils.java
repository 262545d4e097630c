/*
 * Thin wrapper over private SharedPreferences files keyed by name. savePreference replaces a whole
 * file, and getPreference copies one into a new HashMap, so edits to the returned map never reach
 * storage.
 */
package com.example.administrator.whhuimin.others;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存登录信息的工具类，每个名字对应一个SharedPreferences文件
 */
public class PreferenceUtils {

    private Context mContext;

    public PreferenceUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 取出该名字下保存的全部内容，没有保存过时返回空的map
     */
    public HashMap<String, Object> getPreference(String name) {
        SharedPreferences preferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(preferences.getAll());
        return map;
    }

    /**
     * 先清空旧的内容再保存新的map，值都按字符串保存
     */
    public void savePreference(String name, Map<String, Object> map) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // An Integer 7 reads back as the String "7", and a null value as the text "null".
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // commit writes synchronously, so a getPreference right afterwards sees the new values.
        editor.commit();
    }
}
