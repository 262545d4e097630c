/*
 * Binds a 惠民卡 number to the logged-in member. The member id comes from the "login" preference. The
 * button checks that the typed number is non-empty and sends it with the id to the bindCard
 * endpoint. It then shows the server's errmesg and closes the screen only when errcode is "0".
 */
package com.example.administrator.whhuimin.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class yiyouhuzhao extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private EditText kahao;
    private Button mButton;
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiyouhuzhao);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("绑定惠民卡");

        // Read once in onCreate. Calling get("id").toString() requires the "login" map to hold an
        // "id" entry.
        memberId = new PreferenceUtils(this).getPreference("login").get("id").toString();
        kahao = (EditText) findViewById(R.id.yiyou_kahao);
        mButton = (Button) findViewById(R.id.yiyou_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mKahao = kahao.getText().toString();
                // Only an empty string is rejected, so input made of spaces is sent as typed.
                if (mKahao.equals("")) {
                    Toast.makeText(yiyouhuzhao.this, "请输入惠民卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The card number is URL-encoded, while memberId is appended unencoded.
                String url = "http://portal.example/app/json/member/bindCard.action?memberId=" + memberId + "&passportNo=" + Uri.encode(mKahao);
                OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The server message is shown for both success and failure, before
                            // errcode is checked.
                            Toast.makeText(yiyouhuzhao.this, obj.getString("errmesg"), Toast.LENGTH_SHORT).show();
                            // errcode is compared as text. Android's getString turns a numeric 0
                            // into "0", so either form closes the screen.
                            if (obj.getString("errcode").equals("0")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
