/*
 * Lists the logged-in member's orders. The member id saved under the "login" preference goes into
 * the order list request. The response's "list" array is parsed with Gson into dingdan_list items,
 * which dingdan_adapter displays. Until an adapter with rows is attached, the list shows the
 * dingdan_text view in its place.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.dingdan_adapter;
import com.example.administrator.whhuimin.bean.dingdan_list;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class dingdan extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private ListView mListView;
    private TextView dingdan_text;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("我的订单");

        // Calling toString() on get("id") requires the map returned for "login" to hold an "id"
        // entry before this screen opens.
        memberId = new PreferenceUtils(this).getPreference("login").get("id").toString();
        mListView = (ListView) findViewById(R.id.dingdan_list);
        dingdan_text = (TextView) findViewById(R.id.dingdan_text);
        // setEmptyView makes the ListView show dingdan_text whenever it has no adapter or the
        // adapter has no rows. That covers both the wait for the response and an empty order list.
        mListView.setEmptyView(dingdan_text);

        String url = "http://portal.example/app/json/order/list.action?memberId=" + memberId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The "list" array is turned back into text so Gson can map it through a
                    // TypeToken to List<dingdan_list>. A response without "list" throws
                    // JSONException, which is only printed, and the list stays empty.
                    List<dingdan_list> mList = new Gson().fromJson(obj.getJSONArray("list").toString(),
                            new TypeToken<List<dingdan_list>>() {
                            }.getType());
                    // The adapter is attached only here, once per successful response, so the rows
                    // appear only after the request completes.
                    mListView.setAdapter(new dingdan_adapter(dingdan.this, mList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
