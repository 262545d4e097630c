/*
 * Exercises the member screens reached from MainActivity under Robolectric, logged in as member 7,
 * against FakeBackend answers. Most tests first let MainActivity load member detail, whose
 * memberType decides which rows are shown. They then click a row, take the intent it starts and
 * build the next screen from that intent. Replies arrive on OkHttp threads, so before reading
 * toasts or finishing state each test waits for text with waitText, waits for a request with
 * backend.sent, or idles the looper. Picked photos are real PNG files written to the cache dir and
 * handed back through receiveResult.
 */
package com.example.administrator.whhuimin.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.whhuimin.FakeBackend;
import com.example.administrator.whhuimin.MainActivity;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPicker;

import static com.example.administrator.whhuimin.FakeBackend.text;
import static com.example.administrator.whhuimin.FakeBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member screens opened from my_Fragment. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        // Stores id 7 in the login preference; every memberId, merchantId and param.memberId sent
        // below is checked against it.
        FakeBackend.login("7");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds the member detail reply. memberType picks which rows MainActivity shows (in these
     * tests 1 hides my_qiche, 2 hides my_tongji and 0 hides my_qiandao), and type picks the
     * sign-in state, with 0 showing the not-online labels.
     */
    private static String detail(String memberType, String type) {
        return "{'isok':'1','detail':{'nickName':'老张','ExistStatus':'审核通过','type':'" + type
                + "','headIcon':'/h.png','memberType':'" + memberType + "','phone':'138001','realName':'张三',"
                + "'sex':'男','idcard':'420100','passportNo':'HM001','validEnd':'2027'}}";
    }

    private void answer(String call, String json) {
        // JSON is written with single quotes to avoid escaping; every apostrophe becomes a double
        // quote, so no value may contain one.
        backend.answer(call, json.replace('\'', '"'));
    }

    private MainActivity main(String detail) {
        // MainActivity asks for detail while it is being set up, so the answer must be registered
        // before the activity is built.
        answer("/json/member/detail.action", detail);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the nickname means the detail reply has been applied, so any row visibility
        // checked after this is settled.
        waitText(main, R.id.my_name, "老张");
        return main;
    }

    private static Intent open(Activity from, int id) {
        from.findViewById(id).performClick();
        // Returns the intent the click starts; it is not launched, so the caller builds the screen
        // from it.
        return FakeBackend.started(from);
    }

    private static void waitText(final Activity a, final int id, final String s) {
        // Polls with the main looper running until the text matches, and fails after ten seconds.
        FakeBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).equals(s);
            }
        });
    }

    private static AlertDialog dialog() {
        // The latest dialog is cast to the support AlertDialog so that getButton and its custom
        // frame can be reached.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void personalInfoRenameAndHeadPicture() throws Exception {
        MainActivity main = main(detail("0", "0"));
        // Clicking the head image opens xiugaixinxi, which loads detail itself and fills its
        // fields from the same reply.
        xiugaixinxi screen = Robolectric.buildActivity(xiugaixinxi.class, open(main, R.id.my_img)).setup().get();
        waitText(screen, R.id.myxq_name, "老张");
        assertEquals("138001", text(screen, R.id.myxq_phone));
        assertEquals("张三", text(screen, R.id.myxq_zsname));
        assertEquals("男", text(screen, R.id.myxq_sex));
        assertEquals("420100", text(screen, R.id.myxq_shenfenz));
        assertEquals("HM001", text(screen, R.id.myxq_huiminkh));
        assertEquals("2027", text(screen, R.id.myxq_youxiaoqi));

        answer("/json/member/update.action", "{'errcode':'0'}");
        // Clicking the name opens a dialog whose EditText is the first child of its custom frame.
        screen.findViewById(R.id.myxq_name).performClick();
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).setText("小张 & 1");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> sent = backend.sent("/json/member/update.action");
        assertEquals("7", sent.get("memberId"));
        // The space and '&' in the nickname check encoding: an unescaped '&' would cut the value
        // short.
        assertEquals("小张 & 1", sent.get("nickName"));
        // The name on screen changes once update has answered errcode 0.
        waitText(screen, R.id.myxq_name, "小张 & 1");

        answer("/json/member/uploadImg.action", "{'url':'/u.jpg'}");
        File png = new File(screen.getCacheDir(), "head.png");
        // A real 8×8 PNG is needed because the picked file is compressed before it is uploaded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getPath());
        Intent data = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos);
        // Delivers the picker result to the screen as the answer to the request started by the
        // head image click.
        shadowOf(screen).receiveResult(open(screen, R.id.myxq_img), Activity.RESULT_OK, data);
        Map<String, String> upload = backend.sent("/json/member/uploadImg.action");
        // picFile is the file name of the uploaded part: the compressed copy named luban_…, not
        // head.png itself.
        assertTrue(upload.get("picFile").startsWith("luban_"));
        assertEquals("7", upload.get("memberId"));
    }

    @Test
    public void settingsRows() throws Exception {
        MainActivity main = main(detail("0", "0"));
        SET set = Robolectric.buildActivity(SET.class, open(main, R.id.my_set)).setup().get();
        // A file under image_manager_disk_cache gives the clear-cache row something to delete.
        File cached = new File(new File(set.getCacheDir(), "image_manager_disk_cache"), "a.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        set.findViewById(R.id.set_qingchu).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FakeBackend.idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The whole cache directory ends up empty, including the subfolder, not just the file.
        assertEquals(0, set.getCacheDir().list().length);
        assertEquals(about_us.class.getName(), open(set, R.id.set_about_us).getComponent().getClassName());

        xiugaiMM mm = Robolectric.buildActivity(xiugaiMM.class, open(set, R.id.set_gaimi)).setup().get();
        // The errcode 3 answer is set first, so the matching attempt below is refused by the
        // server.
        answer("/json/member/update.action", "{'errcode':'3','errmesg':'用户不存在'}");
        type(mm, R.id.zhaohui_password, "n&v");
        type(mm, R.id.zhaohui_password2, "n&w");
        mm.findViewById(R.id.zhaohui_btn).performClick();
        // n&v and n&w differ, so nothing is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.wasSent("/json/member/update.action"));
        type(mm, R.id.zhaohui_password, "n&w");
        mm.findViewById(R.id.zhaohui_btn).performClick();
        Map<String, String> sent = backend.sent("/json/member/update.action");
        assertEquals("7", sent.get("memberId"));
        assertEquals("n&w", sent.get("paswd"));
        assertFalse(backend.url("/json/member/update.action").contains("paswd"));
        FakeBackend.idle();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // A failed update leaves xiugaiMM open.
        assertFalse(mm.isFinishing());
        answer("/json/member/update.action", "{'errcode':'0'}");
        mm.findViewById(R.id.zhaohui_btn).performClick();
        // The first, failed request is still recorded, so the retry is waited for as the second
        // one.
        backend.sent("/json/member/update.action", 2);
        FakeBackend.idle();
        assertTrue(mm.isFinishing());

        assertEquals(denglu.class.getName(), open(set, R.id.set_btn).getComponent().getClassName());
        // Leaving through set_btn opens denglu and closes SET.
        assertTrue(set.isFinishing());

        // An empty login entry holds no member id, which is what makes the next SET refuse.
        new PreferenceUtils(set).savePreference("login", new HashMap<String, Object>());
        SET out = Robolectric.buildActivity(SET.class).setup().get();
        assertEquals("用户尚未登录", ShadowToast.getTextOfLatestToast());
        // Without a login, SET shows the toast and starts denglu during set-up.
        assertEquals(denglu.class.getName(), FakeBackend.started(out).getComponent().getClassName());
    }

    @Test
    public void merchantStatisticsOpenCustomerInfo() {
        MainActivity main = main(detail("1", "0"));
        // memberType 1 hides the vehicle row and keeps the statistics row.
        assertEquals(View.GONE, main.findViewById(R.id.my_qiche).getVisibility());
        answer("/json/member/merchantCount.action", "{'listSum':[{'sum':'12','todaySum':'3'}],'list':["
                + "{'createTime':'2026','phone':'139009','memberId':'9','memberName':'李四','memberCode':'HM009'}]}");
        shanghutongji screen = Robolectric.buildActivity(shanghutongji.class, open(main, R.id.my_tongji)).setup().get();
        assertEquals("7", backend.sent("/json/member/merchantCount.action").get("merchantId"));
        // sum from the first listSum entry goes to tongji_xiaoshou, and todaySum goes to
        // tongji_zong.
        waitText(screen, R.id.tongji_xiaoshou, "12");
        assertEquals("3", text(screen, R.id.tongji_zong));
        ListView list = (ListView) screen.findViewById(R.id.tongji_list);
        // Builds the first row straight from the adapter so its name can be read and the row
        // clicked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.item_tongji_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent intent = FakeBackend.started(screen);
        // The clicked customer's head image is passed as a relative path built from its memberId
        // 9.
        assertEquals("/json/member/head.action?memberId=9", intent.getStringExtra("img"));

        // kehuxinxi is built from that intent, so the name, card code and phone reach it through
        // its extras.
        kehuxinxi kehu = Robolectric.buildActivity(kehuxinxi.class, intent).setup().get();
        assertEquals("李四", text(kehu, R.id.kehu_name));
        assertEquals("HM009", text(kehu, R.id.kehu_kahao));
        assertEquals("139009", text(kehu, R.id.kehu_call));
    }

    @Test
    public void vehicleReviewChecksThenSavesWithChosenRoute() throws Exception {
        MainActivity main = main(detail("2", "0"));
        // memberType 2 hides the statistics row and shows the vehicle row.
        assertEquals(View.GONE, main.findViewById(R.id.my_tongji).getVisibility());
        // Empty data means there is no stored vehicle record, so the later submit goes to save
        // rather than update.
        answer("/json/vehicle/info", "{'errorMessage':'尚未完善车辆信息！','data':{}}");
        qiche_shenhe screen = Robolectric.buildActivity(qiche_shenhe.class, open(main, R.id.my_qiche)).setup().get();
        backend.sent("/json/vehicle/info");
        // Lets the info reply be handled before the fields are filled in.
        FakeBackend.idle();
        screen.findViewById(R.id.tijiao).performClick();
        // The checks run in a fixed order (name, then id card, then plate), and each one stops the
        // submit with its own toast.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.qc_name, "王五");
        screen.findViewById(R.id.tijiao).performClick();
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.qc_shenfenzheng, "420101");
        screen.findViewById(R.id.tijiao).performClick();
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.wasSent("/json/vehicle/save"));

        // The line list that xianlu loads when it opens.
        answer("/json/vehicle/lines", "{'data':[{'lineId':'3','lineItem':'一号线'},{'lineId':'4','lineItem':'二号线'}]}");
        Intent request = open(screen, R.id.qc_xianlu);
        xianlu lines = Robolectric.buildActivity(xianlu.class, request).setup().get();
        backend.sent("/json/vehicle/lines");
        FakeBackend.idle();
        ((ListView) lines.findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertTrue(lines.isFinishing());
        // Hands xianlu's result back to qiche_shenhe as the answer to the route request.
        shadowOf(screen).receiveResult(request, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
        assertEquals("二号线", text(screen, R.id.qc_xianlu));

        answer("/json/vehicle/save", "{'result':'true','errorMessage':''}");
        type(screen, R.id.qc_chepai, "鄂A1");
        // a picked photo still being compressed is left out, not a crash
        File png = new File(screen.getCacheDir(), "licence.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getPath());
        shadowOf(screen).receiveResult(open(screen, R.id.qc_jiashizheng), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        screen.findViewById(R.id.tijiao).performClick();
        Map<String, String> sent = backend.sent("/json/vehicle/save");
        assertEquals("7", sent.get("param.memberId"));
        assertEquals("王五", sent.get("param.drivingLicenseDriverName"));
        assertEquals("420101", sent.get("param.drivingLicenseIdcardno"));
        assertEquals("鄂A1", sent.get("param.drivingPermitCarno"));
        // lineIds carries the id 4 of the chosen route.
        assertEquals("4", sent.get("lineIds"));
        // No vehicleInfoId is sent, because none was loaded.
        assertFalse(sent.containsKey("param.vehicleInfoId"));
        FakeBackend.idle();
        assertEquals("已提交审核", ShadowToast.getTextOfLatestToast());
        // A result of 'true' shows the submitted toast and closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void existingVehicleInfoIsFilledAndUpdated() {
        answer("/json/vehicle/info", "{'errorMessage':'','data':{'vehicleInfoId':'5','drivingLicenseDriverName':'王五',"
                + "'drivingLicenseFistGetTimeStrForOut':'2010','drivingLicenseIdcardno':'420101','drivingLicensePhoto':'',"
                + "'drivingPermitCarno':'鄂A1','drivingPermitModel':'轿车','drivingPermitOwner':'王五','drivingPermitPhoto':'',"
                + "'drivingPermitRegistTimeForOut':'2012','idcardFrontPhoto':'','idcardBackPhoto':'',"
                + "'lines':[{'lineId':'3','lineItem':'一号线'}]}}");
        // A 'false' result comes back with its errorMessage.
        answer("/json/vehicle/update", "{'result':'false','errorMessage':'审核中'}");
        // Built without an intent; the screen loads the vehicle info for the logged-in member by
        // itself.
        qiche_shenhe screen = Robolectric.buildActivity(qiche_shenhe.class).setup().get();
        // Waits for the route label, filled from the lines array of the reply, before the other
        // fields are read.
        waitText(screen, R.id.qc_xianlu, "一号线");
        assertEquals("王五", text(screen, R.id.qc_name));
        assertEquals("鄂A1", text(screen, R.id.qc_chepai));
        screen.findViewById(R.id.tijiao).performClick();
        Map<String, String> sent = backend.sent("/json/vehicle/update");
        // The loaded vehicleInfoId 5 sends the submit to update instead of save and goes back with
        // it.
        assertEquals("5", sent.get("param.vehicleInfoId"));
        // The date loaded from drivingLicenseFistGetTimeStrForOut, 2010, is sent back as
        // drivingLicenseFistGetTimeStr.
        assertEquals("2010", sent.get("param.drivingLicenseFistGetTimeStr"));
        assertEquals("3", sent.get("lineIds"));
        FakeBackend.idle();
        assertEquals("审核中", ShadowToast.getTextOfLatestToast());
        // A 'false' result keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void driverGoesOnlineAndOffline() {
        MainActivity main = main(detail("2", "0"));
        // With type 0, the sign-in row shows the not-online labels.
        assertEquals("开始接单", text(main, R.id.text_qiandao));
        assertEquals("未上线", text(main, R.id.text_qiandao_type));
        answer("/json/vehicle/signIn", "{'result':'false','errorMessage':'尚未完善车辆信息！'}");
        main.findViewById(R.id.my_qiandao).performClick();
        assertEquals("7", backend.sent("/json/vehicle/signIn").get("param.memberId"));
        FakeBackend.idle();
        // A 'false' signIn shows its errorMessage.
        assertEquals("尚未完善车辆信息！", ShadowToast.getTextOfLatestToast());

        answer("/json/vehicle/signIn", "{'result':'true','errorMessage':''}");
        // After a successful signIn the screen reads detail again; type 1 in the new reply is what
        // changes the label.
        answer("/json/member/detail.action", detail("2", "1"));
        main.findViewById(R.id.my_qiandao).performClick();
        waitText(main, R.id.text_qiandao, "结束接单");
        answer("/json/vehicle/signOut", "{'result':'true'}");
        // With the label now showing the online state, the same row calls signOut instead of
        // signIn.
        main.findViewById(R.id.my_qiandao).performClick();
        assertEquals("7", backend.sent("/json/vehicle/signOut").get("param.memberId"));
    }

    @Test
    public void activationCodeAndRecentActivityRows() {
        MainActivity main = main(detail("0", "0"));
        // memberType 0 hides the sign-in row.
        assertEquals(View.GONE, main.findViewById(R.id.my_qiandao).getVisibility());
        jihuoma code = Robolectric.buildActivity(jihuoma.class, open(main, R.id.my_jihuoma)).setup().get();
        // jihuoma is checked by its toolbar title alone.
        assertEquals("激活码", text(code, R.id.toolbar_title));
        // The recent-activity row only has to start jinqihuodong.
        assertEquals(jinqihuodong.class.getName(), open(main, R.id.my_jinqi).getComponent().getClassName());
    }
}
