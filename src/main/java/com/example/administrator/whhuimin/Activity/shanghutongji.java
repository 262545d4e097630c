/*
 * Shows the logged-in merchant's statistics: two totals and a list of members, fetched in one
 * request keyed on the stored login id. The response fills mList, which backs the adapter. A row
 * tap reads the same list by position and opens kehuxinxi with that member's card number, phone,
 * name and a relative head-image path built from the member id.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.tongji_adapter;
import com.example.administrator.whhuimin.bean.tongji_list;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shanghutongji extends AppCompatActivity {

    private PreferenceUtils utils;
    private String memberId;
    private ImageButton back;
    private TextView mTextView;
    private ListView mListView;
    private TextView tongji_text;
    private TextView xiaoshou;
    private TextView zong;

    /**
     * Only appended to. The row-click handler reads it by position, and that position matches the
     * adapter because both use this one list.
     */
    private List<tongji_list> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shanghutongji);

        mTextView = (TextView) findViewById(R.id.toolbar_title);
        mTextView.setText("商户统计");
        back = (ImageButton) findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        utils = new PreferenceUtils(shanghutongji.this);
        memberId = utils.getPreference("login").get("id").toString();
        xiaoshou = (TextView) findViewById(R.id.tongji_xiaoshou);
        zong = (TextView) findViewById(R.id.tongji_zong);
        mListView = (ListView) findViewById(R.id.tongji_list);
        tongji_text = (TextView) findViewById(R.id.tongji_text);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(shanghutongji.this, kehuxinxi.class);
                Bundle bundle = new Bundle();
                bundle.putString("kahao", mList.get(position).getKahao());
                bundle.putString("call", mList.get(position).getPhone());
                bundle.putString("name", mList.get(position).getName());
                // Only a relative path is passed, with the row's memberId as its query value.
                bundle.putString("img", "/json/member/head.action?memberId=" + mList.get(position).getMemberId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        initdata();
    }

    private void initdata() {
        String url = "http://service.example/app/json/member/merchantCount.action?merchantId="+memberId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // A failed request shows nothing, and neither an adapter nor an empty view is set, so
            // the list stays blank.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray listSum = obj.getJSONArray("listSum");
                    // Every pass reads element 0, so the two views show the first entry's sum and
                    // todaySum. An empty listSum leaves both views at their layout text.
                    for (int i = 0;i<listSum.length();i++){

                        JSONObject data = listSum.getJSONObject(0);
                        String sum = data.getString("sum");
                        String todaySum = data.getString("todaySum");
                        xiaoshou.setText(sum);
                        zong.setText(todaySum);
                    }

                    // Each member object must carry all five keys, or the parse stops with a
                    // JSONException that is only printed. In that case the totals are already
                    // shown but no adapter is set.
                    JSONArray list = obj.getJSONArray("list");
                    for (int i = 0; i<list.length();i++){

                        JSONObject data = list.getJSONObject(i);
                        String createTime = data.getString("createTime");
                        String phone = data.getString("phone");
                        String memberId = data.getString("memberId");
                        String memberName = data.getString("memberName");
                        String memberCode = data.getString("memberCode");

                        mList.add(new tongji_list(createTime,phone,memberId,memberName,memberCode));

                    }

                    tongji_adapter tongji_adapter = new tongji_adapter(shanghutongji.this,mList);

                    mListView.setAdapter(tongji_adapter);

                    // Set after the adapter, so tongji_text appears when the list comes back
                    // empty.
                    mListView.setEmptyView(tongji_text);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
