/*
 * Shows the detail of one discounted unit, chosen by the "unitId" extra. A single request fetches
 * the "unit" object. Its fields fill the image, name, price line, address, phone, description and
 * collect count, and nothing is kept beyond the views.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class youhui_xiangqing extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private ImageView img;
    private TextView name, price, address, call, jianjie, shoucang;
    private String unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui_xiangqing);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("优惠详情");

        img = (ImageView) findViewById(R.id.youhui_xq_img);
        name = (TextView) findViewById(R.id.youhui_xq_name);
        price = (TextView) findViewById(R.id.youhui_xq_price);
        address = (TextView) findViewById(R.id.youhui_xq_address);
        call = (TextView) findViewById(R.id.youhui_xq_call);
        jianjie = (TextView) findViewById(R.id.youhui_xq_jianjie);
        shoucang = (TextView) findViewById(R.id.youhui_xq_shoucang);

        // getExtras() is dereferenced directly, so the starting intent must carry a bundle.
        unitId = getIntent().getExtras().getString("unitId");
        String url = "http://portal.example/app/json/unit/detail.action?unitId=" + unitId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // A missing key raises JSONException, which stops filling the remaining views
                    // and is only printed.
                    JSONObject unit = new JSONObject(response).getJSONObject("unit");
                    // imagePath is a path appended to the media host, and Glide keeps the loaded
                    // image on disk under DiskCacheStrategy.ALL.
                    Glide.with(youhui_xiangqing.this).load("http://media.example/wuhhmk" + unit.getString("imagePath")).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                    name.setText(unit.getString("unitName"));
                    // Both prices share one line. For example, marketPrice 100 and benefitPrice 80
                    // give "原价:100 优惠价:80".
                    price.setText("原价:" + unit.getString("marketPrice") + " 优惠价:" + unit.getString("benefitPrice"));
                    address.setText(unit.getString("address"));
                    call.setText(unit.getString("phone"));
                    jianjie.setText(unit.getString("content"));
                    // collectCount is shown as the raw string from the response.
                    shoucang.setText(unit.getString("collectCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
