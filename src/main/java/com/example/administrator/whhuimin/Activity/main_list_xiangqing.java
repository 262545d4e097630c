/*
 * Shows one activity's details for the logged-in member and lets them follow or unfollow it and
 * share it through the Umeng share panel. onCreate reads the member id from the "login"
 * preferences and the activity id from the "unitId" extra, binds the views, then calls initdata.
 * initdata fetches the detail JSON, fills the views and the share fields, and shows whichever of
 * the two star buttons matches the member's follow state. Both star buttons call the backend and
 * then rerun initdata, so the follow count and star state come from the server. Sharing uses the
 * fields that initdata filled, so it depends on that response having arrived.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class main_list_xiangqing extends AppCompatActivity{
    private TextView address;
    private TextView title;
    private TextView date;
    private TextView jianjie;
    private TextView zhuban;
    private TextView xieban;
    private TextView chengban;
    private TextView call;
    private ImageButton fenxiang;
    /**
     * Activity id from the "unitId" extra, used in the detail, follow and share URLs.
     */
    private String id;
    /**
     * Set only when a detail response reports the activity as followed; the unfollow request sends
     * it.
     */
    private String favoriteId;
    private ImageView mImageView;
    private TextView shouc;
    private ImageButton toolbar;
    private TextView toolbart;
    private ImageButton xing_s;
    private ImageButton xing_k;
    private PreferenceUtils utils;
    /**
     * Logged-in member id. It is sent with the detail request and the follow request.
     */
    private String memberId;
    //分享图片地址
    private String mFenimg;
    //分享简介
    private String mFenjianjie;
    //分享标题
    private String mFentitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list_xiangqing);
        toolbart = (TextView) findViewById(R.id.toolbar_title);
        toolbart.setText("活动详情");
        toolbar = (ImageButton) findViewById(R.id.toolbar_back);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onRestart();
            }
        });

        utils = new PreferenceUtils(this);

        Map<String, Object> map = utils.getPreference("login");

        // Needs an "id" entry in the "login" preferences, because toString is called on it
        // directly.
        memberId = map.get("id").toString();
        Intent intent = getIntent();
        Bundle bundle  = intent.getExtras();
        id = bundle.getString("unitId");
         // Bound here rather than in initview, but still before initdata so the follow count has a
         // view to fill.
         shouc = (TextView) findViewById(R.id.huodong_cishu);
        // initview must come before initdata and before the star listeners below, which use xing_s
        // and xing_k.
        initview();
        initdata();
        fenxiang = (ImageButton) findViewById(R.id.huodong_xq_fenxiang);
        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFenimg, mFentitle and mFenjianjie are null until the first detail response has
                // been parsed.
                UMImage image = new UMImage(main_list_xiangqing.this, mFenimg);
                // The shared web link is built only from the activity id.
                UMWeb web = new UMWeb("http://portal.example/whhmkcmnetqt/front/detailActivity.action?activity.activityId="+id);
                web.setTitle(mFentitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mFenjianjie);//描述
                // The panel offers QQ, WeChat and WeChat Moments; the outcome is reported to
                // umShareListener.
                new ShareAction(main_list_xiangqing.this).withMedia(web)//分享内容
                        .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)//分享面板显示的项目
                        .setCallback(umShareListener)//回调监听器
                        .open();//显示分享面板
            }
        });
        // xing_s is the star shown when the member already follows the activity; tapping it
        // unfollows.
        xing_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the favoriteId stored by the most recent detail response.
                String url = "http://portal.example/wuhhmk/json/member/cancelAct.action?favoriteId="+favoriteId;
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(main_list_xiangqing.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(main_list_xiangqing.this,"取消关注",Toast.LENGTH_SHORT).show();
                                // Reloading the details swaps the visible star and updates the
                                // count from the server rather than changing them locally.
                                initdata();
                            }
                        });
            }
        });
        // xing_k is the star shown when the member does not follow the activity; tapping it
        // follows.
        xing_k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs both the member id and the activity id.
                String url = "http://portal.example/wuhhmk/json/member/collectAct.action?memberId="+memberId+"&activityId="+id;
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(main_list_xiangqing.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(main_list_xiangqing.this,"关注成功",Toast.LENGTH_SHORT).show();
                                initdata();
                            }
                        });
            }
        });
    }
    private void initdata(){
        // Sending memberId lets the response report whether this member follows the activity.
        String url = "http://portal.example/wuhhmk/json/act/detailAcivity.action?activityId="+id+"&memberId="+memberId;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(main_list_xiangqing.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // getJSONObject and getString throw JSONException if a key is missing.
                            // The catch below then shows a toast, and any views already filled
                            // before the missing key keep their new text.
                            JSONObject json = new JSONObject(response);
                            JSONObject activity = json.getJSONObject("activity");
                            mFentitle = activity.getString("activityName");
                            // The share description is the activity's address, not its content.
                            mFenjianjie = activity.getString("address");
                            // imagePath is appended to the backend base, the same way as the
                            // header image below.
                            mFenimg = "http://portal.example/wuhhmk"+activity.getString("imagePath");
                            title.setText(activity.getString("activityName"));
                            address.setText(activity.getString("address"));
                            date.setText(activity.getString("avtivityTime"));
                            // Leading and trailing whitespace in the content is trimmed before
                            // display.
                            jianjie.setText(activity.getString("content").trim());
                            zhuban.setText(activity.getString("sponsor"));
                            xieban.setText(activity.getString("assist"));
                            chengban.setText(activity.getString("organizer"));
                            shouc.setText(activity.getString("collectCount"));
                            // An empty hotline is shown as the placeholder text "暂无".
                            if(activity.getString("hotline").isEmpty()){
                                call.setText("暂无");
                            }else {
                                call.setText(activity.getString("hotline"));
                            }
                            Glide.with(main_list_xiangqing.this)
                                    .load("http://portal.example/wuhhmk"+activity.getString("imagePath"))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(mImageView);
                            // Only the exact string "1" counts as followed; any other value shows
                            // the follow star.
                            if(activity.getString("collect").equals("1")){
                                xing_k.setVisibility(View.GONE);
                                xing_s.setVisibility(View.VISIBLE);
                                // favoriteId changes only here, so after an unfollow it keeps its
                                // earlier value until the activity is followed again.
                                favoriteId = activity.getString("favoriteId");
                            }else{
                                xing_k.setVisibility(View.VISIBLE);
                                xing_s.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(main_list_xiangqing.this, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void initview(){
        mImageView = (ImageView)findViewById(R.id.main_xq_img);
        title = (TextView)findViewById(R.id.main_xq_name);
        address = (TextView)findViewById(R.id.main_xq_address);
        date = (TextView) findViewById(R.id.main_xq_date);
        jianjie = (TextView) findViewById(R.id.main_xq_jianjie);
        zhuban = (TextView) findViewById(R.id.main_xq_zhuban);
        xieban = (TextView) findViewById(R.id.main_xq_xieban);
        chengban = (TextView) findViewById(R.id.main_xq_chengban);
        call = (TextView) findViewById(R.id.main_xq_call);
        xing_k = (ImageButton) findViewById(R.id.xing_k);
        xing_s = (ImageButton) findViewById(R.id.xing_s);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng share SDK so it can finish the share and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    //内部类友盟分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(main_list_xiangqing.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(main_list_xiangqing.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(main_list_xiangqing.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
