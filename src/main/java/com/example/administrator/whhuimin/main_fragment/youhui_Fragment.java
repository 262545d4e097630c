/*
 * Shows a category screen with six category buttons, six horizontal lists of places filled from
 * one network request, a keyword search box, and buttons for two further screens. onCreateView
 * inflates the layout, finds the views through initview and its own lookups, then wires the
 * listeners in initclick. initview must run before initclick, because the row listeners are set on
 * the list views it finds. Each onResume calls initdata, which fetches one JSON object and
 * rebuilds all six lists and their adapters in a fixed order. The row listeners and initdata share
 * the six list fields, and a tapped row position is looked up in the field that belongs to the
 * same category.
 */
package com.example.administrator.whhuimin.main_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.Activity.Search_fenlei;
import com.example.administrator.whhuimin.Activity.fenlei_Activity;
import com.example.administrator.whhuimin.Activity.fenlei_xiangqing;
import com.example.administrator.whhuimin.Activity.gonglue_activity;
import com.example.administrator.whhuimin.Activity.heimingdan;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.fenlei_adapter;
import com.example.administrator.whhuimin.bean.fenlei_bean;
import com.example.administrator.whhuimin.others.henglistview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references found once per onCreateView, and six data lists that initdata replaces on
 * each successful response. The row listeners read those lists at tap time.
 */
