/*
 * Robolectric tests that drive content screens end to end against FakeBackend. Each test registers
 * replies per request path with answer, builds the activity, clicks views, then checks the
 * parameters read back through sent and what the views show. setUp logs in as member 7, which is
 * why memberId or userId 7 appears in requests. Replies arrive asynchronously, so views are read
 * only after awaitRows, awaitShown or FakeBackend.idle. An intent taken with FakeBackend.started
 * feeds the next buildActivity to continue the flow.
 */
package com.example.administrator.whhuimin.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.administrator.whhuimin.FakeBackend;
import com.example.administrator.whhuimin.MainActivity;
import com.example.administrator.whhuimin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating, guides and news, blackboard, activities, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        FakeBackend.login("7");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Compares only the target class of the intent, not its extras.
     */
    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Polls for an exact count, so after a refresh it waits for the list to shrink back rather
     * than for any adapter.
     */
    private static void awaitRows(final ListView list, final int rows) {
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void awaitShown(final View view) {
        FakeBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Builds a row with nothing to reuse; the reuse checks instead pass a row built for another
     * position as the second argument.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passes the position as the id as well, matching adapters whose getItemId returns the
     * position.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Image states are compared by the resource the background drawable was created from.
     */
    private static int res(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Opens MainActivity, taps the given button and returns the intent it started, so each flow
     * enters its screen from the main menu.
     */
    private static Intent fromMain(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return FakeBackend.started(main);
    }

    @Test
    public void rateAndReportAMerchant() {
        // This reply's typeId 21, merchantId 5 and aveMark 3 reappear below in the rating request
        // and the mark images.
        backend.answer("/json/SixElements/detail.action", "{\"detail\":{\"typeId\":\"21\",\"nameCn\":\"老店\","
                + "\"Logo\":\"/u.png\",\"Address\":\"d\",\"phone\":\"p\",\"content\":\"c\",\"aveMark\":\"3\",\"merchantId\":\"5\"}}");
        Intent open = new Intent().putExtra("fenlei", "餐馆").putExtra("id", "21");
        fenlei_xiangqing detail = Robolectric.buildActivity(fenlei_xiangqing.class, open).setup().get();
        // The detail request must have gone out before idle lets its reply reach the screen.
        backend.sent("/json/SixElements/detail.action");
        FakeBackend.idle();
        detail.findViewById(R.id.fenlei_xq_pingjia).performClick();
        Intent intent = FakeBackend.started(detail);
        opens(pingjia.class, intent);
        pingjia screen = Robolectric.buildActivity(pingjia.class, intent).setup().get();
        // With aveMark 3, the third mark image is pingfen_lu and the fourth pingfen_hui, so the
        // lit marks stop at the rating.
        assertEquals(R.mipmap.pingfen_lu, res(screen.findViewById(R.id.pingfen_img3)));
        assertEquals(R.mipmap.pingfen_hui, res(screen.findViewById(R.id.pingfen_img4)));
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(2);
        // Setting the bar updates the manyi label at once; the same 2 later becomes markLevelId.
        assertEquals("不满意", text(screen.findViewById(R.id.manyi)));
        screen.findViewById(R.id.pinglun_lu).performClick();
        ((EditText) screen.findViewById(R.id.pinglun_edit)).setText("不错 & 实惠");
        backend.answer("/json/member/saveMark.action", "{\"errcode\":\"0\"}");
        screen.findViewById(R.id.pinglun_btn).performClick();
        Map<String, String> sent = backend.sent("/json/member/saveMark.action");
        assertEquals("7", sent.get("userId"));
        assertEquals("2", sent.get("markLevelId"));
        // The ampersand and space arrive intact, so the content travels as one encoded parameter
        // instead of being split at the &.
        assertEquals("不错 & 实惠", sent.get("markContent"));
        // typeId comes from the detail reply's typeId, and markNameId from its merchantId.
        assertEquals("21", sent.get("typeId"));
        assertEquals("5", sent.get("markNameId"));
        assertEquals("实名", sent.get("anonymousType"));
        // After the saveMark reply with errcode 0 is applied, the screen is finishing.
        FakeBackend.idle();
        assertTrue(screen.isFinishing());

        // A second pingjia from the same intent covers reporting: tousu opens a dialog whose own
        // pinglun_edit and pinglun_btn send saveReport.
        pingjia report = Robolectric.buildActivity(pingjia.class, intent).setup().get();
        report.findViewById(R.id.tousu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pinglun_edit)).setText("缺斤 少两");
        backend.answer("/json/member/saveReport", "{\"errcode\":\"0\"}");
        dialog.findViewById(R.id.pinglun_btn).performClick();
        sent = backend.sent("/json/member/saveReport");
        assertEquals("5", sent.get("merchantId"));
        assertEquals("缺斤 少两", sent.get("reportContent"));
        FakeBackend.idle();
        assertTrue(report.isFinishing());
    }

    @Test
    public void guidesAndNewsOpenTheArticle() throws Exception {
        Intent intent = fromMain(R.id.fenlei_btn_gonglue);
        opens(gonglue_activity.class, intent);
        String url = "http://portal.example/app/json/news/page.action?newsId=3";
        // The first item is complete; the second has only newsType and relseTime, so its title and
        // url stay null.
        backend.answer("/json/news/list.action", "{\"list\":[{\"newsId\":\"3\",\"title\":\"春游\",\"source\":\"s\","
                + "\"newsType\":\"最新\",\"relseTime\":\"r\",\"url\":\"" + url + "\"},{\"newsType\":\"其他\",\"relseTime\":\"8-01\"}]}");
        gonglue_activity screen = Robolectric.buildActivity(gonglue_activity.class, intent).setup().get();
        android.support.design.widget.TabLayout tabs = screen.findViewById(R.id.hometab);
        assertEquals("旅游攻略", tabs.getTabAt(0).getText().toString());
        assertEquals("最新资讯", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Fragment index 1 is the list under the second tab.
        ListView list = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gonglue_list);
        awaitRows(list, 2);
        View reused = row(list, 1);
        // Rebinding a view built for item 1 to item 0 must clear item_gonglue_fenlei, so no
        // category text is left over from the recycled row.
        list.getAdapter().getView(0, reused, list);
        assertEquals("", text(reused.findViewById(R.id.item_gonglue_fenlei)));
        // Compared as sets because the two fragments may request in either order; one asks type 1,
        // the other type 2.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(
                backend.sent("/json/news/list.action", 1).get("type"), backend.sent("/json/news/list.action", 2).get("type"))));
        assertEquals("春游", text(row(list, 0).findViewById(R.id.item_gonglue_title)));
        // Tapping row 0 passes its url on, and the article screen must load exactly that url.
        tapRow(list, 0);
        Intent article = FakeBackend.started(screen);
        opens(gonglue_xiangqing.class, article);
        WebView web = Robolectric.buildActivity(gonglue_xiangqing.class, article).setup().get().findViewById(R.id.gonglue_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A second list row for merchant 6 with aveMark and level 5, so its view has every mark and
     * star lit before being reused for a lower row.
     */
    private static final String FIVE = "{\"merchantId\":\"6\",\"nameCn\":\"新店\",\"Logo\":\"/v.png\",\"count\":\"1\",\"aveMark\":\"5\","
            + "\"content\":\"d\",\"time\":\"t\",\"name\":\"m\",\"anonymousType\":\"匿名\",\"level\":\"5\"}";

    @Test
    public void blackboardRowOpensItsReports() {
        backend.answer("/json/member/blackList", "{\"list\":[{\"merchantId\":\"5\",\"nameCn\":\"老店\",\"Logo\":\"/u.png\",\"count\":\"2\","
                + "\"aveMark\":\"2\",\"content\":\"c\",\"time\":\"t\",\"name\":\"n\",\"anonymousType\":\"实名\",\"level\":\"1\"}," + FIVE + "]}");
        heimingdan screen = Robolectric.buildActivity(heimingdan.class, fromMain(R.id.heimingdan)).setup().get();
        ListView list = screen.findViewById(R.id.heimingdan_list);
        awaitRows(list, 2);
        // a row that showed mark and level 5, reused for mark 2 and level 1
        View reused = row(list, 1);
        list.getAdapter().getView(0, reused, list);
        // Rebinding to row 0, with aveMark 2 and level 1, must turn the third mark to pingfen_hui
        // and the second star to xing_kong.
        assertEquals(R.mipmap.pingfen_hui, res(reused.findViewById(R.id.item_pinfen3)));
        assertEquals(R.mipmap.xing_kong, res(reused.findViewById(R.id.item_xing2)));
        // The row's heimingdan_chakan opens the detail screen with merchantId as id and a fixed
        // prefix followed by the unchanged Logo as img.
        row(list, 0).findViewById(R.id.heimingdan_chakan).performClick();
        Intent intent = FakeBackend.started(screen);
        opens(heimingdanxq.class, intent);
        assertEquals("5", intent.getStringExtra("id"));
        assertEquals("http://media.example//u.png", intent.getStringExtra("img"));
        // Registered before heimingdanxq is built, because creating that screen starts the
        // request.
        backend.answer("/json/member/reportList", "{\"list\":[{\"content\":\"缺斤少两\",\"time\":\"t\",\"level\":\"1\",\"name\":\"n\",\"anonymousType\":\"实名\"}," + FIVE + "]}");
        heimingdanxq detail = Robolectric.buildActivity(heimingdanxq.class, intent).setup().get();
        // Title and complaint count can only come from the intent, since the report list holds
        // neither 老店 nor count 2.
        assertEquals("老店", text(detail.findViewById(R.id.heimingdan_title)));
        assertEquals("累计被投诉 2次", text(detail.findViewById(R.id.heimingdan_tousu)));
        // aveMark 2 puts pingfen_lu on the second mark and pingfen_hui on the third.
        assertEquals(R.mipmap.pingfen_lu, res(detail.findViewById(R.id.heimingdan2)));
        assertEquals(R.mipmap.pingfen_hui, res(detail.findViewById(R.id.heimingdan3)));
        assertEquals("5", backend.sent("/json/member/reportList").get("merchantId"));
        ListView reports = detail.findViewById(R.id.heimingdan_xq_list);
        awaitRows(reports, 2);
        assertEquals("缺斤少两", text(row(reports, 0).findViewById(R.id.item_heimingdan_jianjie)));
        reused = row(reports, 1);
        reports.getAdapter().getView(0, reused, reports);
        // Reusing the level 5 report's view for the level 1 report must empty the second star.
        assertEquals(R.mipmap.xing_kong, res(reused.findViewById(R.id.item_hmd_xing2)));
    }

    /**
     * A one-item activity page whose collect 2 matches the not-followed state.
     */
    private static String activities(String id) {
        return "{\"listActivity\":[{\"activityId\":\"" + id + "\",\"collect\":\"2\"}]}";
    }

    /**
     * collect, collectCount and favoriteId vary per step, and hotline is empty to reach the
     * fallback text.
     */
    private static String activity(String collect, String count, String favoriteId) {
        return "{\"activity\":{\"activityId\":\"13\",\"activityName\":\"灯会\",\"address\":\"d\",\"imagePath\":\"/a.png\","
                + "\"avtivityTime\":\"t\",\"content\":\"c\",\"sponsor\":\"s\",\"assist\":\"a\",\"organizer\":\"o\","
                + "\"collectCount\":\"" + count + "\",\"hotline\":\"\",\"collect\":\"" + collect + "\",\"favoriteId\":\"" + favoriteId + "\"}}";
    }

    @Test
    public void activitiesPageAndFollowOne() throws Exception {
        backend.answer("/json/act/listAcivity.action", activities("11"));
        jinqihuodong screen = Robolectric.buildActivity(jinqihuodong.class, fromMain(R.id.my_jinqi)).setup().get();
        Map<String, String> sent = backend.sent("/json/act/listAcivity.action");
        assertEquals("1", sent.get("currentPage"));
        // This list sends no memberId although a member is logged in, unlike the favourites list
        // on the same path.
        assertEquals(null, sent.get("memberId"));
        ListView list = screen.findViewById(R.id.main_list);
        awaitRows(list, 1);
        backend.answer("/json/act/listAcivity.action", activities("12"));
        // onLoad asks for page 2 and appends, so the rows grow from 1 to 2.
        screen.onLoad();
        awaitRows(list, 2);
        assertEquals("2", backend.sent("/json/act/listAcivity.action", 2).get("currentPage"));
        backend.answer("/json/act/listAcivity.action", activities("13"));
        // onRefresh returns to page 1 and replaces the rows, leaving only activity 13.
        screen.onRefresh();
        awaitRows(list, 1);
        tapRow(list, 0);
        Intent intent = FakeBackend.started(screen);
        // The activity id travels under the unitId key.
        assertEquals("13", intent.getStringExtra("unitId"));

        backend.answer("/json/act/detailAcivity.action", activity("2", "4", ""));
        main_list_xiangqing detail = Robolectric.buildActivity(main_list_xiangqing.class, intent).setup().get();
        sent = backend.sent("/json/act/detailAcivity.action");
        assertEquals("13", sent.get("activityId"));
        assertEquals("7", sent.get("memberId"));
        FakeBackend.idle();
        assertEquals("灯会", text(detail.findViewById(R.id.main_xq_name)));
        // An empty hotline is shown as 暂无.
        assertEquals("暂无", text(detail.findViewById(R.id.main_xq_call)));
        final View followed = detail.findViewById(R.id.xing_s);
        final View notFollowed = detail.findViewById(R.id.xing_k);
        // Both replies are registered before the click, because following sends collectAct and
        // then a fresh detail request whose collect 1 and count 5 drive the star and counter.
        backend.answer("/json/member/collectAct.action", "{\"errcode\":\"0\",\"favoriteId\":\"30\"}");
        backend.answer("/json/act/detailAcivity.action", activity("1", "5", "30"));
        notFollowed.performClick();
        sent = backend.sent("/json/member/collectAct.action");
        assertEquals("7", sent.get("memberId"));
        assertEquals("13", sent.get("activityId"));
        awaitShown(followed);
        assertEquals("5", text(detail.findViewById(R.id.huodong_cishu)));
        backend.answer("/json/member/cancelAct.action", "{\"errcode\":\"0\"}");
        backend.answer("/json/act/detailAcivity.action", activity("2", "4", ""));
        followed.performClick();
        // Cancelling sends the favoriteId 30 obtained while following, and the reload with collect
        // 2 brings back the empty star.
        assertEquals("30", backend.sent("/json/member/cancelAct.action").get("favoriteId"));
        awaitShown(notFollowed);
        detail.findViewById(R.id.huodong_xq_fenxiang).performClick();
        // The share button only has to show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesTabsOpenActivityAndPlace() {
        backend.answer("/json/act/listAcivity.action", activities("11"));
        shoucang screen = Robolectric.buildActivity(shoucang.class, fromMain(R.id.my_shoucang)).setup().get();
        // Same path as jinqihuodong, but here memberId 7 is sent.
        assertEquals("7", backend.sent("/json/act/listAcivity.action").get("memberId"));
        ListView acts = screen.findViewById(R.id.shoucang_list_huodong);
        awaitRows(acts, 1);
        // paging forward, then a refresh or the activity tab asks page 1 again
        String call = "/json/act/listAcivity.action";
        screen.onLoad();
        assertEquals("2", backend.sent(call, 2).get("currentPage"));
        screen.onRefresh();
        assertEquals("1", backend.sent(call, 3).get("currentPage"));
        screen.onLoad();
        // Reads the fourth request, from the second onLoad, so index 5 belongs to the tab click.
        backend.sent(call, 4);
        screen.findViewById(R.id.shoucang_huodong).performClick();
        assertEquals("1", backend.sent(call, 5).get("currentPage"));
        FakeBackend.idle();
        tapRow(acts, 0);
        Intent intent = FakeBackend.started(screen);
        opens(main_list_xiangqing.class, intent);
        // Each activity reply here holds activity 11, so the tapped row opens it under unitId.
        assertEquals("11", intent.getStringExtra("unitId"));
        backend.answer("/json/SixElements/myCollect.action", "{\"list\":[{\"unitType\":\"景区\",\"typeId\":\"21\",\"nameCn\":\"黄鹤楼\"}]}");
        // The place tab sends myCollect with userId rather than memberId and shows the places
        // layout.
        screen.findViewById(R.id.shoucang_jingdian).performClick();
        assertEquals("7", backend.sent("/json/SixElements/myCollect.action").get("userId"));
        ListView places = screen.findViewById(R.id.shoucang_list_jingdian);
        awaitRows(places, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shoucang_polllayout_jingdian).getVisibility());
        assertEquals("黄鹤楼", text(row(places, 0).findViewById(R.id.item_fenlei_zong_name)));
        tapRow(places, 0);
        intent = FakeBackend.started(screen);
        opens(fenlei_xiangqing.class, intent);
        // The entry's unitType becomes the fenlei extra and its typeId the id extra.
        assertEquals("景区", intent.getStringExtra("fenlei"));
        assertEquals("21", intent.getStringExtra("id"));
    }
}
