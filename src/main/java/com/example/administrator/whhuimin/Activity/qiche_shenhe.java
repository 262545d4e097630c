/*
 * Lets a logged-in member submit or edit vehicle review data: driver and owner text fields, two
 * dates, a route and four document photos. On create it reads the member id from stored login
 * data, wires the views, then loads any existing record. A loaded record switches the mode flag to
 * update and fills the form with its text and its Base64-decoded images. Photos chosen through the
 * picker are previewed at once and compressed in the background, and only the compressed files are
 * kept for upload. Submit checks three required fields, then posts the text as form params plus
 * whichever compressed photos are ready, and closes the screen when the server answers with result
 * true.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.CircularImage;
import com.example.administrator.whhuimin.others.DateTimePickDialogUtil;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class qiche_shenhe extends AppCompatActivity {

    private ImageButton toolbar;
    private TextView toolbar_text;


    /**
     * Built when the activity instance is constructed, so startdate holds that moment in a
     * year-month-day plus hour:minute pattern with Chinese unit characters. It is handed to the
     * date picker as its starting value and is never shown in the fields.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    private String startdate = formatter.format(curDate);

    /**
     * The hyphenated yyyy-MM-dd form of the same instant is the default text that initview puts
     * into both date fields.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private String date = format.format(curDate);
    /**
     * Stays empty until a loaded record or the route picker supplies a route, and is sent as
     * lineIds on submit, so an untouched form sends an empty string.
     */
    private String xianluId = "";//线路ID
    private String memberId;
    private CircularImage jiashizheng;
    private CircularImage xingshizheng;
    private CircularImage shenfenzheng_z;
    private CircularImage shenfenzheng_f;
    private EditText jiashi_date;
    private EditText xingshi_date;
    private EditText name;
    private EditText shenfenzhenghao;
    private EditText chexing;
    private EditText cheliangsuoyouren;
    private EditText chepaihao;
    private TextView xianlu;
    /**
     * Set only in the same branch that switches type to 2, so the update request always has the id
     * of the record that was loaded.
     */
    private String vehicleInfoId;
    private PreferenceUtils utils;
    /**
     * Chooses the endpoint in inittijiao: 1 posts to the save URL, and 2 posts to the update URL
     * together with vehicleInfoId.
     */
    private String type = "1";//1为提交资料，2为修改资料

    //首先第一步新建一个File对象但不初始化
    private File F_jiashizheng;
    private File F_xingshizheng;
    private File F_shenfenzheng_z;
    private File F_shenfenzheng_f;
    /**
     * Each flag turns to 2 as soon as a photo is picked for its slot, before compression ends.
     * Upload also requires the matching F_ file, which is set only when compression succeeds.
     */
    private String jiashi_type = "1";//1为无图2加入图
    private String xingshi_type = "1";//1为无图2加入图
    private String shenfenz_type = "1";//1为无图2加入图
    private String shenfenf_type = "1";//1为无图2加入图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiche_shenhe);
        initview();
        utils = new PreferenceUtils(this);
        // Requires a stored login entry that holds an id, since every request on this screen is
        // keyed on it.
        memberId = utils.getPreference("login").get("id").toString();
        toolbar = (ImageButton)findViewById(R.id.toolbar_back);
        toolbar_text = (TextView)findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar_text.setText("汽车审核");

        // Checks run in the order name, ID number, plate, and only the first empty one is
        // reported. Dates, vehicle model, owner, route and photos are not checked before submit.
        TextView tijiao = (TextView) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (name.getText().toString().equals("")){

                    Toast.makeText(qiche_shenhe.this, "请填写姓名", Toast.LENGTH_SHORT).show();

                }else if (shenfenzhenghao.getText().toString().equals("")){

                    Toast.makeText(qiche_shenhe.this, "请填写身份证号", Toast.LENGTH_SHORT).show();

                }else if (chepaihao.getText().toString().equals("")){

                    Toast.makeText(qiche_shenhe.this, "请填写车牌号", Toast.LENGTH_SHORT).show();

                }else {

                    inittijiao();

                }

            }
        });

        initdata();

    }

    /**
     * Loads the member's saved vehicle record, if one exists, and fills the form in edit mode.
     */
    private void initdata() {

        String url = "http://service.example/app/json/vehicle/info?param.memberId="+memberId;

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(qiche_shenhe.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                // Any missing key or wrong type throws JSONException, which is only printed, so
                // the form keeps whatever had already been filled in before the throw.
                try {
                    JSONObject response_obj = new JSONObject(response);
                    JSONObject data_obj =response_obj.getJSONObject("data");

                    String errorMessage = response_obj.getString("errorMessage");

                    // This exact server message means there is no record yet: the form keeps its
                    // defaults and type stays 1, so submit creates a new record. Any other message
                    // is treated as an existing record.
                    if (!errorMessage.equals("尚未完善车辆信息！")){

                        String drivingLicenseDriverName = data_obj.getString("drivingLicenseDriverName");
                        String drivingLicenseFistGetTimeStrForOut = data_obj.getString("drivingLicenseFistGetTimeStrForOut");
                        String drivingLicenseIdcardno = data_obj.getString("drivingLicenseIdcardno");
                        String drivingLicensePhoto = data_obj.getString("drivingLicensePhoto");
                        String drivingPermitCarno = data_obj.getString("drivingPermitCarno");
                        String drivingPermitModel = data_obj.getString("drivingPermitModel");
                        String drivingPermitOwner = data_obj.getString("drivingPermitOwner");
                        String drivingPermitPhoto = data_obj.getString("drivingPermitPhoto");
                        String drivingPermitRegistTimeForOut = data_obj.getString("drivingPermitRegistTimeForOut");
                        String idcardFrontPhoto = data_obj.getString("idcardFrontPhoto");
                        String idcardBackPhoto = data_obj.getString("idcardBackPhoto");
                        vehicleInfoId = data_obj.getString("vehicleInfoId");
                        type = "2";//修改资料

                        //驾驶证图片
                        Bitmap js = stringtoBitmap(drivingLicensePhoto);
                        // js was already decoded above. An empty photo string instead shows the
                        // plus placeholder, so the slot looks ready for a new pick.
                        if (drivingLicensePhoto.equals("")){

                            jiashizheng.setImageResource(R.mipmap.jiahao);

                        }else {

                            jiashizheng.setImageBitmap(js);

                        }

                        name.setText(drivingLicenseDriverName);
                        jiashi_date.setText(drivingLicenseFistGetTimeStrForOut);
                        shenfenzhenghao.setText(drivingLicenseIdcardno);
                        chexing.setText(drivingPermitModel);
                        chepaihao.setText(drivingPermitCarno);
                        cheliangsuoyouren.setText(drivingPermitOwner);
                        xingshi_date.setText(drivingPermitRegistTimeForOut);



                        //行驶证图片
                        if (drivingPermitPhoto.equals("")){

                            xingshizheng.setImageResource(R.mipmap.jiahao);

                        }else {

                            xingshizheng.setImageBitmap(stringtoBitmap(drivingPermitPhoto));
                        }


                        //身份证正反
                        if (idcardFrontPhoto.equals("")){

                            shenfenzheng_z.setImageResource(R.mipmap.jiahao);

                        }else {

                            shenfenzheng_z.setImageBitmap(stringtoBitmap(idcardFrontPhoto));

                        }

                        if (idcardBackPhoto.equals("")){

                            shenfenzheng_f.setImageResource(R.mipmap.jiahao);

                        }else {

                            shenfenzheng_f.setImageBitmap(stringtoBitmap(idcardBackPhoto));

                        }

                        // Only the first route is used. An empty lines array makes
                        // getJSONObject(0) throw, and because the text fields were set earlier,
                        // the form ends up filled but without a route.
                        JSONArray lines = data_obj.getJSONArray("lines");
                        JSONObject jsonObject = lines.getJSONObject(0);
                        String lineId = jsonObject.getString("lineId");
                        String lineItem = jsonObject.getString("lineItem");
                        xianlu.setText(lineItem);
                        xianluId = lineId;

                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Turns a Base64 image string into a Bitmap for the preview views. Malformed Base64 is caught
     * and yields null, and bytes that BitmapFactory cannot decode also give null, so a bad photo
     * string leaves its view without an image.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the multipart form for save or update, with text values sent exactly as typed. For
     * example, an untouched form that had no saved record sends both dates as the day's yyyy-MM-dd
     * text and lineIds as an empty string.
     */
    private void inittijiao() {
        String url = "http://service.example/app/json/vehicle/save";
        Map<String,String> params = new HashMap<>();
        if (type.equals("2")){
            params.put("param.vehicleInfoId", vehicleInfoId);
            url = "http://service.example/app/json/vehicle/update";
        }
        params.put("param.drivingLicenseDriverName",name.getText().toString()+"");
        params.put("param.drivingLicenseFistGetTimeStr",jiashi_date.getText().toString()+"");
        params.put("param.drivingLicenseIdcardno",shenfenzhenghao.getText().toString()+"");
        params.put("param.drivingPermitModel",chexing.getText().toString()+"");
        params.put("param.drivingPermitOwner",cheliangsuoyouren.getText().toString()+"");
        params.put("param.drivingPermitRegistTimeStr",xingshi_date.getText().toString()+"");
        params.put("param.memberId",memberId);
        params.put("param.drivingPermitCarno",chepaihao.getText().toString());
        params.put("lineIds",xianluId);


        // The builder is kept in a variable so the optional files can be appended before build().
        PostFormBuilder params_net = OkHttpUtils.post().url(url).params(params);

        // A slot is uploaded only if a photo was picked on this screen and its compression has
        // finished. Images shown from a loaded record are not sent again.
        if (jiashi_type.equals("2") && F_jiashizheng != null){

            params_net.addFile("param.license", F_jiashizheng.getName(),F_jiashizheng);
        }

        if (xingshi_type.equals("2") && F_xingshizheng != null){

            params_net.addFile("param.permit", F_xingshizheng.getName(),F_xingshizheng);
        }
        if (shenfenz_type.equals("2") && F_shenfenzheng_z != null){
            params_net.addFile("param.idcardFront", F_shenfenzheng_z.getName(), F_shenfenzheng_z);
        }
        if (shenfenf_type.equals("2") && F_shenfenzheng_f != null){
            params_net.addFile("param.idcardBack", F_shenfenzheng_f.getName(), F_shenfenzheng_f);
        }

        // A network failure shows the exception text. A parsed reply whose result is not the
        // string true shows the server's errorMessage and keeps the screen open for correction.
        params_net.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Toast.makeText(qiche_shenhe.this, String.valueOf(e), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    if (!obj.getString("result").equals("true")){
                        Toast.makeText(qiche_shenhe.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(qiche_shenhe.this, "已提交审核", Toast.LENGTH_SHORT).show();

                    // Only a successful reply closes the screen.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the form views, presets both dates, and wires the route picker, the four photo
     * slots and the two date fields.
     */
    private void initview() {

        name = (EditText) findViewById(R.id.qc_name);
        shenfenzhenghao = (EditText) findViewById(R.id.qc_shenfenzheng);
        chexing = (EditText) findViewById(R.id.qc_chexing);
        cheliangsuoyouren = (EditText) findViewById(R.id.qc_cheliangsuoyouren);
        chepaihao = (EditText) findViewById(R.id.qc_chepai);
        jiashi_date = (EditText) findViewById(R.id.jiashi_date);
        xingshi_date = (EditText) findViewById(R.id.xingshi_date);

        jiashi_date.setText(date);
        xingshi_date.setText(date);

        jiashizheng = (CircularImage) findViewById(R.id.qc_jiashizheng);
        xingshizheng = (CircularImage) findViewById(R.id.qc_xingshizheng);
        shenfenzheng_z = (CircularImage) findViewById(R.id.qc_shenfenzheng_z);
        shenfenzheng_f = (CircularImage) findViewById(R.id.qc_shenfenzheng_f);

        xianlu = (TextView) findViewById(R.id.qc_xianlu);
        xianlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(qiche_shenhe.this,xianlu.class);
                // Request code 6 pairs with the route branch of onActivityResult, which also
                // expects result code 6.
                startActivityForResult(intent,6);

            }
        });

        jiashizheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each slot starts the picker with its own request code from 1 to 4 and a limit of
                // one photo. onActivityResult routes the result back to the right slot by that
                // code.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(qiche_shenhe.this, 1);

            }
        });

        xingshizheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(qiche_shenhe.this, 2);

            }
        });

        shenfenzheng_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(qiche_shenhe.this, 3);

            }
        });
        shenfenzheng_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(qiche_shenhe.this, 4);

            }
        });

        jiashi_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, seeded with startdate and given the date
                // field. The field's text is what inittijiao submits.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(qiche_shenhe.this, startdate);
                dateTimePicKDialog.dateTimePicKDialog(jiashi_date);

            }
        });

        xingshi_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(qiche_shenhe.this, startdate);
                dateTimePicKDialog.dateTimePicKDialog(xingshi_date);

            }
        });
    }

    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.managedQuery(uri, proj,null,null,null);
        if(cursor == null){
            img_path = uri.getPath();
        }else{
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(index);
        }
        return new File(img_path);
    }

    //第二步：在onActivityResult方法里进行初始化
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        //请求码是自定义的唯一值，一般都会跟startActivityForResult()配套使用，因为有的时候往往是多个
        //使用这个方法之后结果在onActivityResult中返回，有请求码，数据内容和结果码等数据内容，根据需求来个性化实现业务
        //大致就是根据不同的条件来给消息们分类（这里面对的都是startActivityForResult这个方法后返回来的消息）
        if (resultCode == RESULT_OK&&requestCode == 1 && data != null){

            // Only the first path is previewed, loaded by Glide straight from the original file.
            // Each path is also compressed, and the compressed copy becomes the upload file. With
            // the picker limited to one photo, the loop runs once.
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            File file = new File(photos.get(0));
            Glide.with(qiche_shenhe.this)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(jiashizheng);
            // The flag is set before compression finishes. If compression fails, the flag stays 2
            // and the file field keeps its previous value, which may be null or an earlier
            // compressed photo.
            jiashi_type = "2";
            for (String photo : photos){

                compressWithLs(new File(photo),"1");

            }

        }

        if (resultCode == RESULT_OK&&requestCode == 2 && data != null){




            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            File file = new File(photos.get(0));
            Glide.with(qiche_shenhe.this)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(xingshizheng);
            xingshi_type = "2";
            for (String photo : photos){

                compressWithLs(new File(photo),"2");
            }


        }

        if (resultCode == RESULT_OK&&requestCode == 3 && data != null){




            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            File file = new File(photos.get(0));
            Glide.with(qiche_shenhe.this)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(shenfenzheng_z);
            shenfenz_type = "2";
            for (String photo : photos){

                compressWithLs(new File(photo),"3");
            }



        }

        if (resultCode == RESULT_OK&&requestCode == 4 && data != null){




            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            File file = new File(photos.get(0));
            Glide.with(qiche_shenhe.this)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(shenfenzheng_f);
            shenfenf_type = "2";
            for (String photo : photos){

                compressWithLs(new File(photo),"4");
            }


        }

        // The route picker returns name and id extras only with result code 6. Any other result
        // code, such as backing out, leaves the route unchanged.
        if (requestCode == 6 && resultCode == 6){

            String xianlu_value = data.getStringExtra("name");
            String id = data.getStringExtra("id");

            xianlu.setText(xianlu_value);
            xianluId = id;

        }
    }

    //code=1驾驶证  code=2行驶证  code=3身份证正面  code=4身份证反面
    private void compressWithLs(File file, final String code) {
        // Compression runs asynchronously and reports back through the listener. The code string
        // chooses which F_ field receives the compressed file, and a later pick for the same slot
        // overwrites it.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {

                        if (code.equals("1")){

                            F_jiashizheng = file;
                        }
                        if (code.equals("2")){

                            F_xingshizheng = file;

                        }
                        if (code.equals("3")){
                            F_shenfenzheng_z = file;

                        }
                        if (code.equals("4")){

                            F_shenfenzheng_f = file;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown, and the slot's type flag remains 2
                        // from onActivityResult.
                        Toast.makeText(qiche_shenhe.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

}
