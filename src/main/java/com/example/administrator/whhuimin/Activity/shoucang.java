/*
 * Shows the logged-in member's favourites as two switchable lists, each inside its own PullLayout:
 * activities, loaded by initdata2 into mlistdata2, and scenic spots, loaded by initdata into
 * mListdata. onCreate reads the member id from the "login" preference and wires the views in
 * initview. It then loads page 1 of activities, which matches the starting fenlei of "1". The two
 * tab labels swap which PullLayout is visible and set fenlei to "1" or "2". onRefresh and onLoad,
 * called by either PullLayout, read fenlei to decide which list to reload.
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
import com.example.administrator.whhuimin.adapter.fenlei_zong_adapter;
import com.example.administrator.whhuimin.adapter.main_list_adapter;
import com.example.administrator.whhuimin.bean.fenlei_zong_list;
import com.example.administrator.whhuimin.bean.main_list_bean;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.google.gson.Gson;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Both PullLayouts register this activity as their listener, so one onRefresh/onLoad pair serves
 * both tabs and must branch on fenlei.
 */
public class shoucang extends AppCompatActivity implements BasePullLayout.OnPullCallBackListener{
    private ImageButton toolback;
    private TextView mTextView;
    private PullLayout mPullLayout;
    private ListView mListView;
    private TextView huodong,jingdian;
    private fenlei_zong_adapter mAdapter;
    private fenlei_zong_list mbean;
    private main_list_bean mbean2;
    private main_list_adapter mAdapter2;
    private ImageButton search;
    private ListView mListView2;
    private PullLayout mPullLayout2;

    /**
     * mlistdataTemp2 holds the page parsed from the latest response; mlistdata2 is the list object
     * handed to mAdapter2, so its contents must be changed in place rather than the field
     * reassigned.
     */
    private List<main_list_bean.list> mlistdataTemp2 = new ArrayList<>();
    private List<main_list_bean.list> mlistdata2 = new ArrayList<>();

    private String url, memberId;
    private PreferenceUtils utils;
    /**
     * Page counter shared by both tabs; onRefresh resets it to 1 and onLoad advances it only on
     * the activity tab.
     */
    private int pa = 1;

    private List<fenlei_zong_list.listdata> mListdataTemp = new ArrayList<>();
    private List<fenlei_zong_list.listdata> mListdata = new ArrayList<>();

