/*
 * Shows a static screen with its layout, a toolbar titled "激活码" and a back button that finishes
 * the activity. It keeps no state and makes no requests.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;

public class jihuoma extends AppCompatActivity {

    private ImageButton toolback;
    private TextView mTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jihuoma);
        toolback=(ImageButton)findViewById(R.id.toolbar_back);
        mTextView=(TextView)findViewById(R.id.toolbar_title);

        // The back button only closes this activity, which returns to whichever screen started it.
        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextView.setText("激活码");
    }
}
