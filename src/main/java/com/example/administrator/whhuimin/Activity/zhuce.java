/*
 * Checks a phone number and a password locally, then posts them to a member endpoint. title()
 * supplies the toolbar and button text, and action() names the endpoint. Both are protected, and
 * zhaohuiMM overrides them to reuse the same form for findPassword.action. On a response the
 * server's errmesg is shown, and the screen closes only when errcode is "0".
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class zhuce extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private EditText phone, password, password2;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        // title() is dispatched virtually, so a subclass's override is used even though this call
        // runs inside this class's onCreate.
        toolbar_text.setText(title());

        phone = (EditText) findViewById(R.id.zhuce_phone);
        password = (EditText) findViewById(R.id.zhuce_password);
        password2 = (EditText) findViewById(R.id.zhuce_password2);
        mButton = (Button) findViewById(R.id.zhuce_btn);
        mButton.setText(title());

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPhone = phone.getText().toString();
                String mPassword = password.getText().toString();
                String mPassword2 = password2.getText().toString();
                // All three fields must be non-empty, and any empty one stops the submit with a
                // single toast.
                if (mPhone.equals("") || mPassword.equals("") || mPassword2.equals("")) {
                    Toast.makeText(zhuce.this, "请输入完整的信息", Toast.LENGTH_SHORT).show();
                } else if (!mPassword.equals(mPassword2)) {
                    Toast.makeText(zhuce.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The endpoint is the member path plus action(). For example, this class gives
                    // register.action and zhaohuiMM gives findPassword.action.
                    String url = "http://portal.example/app/json/member/" + action();
                    Map<String, String> params = new HashMap<>();
                    // The values go as POST form fields named Phone and paswd.
                    params.put("Phone", mPhone);
                    params.put("paswd", mPassword);
                    OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(zhuce.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Toast.makeText(zhuce.this, obj.getString("errmesg"), Toast.LENGTH_SHORT).show();
                                // The errmesg toast shows on both outcomes, but only errcode "0"
                                // closes the form. Otherwise the user can correct the input and
                                // resend.
                                if (obj.getString("errcode").equals("0")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Text for the toolbar title and the submit button. Subclasses override it.
     */
    protected String title() {
        return "注册";
    }

    /**
     * Endpoint name appended to the member path. Subclasses override it to change the request.
     */
    protected String action() {
        return "register.action";
    }
}
