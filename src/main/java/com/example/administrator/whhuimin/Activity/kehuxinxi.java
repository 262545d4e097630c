/*
 * Shows a customer's name, card number, phone and avatar, all taken from the launching intent's
 * extras "name", "kahao", "call" and "img". The avatar is loaded with Glide into a CircularImage,
 * either from a full URL or from a path relative to the backend.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.CircularImage;
import com.example.administrator.whhuimin.others.PreferenceUtils;

import java.util.Map;

public class kehuxinxi extends AppCompatActivity {
    private CircularImage title ;
    private TextView name ;
    private TextView kahao ;
    private TextView call;
    private ImageButton toolbar;
    private TextView toolbar_text;
    private  String memberId ;
    private PreferenceUtils utils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuxinxi);

        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text.setText("客户信息");

        title = (CircularImage) findViewById(R.id.kehu_img);
        name = (TextView) findViewById(R.id.kehu_name);
        kahao = (TextView) findViewById(R.id.kehu_kahao);
        call = (TextView) findViewById(R.id.kehu_call);

        utils = new PreferenceUtils(this);

        Map<String, Object> map = utils.getPreference("login");

        // Needs an "id" entry in the "login" preferences, because toString is called on it
        // directly.
        memberId = map.get("id").toString();
        Intent intent = getIntent();
        Bundle bundle  = intent.getExtras();
        // The intent must carry extras, since getString is called on the bundle without a check.
        kahao.setText(bundle.getString("kahao"));
        call.setText(bundle.getString("call"));
        name.setText(bundle.getString("name"));
        String image = bundle.getString("img");
        // relative image paths are served from the backend
        if (image.indexOf("http") != -1) {
            Glide.with(this)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(title);
        } else {
            // Any other value is appended straight to the backend base with no separator added.
            // For example, "/upload/a.jpg" becomes base + "/upload/a.jpg".
            Glide.with(this)
                    .load("http://portal.example/wuhhmk" + image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(title);
        }
    }
}
