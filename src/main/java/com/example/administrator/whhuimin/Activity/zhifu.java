/*
 * Creates an order for the logged-in member and pays it through the Alipay SDK. onCreate requests
 * order creation and keeps the returned orderInfo and out_trade_no. The pay button runs
 * PayTask.payV2 on a worker thread and returns to the UI thread. On status "9000" it calls
 * paySuccess, which reports the trade number to the server and closes the screen.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class zhifu extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private TextView name, price, dingdanhao;
    private Button mButton;
    private String memberId;
    /**
     * Both come from the create response. orderInfo is the string handed to the SDK, and
     * out_trade_no names the order in paySuccess.
     */
    private String orderInfo, out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("支付");

        // Calling get("id").toString() requires the "login" preference map to hold an "id" entry.
        memberId = new PreferenceUtils(this).getPreference("login").get("id").toString();
        name = (TextView) findViewById(R.id.zhifu_name);
        price = (TextView) findViewById(R.id.zhifu_price);
        dingdanhao = (TextView) findViewById(R.id.zhifu_dingdanhao);
        mButton = (Button) findViewById(R.id.zhifu_btn);

        // A create request is sent each time this activity is created.
        String url = "http://portal.example/app/json/order/create.action?memberId=" + memberId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    name.setText(obj.getString("product_name"));
                    price.setText("¥" + obj.getString("total_amount"));
                    out_trade_no = obj.getString("out_trade_no");
                    dingdanhao.setText(out_trade_no);
                    orderInfo = obj.getString("orderInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the create response has parsed are ignored, because orderInfo is
                // still null.
                if (orderInfo == null) {
                    return;
                }
                // payV2 blocks until the payment flow ends, so it runs on its own thread instead
                // of the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(zhifu.this);
                        // The true argument asks the SDK to show its loading indicator. The
                        // returned map carries the outcome under resultStatus.
                        final Map<String, String> result = alipay.payV2(orderInfo, true);
                        // The toast and the follow-up request belong on the UI thread, so the
                        // result is handled there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only "9000" counts as paid. Any other status shows a toast and
                                // leaves the screen open so the user can try again.
                                if ("9000".equals(result.get("resultStatus"))) {
                                    paySuccess();
                                } else {
                                    Toast.makeText(zhifu.this, "支付未完成", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Runs only after the SDK reports 9000. It sends memberId and out_trade_no to the pay
     * endpoint, then shows success and finishes whatever the response body holds.
     */
    private void paySuccess() {
        String url = "http://portal.example/app/json/order/pay.action?memberId=" + memberId + "&out_trade_no=" + out_trade_no;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(zhifu.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
