/*
 * Lists entries fetched from a remote blackList endpoint. onCreate wires the toolbar and then
 * starts an asynchronous GET. The callback parses each element of the response's "list" array into
 * a heimingdan_list and appends it to mList. Only after that does it attach a heimingdan_adapter
 * to the ListView. A failed request shows a toast and leaves the list without an adapter.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.heimingdan_adapter;
import com.example.administrator.whhuimin.bean.heimingdan_list;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class heimingdan extends AppCompatActivity {

    private TextView toolbar_text;
    private ImageButton toolbar_back;
    private ListView mListView;
    private TextView heimingdan_text;

    /**
     * Filled only inside the response callback. The adapter is built over this same list once the
     * loop has appended every parsed item.
     */
    private List<heimingdan_list> mList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heimingdan);

        toolbar_text=(TextView)findViewById(R.id.toolbar_title);
        toolbar_text.setText("小黑板");
        toolbar_back=(ImageButton)findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView=(ListView)findViewById(R.id.heimingdan_list);
        heimingdan_text=(TextView)findViewById(R.id.heimingdan_text);

        // The request is asynchronous, so onCreate returns before any data arrives. The ListView
        // has no adapter until onResponse sets one.
        OkHttpUtils
                .get()
                .url("http://huimin.example/wuhhmk/json/member/blackList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(heimingdan.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reader = new JSONObject(response);
                            JSONArray array=reader.getJSONArray("list");
                            // Each element must carry all ten keys read below. If one is missing,
                            // getString throws JSONException and control jumps to the catch. The
                            // adapter and empty view are then never set, so the whole list stays
                            // unshown.
                            for (int i=0;i<array.length();i++){
                                JSONObject object= array.getJSONObject(i);
                                String content=object.getString("content");
                                String time=object.getString("time");
                                String level=object.getString("level");
                                String count=object.getString("count");
                                String img=object.getString("Logo");
                                String name=object.getString("name");
                                String cName=object.getString("nameCn");
                                String id=object.getString("merchantId");
                                String mark=object.getString("aveMark");
                                String type=object.getString("anonymousType");

                                mList.add(new heimingdan_list(content,time,level,count,img,name,cName,id,mark,type));
                            }

                            heimingdan_adapter mAdapter=new heimingdan_adapter(heimingdan.this,mList);
                            mListView.setAdapter(mAdapter);

                            // The empty view is set in the success path only. heimingdan_text
                            // therefore serves as the placeholder when the parsed array has zero
                            // elements; after a request or parse failure this line is never
                            // reached.
                            mListView.setEmptyView(heimingdan_text);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });



    }
}
