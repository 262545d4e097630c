/*
 * Fragment that fetches one category of news items, lists them, and opens a tapped item's url in
 * gonglue_xiangqing. onCreateView inflates the list, wires the click handler and starts the
 * request. The reply's list array is parsed with Gson into a new mList, and a new gonglue_adapter
 * is set. type() supplies the type query parameter; zixun overrides it with 2.
 */
package com.example.administrator.whhuimin.gonglue_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.whhuimin.Activity.gonglue_xiangqing;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.gonglue_adapter;
import com.example.administrator.whhuimin.bean.gonglue_list;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class gonglue extends Fragment {

    private ListView mListView;
    private List<gonglue_list> mList = new ArrayList<>();

    public static gonglue newInstance() {
        return new gonglue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gonglue, container, false);
        mListView = (ListView) view.findViewById(R.id.gonglue_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), gonglue_xiangqing.class);
                Bundle bundle = new Bundle();
                // The web key carries the url that the article screen loads into its WebView.
                bundle.putString("web", mList.get(position).getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Runs on every view creation, so a recreated view fetches the list again.
        initdata();
        return view;
    }

    /** 1: 旅游攻略 */
    protected String type() {
        return "1";
    }

    private void initdata() {
        String url = "http://portal.example/app/json/news/list.action?type=" + type();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // mList is replaced rather than filled, and the click handler reads the field
                    // at click time, so positions index the latest reply; a reply without list
                    // throws JSONException here and leaves the view without an adapter.
                    mList = new Gson().fromJson(obj.getJSONArray("list").toString(),
                            new TypeToken<List<gonglue_list>>() {
                            }.getType());
                    mListView.setAdapter(new gonglue_adapter(getContext(), mList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
