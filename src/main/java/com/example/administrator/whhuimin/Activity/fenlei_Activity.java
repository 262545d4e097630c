/*
 * Shows one category's merchants in a pull-to-refresh list with paging. The category name comes
 * from the "fenlei" extra, titles the toolbar and is sent as the type parameter. initdata fetches
 * one page and either replaces mListdata (refresh) or appends to it (load more). The adapter built
 * in initview reads that same list object, so changes appear after notifyDataSetChanged. Tapping a
 * row opens fenlei_xiangqing with that row's type and typeId.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.net.Uri;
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
import com.example.administrator.whhuimin.bean.fenlei_zong_list;
import com.google.gson.Gson;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class fenlei_Activity extends AppCompatActivity implements BasePullLayout.OnPullCallBackListener {

    private PullLayout mPullLayout;
    private ListView mListView;
    private fenlei_zong_adapter mAdapter;
    private fenlei_zong_list mbean;
    /**
     * Holds only the page just parsed. It is reassigned from each response before being merged
     * into mListdata.
     */
    private List<fenlei_zong_list.listdata> mListdataTemp = new ArrayList<>();
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place rather than replaced,
     * because the adapter keeps this exact instance.
     */
    private List<fenlei_zong_list.listdata> mListdata = new ArrayList<>();
    private ImageButton toolbar;
    private TextView toolbar_text;
    private String fenlei;
    /**
     * Page number last requested, starting at 1. onRefresh resets it to 1 and onLoad increments it
     * before each request.
     */
    private int pa = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        // getExtras() is dereferenced directly, so the starting intent must carry a bundle with a
        // "fenlei" string.
        fenlei = getIntent().getExtras().getString("fenlei");
        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text.setText(fenlei);

        initview();
        initdata(fenlei, pa, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(fenlei_Activity.this, fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                // position indexes mListdata directly, which matches the adapter's rows because
                // both read the same list.
                bundle.putString("fenlei", mListdata.get(position).getType());
                bundle.putString("id", mListdata.get(position).getTypeId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * When flag is true, the page replaces the list and the view scrolls to the top. When flag is
     * false, the page is appended and the scroll position is kept. The pa parameter shadows the
     * field and is only the page to request.
     */
    private void initdata(String s, final int pa, final boolean flag) {
        String url = "http://portal.example/app/json/SixElements/list.action?type=" + Uri.encode(s) + "&currentPage=" + pa;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mPullLayout.finishPull();
                        Toast.makeText(fenlei_Activity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        mbean = gson.fromJson(response, fenlei_zong_list.class);
                        mListdataTemp = mbean.getList();
                        // An empty page leaves mListdata as it was and only shows a toast.
                        if (mListdataTemp.size() > 0) {
                            if (flag) {
                                mListdata.clear();
                                mListdata.addAll(mListdataTemp);
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(0);
                            } else {
                                // Before appending, this records the first visible row and its
                                // pixel offset so the list can be put back after
                                // notifyDataSetChanged. With no child view yet, the offset is
                                // taken as 0.
                                int index = mListView.getFirstVisiblePosition();
                                View view = mListView.getChildAt(0);
                                int top = (view == null ? 0 : view.getTop());
                                mListdata.addAll(mListdataTemp);
                                mAdapter.notifyDataSetChanged();
                                // Restores the saved row with its offset raised by 80 pixels. For
                                // example, a row at top -10 is put back at -90, which moves the
                                // list slightly toward the newly appended items.
                                mListView.setSelectionFromTop(index, top - 80);
                            }
                        } else {
                            Toast.makeText(fenlei_Activity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                        // finishPull runs after both the filled and the empty branch, so the pull
                        // indicator closes either way.
                        mPullLayout.finishPull();
                    }
                });
    }

    private void initview() {
        mPullLayout = (PullLayout) findViewById(R.id.fenlei_polllayout);
        mPullLayout.setOnPullListener(this);
        mListView = (ListView) findViewById(R.id.fenlei_list);
        // The adapter wraps mListdata while it is still empty. initdata must run after initview,
        // because the callbacks use mAdapter and mPullLayout.
        mAdapter = new fenlei_zong_adapter(mListdata, fenlei_Activity.this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and replaces every row.
        pa = 1;
        initdata(fenlei, pa, true);
    }

    @Override
    public void onLoad() {
        // Load more asks for the next page and appends it. For example, after pages 1 and 2 this
        // sends currentPage=3.
        pa++;
        initdata(fenlei, pa, false);
    }
}
