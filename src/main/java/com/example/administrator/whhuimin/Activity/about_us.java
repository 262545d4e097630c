/*
 * Shows an otherwise static page under a toolbar titled 关于我们, and the toolbar's back button closes
 * the activity.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;

public class about_us extends AppCompatActivity {

    private ImageButton toolbar_back;
    private TextView toolbar_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        // The back button finishes this activity, so the user returns to the screen that opened
        // it.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("关于我们");
    }
}
