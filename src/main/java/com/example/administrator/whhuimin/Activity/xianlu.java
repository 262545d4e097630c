/*
 * Lets the user pick a line from the list returned by the vehicle-lines service, then hands the
 * choice back to the activity that started this one. onCreate sets up the toolbar, starts initdata
 * and attaches the click handler. initdata fills mList with one xianlu_bean per entry of the
 * reply's "data" array, then attaches a new xianlu_adapter. The handler reads that list by
 * position.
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
import com.example.administrator.whhuimin.adapter.xianlu_adapter;
import com.example.administrator.whhuimin.bean.xianlu_bean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class xianlu extends AppCompatActivity {

    private ImageButton toolbar;
    private TextView toolbar_text;
    private ListView mListView;
    /**
     * Filled only inside the request callback; the adapter is built over it afterwards, so list
     * positions match rows.
     */
    private List<xianlu_bean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianlu);

        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text.setText("选择线路");
        mListView = (ListView) findViewById(R.id.list);
        initdata();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused as the result, so any extras the caller put in
                // come back together with "name" and "id".
                Intent intent = getIntent();
                String linename = mList.get(position).getName();
                String lineid = mList.get(position).getId();
                // 将选中的线路返回给调用方
                intent.putExtra("name", linename);
                intent.putExtra("id",lineid);
                // The caller has to check for result code 6 rather than RESULT_OK to receive the
                // chosen line.
                setResult(6, intent);
                xianlu.this.finish();
            }
        });
    }

    private void initdata() {
        OkHttpUtils.get().url("http://service.example/portal/json/vehicle/lines").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects an object whose "data" array holds entries with "lineId" and
                    // "lineItem" strings.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("lineId");
                        String name = jsonObject.getString("lineItem");

                        xianlu_bean bean = new xianlu_bean(id,name);
                        mList.add(bean);
                    }
                } catch (JSONException e) {
                    // If one entry is malformed, the entries parsed before it stay in mList and
                    // are still shown below.
                    e.printStackTrace();
                }
                // The adapter is created after the loop, whether parsing finished or stopped
                // early.
                xianlu_adapter xianlu_adapter = new xianlu_adapter(xianlu.this, mList);
                mListView.setAdapter(xianlu_adapter);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
