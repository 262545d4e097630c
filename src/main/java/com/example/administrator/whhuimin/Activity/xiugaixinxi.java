/*
 * Shows and edits the logged-in member's profile. onCreate reads the member id, binds the views in
 * initview and loads the profile in initdata, which fills the labels and head image from the
 * reply's "detail" object. Tapping the nickname opens a dialog that sends the new name and updates
 * the label only after the server reports errcode "0". Tapping the image opens PhotoPicker;
 * onActivityResult passes the chosen file to compressWithLs, which compresses it with Luban,
 * uploads it and shows the image the server returns.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.CircularImage;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class xiugaixinxi extends AppCompatActivity {

    private ImageButton toolbar;
    private TextView toolbar_text;
    private CircularImage my_img;
    /**
     * All filled from the profile reply; in this screen only the nickname label has an edit
     * handler.
     */
    private TextView name, phone, zsname, sex, shenfenz, huiminka, youxiaoqi;
    private String memberId;
    private PreferenceUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaixinxi);

        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("个人中心");

        utils = new PreferenceUtils(this);
        // A stored login record with an "id" entry is required; the id keys every request in this
        // screen.
        memberId=utils.getPreference("login").get("id").toString();
        // initview runs first so the views exist before initdata's callback writes to them.
        initview();
        initdata();
    }

    private void initview() {

        name = (TextView) findViewById(R.id.myxq_name);
        phone = (TextView) findViewById(R.id.myxq_phone);
        zsname = (TextView) findViewById(R.id.myxq_zsname);
        sex = (TextView) findViewById(R.id.myxq_sex);
        shenfenz = (TextView) findViewById(R.id.myxq_shenfenz);
        huiminka = (TextView) findViewById(R.id.myxq_huiminkh);
        youxiaoqi = (TextView) findViewById(R.id.myxq_youxiaoqi);
        my_img = (CircularImage) findViewById(R.id.myxq_img);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh EditText is built for each tap and becomes the dialog body; its text is
                // read only when the confirm button is pressed.
                final EditText texta = new EditText(xiugaixinxi.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(xiugaixinxi.this);
                builder.setTitle("请输入您要更改的昵称").setIcon(android.R.drawable.ic_dialog_info).setView(texta).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Uri.encode lets spaces and non-ASCII names survive the query string,
                        // e.g. "a b" is sent as "a%20b".
                        String url = "http://service.example/portal/json/member/update.action?memberId="+memberId+"&nickName="+Uri.encode(texta.getText().toString());
                        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (!obj.getString("errcode").equals("0")) {
                                        Toast.makeText(xiugaixinxi.this, obj.getString("errmesg"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(xiugaixinxi.this, "数据异常", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(xiugaixinxi.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // The label copies the typed text only after errcode "0"; on any
                                // failure it keeps the old name.
                                name.setText(texta.getText());

                                // dialog is declared final so this asynchronous callback can
                                // dismiss it.
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(xiugaixinxi.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(xiugaixinxi.this, "取消更改", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }).show();

            }
        });
        my_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the pick to one photo, allows the camera and skips preview; the result
                // comes back to onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(xiugaixinxi.this, PhotoPicker.REQUEST_CODE);
            }
        });
    }

    private void initdata() {
        String url = "http://service.example/portal/json/member/detail.action?memberId="+memberId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every key below must be present: a missing one throws JSONException, and
                    // labels set before it keep their new values while later ones stay unset.
                    JSONObject object = jsonObject.getJSONObject("detail");
                    name.setText(object.getString("nickName"));
                    phone.setText(object.getString("phone"));
                    zsname.setText(object.getString("realName"));
                    sex.setText(object.getString("sex"));
                    shenfenz.setText(object.getString("idcard"));
                    huiminka.setText(object.getString("passportNo"));
                    youxiaoqi.setText(object.getString("validEnd"));

                    String url = object.getString("headIcon");
                    // Any headIcon containing "http" is loaded as a full address; anything else is
                    // treated as a server path and prefixed with the portal base, e.g.
                    // "/upload/a.jpg" becomes base + "/upload/a.jpg".
                    if (url.indexOf("http")!=-1){
                        Glide.with(xiugaixinxi.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(my_img);
                    }else {
                        Glide.with(xiugaixinxi.this).load("http://service.example/portal"+url).diskCacheStrategy(DiskCacheStrategy.ALL).into(my_img);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(xiugaixinxi.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(xiugaixinxi.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker request that ended with RESULT_OK are handled.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // The picker was limited to one photo, so this loop normally runs once,
                // compressing and uploading each path it receives.
                for (String photo : photos) {

                    compressWithLs(new File(photo));
                }
            }
        }
    }

    /**
     * Luban writes a compressed copy and hands it to onSuccess. That copy is uploaded as the
     * multipart part "picFile" together with memberId, and the new image is shown when the upload
     * reply arrives.
     */
    private void compressWithLs(File mfile) {
        Luban.with(this)
                .load(mfile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        final Map<String, String> params = new HashMap<>();
                        // outFile only supplies the name sent as picFileFileName; this method
                        // writes nothing to it, and the uploaded part carries the compressed
                        // file's own name.
                        File outFile = new File(Environment.getExternalStorageDirectory(), "output_image.jpg");

                        params.put("picFileFileName", outFile.getName());
                        params.put("memberId", memberId);

                        OkHttpUtils.post()
                                .url("http://service.example/portal/json/member/uploadImg.action")
                                .addFile("picFile", file.getName(), file)
                                .params(params)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // Shows the raw exception text, using the application
                                        // context.
                                        Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String imgurl = jsonObject.getString("url");
                                            // Unlike initdata, the upload reply's "url" is always
                                            // treated as a path and joined onto the portal base.
                                            String url = "http://service.example/portal" + imgurl;

                                            // Replaces the displayed head image with the uploaded
                                            // one without reloading the rest of the profile.
                                            Glide.with(xiugaixinxi.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(my_img);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(xiugaixinxi.this, "数据异常", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });


                    }

                    @Override
                    public void onError(Throwable e) {
                        // When compression fails nothing is uploaded and the old image stays.
                        Toast.makeText(xiugaixinxi.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }
}
