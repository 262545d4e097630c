/*
 * Shows the logged-in member's card: its number, its validity end date and an image loaded from
 * the returned codePath. The data comes from a single member-detail request in onCreate, using the
 * id stored in the "login" preferences. The question-mark button opens a dialog with the card's
 * usage rules.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class myhuiminka extends AppCompatActivity {
    private ImageButton toolback;
    private TextView mTextView;
    private PreferenceUtils utils;
    private TextView huzhaohao;
    private TextView youxiaoqi;
    private String memberId;
    private ImageView mImageView ;
    private ImageButton wenhao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhuiminka);
        toolback = (ImageButton) findViewById(R.id.toolbar_back);
        mTextView = (TextView) findViewById(R.id.toolbar_title);
        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        mTextView.setText("我的惠民卡");

         utils = new PreferenceUtils(this);

        Map<String, Object> map = utils.getPreference("login");

        // Needs an "id" entry in the "login" preferences, because toString is called on it
        // directly.
        memberId = map.get("id").toString();
       huzhaohao = (TextView) findViewById(R.id.huzhao_hao);
        youxiaoqi = (TextView) findViewById(R.id.huzhao_youxiaoqi);
        mImageView = (ImageView) findViewById(R.id.huzhao_img);
        wenhao = (ImageButton) findViewById(R.id.wenhao_btn);
        // The request is sent once, from onCreate; nothing refreshes it while the screen is open.
        String url = "http://portal.example/wuhhmk/json/member/detail.action?memberId="+memberId;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a toast, and the card fields stay empty.
                        Toast.makeText(myhuiminka.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A JSONException is only printed, so bad data leaves the views empty
                        // without any toast.
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject detail = json.getJSONObject("detail");
                            // The labels "编号: " and "有效期: " are prefixed to the raw passportNo and
                            // validEnd values.
                            huzhaohao.setText("编号: "+detail.getString("passportNo"));
                            youxiaoqi.setText("有效期: "+detail.getString("validEnd"));
                            // codePath is relative and is appended to the backend base path before
                            // Glide loads it.
                            String codePath = detail.getString("codePath");
                            Glide.with(myhuiminka.this)
                                    .load("http://portal.example/wuhhmk"+codePath)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(mImageView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //惠民卡问号按钮点击事件
        wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myhuiminka.this);
                // setItems receives a one-element array, so the dialog shows a single long row
                // holding all five numbered rules, separated by newlines.
                builder.setItems(new String[] {"(1)乌海市民及驻乌的大中专院在校学生.军人.持乌海居住证和优才证的外地居民(16周岁以下无身份证者携有效证件及复印件),到指定办理点办理或下载乌海惠民卡APP注册办理.休闲护照仅限本人使用,涂改,伪造,转借无效.\n" +
                        "(2)惠民卡持有人本人享受旅游企业承诺的优惠和相关服务.是否可谓同游者提供优惠,以及五一,十一黄金周及春节小长假等期间持惠民卡是否享受优惠,以内页和APP内提供服务优惠单位为准.\n" +
                        "(3)景区优惠指大门票优惠,不包含园中园,讲解及导游等其他收费项目,其他优惠详见各企业承诺.提供服务优惠单位服务价格.优惠政策调整以乌海旅游咨询网“乌海惠民卡”专题板块公式为准.\n" +
                        "(4)每日每处限消费一次,所购门票当天有效.检票时,需出示惠民卡与门票核对.\n" +
                        "(5)本惠民卡不与其他优惠同时执行.禁止利用惠民卡优惠政策进行倒票等不法行为,如有违反,停止其使用资格,一切后果自负"},
                        new DialogInterface.OnClickListener() {
                            // The handler is empty; tapping the row only closes the dialog, which
                            // is what AlertDialog does for list items by default.
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                            }
                        });
                // The dialog has no buttons, so it is closed by tapping the row or by dismissing
                // it.
                builder.show();
            }
        });
    }
}
