/*
 * Drives the login screen denglu, and the zhuce and zhaohuiMM screens it opens, under Robolectric,
 * with FakeBackend answering every call through the http proxy. Each test registers the JSON a
 * call returns before the click that sends it, since an unanswered call gets a 404. It then reads
 * the sent parameters, waits for the screen that gets started, or idles the main looper so the
 * reply can reach a toast. Login state is checked through the "login" entry of PreferenceUtils.
 */
package com.example.administrator.whhuimin.Activity;

import android.content.Intent;
import android.widget.EditText;

import com.example.administrator.whhuimin.FakeBackend;
import com.example.administrator.whhuimin.MainActivity;
import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.others.PreferenceUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in with phone and password or QQ, register, find the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server is made for each test, so answers and recorded requests never carry over from
     * one test to the next.
     */
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the QQ account that qqLoginSavesOnlyTheIdOverAnEarlierPhoneLogin sets, so a later
        // QQ or WeChat click does not find it.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        backend.shutdown();
    }

    /**
     * Opens a fully set-up denglu, types the phone and password, and presses login. The screen is
     * returned so the caller can check the intent it starts and whether it finishes.
     */
    private denglu logIn(String phone, String password) {
        denglu screen = Robolectric.buildActivity(denglu.class).setup().get();
        ((EditText) screen.findViewById(R.id.denglu_name)).setText(phone);
        ((EditText) screen.findViewById(R.id.denglu_mima)).setText(password);
        screen.findViewById(R.id.denglu_btn).performClick();
        return screen;
    }

    @Test
    public void phoneLoginSavesTheMemberAndOpensTheMainScreen() {
        // The answer must be in place before the click, because the request goes out at once;
        // memberId 7 is what the saved id is checked against below.
        backend.answer("/json/member/login.action", "{\"errcode\":\"0\",\"errmesg\":\"\",\"memberId\":\"7\",\"type\":\"0\"}");
        denglu screen = logIn("13800000001", "p&w");
        Map<String, String> sent = backend.sent("/json/member/login.action");
        assertEquals("13800000001", sent.get("Phone"));
        // The '&' in the password checks encoding: sent unescaped in a form body, it would split
        // off another field and arrive as 'p'.
        assertEquals("p&w", sent.get("paswd"));
        // The password is expected in the request body, not in the URL's query string.
        assertFalse(backend.url("/json/member/login.action").contains("paswd"));
        assertEquals(MainActivity.class.getName(), FakeBackend.started(screen).getComponent().getClassName());
        // The "login" entry keeps the server's memberId as id, next to the typed password.
        HashMap<String, Object> saved = new PreferenceUtils(screen).getPreference("login");
        assertEquals("7", saved.get("id"));
        assertEquals("p&w", saved.get("password"));
        assertTrue(screen.isFinishing());
        // the next start fills in the saved phone and password
        denglu again = Robolectric.buildActivity(denglu.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.denglu_name)).getText().toString());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // An empty password alone is enough to refuse; nothing is answered here, so a request
        // would only have got a 404.
        logIn("13800000001", "");
        assertEquals("请输入完整的账号密码", ShadowToast.getTextOfLatestToast());
        // wasSent idles the main looper first, so any request already started would have been
        // recorded by now.
        assertFalse(backend.wasSent("/json/member/login.action"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        backend.answer("/json/member/login.action", "{\"errcode\":\"3\",\"errmesg\":\"用户名或密码错误\"}");
        denglu screen = logIn("13800000001", "x");
        // Waits until the request has reached the server, so the idle that follows only has to let
        // the reply land on the main looper and show its toast.
        backend.sent("/json/member/login.action");
        FakeBackend.idle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A non-zero errcode keeps the login screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void qqLoginSavesOnlyTheIdOverAnEarlierPhoneLogin() {
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("id", "1");
        earlier.put("phone", "13800000001");
        earlier.put("password", "123456");
        PreferenceUtils utils = new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication());
        // An earlier phone login leaves three keys in the "login" entry.
        utils.savePreference("login", earlier);
        Map<String, String> account = new HashMap<>();
        account.put("openid", "OPEN-1");
        account.put("name", "小王");
        account.put("iconurl", "http://q.example/h.png");
        // The QQ account the click gets back; its openid and name must reach thirdLogin as openId
        // and nickName.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        backend.answer("/json/user/thirdLogin.action", "{\"errcode\":\"0\",\"userId\":\"9\"}");
        denglu screen = Robolectric.buildActivity(denglu.class).setup().get();
        screen.findViewById(R.id.DL_QQ).performClick();
        Map<String, String> sent = backend.sent("/json/user/thirdLogin.action");
        // A QQ login is sent with type 1.
        assertEquals("1", sent.get("type"));
        assertEquals("OPEN-1", sent.get("openId"));
        assertEquals("小王", sent.get("nickName"));
        assertEquals(MainActivity.class.getName(), FakeBackend.started(screen).getComponent().getClassName());
        HashMap<String, Object> saved = utils.getPreference("login");
        assertEquals("9", saved.get("id"));
        // A single key left means the entry is replaced, not merged: the earlier phone and
        // password are gone, and id holds the userId 9.
        assertEquals(1, saved.size());
    }

    @Test
    public void weChatWithoutTheAppFails() {
        denglu screen = Robolectric.buildActivity(denglu.class).setup().get();
        // No WeChat account is set up, so the click ends in the failure toast and sends no
        // thirdLogin request.
        screen.findViewById(R.id.DL_WX).performClick();
        FakeBackend.idle();
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.wasSent("/json/user/thirdLogin.action"));
    }

    @Test
    public void registerFromTheLoginScreen() {
        denglu login = Robolectric.buildActivity(denglu.class).setup().get();
        login.findViewById(R.id.denglu_zhuce).performClick();
        // zhuce is built from the intent the register click started, so any extras it carries
        // reach the new screen.
        Intent intent = FakeBackend.started(login);
        zhuce screen = Robolectric.buildActivity(zhuce.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.zhuce_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.zhuce_password)).setText("abc");
        ((EditText) screen.findViewById(R.id.zhuce_password2)).setText("abd");
        // The passwords abc and abd differ, so the screen refuses before anything is sent.
        screen.findViewById(R.id.zhuce_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.wasSent("/json/member/register.action"));
        // The reply with errcode 0 is registered only now; it is what lets zhuce finish below.
        backend.answer("/json/member/register.action", "{\"errcode\":\"0\",\"errmesg\":\"注册成功\",\"memberId\":\"8\"}");
        ((EditText) screen.findViewById(R.id.zhuce_password2)).setText("abc");
        screen.findViewById(R.id.zhuce_btn).performClick();
        Map<String, String> sent = backend.sent("/json/member/register.action");
        assertEquals("13900000000", sent.get("Phone"));
        assertEquals("abc", sent.get("paswd"));
        assertFalse(backend.url("/json/member/register.action").contains("paswd"));
        FakeBackend.idle();
        // zhuce closes only once the reply has been handled, which is why idle comes first.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void findPasswordFromTheLoginScreen() {
        denglu login = Robolectric.buildActivity(denglu.class).setup().get();
        login.findViewById(R.id.denglu_zhaohui).performClick();
        // zhaohuiMM uses the same zhuce_ field and button ids as the register screen.
        zhaohuiMM screen = Robolectric.buildActivity(zhaohuiMM.class, FakeBackend.started(login)).setup().get();
        backend.answer("/json/member/findPassword.action", "{\"errcode\":\"3\",\"errmesg\":\"该手机号未注册\"}");
        ((EditText) screen.findViewById(R.id.zhuce_phone)).setText("13900000001");
        ((EditText) screen.findViewById(R.id.zhuce_password)).setText("new");
        ((EditText) screen.findViewById(R.id.zhuce_password2)).setText("new");
        screen.findViewById(R.id.zhuce_btn).performClick();
        // With both fields equal, the new password goes out as paswd.
        assertEquals("new", backend.sent("/json/member/findPassword.action").get("paswd"));
        FakeBackend.idle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // errcode 3 shows the server's errmesg and leaves the screen open for another try.
        assertFalse(screen.isFinishing());
    }
}
