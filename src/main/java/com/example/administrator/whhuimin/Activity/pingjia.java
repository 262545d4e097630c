/*
 * Shows a merchant's name, description, score stars and logo, all taken from intent extras, and
 * lets the logged-in member either rate and review the merchant or report it. Both actions build a
 * GET URL from the member id stored in preferences, the merchant and type ids from the extras, and
 * the typed text, then send it with OkHttpUtils. Listeners keep the chosen star level in fen and
 * the real-name or anonymous choice in nm_type; initdata reads both only when the submit button is
 * pressed. Any response that parses as JSON counts as success and closes the screen.
 */
package com.example.administrator.whhuimin.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class pingjia extends AppCompatActivity {
    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private ImageView hui, lu;
    /**
     * Sent as the anonymousType query value; the lu and hui image listeners switch it between the
     * two labels, starting anonymous.
     */
    private String nm_type = "匿名";
    private TextView name1, name2, jianjie1, pingfen, zhekou1, manyi;
    private ImageView logo1;
    private PreferenceUtils utils;
    private String memberId;
    /**
     * Merchant id from the "shanghuid" extra, sent as markNameId in a review and as merchantId in
     * a report.
     */
    String shanghuId;
    String typeId;
    private String mLogo;
    private String mName;
    private String mPinfen;
    private String mJianjie;
    private ImageButton tousu;
    private RatingBar mRatingBar;
    private EditText mEditText;
    private Button mButton;
    private ImageView pingfen1;
    private ImageView pingfen2;
    private ImageView pingfen3;
    private ImageView pingfen4;
    private ImageView pingfen5;
    /**
     * Star level sent as markLevelId; it stays 4 unless the rating bar reports a whole value from
     * 1 to 5.
     */
    private int fen=4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        toolbar_back = (ImageButton) findViewById(R.id.toolbar_back);
        //点击事件
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar_text = (TextView) findViewById(R.id.toolbar_title);
        toolbar_text.setText("商户评价");
        name1 = (TextView) findViewById(R.id.pinglun_name);
        name2 = (TextView) findViewById(R.id.pinglun_name2);
        jianjie1 = (TextView) findViewById(R.id.pinglun_jianjie);
        pingfen = (TextView) findViewById(R.id.pinglun_pingfen);
        zhekou1 = (TextView) findViewById(R.id.pinglun_zhekou);
        logo1 = (ImageView) findViewById(R.id.pinglun_img);
        utils = new PreferenceUtils(this);
        // The id entry of the stored "login" preference identifies the member in both requests, so
        // the screen assumes someone is logged in.
        memberId = utils.getPreference("login").get("id").toString();
        tousu = (ImageButton) findViewById(R.id.tousu);
        //logo
        mLogo = getIntent().getExtras().getString("logo");
        mName = getIntent().getExtras().getString("name");
        //折扣
        mPinfen = getIntent().getExtras().getString("zhekou");
        //简介
        mJianjie = getIntent().getExtras().getString("jianjie");
        typeId = getIntent().getExtras().getString("typeid");
        shanghuId = getIntent().getExtras().getString("shanghuid");
        manyi=(TextView) findViewById(R.id.manyi);
        mRatingBar=(RatingBar) findViewById(R.id.ratingBar);
        mEditText=(EditText) findViewById(R.id.pinglun_edit);
        mButton=(Button) findViewById(R.id.pinglun_btn);
        lu = (ImageView) findViewById(R.id.pinglun_lu);
        hui = (ImageView) findViewById(R.id.pinglun_hui);
        pingfen1=(ImageView) findViewById(R.id.pingfen_img1);
        pingfen2=(ImageView) findViewById(R.id.pingfen_img2);
        pingfen3=(ImageView) findViewById(R.id.pingfen_img3);
        pingfen4=(ImageView) findViewById(R.id.pingfen_img4);
        pingfen5=(ImageView) findViewById(R.id.pingfen_img5);
     //切换实名/匿名评价
        lu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two images is visible at a time, so each tap flips the choice
                // and shows the image that switches it back.
                hui.setVisibility(View.VISIBLE);
                lu.setVisibility(View.GONE);
                nm_type = "实名";
            }
        });

        hui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lu.setVisibility(View.VISIBLE);
                hui.setVisibility(View.GONE);
                nm_type = "匿名";
            }
        });
        name2.setText(mName);
        name1.setText(mName);
        jianjie1.setText(mJianjie);
        pingfen.setText(mPinfen);
        // Lights the first N star images for a score of "1" to "5", so "3" colours pingfen1 to
        // pingfen3. Any other value leaves all five with their layout background, and a null score
        // throws here.
        if (mPinfen.equals("1")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if (mPinfen.equals("2")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if (mPinfen.equals("3")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if (mPinfen.equals("4")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
        }else if (mPinfen.equals("5")){
            pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
            pingfen5.setBackgroundResource(R.mipmap.pingfen_lu);
        }


        // The logo extra is appended directly to the base address, so it must hold the path part
        // of the image URL.
        Glide.with(this)
                .load("http://api.example/app" + mLogo)
               .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(logo1);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is compared with whole numbers, so a half-star value such as
                // 3.5 matches no branch and leaves fen and the label text unchanged.
                if(rating==1){
                    manyi.setText("非常不满意");
                    fen=1;
                }else if(rating==2){
                    manyi.setText("不满意");
                    fen=2;
                }
                if(rating==3){
                    manyi.setText("一般");
                    fen=3;
                }
                if(rating==4){
                    manyi.setText("满意");
                    fen=4;
                }
                if(rating==5){
                    manyi.setText("非常满意");
                    fen=5;
                }
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发表评论
                initdata();

            }
        });
        // Opens a report dialog that repeats the merchant's logo, name, description and stars, and
        // has its own text box and send button.
        tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_jubao, null);
                AlertDialog mdialog = new AlertDialog.Builder(v.getContext()).create();
                mdialog.setView(LayoutInflater.from(v.getContext()).inflate(R.layout.layout_jubao, null));
                mdialog.show();
                Window window = mdialog.getWindow();
                // The window content is replaced with dialogView after show(), so the views looked
                // up below come from that instance and not from the one passed to setView.
                window.setContentView(dialogView);
                ImageView log=(ImageView)dialogView.findViewById(R.id.pinglun_img);
                TextView name1 = (TextView) dialogView.findViewById(R.id.pinglun_name);
                TextView jianjie1 = (TextView) dialogView.findViewById(R.id.pinglun_jianjie);
                TextView pingfen = (TextView) dialogView.findViewById(R.id.pinglun_pingfen);
                ImageView pingfen1=(ImageView)dialogView.findViewById(R.id.item_pingfen1);
                ImageView pingfen2=(ImageView)dialogView.findViewById(R.id.item_pingfen2);
                ImageView pingfen3=(ImageView)dialogView.findViewById(R.id.item_pingfen3);
                ImageView pingfen4 =(ImageView)dialogView.findViewById(R.id.item_pingfen4);
                ImageView pingfen5 =(ImageView)dialogView.findViewById(R.id.item_pingfen5);
                // Same 1 to 5 star mapping as on the main screen, but applied to the dialog's
                // item_pingfen images.
                if (mPinfen.equals("1")){
                    pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
                }else if (mPinfen.equals("2")){
                    pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
                }else if (mPinfen.equals("3")){
                    pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
                }else if (mPinfen.equals("4")){
                    pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
                }else if (mPinfen.equals("5")){
                    pingfen1.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen2.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen3.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen4.setBackgroundResource(R.mipmap.pingfen_lu);
                    pingfen5.setBackgroundResource(R.mipmap.pingfen_lu);
                }
                final EditText edit=(EditText)dialogView.findViewById(R.id.pinglun_edit);
                Button button=(Button)dialogView.findViewById(R.id.pinglun_btn);
                name1.setText(mName);
                jianjie1.setText(mJianjie);
                pingfen.setText(mPinfen);
                Glide.with(pingjia.this)
                        .load("http://api.example/app" + mLogo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(log);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the report text is URL-encoded; the merchant and user ids are
                        // inserted as they are.
                        String url = "http://api.example/app/json/member/saveReport?" + "merchantId=" + shanghuId
                                + "&userId=" + memberId + "&reportContent=" + Uri.encode(edit.getText().toString());
                        OkHttpUtils
                                .get()
                                .url(url)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(pingjia.this, "请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            // The body is parsed only to check that it is valid
                                            // JSON; its fields are never read, so any JSON reply
                                            // counts as a successful report.
                                            JSONObject jsonObject = new JSONObject(response);
                                            Toast.makeText(pingjia.this,"举报成功",Toast.LENGTH_SHORT).show();
                                            mdialog.dismiss();
                                            // On success the dialog is dismissed first, then the
                                            // activity finishes. A reply that is not JSON only
                                            // logs the stack trace, so the dialog stays open with
                                            // no message.
                                            finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                });
            }
        });

    }

    /**
     * Posts the review through a GET request built from the current fen, nm_type and text box
     * contents. A network error shows a toast and keeps the screen open so the user can retry.
     */
    private void initdata() {
        // The query carries userId, star level, encoded review text, merchant type, merchant id
        // and the anonymity label in that order. For example, a three-star real-name review sends
        // markLevelId=3 with the real-name label as anonymousType.
        String url = "http://api.example/app/json/member/saveMark.action?"
                + "userId=" + memberId + "&markLevelId=" + fen + "&markContent=" + Uri.encode(mEditText.getText().toString())
                + "&typeId=" + typeId +"&markNameId=" + shanghuId + "&anonymousType=" + nm_type;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(pingjia.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // As with reports, the reply is only checked to be valid JSON; its
                            // content does not decide success.
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(pingjia.this,"评价成功",Toast.LENGTH_SHORT).show();
                            // Closing the activity after success returns the user to the previous
                            // screen, so pressing the button again cannot resend the review.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON keeps the activity open and tells the user
                            // the data was invalid, unlike the report path, which shows nothing.
                            Toast.makeText(pingjia.this, "数据异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


}
