/*
 * Lists keyword search results in a ListView inside a PullLayout, using a keyword passed in the
 * launching intent. Requests are paged and parsed with Gson into fenlei_zong_list. initdata
 * replaces mListdata on the first load and on refresh, and appends on pull-up after pa is
 * incremented. The adapter reads mListdata by reference, so it is only changed in place. Tapping a
 * row opens fenlei_xiangqing with the row's type and typeId.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.fenlei_zong_adapter;
import com.example.administrator.whhuimin.bean.fenlei_zong_list;
import com.google.gson.Gson;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Search_fenlei extends AppCompatActivity  implements BasePullLayout.OnPullCallBackListener{


    private PullLayout mPullLayout;
    private ListView mListView;
    private fenlei_zong_adapter mAdapter;
    private fenlei_zong_list mbean;
    private List<fenlei_zong_list.listdata> mListdataTemp = new ArrayList<>();
    /**
     * Shared with fenlei_zong_adapter, so it is only cleared and added to, never reassigned.
     */
    private List<fenlei_zong_list.listdata> mListdata = new ArrayList<>();
    private ImageButton toolbar;
    private TextView toolbar_text;
    private Button jiudian, canguan, lvyou, jingqu, yule, gouwu;
    private String fenlei = "景区";
    private String keyword = "";
    /**
     * One-based page counter; refresh resets it to 1 and each pull-up raises it by one before
     * requesting.
     */
    private int pa = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fenlei);
        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text.setText("搜索");

        // getExtras returns null when the starting intent carries no extras, so any caller must
        // put a "keyword" extra.
        keyword=getIntent().getExtras().getString("keyword");
        initview();
        // The first load requests page 1 and replaces the list.
        initdata(fenlei, pa, keyword,true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Search_fenlei.this,fenlei_xiangqing.class);
                Bundle bundle=new Bundle();
                // The row's type goes under "fenlei" and its typeId under "id", which are the two
                // keys the detail screen receives.
                bundle.putString("fenlei",mListdata.get(position).getType());
                bundle.putString("id",mListdata.get(position).getTypeId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * The parameter pa shadows the field of the same name, so the page sent is whatever the caller
     * passes. The URL is built from the URI-encoded keyword and this page number.
     */
    private void initdata(String s, final int pa, String keyword, final boolean flag) {
        String url ="http://portal.example/app/json/SixElements/searchByKeyword.action?keyword="+Uri.encode(keyword)+"&currentPage="+pa;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Stops the pull indicator so the layout can be pulled again after a
                        // failed request.
                        mPullLayout.finishPull();
                        Toast.makeText(Search_fenlei.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson();
                        mbean=gson.fromJson(response,fenlei_zong_list.class);
                        mListdataTemp = mbean.getList();
                        // An empty page keeps the current rows and only shows a toast.
                        if (mListdataTemp.size() > 0) {
                            if (flag) {
                                mListdata.clear();
                                for (fenlei_zong_list.listdata mlist:mListdataTemp){
                                    mListdata.add(mlist);
                                }
                                mAdapter.notifyDataSetChanged();
                                // A replacing load scrolls back to the top.
                                mListView.setSelection(0);
                                mPullLayout.finishPull();
                            } else {
                                // Captures the first visible row and its pixel offset before
                                // appending; the offset is 0 if no row is laid out yet.
                                int index = mListView.getFirstVisiblePosition();
                                View view = mListView.getChildAt(0);
                                int top = (view == null ? 0 : view.getTop());
                                mListdata.addAll(mListdataTemp);
                                mAdapter.notifyDataSetChanged();
                                // Puts that row back 80 pixels higher. For example, index 3 at top
                                // 0 is restored at offset -80, exposing a little more of what was
                                // loaded below.
                                mListView.setSelectionFromTop(index, top - 80);

                                mPullLayout.finishPull();
                            }

                        } else {
                            Toast.makeText(Search_fenlei.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after every response, so the indicator also stops in the empty
                        // case; on non-empty paths it has already been called once.
                        mPullLayout.finishPull();

                    }
                });
    }

    private void initview() {

        mPullLayout = (PullLayout) findViewById(R.id.search_polllayout);
        // Pull gestures call back into this activity's onRefresh and onLoad.
        mPullLayout.setOnPullListener(this);
        mListView = (ListView) findViewById(R.id.search_list);
        mAdapter = new fenlei_zong_adapter(mListdata, Search_fenlei.this);
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void onRefresh() {
        pa = 1;
        // Refresh repeats the same keyword from page 1.
        initdata(fenlei, pa, keyword,true);
    }

    @Override
    public void onLoad() {
        // The counter advances before the request, so the first pull-up after page 1 asks for page
        // 2.
        pa++;
        initdata(fenlei, pa, keyword,false);

    }
}
