/*
 * Shows a detail page with a fixed toolbar title and a back button that finishes the activity. A
 * WebView loads the address passed in the launching Intent's "web" extra.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;

public class gonglue_xiangqing extends AppCompatActivity {

    private TextView mTextView;
    private ImageButton mImageButton;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonglue_xiangqing);
        mTextView=(TextView)findViewById(R.id.toolbar_title);
        mTextView.setText("攻略详情");

        mImageButton=(ImageButton)findViewById(R.id.toolbar_back);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView=(WebView)findViewById(R.id.gonglue_web);
        // The launching Intent must carry extras holding a String under "web". Whatever URL it
        // holds is loaded as is.
        String url=this.getIntent().getExtras().getString("web");
        mWebView.loadUrl(url);

    }
}
