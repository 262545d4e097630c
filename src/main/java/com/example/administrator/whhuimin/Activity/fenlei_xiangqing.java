/*
 * Shows one merchant's details and leads to its rating page. The "fenlei" and "id" extras select
 * the record. The detail response fills the views and also stores logo, name, mark, content,
 * merchant id and typeId in fields. The rate button later packs those fields into extras for the
 * pingjia activity.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class fenlei_xiangqing extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private ImageView img;
    private TextView name, address, call, jianjie, pingfen;
    private Button pingjia1;
    private String fenlei, id;
    /**
     * Filled from the detail response and read by the rate button's listener. They stay null until
     * a response parses.
     */
    private String mLogo, mName, mMark, mContent, mTypeId, mMerchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei_xiangqing);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("详情");

        img = (ImageView) findViewById(R.id.fenlei_xq_img);
        name = (TextView) findViewById(R.id.fenlei_xq_name);
        address = (TextView) findViewById(R.id.fenlei_xq_address);
        call = (TextView) findViewById(R.id.fenlei_xq_call);
        jianjie = (TextView) findViewById(R.id.fenlei_xq_jianjie);
        pingfen = (TextView) findViewById(R.id.fenlei_xq_pingfen);
        pingjia1 = (Button) findViewById(R.id.fenlei_xq_pingjia);

        // Both extras are read without checks, so the caller must put "fenlei" and "id" in the
        // bundle, as fenlei_Activity does.
        fenlei = getIntent().getExtras().getString("fenlei");
        id = getIntent().getExtras().getString("id");

        pingjia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTypeId is assigned last in onResponse, so a non-null value means every earlier
                // field was parsed. A click before the response, or after a parse that threw, does
                // nothing.
                if (mTypeId == null) {
                    return;
                }
                Intent intent = new Intent(fenlei_xiangqing.this, pingjia.class);
                Bundle bundle = new Bundle();
                // The extra keys differ from the JSON names: aveMark travels as "zhekou" and
                // merchantId as "shanghuid".
                bundle.putString("logo", mLogo);
                bundle.putString("name", mName);
                bundle.putString("zhekou", mMark);
                bundle.putString("jianjie", mContent);
                bundle.putString("typeid", mTypeId);
                bundle.putString("shanghuid", mMerchantId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The category name is URL-encoded because it can hold non-ASCII text, while the id is
        // appended as it is.
        String url = "http://portal.example/app/json/SixElements/detail.action?type=" + Uri.encode(fenlei) + "&typeId=" + id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // Every value comes from the "detail" object. getString throws JSONException
                    // for a missing key, which skips all later assignments, including mTypeId.
                    JSONObject detail = new JSONObject(response).getJSONObject("detail");
                    mLogo = detail.getString("Logo");
                    mName = detail.getString("nameCn");
                    mMark = detail.getString("aveMark");
                    mContent = detail.getString("content");
                    mMerchantId = detail.getString("merchantId");
                    // Logo holds a path appended to the media host. DiskCacheStrategy.ALL makes
                    // Glide keep both the source and the resized image on disk.
                    Glide.with(fenlei_xiangqing.this).load("http://media.example/wuhhmk" + mLogo).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                    name.setText(mName);
                    address.setText(detail.getString("Address"));
                    call.setText(detail.getString("phone"));
                    jianjie.setText(mContent);
                    pingfen.setText(mMark);
                    mTypeId = detail.getString("typeId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
