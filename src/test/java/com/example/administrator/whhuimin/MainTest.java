/*
 * Drives the main screen and the screens it opens under Robolectric, with a FakeBackend that
 * serves canned JSON for each request path. Each test queues an answer with backend.answer before
 * the screen that asks for it is built. It then reads back the parameters the screen sent with
 * backend.sent and waits on the views with FakeBackend.await before asserting. Intents caught by
 * FakeBackend.started are passed to buildActivity for the next screen, so one test follows a path
 * from list to detail. setUp logs in member "7" before every test and tearDown shuts the backend
 * down.
 */
package com.example.administrator.whhuimin;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.whhuimin.Activity.Search;
import com.example.administrator.whhuimin.Activity.Search_fenlei;
import com.example.administrator.whhuimin.Activity.fenlei_Activity;
import com.example.administrator.whhuimin.Activity.fenlei_xiangqing;
import com.example.administrator.whhuimin.Activity.gonglue_activity;
import com.example.administrator.whhuimin.Activity.heimingdan;
import com.example.administrator.whhuimin.Activity.pingjia;
import com.example.administrator.whhuimin.Activity.youhui_xiangqing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.administrator.whhuimin.FakeBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, category tab, category list and keyword search, unit detail, search by unit name. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Made fresh for each test in setUp; tests queue answers on it and read the requests it
     * received.
     */
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        // The login happens before any activity is built in a test.
        FakeBackend.login("7");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed or not, as JUnit does for @After.
        backend.shutdown();
    }

    /**
     * Builds one entry in the JSON shape the category endpoints return. typeId is what the screens
     * later pass on as the "id" extra, so row("32", …) opens with id "32". Address is derived from
     * the id, e.g. row("22", …) gives "地址22". The name is pasted in unescaped, so it must not hold
     * a quote or backslash.
     */
    private static String row(String id, String name) {
        return "{\"type\":\"景区\",\"unitType\":\"景区\",\"typeId\":\"" + id + "\",\"nameCn\":\"" + name
                + "\",\"Logo\":\"/l.png\",\"Address\":\"地址" + id + "\",\"aveMark\":\"4\"}";
    }

    /**
     * Builds one entry for the unit endpoints. unitId becomes the "unitId" extra. The fixed prices
     * 100 and 60 are what the detail test expects to see as "原价:100 优惠价:60".
     */
    private static String unit(String id, String name) {
        return "{\"unitId\":\"" + id + "\",\"unitName\":\"" + name + "\",\"marketPrice\":\"100\",\"benefitPrice\":\"60\","
                + "\"address\":\"路\",\"collectCount\":\"3\",\"imagePath\":\"/u.png\"}";
    }

    /**
     * Clicks the view, takes the next started intent and fails unless it targets next. The intent
     * is returned so the caller can check its extras or build the next screen from it.
     */
    private static Intent opened(Activity a, int id, Class<?> next) {
        a.findViewById(id).performClick();
        Intent intent = FakeBackend.started(a);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Passes a null row view and uses the position as the row id as well, so tap(rows, 1) selects
     * the second row.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    @Test
    public void mainScreenShowsTheTwoTabsAndOpensSearch() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("分类", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(1).getText());
        opened(main, R.id.main_search, Search.class);
    }

    @Test
    public void categoryTabFillsTheRowsAndOpensEachScreen() {
        // Queued before the screen is built, because the visit request goes out during setup. The
        // answer has one scenic entry, two restaurant entries, two travel entries, one hotel entry
        // and two empty lists.
        backend.answer("/json/SixElements/visit", "{\"listScenic\":[" + row("1", "黄鹤楼") + "],\"listRestaurant\":["
                + row("21", "老通城") + "," + row("22", "蔡林记") + "],\"listTravel\":[" + row("31", "一日游") + ","
                + row("32", "两日游") + "],\"listEntertainment\":[],\"listShopping\":[],\"listHotel\":[" + row("61", "江景") + "]}");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The rows are added to the first child of each section container, not to the container
        // itself.
        ViewGroup meishi = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fenlei_meishi)).getChildAt(0);
        ViewGroup lvxing = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fenlei_lvxing)).getChildAt(0);
        // Waits until the travel answer has been turned into rows. idle then runs what is left on
        // the main looper before the counts are checked.
        FakeBackend.await(() -> lvxing.getChildCount() > 0);
        FakeBackend.idle();
        // Two rows in each section match the two entries per list in the answer. Row index 1 is
        // the second entry.
        assertEquals(2, meishi.getChildCount());
        assertEquals(2, lvxing.getChildCount());
        assertEquals("蔡林记", ((TextView) meishi.getChildAt(1).findViewById(R.id.item_fenlei_name)).getText().toString());

        // Every row in the answer has type "景区", yet the travel row opens with fenlei "旅游" and the
        // restaurant row with "餐馆". The fenlei extra therefore comes from the section, while id
        // comes from the entry's typeId.
        lvxing.getChildAt(1).performClick();
        Intent intent = FakeBackend.started(main);
        assertEquals(fenlei_xiangqing.class.getName(), intent.getComponent().getClassName());
        assertEquals("旅游", intent.getStringExtra("fenlei"));
        assertEquals("32", intent.getStringExtra("id"));
        meishi.getChildAt(0).performClick();
        intent = FakeBackend.started(main);
        assertEquals("餐馆", intent.getStringExtra("fenlei"));
        assertEquals("21", intent.getStringExtra("id"));
        // back on the screen, a row tapped while the reload has no answer yet still opens
        backend.answer("/json/SixElements/visit", null);
        // Pausing and resuming makes the screen reload. The null answer leaves that reload
        // pending, so the click below uses the rows from the first answer.
        screen.pause().resume();
        meishi.getChildAt(1).performClick();
        assertEquals("22", FakeBackend.started(main).getStringExtra("id"));

        // Each section button opens fenlei_Activity with its own fenlei extra, for example "酒店"
        // for zhusu and "餐馆" for meishi.
        assertEquals("酒店", opened(main, R.id.fenlei_btn_zhusu, fenlei_Activity.class).getStringExtra("fenlei"));
        assertEquals("餐馆", opened(main, R.id.fenlei_btn_meishi, fenlei_Activity.class).getStringExtra("fenlei"));
        opened(main, R.id.fenlei_btn_gonglue, gonglue_activity.class);
        opened(main, R.id.heimingdan, heimingdan.class);

        // With an empty keyword only a toast appears. getNextStartedActivity returns null, which
        // proves no screen was started.
        main.findViewById(R.id.fenlei_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.fenlei_search_edxt)).setText("江");
        assertEquals("江", opened(main, R.id.fenlei_search, Search_fenlei.class).getStringExtra("keyword"));
    }

    @Test
    public void categoryListPagesAndOpensTheDetailThatOpensMarking() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent from the jingdian button carries the category and is reused to build
        // fenlei_Activity.
        Intent intent = opened(main, R.id.fenlei_btn_jingdian, fenlei_Activity.class);
        backend.answer("/json/SixElements/list.action", "{\"list\":[" + row("1", "黄鹤楼") + "]}");
        fenlei_Activity list = Robolectric.buildActivity(fenlei_Activity.class, intent).setup().get();
        // The first list request takes its type from the intent and asks for page 1.
        Map<String, String> first = backend.sent("/json/SixElements/list.action", 1);
        assertEquals("景区", first.get("type"));
        assertEquals("1", first.get("currentPage"));
        ListView rows = list.findViewById(R.id.fenlei_list);
        FakeBackend.await(() -> rows.getAdapter().getCount() == 1);

        backend.answer("/json/SixElements/list.action", "{\"list\":[" + row("2", "东湖") + "]}");
        // onLoad is called directly as the pull-up. It asks for page 2, and the adapter count
        // rises to 2, so the new page is appended rather than replacing page 1.
        list.onLoad();
        assertEquals("2", backend.sent("/json/SixElements/list.action", 2).get("currentPage"));
        FakeBackend.await(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the page-2 entry, so the detail opens with id "2".
        tap(rows, 1);
        intent = FakeBackend.started(list);
        assertEquals(fenlei_xiangqing.class.getName(), intent.getComponent().getClassName());
        assertEquals("景区", intent.getStringExtra("fenlei"));
        assertEquals("2", intent.getStringExtra("id"));

        backend.answer("/json/SixElements/detail.action", "{\"detail\":{\"type\":\"景区\",\"typeId\":\"2\",\"nameCn\":\"东湖\","
                + "\"Logo\":\"/d.png\",\"Address\":\"东湖路\",\"phone\":\"027-1\",\"content\":\"湖\",\"aveMark\":\"5\",\"merchantId\":\"9\"}}");
        fenlei_xiangqing detail = Robolectric.buildActivity(fenlei_xiangqing.class, intent).setup().get();
        // The detail request takes type and typeId from the intent extras.
        Map<String, String> asked = backend.sent("/json/SixElements/detail.action");
        assertEquals("景区", asked.get("type"));
        assertEquals("2", asked.get("typeId"));
        FakeBackend.await(() -> text(detail, R.id.fenlei_xq_name).equals("东湖"));
        assertEquals("东湖路", text(detail, R.id.fenlei_xq_address));
        assertEquals("027-1", text(detail, R.id.fenlei_xq_call));
        // The pingjia extras map from the detail: zhekou comes from aveMark ("5"), jianjie from
        // content, typeid from typeId and shanghuid from merchantId ("9").
        intent = opened(detail, R.id.fenlei_xq_pingjia, pingjia.class);
        assertEquals("/d.png", intent.getStringExtra("logo"));
        assertEquals("东湖", intent.getStringExtra("name"));
        assertEquals("5", intent.getStringExtra("zhekou"));
        assertEquals("湖", intent.getStringExtra("jianjie"));
        assertEquals("2", intent.getStringExtra("typeid"));
        assertEquals("9", intent.getStringExtra("shanghuid"));
    }

    @Test
    public void keywordSearchShowsTheFoundUnitsOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.fenlei_search_edxt)).setText("东 湖");
        Intent intent = opened(main, R.id.fenlei_search, Search_fenlei.class);
        backend.answer("/json/SixElements/searchByKeyword.action", "{\"list\":[" + row("2", "东湖") + "," + row("3", "东湖二") + "]}");
        Search_fenlei found = Robolectric.buildActivity(Search_fenlei.class, intent).setup().get();
        assertEquals("东 湖", backend.sent("/json/SixElements/searchByKeyword.action").get("keyword"));
        ListView rows = found.findViewById(R.id.search_list);
        FakeBackend.await(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the second found entry, id "3".
        tap(rows, 1);
        assertEquals("3", FakeBackend.started(found).getStringExtra("id"));
        // pulling up asks the next page and keeps the rows
        backend.answer("/json/SixElements/searchByKeyword.action", "{\"list\":[]}");
        found.onLoad();
        assertEquals("2", backend.sent("/json/SixElements/searchByKeyword.action", 2).get("currentPage"));
        // The count is not expected to change, so there is nothing to await. idle just lets the
        // empty answer be applied before the count is checked.
        FakeBackend.idle();
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void searchByUnitNamePagesAndOpensTheUnit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.answer("/json/unit/searchUnit.action", "{\"listUnit\":[" + unit("5", "欢乐谷") + "]}");
        // Search sends a first request on setup with an empty unitName and page 1.
        Search search = Robolectric.buildActivity(Search.class, opened(main, R.id.main_search, Search.class)).setup().get();
        Map<String, String> first = backend.sent("/json/unit/searchUnit.action", 1);
        assertEquals("1", first.get("currentPage"));
        assertEquals("", first.get("unitName"));
        ((EditText) search.findViewById(R.id.search_edxt)).setText("欢乐");
        // The search button sends the typed name and resets the page to 1, as request 2 shows.
        search.findViewById(R.id.search_btn).performClick();
        Map<String, String> typed = backend.sent("/json/unit/searchUnit.action", 2);
        assertEquals("欢乐", typed.get("unitName"));
        assertEquals("1", typed.get("currentPage"));
        ListView rows = search.findViewById(R.id.search_list);
        FakeBackend.await(() -> rows.getAdapter().getCount() == 1);

        backend.answer("/json/unit/searchUnit.action", "{\"listUnit\":[" + unit("6", "欢乐海") + "]}");
        // The next page keeps the typed name and asks for page 2. Its row is appended, giving a
        // count of 2.
        search.onLoad();
        Map<String, String> next = backend.sent("/json/unit/searchUnit.action", 3);
        assertEquals("2", next.get("currentPage"));
        assertEquals("欢乐", next.get("unitName"));
        FakeBackend.await(() -> rows.getAdapter().getCount() == 2);
        // The second row opens youhui_xiangqing with unitId "6" from that entry.
        tap(rows, 1);
        Intent intent = FakeBackend.started(search);
        assertEquals(youhui_xiangqing.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("unitId"));

        backend.answer("/json/unit/detail.action", "{\"unit\":{\"unitId\":\"6\",\"unitName\":\"欢乐海\",\"marketPrice\":\"100\","
                + "\"benefitPrice\":\"60\",\"address\":\"湖边\",\"collectCount\":\"3\",\"imagePath\":\"/u.png\",\"content\":\"水上\",\"phone\":\"110\"}}");
        youhui_xiangqing unit = Robolectric.buildActivity(youhui_xiangqing.class, intent).setup().get();
        assertEquals("6", backend.sent("/json/unit/detail.action").get("unitId"));
        FakeBackend.await(() -> text(unit, R.id.youhui_xq_name).equals("欢乐海"));
        // The price line joins marketPrice and benefitPrice from the detail answer.
        assertEquals("原价:100 优惠价:60", text(unit, R.id.youhui_xq_price));
        assertEquals("湖边", text(unit, R.id.youhui_xq_address));
    }
}
