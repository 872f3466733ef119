/*
 * Robolectric tests for the activities (活动) and shops (商圈) tabs of BBHMainActivity, run against
 * the stub server. They cover paged lists loaded by a footer row, pull to refresh, detail pages,
 * image browsing, store links, search, and three forms whose input checks and server records are
 * verified. Each test opens the main screen through main, optionally logged in from saved
 * credentials, switches tabs with tab, and opens rows with clickRow, which adds the header offset.
 * Form tests compare SERVER.forms counts before and after, so only a valid submit may store a
 * record. The static seq counter feeds next and register, keeping generated names and phones
 * distinct within a run.
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.visibleText;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.ImageBrowserActivity;
import com.bralebex.babyhome.app.activity.ShareActivity;
import com.bralebex.babyhome.app.activity.activities.*;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.shop.*;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshActMgr;
import com.bralebex.babyhome.datamgr.RefreshShopMgr;
import com.bralebex.babyhome.entity.ShopEntity;
import com.bralebex.babyhome.widget.WheelViewPager;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import babyhome.stubserver.StubServer;
import uk.co.senab.photoview.PhotoView;

/** Activities and shops, run from the main screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * One stub server for the whole class; checks and last read the submitted forms from it.
     */
    private static final StubServer SERVER = AppTestSupport.server();
    private static final String PWD = "pw1234";
    /**
     * Incremented by both next and register, so two values made in the same clock tick still
     * differ.
     */
    private static int seq;

    @Before
    public void reset() {
        AppTestSupport.resetSession();
    }

    /** 活动 tab lists 10 a page, footer fetches the rest; a row opens its page; share needs a login. */
    @Test
    public void browseActivities() {
        BBHMainActivity main = main(null);
        PullToRefreshListView list = tab(main, R.id.tab_bottom_act_btn, R.id.frag_activities);
        // The first page holds 10 rows.
        waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
        assertEquals("活动", text(main, R.id.main_top_title));
        View first = list.getRefreshAdapter().getView(0, null, list);
        ImageView pic = first.findViewById(R.id.activity_img);
        // The row image loads asynchronously; the test waits until a bitmap 320 pixels wide is in
        // place.
        waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 320);
        String row = visibleText(first);
        assertEquals("六一儿童节游园会\n截止时间：\n2030-06-01 18:00:00\n进行中\n地点：\n人民公园\n关注：\n0\n", row);
        // The footer is the last adapter item. Tapping it fetches page 2, leaving 12 rows; since
        // nothing remains, a toast shows and the footer is hidden.
        footer(list).performClick();
        waitUntil(() -> list.getRefreshAdapter().getCount() == 12);
        assertEquals("到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, footer(list).getVisibility());

        // Item 11 is the last of the 12 rows, so it comes from the second page.
        Intent open = is(ActMainDetailActivity.class, clickRow(main, list, 11));
        assertEquals("亲子绘本阅读会", open.getStringExtra("msg_share"));
        String href = open.getStringExtra("msg_href");
        // The port varies per run, so only the path is fixed.
        assertTrue(href, href.matches("http://127\\.0\\.0\\.1:\\d+/page/act/1"));
        ActMainDetailActivity detail = Robolectric.buildActivity(ActMainDetailActivity.class, open).setup().get();
        assertEquals(href, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        View share = detail.findViewById(R.id.top_right);
        // Logged out, the first tap only shows a toast and starts LoginActivity.
        share.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(is(LoginActivity.class, nextStarted(detail)), register());
        // After logging in through that same intent, the same button starts ShareActivity with the
        // row's title and link.
        share.performClick();
        Intent sharing = is(ShareActivity.class, nextStarted(detail));
        assertEquals("亲子绘本阅读会", sharing.getStringExtra("share_title"));
        assertEquals(href, sharing.getStringExtra("share_url"));
    }

    /** header 申请 on the 活动 tab; checks in order, then the application reaches the server. */
    @Test
    public void applyForActivity() {
        BBHMainActivity main = main(null);
        tab(main, R.id.tab_bottom_act_btn, R.id.frag_activities);
        Activity form = open(main, R.id.btn_top_huodong, ActApplyActivity.class);
        // true because this form has a company field, which is checked first.
        checks(form, true, "insertActive");
        String company = "活动公司" + next();
        fill(form, company, "张三", "13800138000", "办一场亲子活动");
        form.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // The newest insertActive record must be this submit's, with every field passed through
        // unchanged.
        JSONObject f = last("insertActive");
        assertEquals(company, f.getString("shop_name"));
        assertEquals("张三", f.getString("user_name"));
        assertEquals("13800138000", f.getString("tel"));
        assertEquals("办一场亲子活动", f.getString("content"));
    }

    /** 商圈 tab rows, a shop's detail, its image grid, store links, and the visit counted. */
    @Test
    public void browseShops() {
        // The phone is registered before main so the saved credentials can log in.
        String phone = register();
        BBHMainActivity main = main(phone);
        PullToRefreshListView list = tab(main, R.id.tab_bottom_shop_btn, R.id.frag_shop);
        waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
        View row = list.getRefreshAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.top_iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.jinghua_iv).getVisibility());
        assertTrue(visibleText(row).startsWith("贝贝母婴生活馆\n诚信\n认证\n"));
        // The visit count and score are read before opening the detail, so the later waits can
        // expect exactly +1 on each.
        int visits = Integer.parseInt(((TextView) row.findViewById(R.id.read_num)).getText().toString());
        int points = score(phone);

        ActivityController<ShopDetailActivity> shown = shopDetail(clickRow(main, list, 1));
        ShopDetailActivity detail = shown.get();
        assertEquals("贝贝母婴生活馆 奶粉、纸尿裤、婴儿用品 贝贝母婴淘宝店 贝贝母婴京东店 贝贝微店", text(detail, R.id.news_title) + " "
                + text(detail, R.id.business_tv) + " " + text(detail, R.id.taobao) + " " + text(detail, R.id.jing_dong) + " " + text(detail, R.id.wei_dian));
        // A long intro starts collapsed: the toggle shows and the full text is hidden until
        // ll_view is tapped, which then hides itself.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_openOrClose).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.id_textview2).getVisibility());
        detail.findViewById(R.id.ll_view).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_textview2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_view).getVisibility());

        GridView grid = detail.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping image 1 of 3 must open the browser on page 1, with all three image URLs passed
        // in the intent.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent browse = is(ImageBrowserActivity.class, nextStarted(detail));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        WheelViewPager pager = browser.findViewById(R.id.vip_img_browse);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        assertTrue(browse.getStringArrayExtra("image_browser_imgs")[1].endsWith("/img/s1b.png"));

        detail.findViewById(R.id.jd_btn).performClick();
        // The store link is read from the application's shadow rather than from the detail's; it
        // must be an ACTION_VIEW intent carrying the store URL.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://jd.example.com/beibei", link.getDataString());

        // Opening a shop detail while logged in adds 1 point.
        waitUntil(() -> score(phone) == points + 1);
        detail.findViewById(R.id.btn_top_return).performClick();
        assertTrue(detail.isFinishing());
        // Tearing down the detail makes the list reload page 1; row 1's likeNum must then be one
        // more than the visit count read earlier.
        shown.pause().stop().destroy();
        waitUntil(() -> list.getRefreshAdapter().getCount() == 10 && ((ShopEntity) list.getRefreshAdapter().getItem(1)).likeNum.equals("" + (visits + 1)));
    }

    /** 举报 on a shop's detail (logged in) opens the report form for that shop; checks, then sent. */
    @Test
    public void reportShop() {
        BBHMainActivity main = main(register());
        PullToRefreshListView list = tab(main, R.id.tab_bottom_shop_btn, R.id.frag_shop);
        waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
        ShopDetailActivity detail = shopDetail(clickRow(main, list, 2)).get();
        String name = text(detail, R.id.news_title);
        // The report button sits in the detail's title bar. The form arrives with the shop's name
        // already filled in and locked.
        Activity form = open(detail, R.id.top_right_title, JuBaoShopActivity.class);
        EditText company = form.findViewById(R.id.company_name);
        assertEquals(name, company.getText().toString());
        assertFalse(company.isEnabled());
        // false skips the company step, since that field cannot be edited here.
        checks(form, false, "insertReport");
        fill(form, null, "李四", "13900139000", "虚假宣传" + next());
        form.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject f = last("insertReport");
        assertEquals(name, f.getString("shop_name"));
        assertEquals("李四", f.getString("user_name"));
        assertEquals("13900139000", f.getString("tel"));
    }

    /** header search on the 商圈 tab; empty key refused, no match told, a row opens the detail. */
    @Test
    public void searchShops() {
        BBHMainActivity main = main(null);
        tab(main, R.id.tab_bottom_shop_btn, R.id.frag_shop);
        Activity search = open(main, R.id.btn_top_setting, SearchShopActivity.class);
        EditText key = search.findViewById(R.id.search_football);
        View go = search.findViewById(R.id.search_btn);
        // A key of spaces counts as empty, so the check must trim the input.
        key.setText("  ");
        go.performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        key.setText("没有这种店");
        go.performClick();
        waitUntil(() -> "没有找到相应的内容".equals(ShadowToast.getTextOfLatestToast()));
        key.setText("绘本");
        go.performClick();
        ListView rows = search.findViewById(R.id.listview);
        // Results arrive asynchronously; "绘本" matches two stub shops.
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        String shown = visibleText(rows.getAdapter().getView(0, null, rows)) + visibleText(rows.getAdapter().getView(1, null, rows));
        assertTrue(shown, shown.contains("智慧树绘本馆") && shown.contains("宝宝乐玩具店"));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent open = nextStarted(search);
        ShopEntity picked = (ShopEntity) rows.getAdapter().getItem(1);
        // The detail opened from row 1 must show the same shop the adapter holds at that row.
        assertEquals(picked.name, shopDetail(open).get().<TextView>findViewById(R.id.news_title).getText().toString());
    }

    /** header 加入 on the 商圈 tab; checks in order, then the application reaches the server. */
    @Test
    public void applyToJoin() {
        BBHMainActivity main = main(null);
        tab(main, R.id.tab_bottom_shop_btn, R.id.frag_shop);
        Activity form = open(main, R.id.btn_top_join, ApplyJoinActivity.class);
        checks(form, true, "insertShop");
        String company = "入驻公司" + next();
        // An empty content is accepted by this form.
        fill(form, company, "王五", "13700137000", "");
        form.findViewById(R.id.sure_btn).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        JSONObject f = last("insertShop");
        assertEquals(company, f.getString("shop_name"));
        assertEquals("13700137000", f.getString("tel"));
    }

    /** Lists: a pull reloads page 1 after paging; a shop without stores, images or long intro; 举报 logged out. */
    @Test
    public void listsAndDetailBranches() {
        BBHMainActivity main = main(null);
        PullToRefreshListView acts = tab(main, R.id.tab_bottom_act_btn, R.id.frag_activities);
        waitUntil(() -> acts.getRefreshAdapter().getCount() == 10);
        footer(acts).performClick();
        waitUntil(() -> acts.getRefreshAdapter().getCount() == 12);
        // A pull after paging replaces the 12 rows with page 1 again, leaving 10.
        pull(acts);
        waitUntil(() -> acts.getRefreshAdapter().getCount() == 10);

        PullToRefreshListView shops = tab(main, R.id.tab_bottom_shop_btn, R.id.frag_shop);
        waitUntil(() -> shops.getRefreshAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, footer(shops).getVisibility());
        footer(shops).performClick();
        // The shops list has 13 rows in all, so a single footer tap loads the last 3.
        waitUntil(() -> shops.getRefreshAdapter().getCount() == 13);
        assertEquals("到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, footer(shops).getVisibility());

        // Row 10 is the first shop on page 2, a shop without flags. Its top and honesty marks are
        // GONE, while the certification mark is INVISIBLE and keeps its space.
        View row = shops.getRefreshAdapter().getView(10, null, shops);
        assertEquals("贝儿摄影", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.top_iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chengxin_tag).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rezheng_tag).getVisibility());
        ShopDetailActivity detail = shopDetail(clickRow(main, shops, 10)).get();
        // Each pair is a store name view and its button. A shop without stores shows "无" and hides
        // the button.
        for (int[] store : new int[][] {{R.id.taobao, R.id.tb_btn}, {R.id.jing_dong, R.id.jd_btn}, {R.id.wei_dian, R.id.wd_btn}}) {
            assertEquals("无", text(detail, store[0]));
            assertEquals(View.GONE, detail.findViewById(store[1]).getVisibility());
        }
        // A short intro shows in full with no toggle.
        assertEquals(View.GONE, detail.findViewById(R.id.id_openOrClose).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_textview2).getVisibility());
        assertEquals(0, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
        // Logged out, the report button shows the login toast and starts LoginActivity instead of
        // the form.
        detail.findViewById(R.id.top_right_title).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        is(LoginActivity.class, nextStarted(detail));
    }

    /** Each form and the search tell a failed request and leave no dialog up. */
    @Test
    public void formsMeetFailedRequests() {
        // The forms are built directly, without the main screen. The report form gets its company
        // name from the extra, which is why fill skips that field for it.
        Activity act = Robolectric.buildActivity(ActApplyActivity.class).setup().get();
        Activity join = Robolectric.buildActivity(ApplyJoinActivity.class).setup().get();
        Activity report = Robolectric.buildActivity(JuBaoShopActivity.class, new Intent().putExtra("company_name", "某店")).setup().get();
        for (Activity form : new Activity[] {act, join, report}) {
            fill(form, form == report ? null : "某公司", "张三", "13800138000", "内容");
            // sure_btn is tapped inside AppTestSupport.failsOffline. Afterwards the form must
            // still be open, so the entered values can be sent again.
            AppTestSupport.failsOffline(() -> form.findViewById(R.id.sure_btn).performClick());
            assertFalse(form.isFinishing());
        }
        Activity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_football)).setText("绘本");
        AppTestSupport.failsOffline(() -> search.findViewById(R.id.search_btn).performClick());
    }

    /** Failed pulls and footer loads stop spinning and keep the page; gone tabs drop their observers. */
    @Test
    public void listsMeetFailedRequests() throws Exception {
        // Observer counts are taken before the main screen exists, because the managers are shared
        // instances that outlive activities.
        int actObs = AppTestSupport.observers(RefreshActMgr.newInstance()), shopObs = AppTestSupport.observers(RefreshShopMgr.newInstance());
        ActivityController<BBHMainActivity> gone = Robolectric.buildActivity(BBHMainActivity.class).setup();
        PullToRefreshListView goneList = tab(gone.get(), R.id.tab_bottom_shop_btn, R.id.frag_shop);
        waitUntil(() -> goneList.getRefreshAdapter().getCount() == 10);
        // Destroying the main screen must bring both observer counts back to their starting
        // values.
        gone.pause().stop().destroy();
        assertEquals(actObs, AppTestSupport.observers(RefreshActMgr.newInstance()));
        assertEquals(shopObs, AppTestSupport.observers(RefreshShopMgr.newInstance()));

        BBHMainActivity main = main(null);
        // Each row holds the tab button, the fragment id, and the full row count reached after one
        // footer load (12 activities, 13 shops).
        int[][] tabs = {{R.id.tab_bottom_act_btn, R.id.frag_activities, 12}, {R.id.tab_bottom_shop_btn, R.id.frag_shop, 13}};
        for (int[] t : tabs) {
            PullToRefreshListView list = tab(main, t[0], t[1]);
            waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
            AppTestSupport.failsOffline(() -> pull(list));
            AppTestSupport.failsOffline(() -> footer(list).performClick());
            // After the failed footer load, the footer shows its idle label again instead of a
            // spinner.
            assertEquals("点击加载更多", ((TextView) footer(list)).getText().toString());
            // A later footer tap must still page normally, proving the failures left the first
            // page intact.
            footer(list).performClick();
            waitUntil(() -> list.getRefreshAdapter().getCount() == t[2]);
        }
    }

    /** A store link on https opens as the http ones do. */
    @Test
    public void httpsStoreLinksOpen() {
        // Builds a shop by hand, with empty strings in the text fields the detail reads and
        // non-empty store names so the store buttons show.
        ShopEntity s = new ShopEntity();
        s.id = "0";
        s.name = s.intro = s.business = s.top = s.essence = s.honest_shop = s.auth_shop = "";
        s.taobao_name = s.jingdong_name = s.weidian_name = "店";
        // Each element of the array is the value of its assignment, so urls[k] equals the URL
        // stored on the entity for buttons[k].
        String[] urls = {s.taobao_url = "https://tb.example.com/s", s.jingdong_url = "https://jd.example.com/s", s.weidian_url = "https://wd.example.com/s"};
        ShopDetailActivity detail = shopDetail(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shop_entity", s)).get();
        int[] buttons = {R.id.tb_btn, R.id.jd_btn, R.id.wd_btn};
        for (int k = 0; k < 3; k++) {
            detail.findViewById(buttons[k]).performClick();
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(link);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(urls[k], link.getDataString());
        }
    }

    // ---- helpers ----

    private static String next() {
        // Millisecond remainder and counter joined as text. For example, 12345 and seq 3 give
        // "123453".
        return System.currentTimeMillis() % 100000 + "" + ++seq;
    }

    /** A user registered on the server; returns the phone number. */
    private static String register() {
        // Gives an 11-digit phone unique per call. For example, nanoTime/1000 = 987654321 with seq
        // 1 gives 987654322 % 100000000 = 87654322, so "13687654322".
        String phone = String.format("136%08d", (System.nanoTime() / 1000 + ++seq) % 100000000);
        Call c = new Call();
        BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).addUser(c, phone, PWD, "店客" + phone, "", "",
                AppTestSupport.smsCode(phone));
        // Polls the callback. A network error stores status "net", so the wait ends and the assert
        // below fails with that desc.
        waitUntil(() -> c.resp != null);
        assertEquals(c.resp.getDesc(), "0", c.resp.getStatus());
        return phone;
    }

    /** The main screen; with a phone, the saved account logs in as the app does on start. */
    private static BBHMainActivity main(String phone) {
        if (phone != null) {
            // Credentials are saved under the keys the app reads at start. Then the main screen
            // logs in on its own, and main waits for userId.
            SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "mo_you_acount", phone);
            SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "mo_you_pwd", PWD);
        }
        BBHMainActivity main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        if (phone != null) waitUntil(() -> !MyApplication.userId.isEmpty());
        return main;
    }

    private static void login(Intent intent, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(PWD);
        login.findViewById(R.id.login).performClick();
        // Login ends when the success toast appears. userId must be set by then.
        waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.userId.isEmpty());
    }

    private static int score(String phone) {
        Call c = new Call();
        BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).getUserData(c, phone);
        waitUntil(() -> c.resp != null);
        // Unlike register, no status check happens here; a failed reply fails in parsing instead.
        return Integer.parseInt(JSONObject.parseObject(c.resp.getData()).getString("score"));
    }

    private static PullToRefreshListView tab(BBHMainActivity main, int tab, int fragment) {
        main.findViewById(tab).performClick();
        // The tab's fragment view must be visible after the tap; its list is then returned for
        // polling.
        View content = main.getSupportFragmentManager().findFragmentById(fragment).getView();
        assertEquals(View.VISIBLE, content.getVisibility());
        return content.findViewById(R.id.lsv_common);
    }

    private static View footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // Builds the footer view for the last adapter position, passing no view to reuse.
        return a.getView(a.getCount() - 1, null, list);
    }

    private static Intent clickRow(Activity from, ListView list, int item) {
        // Adds the header offset. With 1 header, item 11 is list position 12.
        int p = item + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        return nextStarted(from);
    }

    private static Intent is(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityController<ShopDetailActivity> shopDetail(Intent intent) {
        // The intent must target ShopDetailActivity before the activity is built.
        ActivityController<ShopDetailActivity> d = Robolectric.buildActivity(ShopDetailActivity.class, is(ShopDetailActivity.class, intent)).setup();
        waitUntil(() -> true);
        return d;
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        View b = from.findViewById(button);
        // Header buttons differ per tab, so the button must be visible on the current one before
        // it is tapped.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        return Robolectric.buildActivity(type, is(type, nextStarted(from))).setup().get();
    }

    private static void fill(Activity form, String company, String name, String phone, String content) {
        if (company != null) ((EditText) form.findViewById(R.id.company_name)).setText(company);
        ((EditText) form.findViewById(R.id.applay_name)).setText(name);
        ((EditText) form.findViewById(R.id.applay_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.applay_desc)).setText(content);
    }

    /** Each check's message in turn, then nothing stored on the server. */
    private static void checks(Activity form, boolean company, String call) {
        // Baseline record count. No step below may add to it.
        int stored = SERVER.forms(call).size();
        View sure = form.findViewById(R.id.sure_btn);
        // Forms with a company field check it first; it is then filled so the later steps reach
        // their own checks.
        if (company) {
            sure.performClick();
            assertEquals("您的公司(企业)名称不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.company_name)).setText("某公司");
        }
        // Each step is name, phone, expected toast: a blank name, then a blank phone, then a
        // 10-digit phone. The order matters because each failed check hides the ones after it.
        String[][] steps = {{" ", "", "请填写您的名称"}, {"赵六", " ", "请填写您的联系方式"}, {"赵六", "1380013800", "请填写正确的电话号码"}};
        for (String[] s : steps) {
            ((EditText) form.findViewById(R.id.applay_name)).setText(s[0]);
            ((EditText) form.findViewById(R.id.applay_phone)).setText(s[1]);
            sure.performClick();
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // The form must still be open and the server must hold no new record of this form.
        waitUntil(() -> true);
        assertFalse(form.isFinishing());
        assertEquals(stored, SERVER.forms(call).size());
    }

    private static JSONObject last(String call) {
        List<JSONObject> l = SERVER.forms(call);
        // Assumes at least one record; an empty list throws IndexOutOfBoundsException.
        return l.get(l.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pull(ListView list) {
        // Each entry is an action and a y position at x = 50. The drag starts at y 10 and moves
        // down to y 300, far enough for the list to count it as a pull to refresh.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (float[] m : moves) {
            MotionEvent e = MotionEvent.obtain(0, 0, (int) m[0], 50, m[1], 0);
            list.dispatchTouchEvent(e);
            // Returns the event to the pool after dispatch.
            e.recycle();
        }
    }

    /**
     * Collects the one response from an async request; callers poll resp until it is non-null.
     */
    private static class Call implements HttpCallBack<BaseResp> {
        /**
         * volatile because the callback may write on another thread while waitUntil reads it.
         */
        volatile BaseResp resp;

        @Override
        public void call(BaseResp r) {
            resp = r;
        }

        @Override
        public void progress(Object... obj) {
        }

        @Override
        public void onNetWorkError() {
            // A network error still sets resp, with status "net", so pollers stop waiting.
            resp = new BaseResp("net", "network error", "");
        }
    }
}
