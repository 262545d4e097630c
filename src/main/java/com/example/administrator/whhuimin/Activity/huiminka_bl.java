/*
 * Collects a member's name, sex, 18-character ID text and photos, then posts them to the member
 * update endpoint. Each photo tap records its slot in lei and opens PhotoPicker. onActivityResult
 * hands the chosen file to compressWithLs, which compresses it with Luban and uploads it to that
 * slot's endpoint. On success it shows the returned image in the slot's ImageView, and for slots 1
 * and 2 it also stores the path in mUrl or mUrl2. The submit button posts only when both text
 * fields are filled, the ID text has 18 characters, and both stored paths are set. An errcode of
 * "0" then finishes the activity. memberId comes from the "login" preference and goes with every
 * request.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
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

public class huiminka_bl extends AppCompatActivity {

    private ImageButton toolback;
    private TextView mTextView;
    private EditText name,shenfenzheng;

    /**
     * This section holds the third photo slot (huzhao). It is hidden when the "type" extra is "0".
     */
    private LinearLayout huzhao_Lin;
    private ImageView huzhao;

    private ImageView shenfen_z;
    private ImageView shenfen_f;
    private Button yanzheng_btn;

    /**
     * Shared by all uploads. Each compression success overwrites it with the endpoint for its own
     * slot just before posting.
     */
    private String url;
    private PreferenceUtils utils;
    private String memberId;


    /**
     * mUrl and mUrl2 stay empty until the slot 1 and slot 2 uploads succeed. Submission is refused
     * while either is empty, so together they record that both images reached the server.
     */
    private String mUrl = "";
    private String mUrl2 = "";

    private RelativeLayout sex_R;
    private TextView sex;

    /**
     * Slot of the photo being picked: 1 for shenfen_z, 2 for shenfen_f, 3 for huzhao. Each click
     * handler sets it just before launching the picker, and compressWithLs reads it when the
     * result arrives.
     */
    private int lei=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huiminka_bl);
        toolback=(ImageButton)findViewById(R.id.toolbar_back);
        mTextView=(TextView)findViewById(R.id.toolbar_title);

        huzhao_Lin=(LinearLayout)findViewById(R.id.huzhao_lin);
        huzhao=(ImageView)findViewById(R.id.huzhao);
        // The caller must pass a "type" String extra. Only "0" hides the huzhao section; any other
        // value keeps it visible.
        String str=this.getIntent().getExtras().getString("type");
        if (str.equals("0")){
            huzhao_Lin.setVisibility(View.GONE);
        }

        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextView.setText("办理惠民卡");

        utils = new PreferenceUtils(this);
        // Requires a stored "login" preference map that holds an "id" entry. memberId is sent with
        // every upload and with the final update.
        HashMap<String, Object> localmap = utils.getPreference("login");
        memberId = localmap.get("id").toString();

        // initview assigns shenfen_z and shenfen_f, so it must run before their click listeners
        // are set below.
        initview();

        sex=(TextView)findViewById(R.id.bl_sex);
        sex_R=(RelativeLayout)findViewById(R.id.R_sex);
        sex_R.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is pre-checked in the dialog. Tapping an item writes that label into sex
                // and closes the dialog, so sex shows the last choice.
                final String[] arry = {"女", "男"};
                //dialog参数设置
                AlertDialog.Builder builder = new AlertDialog.Builder(huiminka_bl.this);  //先得到构造器
                builder.setSingleChoiceItems(arry, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("女".equals(arry[which])){
                            sex.setText("女");
                        }else {
                            sex.setText("男");
                        }
                        dialog.dismiss();
                    }
                });
                //参数都设置完成了，创建并显示出来
                builder.show();
            }
        });

        shenfen_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lei=1;
                // All three photo handlers start the picker with the same request code. The lei
                // value set just above is the only thing that tells the later upload which slot
                // the photo belongs to.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(huiminka_bl.this, PhotoPicker.REQUEST_CODE);
            }
        });

        shenfen_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lei=2;
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(huiminka_bl.this, PhotoPicker.REQUEST_CODE);
            }
        });

        huzhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lei=3;
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(huiminka_bl.this, PhotoPicker.REQUEST_CODE);
            }
        });

    }

    private void initview(){

        shenfen_z=(ImageView)findViewById(R.id.shenfen_z);
        shenfen_f=(ImageView)findViewById(R.id.shenfen_f);
        yanzheng_btn=(Button)findViewById(R.id.yanzhen_btn);
        name=(EditText)findViewById(R.id.yanzhen_name);
        shenfenzheng=(EditText)findViewById(R.id.yanzhen_shenfenzheng);

        yanzheng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text fields must be non-empty; otherwise the final else shows a toast and
                // nothing is sent.
                if (!name.getText().toString().isEmpty() && !shenfenzheng.getText().toString().isEmpty()){
                    // Only ID text of exactly 18 characters passes. For example, 17 or 19
                    // characters is rejected with a toast and no request is made.
                    if (shenfenzheng.length()==0 || shenfenzheng.length()!=18){
                        Toast.makeText(huiminka_bl.this, "请输入正确的身份证信息之后在做提交", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the two paths stored from slots 1 and 2 gate submission here.
                        if (mUrl.isEmpty() || mUrl2.isEmpty()){
                            Toast.makeText(huiminka_bl.this, "请选择好图片", Toast.LENGTH_SHORT).show();
                        } else {
                            //验证请求
                            String sexx="";
                            // Maps the displayed label to the server code: "男" becomes "0", and
                            // any other text becomes "1".
                            if (sex.getText().toString().equals("男")){
                                sexx="0";
                            }else {
                                sexx="1";
                            }
                            String url="http://huimin.example/wuhhmk/json/member/update.action";
                            Map<String, String> params = new HashMap<>();
                            params.put("memberId", memberId);
                            params.put("sex", sexx);
                            params.put("realName", name.getText().toString());
                            params.put("idcard", shenfenzheng.getText().toString());
                            OkHttpUtils
                                    .post()
                                    .url(url)
                                    .params(params)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Toast.makeText(huiminka_bl.this, "请求失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject reader = new JSONObject(response);
                                                // An errcode of "0" counts as success: a toast is
                                                // shown and the activity finishes. Any other code
                                                // shows the server's errmesg. A response without
                                                // errcode throws and is only logged.
                                                if (reader.getString("errcode").equals("0")) {
                                                    Toast.makeText(huiminka_bl.this, "提交成功", Toast.LENGTH_SHORT).show();
                                                    finish();
                                                } else {
                                                    Toast.makeText(huiminka_bl.this, reader.getString("errmesg"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    Toast.makeText(huiminka_bl.this, "请完善您的信息后再做提交", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and null results, so no upload starts.
        if (resultCode != RESULT_OK || requestCode != PhotoPicker.REQUEST_CODE || data == null) {
            return;
        }
        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

        // The picker is limited to one photo. Each returned path is compressed and uploaded on its
        // own, using the slot in effect at that moment.
        for (String st : photos) {
            compressWithLs(new File(st));
        }
    }

    private void compressWithLs(File file) {
        // Copies lei now because compression and upload finish later, and another tap could change
        // lei first. Both callbacks use this copy to choose the endpoint and the target view.
        final int which = lei;

        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i("path", file.getAbsolutePath());

                        Map<String, String> params = new HashMap<>();
                        params.put("picFileFileName", file.getName());
                        params.put("memberId", memberId);

                        // Slots 1, 2 and 3 map to uploadIdcardZH, uploadIdcardFAN and license
                        // respectively.
                        if (which==1){
                            url="http://huimin.example/wuhhmk/json/member/uploadIdcardZH.action";
                        } else if(which==2){
                            url="http://huimin.example/wuhhmk/json/member/uploadIdcardFAN.action";
                        }
                        else if (which==3){
                            url="http://huimin.example/wuhhmk/json/member/license.action";
                        }

                        // Multipart POST that sends the compressed file under form field
                        // "picFile". Its filename is also sent as picFileFileName, along with
                        // memberId.
                        OkHttpUtils.post().url(url).params(params).addFile("picFile",
                                file.getName(), file).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject reader = new JSONObject(response);
                                    if (which==1) {
                                        mUrl = "http://huimin.example/wuhhmk" + reader.getString("url");
                                        //上传图片初始
                                        Glide.with(huiminka_bl.this)
                                                .load(mUrl)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(shenfen_z);
                                    } else if (which==2) {
                                        mUrl2 = "http://huimin.example/wuhhmk" + reader.getString("url");
                                        //初始
                                        Glide.with(huiminka_bl.this)
                                                .load(mUrl2)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(shenfen_f);
                                    } else {
                                        // Any slot other than 1 or 2 ends up here. The third
                                        // image's path is used only to show the picture and is not
                                        // kept in a field.
                                        String mUrl3 = "http://huimin.example/wuhhmk" + reader.getString("url");
                                        //上传图片初始
                                        Glide.with(huiminka_bl.this)
                                                .load(mUrl3)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(huzhao);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, nothing is uploaded and the slot's stored path
                        // stays as it was.
                        Toast.makeText(huiminka_bl.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }
}