public class youhui_Fragment extends Fragment {
    /**
     * Toolbar back button and title from the inflated layout; the back button is hidden and only
     * the title text is changed.
     */
    private ImageButton toolbar;
    private TextView toolbar_text;
    /**
     * Category buttons; each opens fenlei_Activity with its own category string under the key
     * fenlei, the same string that its list's row listener sends to the detail screen.
     */
    private ImageButton jingdian;
    private ImageButton meishi;
    private ImageButton yule;
    private ImageButton lvxing;
    private ImageButton gouwu;
    private ImageButton zhusu;
    /**
     * Search input, read by the search button's listener at tap time, so the text present when the
     * button is pressed is what gets checked and sent.
     */
    private EditText mEditText;
    private ImageButton search;
    /**
     * gonglue opens gonglue_activity and heimingdan1 opens the heimingdan activity; neither passes
     * any extras.
     */
    private ImageButton gonglue;
    private ImageButton heimingdan1;
    /**
     * Horizontal lists found in initview; each receives a fresh fenlei_adapter every time initdata
     * parses its category successfully.
     */
    private henglistview mListView_jingdian;
    private henglistview mListView_lvxing;
    private henglistview mListView_meishi;
    private henglistview mListView_yule;
    private henglistview mListView_gouwu;
    private henglistview mListView_zhusu;
    /**
     * Backing data for the lists, null until the first response is parsed; initdata assigns a new
     * list object each time rather than clearing the old one, and the row listeners index these by
     * tapped position.
     */
    private List<fenlei_bean> mList_jingdian;
    private List<fenlei_bean> mList_meishi;
    private List<fenlei_bean> mList_lvxing;
    private List<fenlei_bean> mList_yule;
    private List<fenlei_bean> mList_gouwu;
    private List<fenlei_bean> mList_zhusu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_youhui__fragment, container, false);

        // Runs before initclick below, which sets item listeners on the list views this method
        // finds; with the order swapped those fields would still be null when dereferenced.
        initview(view);
        toolbar = (ImageButton) view.findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar.setVisibility(View.GONE);
        toolbar_text.setText("分类");


        jingdian = (ImageButton) view.findViewById(R.id.fenlei_btn_jingdian);
        meishi = (ImageButton) view.findViewById(R.id.fenlei_btn_meishi);
        yule = (ImageButton) view.findViewById(R.id.fenlei_btn_yule);
        lvxing = (ImageButton) view.findViewById(R.id.fenlei_btn_lvxing);
        gouwu = (ImageButton) view.findViewById(R.id.fenlei_btn_gouwu);
        zhusu = (ImageButton) view.findViewById(R.id.fenlei_btn_zhusu);
        gonglue = (ImageButton) view.findViewById(R.id.fenlei_btn_gonglue);
        mEditText = (EditText) view.findViewById(R.id.fenlei_search_edxt);
        search = (ImageButton) view.findViewById(R.id.fenlei_search);
        heimingdan1 = (ImageButton) view.findViewById(R.id.heimingdan);

        // Registered here rather than in initclick; it depends only on heimingdan1, found just
        // above, so its place relative to initclick makes no difference.
        heimingdan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), heimingdan.class);
                startActivity(intent);
            }
        });
        // Called last, after every button and the search box have been found, since it
        // dereferences all of them.
        initclick();
        return view;
    }

    /**
     * Registers every remaining listener. Category buttons open fenlei_Activity with key fenlei,
     * list rows open fenlei_xiangqing with fenlei plus the row's id, search opens Search_fenlei
     * with key keyword, and gonglue opens gonglue_activity. Each extra travels in a Bundle
     * attached through putExtras, so the receiving activity reads it from its intent extras by
     * these keys.
     */
    private void initclick() {
        jingdian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            // The category string is the only extra for the list
                                            // screen; the row listener for the same category below
                                            // sends this identical string along with an id.
                                            bundle.putString("fenlei", "景区");
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        }
                                    }
        );
        // The zhusu button and the zhusu row listener both send the same category string, keeping
        // list screen and detail screen on one category.
        zhusu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fenlei", "酒店");
                                            intent.putExtras(bundle);
                                            startActivity(intent);


                                        }
                                    }
        );
        meishi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fenlei", "餐馆");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
        );
        lvxing.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fenlei", "旅游");
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        }
                                    }
        );
        gouwu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fenlei", "购物");
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        }
                                    }
        );
        yule.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), fenlei_Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("fenlei", "娱乐");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
        );
        // These row listeners read the list fields when a row is tapped, not when they are
        // registered. The position therefore indexes whichever list initdata last assigned, and
        // that list must be the one the row's adapter was built from.
        mListView_jingdian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows lead to the detail activity, not to the category list; it receives both the
                // category string and the row's id.
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "景区");
                // The id comes from the bean built from the row's typeId field in initdata. For
                // example, tapping position 2 sends the typeId of the third object in the
                // listScenic array of the latest response.
                bundle.putString("id", mList_jingdian.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView_lvxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "旅游");
                bundle.putString("id", mList_lvxing.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView_meishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "餐馆");
                bundle.putString("id", mList_meishi.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView_yule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "娱乐");
                bundle.putString("id", mList_yule.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView_gouwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "购物");
                bundle.putString("id", mList_gouwu.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView_zhusu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fenlei_xiangqing.class);
                Bundle bundle = new Bundle();
                bundle.putString("fenlei", "酒店");
                bundle.putString("id", mList_zhusu.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Validates the box before starting the search activity, so Search_fenlei is never opened
        // with a zero-length keyword from this screen.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length string is rejected; text made only of spaces passes
                // unchanged, so two spaces would be sent as a keyword of two spaces.
                if (mEditText.getText().toString().isEmpty()) {
                    // Shows a short toast and starts nothing; the typed text is left as it is.
                    Toast.makeText(getContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), Search_fenlei.class);
                    Bundle bundle = new Bundle();
                    // The text is read again rather than reused from the check; both reads happen
                    // within the same click, so they see the same content.
                    bundle.putString("keyword", mEditText.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Opens gonglue_activity with no extras; unlike the row listeners it does not depend on
        // any data having loaded.
        gonglue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), gonglue_activity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Every call sends a fresh request. Each list is replaced with a new one only once its array
     * is read from the response, and then gets a new adapter, so a row tapped before that still
     * reads the list its adapter shows. Each JSON key feeds the list and view of one category:
     * listScenic jingdian, listRestaurant meishi, listTravel lvxing, listEntertainment yule,
     * listShopping gouwu, listHotel zhusu.
     */
    private void initdata() {
        // Asynchronous GET with no query parameters; the whole response body reaches onResponse as
        // one String, or the failure reaches onError, and initdata itself returns at once.
        OkHttpUtils.get().url("http://portal.example/app/json/SixElements/visit")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The fragment may have been detached while the request ran; with no
                        // Context there is nothing to build a toast from, so the error is dropped
                        // silently.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Same detach guard: without a Context neither adapters nor toasts can be
                        // created, so the response is ignored and the lists keep whatever they
                        // held before.
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            // Throws JSONException if the body is not a JSON object, for example
                            // an empty body, which goes straight to the catch with no list or
                            // adapter changed.
                            JSONObject object = new JSONObject(response);
                            // getJSONArray and getString throw when a key is absent, so every key
                            // is mandatory. Categories are handled in order, so a missing
                            // listTravel leaves jingdian and meishi already updated while lvxing,
                            // yule, gouwu and zhusu keep their former adapters.
                            JSONArray array = object.getJSONArray("listScenic");
                            mList_jingdian = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.getJSONObject(i);
                                // Each element needs all four fields. The bean constructor takes
                                // them in the order logo, address, id, name, and the id later
                                // passed to detail screens is the typeId value.
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_jingdian.add(new fenlei_bean(logo, address, id, name));
                            }
                            // An empty array still produces an adapter over an empty list, which
                            // removes rows shown from an earlier response.
                            fenlei_adapter mAdapter_jingdian = new fenlei_adapter(getContext(), mList_jingdian);
                            mListView_jingdian.setAdapter(mAdapter_jingdian);
                            JSONArray array2 = object.getJSONArray("listRestaurant");
                            mList_meishi = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array2.length(); i++) {
                                JSONObject j = array2.getJSONObject(i);
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_meishi.add(new fenlei_bean(logo, address, id, name));
                            }
                            fenlei_adapter mAdapter_meishi = new fenlei_adapter(getContext(), mList_meishi);
                            mListView_meishi.setAdapter(mAdapter_meishi);
                            JSONArray array3 = object.getJSONArray("listTravel");
                            mList_lvxing = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array3.length(); i++) {
                                JSONObject j = array3.getJSONObject(i);
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_lvxing.add(new fenlei_bean(logo, address, id, name));
                            }
                            fenlei_adapter mAdapter_lvxing = new fenlei_adapter(getContext(), mList_lvxing);
                            mListView_lvxing.setAdapter(mAdapter_lvxing);
                            JSONArray array4 = object.getJSONArray("listEntertainment");
                            mList_yule = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array4.length(); i++) {
                                JSONObject j = array4.getJSONObject(i);
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_yule.add(new fenlei_bean(logo, address, id, name));
                            }
                            fenlei_adapter mAdapter_yule = new fenlei_adapter(getContext(), mList_yule);
                            mListView_yule.setAdapter(mAdapter_yule);
                            JSONArray array5 = object.getJSONArray("listShopping");
                            mList_gouwu = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array5.length(); i++) {
                                JSONObject j = array5.getJSONObject(i);
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_gouwu.add(new fenlei_bean(logo, address, id, name));
                            }
                            fenlei_adapter mAdapter_gouwu = new fenlei_adapter(getContext(), mList_gouwu);
                            mListView_gouwu.setAdapter(mAdapter_gouwu);
                            JSONArray array6 = object.getJSONArray("listHotel");
                            mList_zhusu = new ArrayList<fenlei_bean>();
                            for (int i = 0; i < array6.length(); i++) {
                                JSONObject j = array6.getJSONObject(i);
                                String logo = j.getString("Logo");
                                String address = j.getString("Address");
                                String id = j.getString("typeId");
                                String name = j.getString("nameCn");
                                mList_zhusu.add(new fenlei_bean(logo, address, id, name));
                            }
                            fenlei_adapter mAdapter_zhusu = new fenlei_adapter(getContext(), mList_zhusu);
                            mListView_zhusu.setAdapter(mAdapter_zhusu);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shown after the stack trace for any missing key or wrongly typed
                            // value; adapters set before the failing category stay in place.
                            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Looks up the six list views by id; the casts require the layout to declare each of these ids
     * as a henglistview.
     */
    private void initview(View view) {
        mListView_jingdian = (henglistview) view.findViewById(R.id.fenlei_jingdian);
        mListView_lvxing = (henglistview) view.findViewById(R.id.fenlei_lvxing);
        mListView_meishi = (henglistview) view.findViewById(R.id.fenlei_meishi);
        mListView_yule = (henglistview) view.findViewById(R.id.fenlei_yule);
        mListView_gouwu = (henglistview) view.findViewById(R.id.fenlei_gouwu);
        mListView_zhusu = (henglistview) view.findViewById(R.id.fenlei_zhusu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView repeats the request every time the fragment
        // returns to the foreground. For example, after a detail activity opened from a row
        // closes, the lists are rebuilt from a new response.
        initdata();
    }

}
