/*
 * Tests the My tab of MainActivity and the card, order and payment screens it leads to, against a
 * FakeBackend that answers per path. Each test queues JSON answers before building a screen. It
 * then checks the sent parameters, which carry memberId "7" from the login in setUp, and waits for
 * a toast or for the screen to finish. PayTask.setPaid decides whether a payment counts as done,
 * and tearDown puts it back to false.
 */
package com.example.administrator.whhuimin.main_fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.whhuimin.Activity.dingdan;
import com.example.administrator.whhuimin.Activity.huiminka_bl;
import com.example.administrator.whhuimin.Activity.myhuiminka;
import com.example.administrator.whhuimin.Activity.shanghutongji;
import com.example.administrator.whhuimin.Activity.yiyouhuzhao;
import com.example.administrator.whhuimin.Activity.zhifu;
import com.example.administrator.whhuimin.FakeBackend;
import com.example.administrator.whhuimin.MainActivity;
import com.example.administrator.whhuimin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import me.iwf.photopicker.PhotoPicker;

import static com.example.administrator.whhuimin.FakeBackend.text;
import static com.example.administrator.whhuimin.FakeBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and its card rows, card application, binding, my card, paying, orders. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * One path answered by both the My tab and myhuiminka.
     */
    private static final String DETAIL = "/json/member/detail.action";
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        FakeBackend.login("7");
    }

    @After
    public void tearDown() throws Exception {
        // PayTask's paid flag is static and payingSendsThePaymentOnlyWhenPaid sets it to true, so
        // it is cleared here for the tests that follow.
        PayTask.setPaid(false);
        backend.shutdown();
    }

    /**
     * Queues the member detail answer, builds MainActivity and waits until my_shenhe shows the
     * given status, which shows the answer was applied. memberType decides which rows are shown.
     * isok decides where the card row leads, as the tests below check.
     */
    private MainActivity my(String memberType, String isok, final String status) {
        backend.answer(DETAIL, "{\"errcode\":\"0\",\"isok\":\"" + isok + "\",\"detail\":{\"nickName\":\"小王\",\"ExistStatus\":\""
                + status + "\",\"type\":\"0\",\"headIcon\":\"/h.png\",\"memberType\":\"" + memberType + "\"}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.my_shenhe).equals(status);
            }
        });
        assertEquals("小王", text(main, R.id.my_name));
        return main;
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * A null toast means wait until the screen is finishing. Any other value means wait until the
     * latest toast has exactly that text.
     */
    private static void waitFor(final Activity screen, final String toast) {
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast == null ? screen.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String opened(Activity screen) {
        return FakeBackend.started(screen).getComponent().getClassName();
    }

    /**
     * For a member without a card the row shows a list dialog. Item 1 is checked to be "已有惠民卡号",
     * then item which is clicked with a real row view. Item 0 leads to huiminka_bl and item 1 to
     * yiyouhuzhao.
     */
    private static Intent choose(MainActivity main, int which) {
        main.findViewById(R.id.my_huiminka).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("已有惠民卡号", list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        return FakeBackend.started(main);
    }

    @Test
    public void myTabShowsTheMemberAndTheRowsOfItsType() {
        // memberType "1" shows my_tongji and hides my_qiche. "2" shows my_qiche and my_qiandao and
        // hides my_tongji. "0" hides all three.
        MainActivity merchant = my("1", "1", "审核通过");
        assertEquals("7", backend.sent(DETAIL).get("memberId"));
        assertEquals(View.VISIBLE, shown(merchant, R.id.my_tongji));
        assertEquals(View.GONE, shown(merchant, R.id.my_qiche));
        merchant.findViewById(R.id.my_tongji).performClick();
        assertEquals(shanghutongji.class.getName(), opened(merchant));
        MainActivity driver = my("2", "1", "审核通过");
        assertEquals(View.GONE, shown(driver, R.id.my_tongji));
        assertEquals(View.VISIBLE, shown(driver, R.id.my_qiche));
        assertEquals(View.VISIBLE, shown(driver, R.id.my_qiandao));
        MainActivity ordinary = my("0", "0", "未申请");
        assertEquals(View.GONE, shown(ordinary, R.id.my_tongji));
        assertEquals(View.GONE, shown(ordinary, R.id.my_qiche));
        assertEquals(View.GONE, shown(ordinary, R.id.my_qiandao));
        // the profile answer arrives after the screen is gone
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().stop().destroy();
        backend.sent(DETAIL, 9);
        FakeBackend.idle();
    }

    @Test
    public void cardRowOpensTheScreenForTheCardState() {
        // With status "审核通过", isok "1" opens myhuiminka and isok "2" or "0" opens zhifu. With
        // "未申请", the same row shows the choice dialog instead.
        MainActivity main = my("0", "1", "审核通过");
        main.findViewById(R.id.my_huiminka).performClick();
        assertEquals(myhuiminka.class.getName(), opened(main));
        main = my("0", "2", "审核通过");
        main.findViewById(R.id.my_huiminka).performClick();
        assertEquals(zhifu.class.getName(), opened(main));
        main = my("0", "0", "审核通过");
        main.findViewById(R.id.my_huiminka).performClick();
        assertEquals(zhifu.class.getName(), opened(main));
    }

    @Test
    public void withoutACardTheRowOffersANewCardOrBindingOne() {
        MainActivity main = my("2", "0", "未申请");
        Intent apply = choose(main, 0);
        assertEquals(huiminka_bl.class.getName(), apply.getComponent().getClassName());
        // The member type "2" from the profile is passed on as the "type" extra.
        assertEquals("2", apply.getStringExtra("type"));
        assertEquals(yiyouhuzhao.class.getName(), choose(main, 1).getComponent().getClassName());
    }

    /**
     * Clicks the picture view, catches the picker intent and returns one file path under
     * PhotoPicker.KEY_SELECTED_PHOTOS with RESULT_OK. This reaches the screen's onActivityResult.
     */
    private static void pick(huiminka_bl screen, int id, File png) {
        screen.findViewById(id).performClick();
        Intent picker = FakeBackend.started(screen);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getAbsolutePath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
    }

    @Test
    public void applyingChecksTheFormThenUploadsBothSidesAndSends() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), huiminka_bl.class).putExtra("type", "2");
        huiminka_bl screen = Robolectric.buildActivity(huiminka_bl.class, intent).setup().get();
        // The form is checked in this order: a missing name with a valid 18-digit ID, then a
        // 14-digit ID, then missing pictures. Each gives its own toast, and no update is sent.
        type(screen, R.id.yanzhen_shenfenzheng, "150302199001011234");
        screen.findViewById(R.id.yanzhen_btn).performClick();
        assertEquals("请完善您的信息后再做提交", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.yanzhen_name, "张三");
        type(screen, R.id.yanzhen_shenfenzheng, "15030219900101");
        screen.findViewById(R.id.yanzhen_btn).performClick();
        assertEquals("请输入正确的身份证信息之后在做提交", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.yanzhen_shenfenzheng, "150302199001011234");
        screen.findViewById(R.id.yanzhen_btn).performClick();
        assertEquals("请选择好图片", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.wasSent("/json/member/update.action"));

        // A real 40×30 PNG is written into the cache directory so the screen can read the picked
        // path.
        File png = File.createTempFile("idcard", ".png", screen.getCacheDir());
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        backend.answer("/json/member/uploadIdcardZH.action", "{\"errcode\":\"0\",\"url\":\"/upload/a.png\"}");
        backend.answer("/json/member/uploadIdcardFAN.action", "{\"errcode\":\"0\",\"url\":\"/upload/a.png\"}");
        backend.answer("/json/member/license.action", "{\"errcode\":\"0\",\"url\":\"/upload/a.png\"}");
        // The update first answers errcode "3" so the failure path is tested before the success
        // path.
        backend.answer("/json/member/update.action", "{\"errcode\":\"3\",\"errmesg\":\"用户不存在\"}");
        // each picture goes to its own upload, whatever the order of picks
        pick(screen, R.id.shenfen_f, png);
        // The back side (shenfen_f) goes to uploadIdcardFAN. Submitting with only that picture
        // still sends no update.
        backend.sent("/json/member/uploadIdcardFAN.action");
        FakeBackend.idle();
        screen.findViewById(R.id.yanzhen_btn).performClick();
        assertFalse(backend.wasSent("/json/member/update.action"));
        pick(screen, R.id.shenfen_z, png);
        backend.sent("/json/member/uploadIdcardZH.action");
        // huzhao goes to license.action, whose URL is checked to start with the backend's base
        // address.
        pick(screen, R.id.huzhao, png);
        assertTrue(backend.url("/json/member/license.action").startsWith("http://huimin.example/"));
        FakeBackend.idle();
        screen.findViewById(R.id.yanzhen_btn).performClick();
        // Sex is sent as "0" and the ID as realName's companion field idcard. The next check shows
        // idcard is not in the URL, so it travels in the request body.
        Map<String, String> sent = backend.sent("/json/member/update.action");
        assertEquals("7", sent.get("memberId"));
        assertEquals("0", sent.get("sex"));
        assertEquals("张三", sent.get("realName"));
        assertEquals("150302199001011234", sent.get("idcard"));
        assertFalse(backend.url("/json/member/update.action").contains("idcard"));
        // errcode "3" shows errmesg as a toast and keeps the screen open. errcode "0" on the next
        // submit finishes it.
        waitFor(screen, "用户不存在");
        assertFalse(screen.isFinishing());
        backend.answer("/json/member/update.action", "{\"errcode\":\"0\",\"errmesg\":\"修改成功\"}");
        screen.findViewById(R.id.yanzhen_btn).performClick();
        waitFor(screen, null);
    }

    @Test
    public void bindingACardFinishesOnlyWhenTheServerAccepts() {
        backend.answer("/json/member/bindCard.action", "{\"errcode\":\"3\",\"errmesg\":\"卡号不存在或已被绑定\"}");
        yiyouhuzhao screen = Robolectric.buildActivity(yiyouhuzhao.class).setup().get();
        // The card number with its space is sent unchanged as passportNo.
        type(screen, R.id.yiyou_kahao, "WH 001");
        screen.findViewById(R.id.yiyou_btn).performClick();
        Map<String, String> sent = backend.sent("/json/member/bindCard.action");
        assertEquals("7", sent.get("memberId"));
        assertEquals("WH 001", sent.get("passportNo"));
        waitFor(screen, "卡号不存在或已被绑定");
        assertFalse(screen.isFinishing());
        backend.answer("/json/member/bindCard.action", "{\"errcode\":\"0\",\"errmesg\":\"绑定成功\"}");
        screen.findViewById(R.id.yiyou_btn).performClick();
        waitFor(screen, null);
    }

    @Test
    public void myCardShowsNumberAndEndAndTheRules() {
        backend.answer(DETAIL, "{\"errcode\":\"0\",\"isok\":\"1\",\"detail\":{\"passportNo\":\"WH001\",\"validEnd\":\"2027-08-01\",\"codePath\":\"/qr/1.png\"}}");
        final myhuiminka screen = Robolectric.buildActivity(myhuiminka.class).setup().get();
        assertEquals("7", backend.sent(DETAIL).get("memberId"));
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.huzhao_hao).equals("编号: WH001");
            }
        });
        // myhuiminka puts "编号: " and "有效期: " in front of passportNo and validEnd.
        assertEquals("有效期: 2027-08-01", text(screen, R.id.huzhao_youxiaoqi));
        screen.findViewById(R.id.wenhao_btn).performClick();
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        // wenhao_btn shows a list dialog of rules.
        assertTrue(rules.getListView().getAdapter().getItem(0).toString().contains("惠民卡持有人本人享受"));
    }

    @Test
    public void payingSendsThePaymentOnlyWhenPaid() {
        backend.answer("/json/order/create.action", "{\"errcode\":\"0\",\"out_trade_no\":\"NO1\",\"product_name\":\"惠民卡年费\",\"total_amount\":\"50.00\",\"orderInfo\":\"x\"}");
        backend.answer("/json/order/pay.action", "{\"errcode\":\"0\"}");
        final zhifu screen = Robolectric.buildActivity(zhifu.class).setup().get();
        // zhifu creates the order as it starts, and shows out_trade_no in zhifu_dingdanhao and
        // total_amount inside zhifu_price.
        assertEquals("7", backend.sent("/json/order/create.action").get("memberId"));
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.zhifu_dingdanhao).equals("NO1");
            }
        });
        assertEquals("惠民卡年费", text(screen, R.id.zhifu_name));
        assertTrue(text(screen, R.id.zhifu_price).contains("50.00"));
        screen.findViewById(R.id.zhifu_btn).performClick();
        // While unpaid, the button gives a toast and pay.action is never called. Once paid,
        // pay.action is sent with memberId and out_trade_no, and the screen finishes.
        waitFor(screen, "支付未完成");
        assertFalse(backend.wasSent("/json/order/pay.action"));
        PayTask.setPaid(true);
        screen.findViewById(R.id.zhifu_btn).performClick();
        Map<String, String> sent = backend.sent("/json/order/pay.action");
        assertEquals("7", sent.get("memberId"));
        assertEquals("NO1", sent.get("out_trade_no"));
        waitFor(screen, null);
    }

    @Test
    public void ordersAreListedOrTheEmptyViewShows() {
        backend.answer("/json/order/list.action", "{\"list\":[{\"product_name\":\"惠民卡年费\",\"gmt_create\":\"2026-08-01 10:00\",\"out_trade_no\":\"NO1\",\"total_amount\":\"50.00\",\"pay_type\":\"支付宝\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_dingdan).performClick();
        // The intent started by the my_dingdan row is used to build dingdan.
        dingdan screen = Robolectric.buildActivity(dingdan.class, FakeBackend.started(main)).setup().get();
        assertEquals("7", backend.sent("/json/order/list.action").get("memberId"));
        final ListView list = (ListView) screen.findViewById(R.id.dingdan_list);
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        };
        FakeBackend.await(loaded);
        // The first row shows product_name, out_trade_no and pay_type from the list entry, and the
        // empty text is hidden.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("惠民卡年费", ((TextView) row.findViewById(R.id.item_zhifu_name)).getText().toString());
        assertEquals("NO1", ((TextView) row.findViewById(R.id.item_zhifu_dingdanhao)).getText().toString());
        assertEquals("支付宝", ((TextView) row.findViewById(R.id.item_zhifu_fangshi)).getText().toString());
        assertEquals(View.GONE, shown(screen, R.id.dingdan_text));

        backend.answer("/json/order/list.action", "{\"list\":[]}");
        // Built without an intent, since the order list only needs the logged-in member.
        screen = Robolectric.buildActivity(dingdan.class).setup().get();
        final ListView empty = (ListView) screen.findViewById(R.id.dingdan_list);
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getAdapter() != null;
            }
        });
        // An empty list still sets an adapter, with 0 rows, and shows dingdan_text as "暂无订单".
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(screen, R.id.dingdan_text));
        assertEquals("暂无订单", text(screen, R.id.dingdan_text));
    }
}