    /**
     * Tab selector read by onRefresh and onLoad: "1" routes to initdata2 (activities), "2" to
     * initdata (collected spots).
     */
    private String fenlei = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucang);
        toolback = (ImageButton) findViewById(R.id.toolbar_back);
        mTextView = (TextView) findViewById(R.id.toolbar_title);
        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextView.setText("我的收藏");

        utils = new PreferenceUtils(this);
        // A stored login record with an "id" entry is required before this screen opens; the id
        // goes into both request URLs.
        memberId=utils.getPreference("login").get("id").toString();

        // initview has to run before any request is issued, because the callbacks use the
        // adapters, ListViews and PullLayouts it assigns.
        initview();
        initdata2(1, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(shoucang.this, fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                // position indexes mListdata directly because mAdapter renders that same list; the
                // unit type and type id are passed under the keys "fenlei" and "id".
                bundle.putString("fenlei", mListdata.get(position).getUnitType());
                bundle.putString("id", mListdata.get(position).getTypeId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(shoucang.this, main_list_xiangqing.class);
                Bundle bundle = new Bundle();
                // The activity id travels under the key "unitId" to the detail screen.
                bundle.putString("unitId", mlistdata2.get(position).getActivityId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads page 1 of activities, resets the page counter and marks the activity
                // tab, then shows its PullLayout and hides the other.
                initdata2(1,true);
                pa = 1;
                fenlei = "1";
                mPullLayout2.setVisibility(View.VISIBLE);
                mPullLayout.setVisibility(View.GONE);

            }
        });
        jingdian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initdata receives pa before it is reset to 1 on the next line; afterwards the
                // spot tab is marked and its PullLayout shown.
                initdata(pa,true);
                pa = 1;
                fenlei = "2";
                mPullLayout2.setVisibility(View.GONE);
                mPullLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    private void initdata2(int pageIndex, final boolean isloadmore) {
        // The page index is sent as currentPage alongside the raw member id.
        url = "http://service.example/portal/json/act/listAcivity.action?memberId=" +memberId+ "&currentPage=" + pageIndex;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mPullLayout2.finishPull();
                Toast.makeText(shoucang.this, "暂无数据", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Gson maps the whole reply onto main_list_bean; getListActivity yields the items
                // of the requested page.
                mbean2 = gson.fromJson(response, main_list_bean.class);
                mlistdataTemp2 = mbean2.getListActivity();
                if (mlistdataTemp2.size() > 0) {
                    if (isloadmore) {
                        // Clearing before copying means the list holds only the latest page. For
                        // example, a pull-up from page 1 requests page 2, and afterwards only page
                        // 2's items are shown.
                        mlistdata2.clear();
                        for (main_list_bean.list l : mlistdataTemp2) {
                            mlistdata2.add(l);
                        }
                        mAdapter2.notifyDataSetChanged();
                        // The view jumps back to the first row after each replacement.
                        mListView2.setSelection(0);
                    } else {
                        mlistdata2.clear();
                        int index = mListView2.getFirstVisiblePosition();
                        int top = (mListView2.getChildAt(0) == null) ? 0 : mListView2.getChildAt(0).getTop();
                        for (main_list_bean.list l : mlistdataTemp2) {
                            mlistdata2.add(l);
                        }
                        mAdapter2.notifyDataSetChanged();
                        mListView2.setSelectionFromTop(index, top - 80);
                    }
                } else {
                    if (isloadmore) {
                        // An empty page leaves the current items in place. pa keeps the value
                        // onLoad already advanced it to.
                        Toast.makeText(shoucang.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        mlistdata2.clear();
                        mAdapter2.notifyDataSetChanged();
                        Toast.makeText(shoucang.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                }
                // Reached on every successful response path, so the pull indicator is always
                // released after a reply; onError releases it on failure.
                mPullLayout2.finishPull();
            }
        });
    }

    /**
     * Fetches the member's collected spots using the member id as userId.
     */
    private void initdata(int pageIndex,final boolean isloadmore) {
        String url="http://service.example/portal/json/SixElements/myCollect.action?userId="+memberId;

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mPullLayout.finishPull();
                Toast.makeText(shoucang.this, "暂无数据", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // The reply is mapped onto fenlei_zong_list, whose getList supplies the rows for
                // mAdapter.
                mbean = gson.fromJson(response, fenlei_zong_list.class);

                mListdataTemp = mbean.getList();
                if (mListdataTemp.size() > 0) {
                    if (isloadmore) {
                        // Same in-place replacement as the activity tab: mListdata is the
                        // adapter's own list, so it is cleared and refilled rather than
                        // reassigned.
                        mListdata.clear();
                        for (fenlei_zong_list.listdata l : mListdataTemp) {
                            mListdata.add(l);
                        }
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(0);
                        mPullLayout.finishPull();
                    } else {
                        int index = mListView.getFirstVisiblePosition();
                        int top = (mListView.getChildAt(0) == null) ? 0 : mListView.getChildAt(0).getTop();
                        for (fenlei_zong_list.listdata l : mListdataTemp) {
                            mListdata.add(l);
                        }
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelectionFromTop(index, top - 80);
                        mPullLayout.finishPull();
                    }
                } else {
                    // An empty result leaves the previous rows on screen and only shows a toast.
                    Toast.makeText(shoucang.this, "暂无数据", Toast.LENGTH_SHORT).show();

                }
                // This final call also covers the empty-result branch, which does not release the
                // pull indicator itself.
                mPullLayout.finishPull();
            }
        });
    }

    /**
     * Pairs each ListView with its PullLayout and adapter. The adapters are built around mListdata
     * and mlistdata2 themselves, so later clear/add calls followed by notifyDataSetChanged are
     * what update the screen.
     */
    private void initview() {
        mListView = (ListView) findViewById(R.id.shoucang_list_jingdian);
        mPullLayout = (PullLayout) findViewById(R.id.shoucang_polllayout_jingdian);

        mPullLayout.setOnPullListener(this);
        mAdapter = new fenlei_zong_adapter(mListdata, shoucang.this);
        mListView.setAdapter(mAdapter);
        huodong = (TextView) findViewById(R.id.shoucang_huodong);
        jingdian = (TextView) findViewById(R.id.shoucang_jingdian);
        mListView2 = (ListView) findViewById(R.id.shoucang_list_huodong);
        mPullLayout2 = (PullLayout) findViewById(R.id.shoucang_polllayout_huodong);
        mPullLayout2.setOnPullListener(this);
        mAdapter2 = new main_list_adapter(mlistdata2, this);
        mListView2.setAdapter(mAdapter2);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from page 1 of whichever tab fenlei marks.
        pa = 1;
        if(fenlei.equals("1")){
            initdata2(pa, true);
        }else{
            initdata(pa, true);
        }

    }

    @Override
    public void onLoad() {
        if(fenlei.equals("1")){
            // The pre-increment means a pull-up from pa = 1 requests page 2 and leaves pa at 2.
            // The spot tab below repeats its request with pa unchanged.
            initdata2(++pa, true);
        }else {
            initdata(pa, true);
        }

    }
}
