/*
 * Shows the logged-in member's profile page and routes taps to other screens. onCreateView reads
 * the member id from the "login" preferences, binds views and calls initdata. initdata fetches the
 * member detail and fills the name, status text, avatar, role-specific rows and the sign-in label.
 * onResume calls initdata again, so the page reloads whenever it comes back to the front. onClick
 * starts activities, and the sign-in row calls signIn or signOut and then reloads through
 * onResume.
 */
package com.example.administrator.whhuimin.main_fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.Activity.SET;
import com.example.administrator.whhuimin.Activity.dingdan;
import com.example.administrator.whhuimin.Activity.huiminka_bl;
import com.example.administrator.whhuimin.Activity.jihuoma;
import com.example.administrator.whhuimin.Activity.jinqihuodong;
import com.example.administrator.whhuimin.Activity.myhuiminka;
import com.example.administrator.whhuimin.Activity.qiche_shenhe;
import com.example.administrator.whhuimin.Activity.shanghutongji;
import com.example.administrator.whhuimin.Activity.shoucang;
import com.example.administrator.whhuimin.Activity.xiugaixinxi;
import com.example.administrator.whhuimin.Activity.yiyouhuzhao;
import com.example.administrator.whhuimin.Activity.zhifu;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.CircularImage;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class my_Fragment extends Fragment implements View.OnClickListener{
    private RelativeLayout huimin,dingdan2,shoucang2,jihuoma2,tongji,qiche,qiandao,jinqi;
    private TextView name,shenhe,qian,shangxia_type;
    private CircularImage head_img;
    /**
     * Only memberId starts as ""; existStatus, mIsok, mType and type stay null until the first
     * detail response arrives. onClick reads mIsok, existStatus and mType.
     */
    private String existStatus,mIsok,mType,type,memberId ="";
    private  PreferenceUtils utils;
    private ImageButton toolbar,set;
    private TextView toolbar_text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_my__fragment,container,false);
        toolbar = (ImageButton) view.findViewById(R.id.toolbar_back);
        toolbar.setVisibility(View.GONE);
        toolbar_text = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_text.setText("个人信息");
        tongji = (RelativeLayout) view.findViewById(R.id.my_tongji);
        qian = (TextView) view.findViewById(R.id.text_qiandao);
        shangxia_type = (TextView) view.findViewById(R.id.text_qiandao_type);
        // The member id comes from the "login" preference map. If that map is null or empty,
        // memberId stays "" and the detail request goes out with an empty memberId.
        utils = new PreferenceUtils(getContext());
        Map preference = utils.getPreference("login");
        if (preference != null  && preference.size() >= 1){
            memberId = preference.get("id").toString();
        }
        initview(view);
        initdata();
       set = (ImageButton) view.findViewById(R.id.my_set);
       set.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(getContext(),SET.class);
               startActivity(intent);
           }
       });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, both onCreateView and onResume call initdata, so two detail requests
        // go out. After that, each return from a started activity fetches the detail again.
        initdata();
    }

    /**
     * The request is asynchronous, and the callbacks run later. Any view updates happen only when
     * the callback fires, not when this method returns.
     */
    private void initdata(){
        String url = "http://portal.example/hmk/json/member/detail.action?memberId="+memberId;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A null context means the fragment is no longer attached, so the Toast is skipped
                // rather than built without a context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String s) {
                // A response that arrives after the fragment is detached is dropped before any
                // view or Glide call can use the missing context.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The mIsok value is kept for onClick, which uses "0", "1" or "2" to pick
                    // which card screen the my_huiminka row opens.
                    mIsok = jsonObject.getString("isok");
                    JSONObject detail = jsonObject.getJSONObject("detail");
                    name.setText(detail.getString("nickName"));
                    existStatus = detail.getString("ExistStatus");
                    type = detail.getString("type");
                    shenhe.setText(existStatus);
                    String headIcon = detail.getString("headIcon");
                    // A headIcon containing "http" is loaded as it is. Any other value is treated
                    // as a relative path and appended to the portal base; for example,
                    // "/upload/a.jpg" becomes that base plus "/upload/a.jpg".
                    if (headIcon.indexOf("http") != -1)//字符串中存在
                    {
                        Glide.with(getContext()).load(headIcon).diskCacheStrategy(DiskCacheStrategy.ALL).into(head_img);
                    } else {
                        Glide.with(getContext()).load("http://portal.example/hmk" + headIcon).diskCacheStrategy(DiskCacheStrategy.ALL).into(head_img);
                    }
                    mType = detail.getString("memberType");
                    // Visibility is only ever set to VISIBLE here. For memberType "1" the
                    // statistics row is shown; for "2" the qiche and qiandao rows are shown. Any
                    // other value leaves the rows as the layout sets them, and a later refresh
                    // never hides a row that was shown earlier.
                    if (mType.equals("1")){
                        tongji.setVisibility(View.VISIBLE);
                    } else if (mType.equals("2")){
                        qiche.setVisibility(View.VISIBLE);
                        qiandao.setVisibility(View.VISIBLE);
                    }
                    // The label written to qian is the only state that onClick reads to choose
                    // between signIn and signOut. Type "0" leads to signIn, "1" leads to signOut,
                    // and any other value leaves the label unchanged.
                    if (type.equals("0")){
                        qian.setText("开始接单");
                        shangxia_type.setText("未上线");
                    } else if (type.equals("1")){
                        qian.setText("结束接单");
                        shangxia_type.setText("已上线");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initview(View view){
        huimin = (RelativeLayout) view.findViewById(R.id.my_huiminka);
        dingdan2 = (RelativeLayout) view.findViewById(R.id.my_dingdan);
        shoucang2 = (RelativeLayout) view.findViewById(R.id.my_shoucang);
        name = (TextView) view.findViewById(R.id.my_name);
        head_img = (CircularImage) view.findViewById(R.id.my_img);
        shenhe = (TextView) view.findViewById(R.id.my_shenhe);
        qiandao = (RelativeLayout) view.findViewById(R.id.my_qiandao);
        qiche = (RelativeLayout) view.findViewById(R.id.my_qiche);
        jihuoma2 = (RelativeLayout) view.findViewById(R.id.my_jihuoma);
        jinqi = (RelativeLayout) view.findViewById(R.id.my_jinqi);

        huimin.setOnClickListener(this);
        dingdan2.setOnClickListener(this);
        shoucang2.setOnClickListener(this);
        head_img.setOnClickListener(this);
        tongji.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        qiche.setOnClickListener(this);
        jihuoma2.setOnClickListener(this);
        jinqi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_huiminka:
                // The constant comes first in these comparisons, so a tap before the detail
                // arrives (mIsok is null) matches no branch and does nothing.
                if ("0".equals(mIsok)){
                    if (existStatus.equals("审核通过")){
                        startActivity(new Intent(getContext(), zhifu.class));
                    } else if (existStatus.equals("审核中")){
                        // This class never re-enables huimin, so the row stays inert for this view
                        // after the tap.
                        huimin.setEnabled(false);
                    }else {
                        final String[] items = new String[]{"办理新惠民卡", "已有惠民卡号"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getContext());
                        // No confirm button is set. Tapping an item acts at once, starts the
                        // chosen activity and then dismisses the dialog; item 0 is preselected.
                        builder.setSingleChoiceItems(items, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ("办理新惠民卡".equals(items[which])) {
                                            Intent intent = new Intent(getContext(), huiminka_bl.class);
                                            Bundle bundle = new Bundle();
                                            // mType is forwarded under the "type" key, so it holds
                                            // whatever the last detail response set, or null if no
                                            // response has arrived yet.
                                            bundle.putString("type",mType);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getContext(), yiyouhuzhao.class);
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();// 关闭dialog
                                    }
                                });
                        builder.show();
                    }

                } else if ("1".equals(mIsok)){
                    startActivity(new Intent(getContext(), myhuiminka.class));
                } else if ("2".equals(mIsok)){
                    startActivity(new Intent(getContext(), zhifu.class));
                }
                break;
            case R.id.my_dingdan:
                startActivity(new Intent(getContext(), dingdan.class));
                break;
            case R.id.my_shoucang:
                startActivity(new Intent(getContext(), shoucang.class));
                break;
            case R.id.my_img:
                startActivity(new Intent(getContext(), xiugaixinxi.class));
                break;
            case R.id.my_tongji:
                startActivity(new Intent(getContext(), shanghutongji.class));
                break;
            case R.id.my_qiche:
                startActivity(new Intent(getContext(), qiche_shenhe.class));
                break;
            case R.id.my_jihuoma:
                startActivity(new Intent(getContext(), jihuoma.class));
                break;
            case R.id.my_jinqi:
                startActivity(new Intent(getContext(), jinqihuodong.class));
                break;
            case R.id.my_qiandao:
                // The choice follows the label that initdata last wrote. If the label matches
                // neither string (for example, before the first response), neither request is
                // sent.
                if (qian.getText().toString().equals("开始接单")){
                    String url = "http://portal.example/hmk/json/vehicle/signIn?param.memberId="+memberId;
                    OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String errorMessage = jsonObject.getString("errorMessage");
                                String result = jsonObject.getString("result");
                                // The "result" field is compared as the string "true". On failure,
                                // the server's errorMessage is shown instead of the success text.
                                if (result.equals("true")){
                                    Toast.makeText(getContext(),"上线成功",Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(),errorMessage,Toast.LENGTH_LONG).show();
                                }
                                // Calling onResume directly runs initdata again. The refreshed
                                // detail then rewrites the label to match the server's new state,
                                // whether or not the request succeeded.
                                onResume();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (qian.getText().toString().equals("结束接单")){
                    String url2 = "http://portal.example/hmk/json/vehicle/signOut?param.memberId="+memberId;
                    OkHttpUtils.get().url(url2).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String s) {
                            if (getContext() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Unlike signIn, this response reads only "result". A failed
                                // signOut shows no message and relies on the refresh to restore
                                // the label.
                                String result = jsonObject.getString("result");
                                if (result.equals("true")){
                                    Toast.makeText(getContext(),"下线成功",Toast.LENGTH_LONG).show();
                                }
                                // initdata runs again through onResume, so qian and shangxia_type
                                // reflect the server's type after sign-out.
                                onResume();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }
}
