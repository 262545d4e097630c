/*
 * Shows one merchant's detail page. The name, logo, score and count come from the launching
 * Intent's extras, and the report list is fetched from the network. onCreate fills the header,
 * lights the score icons and stores the id field, then calls initdata. initdata builds its request
 * from that id and, on response, fills mList and attaches a heimingdanxq_adapter.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.heimingdanxq_adapter;
import com.example.administrator.whhuimin.bean.heimingdan_list;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class heimingdanxq extends AppCompatActivity {

    private TextView toolbar_text;
    private ImageButton toolbar_back;

    private ImageView logo;
    /**
     * The five icons are lit from the left, one per score point, by the branch chain in onCreate.
     */
    private ImageView pingfen1,pingfen2,pingfen3,pingfen4,pingfen5;   //评分图片

    private TextView title;
    private TextView pingfen;    //评分
    private TextView cishu;     //次数


    private ListView mListView;

    private List<heimingdan_list> mList=new ArrayList<>();

    /**
     * Set in onCreate from the "id" extra before initdata runs. initdata appends it to the request
     * query, so this assignment has to come first.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heimingdanxq);


        toolbar_text=(TextView)findViewById(R.id.toolbar_title);
        toolbar_text.setText("小黑板详情");
        toolbar_back=(ImageButton)findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logo=(ImageView)findViewById(R.id.heimingdan_img);
        title=(TextView)findViewById(R.id.heimingdan_title);
        cishu=(TextView)findViewById(R.id.heimingdan_tousu);
        pingfen=(TextView)findViewById(R.id.heimingdan_pingfen);

        // All five extras are read as Strings, so the caller must supply each one. pf in
        // particular must be present because it is compared with equals below.
        id=this.getIntent().getExtras().getString("id");
        String img=this.getIntent().getExtras().getString("img");
        String pf=this.getIntent().getExtras().getString("pingfen");
        String cs=this.getIntent().getExtras().getString("cishu");
        String name=this.getIntent().getExtras().getString("name");

        pingfen1=findViewById(R.id.heimingdan1);
        pingfen2=findViewById(R.id.heimingdan2);
        pingfen3=findViewById(R.id.heimingdan3);
        pingfen4=findViewById(R.id.heimingdan4);
        pingfen5=findViewById(R.id.heimingdan5);
        // Only the exact strings "1" to "5" light icons. For example, "3" sets heimingdan1 through
        // heimingdan3 to pingfen_lu. "0", "3.5" or any other text matches no branch and leaves all
        // five icons with their layout background.
        if (pf.equals("1")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
        } else if (pf.equals("2")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
        } else if (pf.equals("3")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
        } else if (pf.equals("4")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
        } else if (pf.equals("5")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen5.setBackgroundResource(R.mipmap.pingfen_lu);
        }

        mListView=(ListView)findViewById(R.id.heimingdan_xq_list);


        title.setText(name);
        cishu.setText(cs);
        pingfen.setText(pf);
        // Glide loads the logo in the background and into the ImageView. DiskCacheStrategy.ALL
        // keeps both the original and the resized image on disk for later loads.
        Glide.with(this)
                .load(img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logo);

        initdata();

    }

    private void initdata(){

        // The merchant id is concatenated directly into the query string. For example, id "12"
        // gives ...reportList?merchantId=12.
        String url="http://huimin.example/wuhhmk/json/member/reportList?merchantId="+id;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(heimingdanxq.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reader = new JSONObject(response);
                            JSONArray array=reader.getJSONArray("list");
                            // Each report needs the keys content, time, level, name and
                            // anonymousType, and is built with the five-argument heimingdan_list
                            // constructor. A missing key throws and the adapter is never attached.
                            for (int i=0;i<array.length();i++){
                                JSONObject object= array.getJSONObject(i);
                                String content=object.getString("content");
                                String time=object.getString("time");
                                String level=object.getString("level");
                                String name=object.getString("name");
                                String type=object.getString("anonymousType");

                                mList.add(new heimingdan_list(content,time,level,name,type));
                            }

                            // The adapter is attached only after the whole array has parsed. If
                            // parsing fails, the ListView keeps no adapter.
                            heimingdanxq_adapter mAdapter=new heimingdanxq_adapter(heimingdanxq.this,mList);
                            mListView.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }
}
