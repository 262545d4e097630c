/*
 * Handles login by phone and password, or by QQ or WeChat authorization through UMShareAPI. The
 * password path POSTs the fields. When errcode is "0" it saves id, type, phone and password under
 * the "login" preference, opens MainActivity and finishes; when errcode is "3" it shows the server
 * message. The third-party path calls getPlatformInfo. Its result reaches umAuthListener, which
 * sends the openid, nickname and icon to the third-party login action and saves only the returned
 * id. initview fills the fields back in when the stored map has more than one entry, which only
 * the password path produces.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.MainActivity;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class denglu extends AppCompatActivity {


    private TextView zhuce;
    private TextView zhaohui;
    private EditText name;
    private EditText mima;
    private Button denglu_btn;
    private ImageButton toolbar;
    private TextView toolbar_text;
    private PreferenceUtils utils;
    /**
     * Bound in onCreate after initview; both share umAuthListener.
     */
    private ImageButton wx, qq;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu);
        // Must run before the listeners below: it assigns zhuce, zhaohui and denglu_btn, and it
        // creates utils, which the response callbacks use.
        initview();
        wx = (ImageButton) findViewById(R.id.DL_WX);
        qq = (ImageButton) findViewById(R.id.DL_QQ);
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(denglu.this, zhuce.class);
                startActivity(intent);
            }
        });
        zhaohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(denglu.this, zhaohuiMM.class);
                startActivity(intent);
            }
        });
        denglu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Both fields must be non-empty. Text is not trimmed, so whitespace-only input counts
             // as filled in.
             if (name.getText().toString().isEmpty() || mima.getText().toString().isEmpty()){
                 Toast.makeText(denglu.this, "请输入完整的账号密码", Toast.LENGTH_SHORT).show();
             }else{
                   String url="http://portal.example/app/json/member/login.action";
                   // Sent as POST form fields named "Phone" and "paswd".
                   Map<String, String> params = new HashMap<>();
                   params.put("Phone", name.getText().toString());
                   params.put("paswd", mima.getText().toString());
                   OkHttpUtils.post()
                           .url(url)
                           .params(params)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Call call, Exception e) {
                                   Toast.makeText(denglu.this, "请求失败", Toast.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onResponse(String s) {
                                   try {
                                       JSONObject jsonObject=new JSONObject(s);
                                       // getString throws JSONException when a key is missing,
                                       // which lands in the catch below and shows the data error
                                       // toast.
                                       String errmesg=jsonObject.getString("errmesg");
                                       String errcode=jsonObject.getString("errcode");
                                       // errcode is compared as a string. "3" shows the server's
                                       // message and "0" is success; any other value falls through
                                       // with no feedback.
                                       if (errcode.equals("3")){
                                           Toast.makeText(denglu.this, errmesg, Toast.LENGTH_SHORT).show();
                                       }else if (errcode.equals("0")){
                                           String userId=jsonObject.getString("memberId");
                                           String type=jsonObject.getString("type");
                                           Toast.makeText(denglu.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                           Intent intent = new Intent(denglu.this, MainActivity.class);
                                           Map<String, Object> map = new HashMap<>();
                                           map.put("id", userId);
                                           map.put("type", type);
                                           // Phone and password are read from the fields when the
                                           // response arrives, giving a four-entry map that
                                           // initview later uses for prefill.
                                           map.put("phone", name.getText().toString());
                                           map.put("password", mima.getText().toString());
                                           utils.savePreference("login", map);
                                           startActivity(intent);
                                           // Finishing after the start keeps login out of the back
                                           // stack, so back from MainActivity does not return
                                           // here.
                                           finish();
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       Toast.makeText(denglu.this, "数据异常", Toast.LENGTH_SHORT).show();
                                   }



                               }
                           });
               }

                }
        });
        //qq
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorizes with the platform and fetches the profile; the outcome arrives in
                // umAuthListener.
                UMShareAPI.get(denglu.this).getPlatformInfo(denglu.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
        //微信
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(denglu.this).getPlatformInfo(denglu.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
    }


    /**
     * Shared by both buttons; onComplete tells the platforms apart only by share_media's string
     * form.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String platform = share_media.toString();
            // 业务服务器后台请求(获取openid 性别 )
            Log.d("111", platform);
            String type;
            // WEIXIN maps to type "2" and any other platform, here QQ, maps to type "1".
            if (platform.equals("WEIXIN")) {
                type = "2";
            } else {
                type = "1";
            }
            String nickName = map.get("name");
            String uid = map.get("uid");
            String openid = map.get("openid");
            String sex = map.get("gender");
            String headimgUrl = map.get("iconurl");
            // Each value is URI-encoded so characters such as spaces or '&' in the nickname or
            // icon URL cannot break the query.
            String url = "http://portal.example/app/json/user/thirdLogin.action?type=" + type + "&openId=" + Uri.encode(openid) + "&nickName=" + Uri.encode(nickName) + "&headPortrait=" + Uri.encode(headimgUrl);
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(denglu.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // This response uses the key "userId", while password login uses
                                // "memberId"; both are stored under "id", so readers of the login
                                // map find it either way.
                                final String userId = jsonObject.getString("userId");
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", userId);
                                // Only "id" is saved, so the map has one entry and initview will
                                // not prefill the fields after a third-party login.
                                utils.savePreference("login", map);
                                Intent intent = new Intent(denglu.this, MainActivity.class);
                                finish();
                                startActivity(intent);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(denglu.this, "数据异常", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The platform app returns its authorization through this activity result, and the
        // UMShareAPI call below routes it to umAuthListener.
        super.onActivityResult(requestCode, resultCode, data);

        /**使用SSO授权必须添加如下代码 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initview() {
        denglu_btn = (Button) findViewById(R.id.denglu_btn);
        name = (EditText) findViewById(R.id.denglu_name);
        mima = (EditText) findViewById(R.id.denglu_mima);
        zhuce = (TextView) findViewById(R.id.denglu_zhuce);
        zhaohui = (TextView) findViewById(R.id.denglu_zhaohui);

        // Created here because both the prefill below and the login callbacks in onCreate use it.
        utils = new PreferenceUtils(denglu.this);
        Map<String, Object> map = utils.getPreference("login");
        // A null or empty map leaves both fields blank.
        if (map != null && map.size() >= 1) {
            // 仅账号密码登录会保存手机号和密码
            if (map.size() > 1) {
                name.setText(map.get("phone").toString());
                mima.setText(map.get("password").toString());
            }
        }
    }

}
