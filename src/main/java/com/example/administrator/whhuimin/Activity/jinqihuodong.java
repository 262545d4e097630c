/*
 * Shows a paged list of activities loaded from the backend, with pull-to-refresh and
 * pull-to-load-more through PullLayout. Each request runs through initdata: a refresh (flag true)
 * replaces the list with page 1, and a load-more (flag false) appends the next page while keeping
 * the scroll position. The page counter pa and the list mlistdata are shared by the pull
 * callbacks, the network callbacks and the item click handler. Tapping a row opens
 * main_list_xiangqing with that row's activity id.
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
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.main_list_adapter;
import com.example.administrator.whhuimin.bean.main_list_bean;
import com.google.gson.Gson;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class jinqihuodong extends AppCompatActivity implements BasePullLayout.OnPullCallBackListener{

    private ListView mListView;
    private PullLayout mPullLayout;
    /**
     * Current page number, starting at 1. onLoad pre-increments it, a failed load-more rolls it
     * back, and onRefresh resets it to 1.
     */
    private int pa=1;
    private ImageButton toolback;
    private TextView mTextView;

    private ImageButton toolbar_btn;
    private TextView toolbar;
    private main_list_adapter mAdapter;
    private main_list_bean mbean;
    /**
     * Holds only the page parsed from the latest response; it is replaced on every successful
     * request.
     */
    private List<main_list_bean.list> mlistdataTemp = new ArrayList<>();
    /**
     * Rows shown by the list. It is cleared and filled in place rather than reassigned, and the
     * item click handler indexes into it by position.
     */
    private List<main_list_bean.list> mlistdata = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinqihuodong);
        toolback = (ImageButton) findViewById(R.id.toolbar_back);
        mTextView = (TextView) findViewById(R.id.toolbar_title);
        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onRestart();
            }
        });
        mTextView.setText("精彩活动");
        // initview has to run first, because the request callbacks use mListView, mPullLayout and
        // mAdapter.
        initview();
        initdata(pa,true);
        mListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(jinqihuodong.this,main_list_xiangqing.class);
                Bundle bundle = new Bundle();
                // The row's activity id is sent under the key "unitId", which main_list_xiangqing
                // reads as its activity id.
                bundle.putString("unitId",mlistdata.get(position).getActivityId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    private void initview(){
        mListView = (ListView)findViewById(R.id.main_list);
        mPullLayout = (PullLayout) findViewById(R.id.main_polllayout);
        // Registers this activity so pull gestures reach onRefresh and onLoad.
        mPullLayout.setOnPullListener(this);

        mAdapter = new main_list_adapter(mlistdata,this);
        mListView.setAdapter(mAdapter);
    }
    /**
     * currentPage goes into the query string. flag true replaces the rows (first load and
     * refresh), and flag false appends them.
     */
    private void initdata(int currentPage,final boolean flag){
        String url = "http://portal.example/wuhhmk/json/act/listAcivity.action?currentPage="+currentPage;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more undoes onLoad's increment so the same page is asked
                        // for again. For example, pa 2 becomes 3, the request fails, pa returns to
                        // 2, and the next pull requests page 3 again.
                        if (!flag) pa--;
                        mPullLayout.finishPull();
                        Toast.makeText(jinqihuodong.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson mGson = new Gson();
                        mbean = mGson.fromJson(response,main_list_bean.class);
                        mlistdataTemp = mbean.getListActivity();
                        if (mlistdataTemp.size() > 0) {
                            if (flag) {
                                mlistdata.clear();
                                for (main_list_bean.list bean : mlistdataTemp) {
                                    mlistdata.add(bean);
                                }
                                mAdapter.notifyDataSetChanged();
                                // After a refresh the list jumps back to its first row.
                                mListView.setSelection(0);
                                mPullLayout.finishPull();
                            } else{
                                // keep the scroll position while appending the next page
                                int index = mListView.getFirstVisiblePosition();
                                // Pixel offset of the first visible child; an empty list has no
                                // child, so the offset falls back to 0.
                                View v = mListView.getChildAt(0);
                                int top = (v == null) ? 0 : v.getTop();
                                mlistdata.addAll(mlistdataTemp);
                                mAdapter.notifyDataSetChanged();
                                // Puts the previous first visible row back, shifted 80 px further
                                // up. For example, index 5 with top -20 is restored at -100.
                                mListView.setSelectionFromTop(index, top - 80);
                                mPullLayout.finishPull();
                            }
                        } else {
                            Toast.makeText(jinqihuodong.this,"暂无数据",Toast.LENGTH_SHORT).show();
                        }
                        // Runs on every successful response, including an empty page, so the pull
                        // indicator always stops.
                        mPullLayout.finishPull();

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting pa here makes the next onLoad request page 2.
        pa = 1;
        initdata(1,true);
    }

    @Override
    public void onLoad() {
        initdata(++pa,false);
    }
}
