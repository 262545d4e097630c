/*
 * Searches units by name with a paged GET request, parses each page with Gson into youhui_list,
 * and shows the rows in a ListView inside a PullLayout. All requests go through initdata, which
 * either replaces or appends to mlistdata, the list the adapter reads by reference. The first
 * load, the search button and pull-to-refresh reset the page to 1 and replace the rows. Pull-up
 * loading increments pa and appends. Tapping a row opens youhui_xiangqing with that row's unitId.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.youhui_adapter;
import com.example.administrator.whhuimin.bean.youhui_list;
import com.google.gson.Gson;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Search extends AppCompatActivity implements BasePullLayout.OnPullCallBackListener{

    private ImageButton toolbar;
    private TextView toolbar_text;
    private PullLayout mPullLayout;
    private ImageButton mimagebutton;
    private EditText medittext;
    private ListView mListView;
    private youhui_adapter mAdapter;
    private youhui_list mbean;
    /**
     * One-based page counter. onLoad raises it before requesting, and refresh and search reset it
     * to 1.
     */
    private int pa=1;
    /**
     * Holds only the page most recently parsed; its contents are copied into mlistdata.
     */
    private List<youhui_list.list> mlistdataTemp = new ArrayList<>();
    /**
     * The same instance is handed to youhui_adapter, so it is only changed in place with clear/add
     * and never reassigned, or the adapter would stop seeing updates.
     */
    private List<youhui_list.list> mlistdata = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initview();
        // The first load sends an empty name for page 1 and replaces the list.
        initdata("",pa,true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Search.this,youhui_xiangqing.class);
                Bundle bundle=new Bundle();
                // position indexes mlistdata directly, which matches what the adapter shows
                // because both use the same list.
                bundle.putString("unitId",mlistdata.get(position).getUnitId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * flag true replaces the rows and false appends them. The name is URI-encoded so spaces and
     * non-ASCII text survive in the query; for example "a b" is sent as a%20b.
     */
    private void initdata(String s, final int page, final boolean flag) {
        String url = "http://portal.example/app/json/unit/searchUnit.action?currentPage=" + page + "&unitName=" + Uri.encode(s);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The pull indicator is stopped on failure too, otherwise the layout would
                        // stay in its loading state.
                        mPullLayout.finishPull();
                        Toast.makeText(Search.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        mbean = gson.fromJson(response, youhui_list.class);
                        mlistdataTemp = mbean.getListUnit();
                        // An empty page leaves mlistdata and the visible rows untouched and only
                        // shows a toast.
                        if (mlistdataTemp.size() > 0) {
                            if (flag) {
                                mlistdata.clear();
                                for (youhui_list.list mlist : mlistdataTemp) {
                                    mlistdata.add(mlist);
                                }
                                mAdapter.notifyDataSetChanged();
                                // New results scroll back to the first row.
                                mListView.setSelection(0);
                                mPullLayout.finishPull();
                            } else {
                                // The first visible row and its pixel offset are captured before
                                // appending so the scroll position can be restored afterwards; top
                                // falls back to 0 when no child is laid out.
                                int index = mListView.getFirstVisiblePosition();
                                View view = mListView.getChildAt(0);
                                int top = (view == null ? 0 : view.getTop());
                                mlistdata.addAll(mlistdataTemp);
                                mAdapter.notifyDataSetChanged();
                                // Restores the row 80 pixels further up. For example, index 5 at
                                // top -20 is restored with offset -100, nudging the list toward
                                // the newly appended rows.
                                mListView.setSelectionFromTop(index, top - 80);

                                mPullLayout.finishPull();
                            }

                        } else {
                            Toast.makeText(Search.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }

                        // Runs on every response, including the empty case, so the indicator
                        // always stops; on the non-empty paths it is the second call.
                        mPullLayout.finishPull();
                    }
                });

    }

    private void initview() {
        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text.setText("查找活动");

        mPullLayout= (PullLayout) findViewById(R.id.search_polllayout);
        // This activity receives onRefresh and onLoad from the pull layout.
        mPullLayout.setOnPullListener(this);
        mListView= (ListView) findViewById(R.id.search_list);
        mAdapter=new youhui_adapter(mlistdata,Search.this);
        mListView.setAdapter(mAdapter);
        medittext= (EditText) findViewById(R.id.search_edxt);
        mimagebutton= (ImageButton) findViewById(R.id.search_btn);
        mimagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and notifying first empties the screen while the new request is in
                // flight.
                mlistdata.clear();
                mAdapter.notifyDataSetChanged();
                pa = 1;
                initdata(medittext.getText().toString(),1,true);
            }
        });
    }

    @Override
    public void onRefresh() {
        pa = 1;
        // Uses whatever is in the text field now, so a refresh repeats the current text even if
        // search was not pressed.
        initdata(medittext.getText().toString(),1,true);
    }

    @Override
    public void onLoad() {
        // Incremented before the request, so page 2 is asked for on the first pull-up after a
        // page-1 load.
        pa++;
        initdata(medittext.getText().toString(),pa,false);
    }
}
