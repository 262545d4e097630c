/*
 * Changes the logged-in member's password. onCreate reads the member id from the "login"
 * preference. The button handler checks that the two password fields match, then posts memberId
 * and the new password as form parameters. The reply's errcode decides between showing the
 * server's errmesg and finishing with a success toast.
 */
package com.example.administrator.whhuimin.Activity;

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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class xiugaiMM extends AppCompatActivity {

    private ImageButton toolback;
    private TextView mTextView;
    private EditText mima,mima2;
    private Button xiugai;
    private PreferenceUtils utils;
    private String memberId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_mm);

        utils = new PreferenceUtils(this);
        // A stored login record with an "id" entry is required; the id is posted as memberId.
        memberId=utils.getPreference("login").get("id").toString();

        toolback= (ImageButton) findViewById(R.id.toolbar_back);
        mTextView= (TextView) findViewById(R.id.toolbar_title);
        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextView.setText("修改密码");

        mima = (EditText) findViewById(R.id.zhaohui_password);
        mima2 = (EditText) findViewById(R.id.zhaohui_password2);

        xiugai = (Button) findViewById(R.id.zhaohui_btn);

        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two fields are compared as plain text, so two empty fields count as matching
                // and are sent.
                if (!mima.getText().toString().equals(mima2.getText().toString())) {
                    Toast.makeText(xiugaiMM.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = "http://service.example/portal/json/member/update.action";
                Map<String, String> params = new HashMap<>();
                params.put("memberId", memberId);
                // Either field would do here, since the check above made them equal; the server
                // key is "paswd".
                params.put("paswd", mima2.getText().toString());
                OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // errcode is compared as the string "0"; any other value shows errmesg
                            // and keeps the screen open for another try.
                            if (!obj.getString("errcode").equals("0")) {
                                Toast.makeText(xiugaiMM.this, obj.getString("errmesg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks errcode ends here with a toast,
                            // and the screen stays open.
                            e.printStackTrace();
                            Toast.makeText(xiugaiMM.this, "数据异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only when errcode is "0", so the screen closes only after a
                        // confirmed change.
                        Toast.makeText(xiugaiMM.this, "修改成功", Toast.LENGTH_SHORT).show();
                        xiugaiMM.this.finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures leave the entered passwords in place for a retry.
                        Toast.makeText(xiugaiMM.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
