/*
 * Runs the settings screen. onCreate sets up the toolbar and reads the "login" map through
 * PreferenceUtils: it keeps the member id, or opens denglu when no login is stored. It then wires
 * four actions. Clearing the cache asks for confirmation and then empties getCacheDir through the
 * recursive qingkong. The other rows open about_us and xiugaiMM, and the bottom button returns to
 * denglu and closes this screen.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;

import java.io.File;
import java.util.Map;

public class SET extends AppCompatActivity {
    private ImageButton toolbar;
    private TextView toolbar_text;
    private RelativeLayout about_us;
    private RelativeLayout qingchu;
    private RelativeLayout xiugaimima;
    private Button set;
    private PreferenceUtils utils;
    /**
     * Taken from the "id" entry of the saved login map, and assigned only when that map is
     * non-null and has at least one entry.
     */
    private String memberId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        //初始化
        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes only this activity, so whatever started it shows again.
                finish();
            }
        });
        toolbar_text.setText("设置");
        utils = new PreferenceUtils(SET.this);
        // denglu writes this map after either kind of login, and both kinds store an "id" entry.
        Map<String, Object> map = utils.getPreference("login");

        // A null or empty map is the not-logged-in case; a non-empty map is expected to carry
        // "id", because get("id").toString() is called on it directly.
        if (map != null && map.size() >= 1) {
            memberId = map.get("id").toString();

        } else {
            Toast.makeText(SET.this, "用户尚未登录", Toast.LENGTH_SHORT).show();
            // Login opens on top without finishing this screen, and setup below still runs, so the
            // settings rows stay usable beneath it.
            Intent intent = new Intent(SET.this, denglu.class);
            startActivity(intent);
        }


        about_us = (RelativeLayout) findViewById(R.id.set_about_us);
        qingchu = (RelativeLayout) findViewById(R.id.set_qingchu);
        xiugaimima = (RelativeLayout) findViewById(R.id.set_gaimi);

        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SET.this);
                builder.setMessage("您确实要清除缓存吗");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the children of the cache directory are removed, because qingkong
                        // deletes what it lists and never the directory passed in.
                        qingkong(getCacheDir());
                        // The toast appears whatever the individual deletes returned, since
                        // qingkong ignores the boolean from File.delete.
                        Toast.makeText(SET.this, "清除成功", Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SET.this, about_us.class);
                startActivity(intent);
            }
        });
        xiugaimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SET.this, xiugaiMM.class);
                startActivity(intent);
            }
        });


        set = (Button) findViewById(R.id.set_btn);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SET.this, denglu.class);
                // Finishing before starting the login screen removes settings from the back stack,
                // so pressing back on login does not return here.
                finish();
                startActivity(intent);

            }
        });
    }

    //清空缓存目录
    private void qingkong(File dir) {
        // Works depth-first. Each child is emptied before delete is called on it, because
        // File.delete fails on a non-empty directory. listFiles returns null for a plain file,
        // which ends the recursion. Example: for cache/a/b.txt, qingkong(cache) lists a,
        // qingkong(a) lists b.txt, qingkong(b.txt) gets null, b.txt is deleted, then a is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                qingkong(f);
                f.delete();
            }
        }
    }
}
