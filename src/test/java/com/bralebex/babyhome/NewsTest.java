/*
 * Drives the news screens end to end under Robolectric against the shared stub server, checking
 * columns, the banner, paging, details, comments, replies, search and the message center. Each
 * test builds activities with Robolectric. It takes the intent an activity started through
 * nextStarted, which pops it, and feeds it to the next buildActivity, then polls with waitUntil,
 * which idles the main looper while HTTP answers arrive on other threads. State outside a test
 * instance carries over: the static server URL and seq counter, the MyApplication session fields
 * and NewsTabAdapter.selectId. The last two are reset before each test. The helpers at the bottom
 * find a column's list through the fragment tag FragmentPagerAdapter uses, and read rows past the
 * list's header views.
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.NewsTabAdapter;
import com.bralebex.babyhome.app.activity.ImageBrowserActivity;
import com.bralebex.babyhome.app.activity.activities.ActMainDetailActivity;
import com.bralebex.babyhome.app.activity.MessageCenterActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.news.NewsCommentActivity;
import com.bralebex.babyhome.app.activity.news.NewsDetailActivity;
import com.bralebex.babyhome.app.activity.news.ReportCommentActivity;
import com.bralebex.babyhome.app.activity.news.SearchNewsActivity;
import com.bralebex.babyhome.app.activity.news.TabMoreActivity;
import com.bralebex.babyhome.app.fragment.news.NewsMainFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshCommentMgr;
import com.bralebex.babyhome.datamgr.RefreshNewsMgr;
import com.bralebex.babyhome.entity.NewsCommentEntity;
import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News columns, banner, paged list, detail, comments, replies, search, message center. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Base URL of the stub server with its trailing slash; tests compare the URLs loaded in
	 * WebViews against it.
	 */
	private static String server;
	/**
	 * Added to the clock reading in newUser, so two users made in the same microsecond still get
	 * different phone numbers.
	 */
	private static long seq;

	@BeforeClass
	public static void startServer() {
		// AppTestSupport.server() starts the stub only once per JVM, so every test class shares
		// the same server and port.
		server = "http://127.0.0.1:" + AppTestSupport.server().port() + "/";
	}

	@Before
	public void reset() {
		// Session fields and selectId are static, so without this a login or a chosen column from
		// an earlier test would leak into the next one.
		AppTestSupport.resetSession();
		NewsTabAdapter.selectId = -1;
	}

	// ---- news list and banner ----

	@Test
	public void browseNews() {
		BBHMainActivity main = startMain();
		// The first child of top_listview holds one tab view per column; shown() joins their texts
		// with spaces.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.top_listview)).getChildAt(0);
		assertEquals("育儿 教育 健康 爆料", shown(strip));
		// the 数据加载中 dialog goes away
		LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		// The dialog is captured before polling because it is the latest dialog now, and a later
		// dialog would replace it.
		waitUntil(() -> !dialog.isShowing());

		PullToRefreshListView list = list(main, 0);
		// Adapter position 0 is the pull-to-refresh header (its text is checked as 下拉刷新
		// elsewhere), so the banner header sits at position 1.
		View banner = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
		ViewPager bannerPager = banner.findViewById(R.id.home_bannerviewpager);
		TextView bannerTitle = banner.findViewById(R.id.banner_banner_title);
		// The banner pager gets its adapter only once the adverts have come, and the first page of
		// the list holds 10 rows.
		waitUntil(() -> bannerPager.getAdapter() != null && list.getRefreshAdapter().getCount() == 10);
		// the banner: one page and one dot per advert, the shown advert's title, a move every 3 s
		assertEquals(3, bannerPager.getAdapter().getCount());
		ImageView picture = (ImageView) bannerPager.getChildAt(0);
		waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320); // the server's picture
		assertEquals(3, ((ViewGroup) banner.findViewById(R.id.home_banner_indicator_group)).getChildCount());
		assertEquals("新手爸妈必读：宝宝睡眠的十个要点", bannerTitle.getText().toString());
		// Each 3-second advance of the looper clock moves the banner one page: 0→1→2, then back to
		// 0 because there are 3 adverts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, bannerPager.getCurrentItem());
		assertEquals("幼儿园入园准备指南", bannerTitle.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, bannerPager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, bannerPager.getCurrentItem());
		assertEquals("新手爸妈必读：宝宝睡眠的十个要点", bannerTitle.getText().toString());

		// column 1 holds 13 news: 10, then the footer brings 3 more and 到底了
		assertEquals("辅食添加时间表，一张图看懂", ((NewsEntity) list.getRefreshAdapter().getItem(0)).title);
		// The footer is the adapter's last position, after all rows.
		View footer = footer(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// performClick returns true only if a click listener took the click.
		assertTrue(footer.performClick());
		waitUntil(() -> list.getRefreshAdapter().getCount() == 13);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.getVisibility());
		// a pull down reloads page 1
		pull(list);
		waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// a row opens its detail
		NewsEntity third = (NewsEntity) list.getRefreshAdapter().getItem(2);
		// List positions count the header views first, so header count plus 2 is the third news
		// row, the same row as getItem(2).
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent detail = nextStarted(main);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(third.id, ((NewsEntity) detail.getSerializableExtra("news_entity")).id);

		// strip and pager stay on the same column
		ViewPager pager = main.findViewById(R.id.viewpager);
		// selectId is one more than the column index, as the asserts show: index 2 gives 3 and
		// index 1 gives 2.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, NewsTabAdapter.selectId);
		pager.setCurrentItem(1);
		assertEquals(2, NewsTabAdapter.selectId);
		// Only the selected column's tab name takes the tab_color_on colour.
		assertEquals(on(main), tabName(main, 1).getCurrentTextColor());
		assertTrue(on(main) != tabName(main, 2).getCurrentTextColor());
	}

	@Test
	public void bannerTapAndColumnTrips() {
		BBHMainActivity main = startMain();
		ViewPager pager = main.findViewById(R.id.viewpager);
		// Waits for the banner and the list of column 0 before tapping.
		waitUntil(() -> bannerPager(main) != null && list(main, 0).getRefreshAdapter().getCount() == 10);
		// a tap on a banner page opens its advert's page
		assertTrue(bannerPager(main).getChildAt(0).performClick());
		Intent ad = nextStarted(main);
		assertEquals(ActMainDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("新手爸妈必读：宝宝睡眠的十个要点", ad.getStringExtra("msg_share"));
		// The advert screen is built from the started intent to check which page its WebView
		// loads.
		WebView web = Robolectric.buildActivity(ActMainDetailActivity.class, ad).setup().get().findViewById(R.id.webview);
		assertEquals(server + "page/news/1", shadowOf(web).getLastLoadedUrl());

		// the last advert showing, two trips to 健康 and back: the banner keeps turning
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(2, bannerPager(main).getCurrentItem());
		// Each trip moves the pager away from column 0 and back; every later lookup goes through
		// list(main, 0) and bannerPager(main) afresh, so a rebuilt column is found.
		for (int trip = 0; trip < 2; trip++) {
			pager.setCurrentItem(2);
			pager.setCurrentItem(0);
			waitUntil(() -> bannerPager(main) != null && list(main, 0).getRefreshAdapter().getCount() == 10);
		}
		// After the trips, each 3-second tick must still change the shown page.
		for (int step = 0; step < 2; step++) {
			int before = bannerPager(main).getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(before != bannerPager(main).getCurrentItem());
		}

		// back from an article, the list reloads once: each row shown once
		PullToRefreshListView list = list(main, 0);
		// The detail screen is run through its whole life and destroyed, which is the return to
		// the list.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(main)).setup().pause().stop().destroy();
		// The wait stops on an 11th row or after 1.5 s, whichever comes first; the assert then
		// requires exactly 10 rows, so a double reload would fail it.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> list.getRefreshAdapter().getCount() > 10 || System.currentTimeMillis() > end);
		assertEquals(10, list.getRefreshAdapter().getCount());
	}

	@Test
	public void newsListsMeetFailuresAndClosing() {
		// the column list alone in a screen: offline it reports the failure, online its dialog closes
		AppTestSupport.failsOffline(() -> columns());
		// A second host, built with the server back up, must load its columns and close its
		// loading dialog.
		FragmentActivity host = columns();
		waitUntil(() -> ((ViewPager) host.findViewById(R.id.viewpager)).getAdapter() != null);
		assertTrue(!LoadingDialog.getDialog(host).isShowing());

		// two screens, each with column 1: a failed page load ends its footer and is asked for again
		ActivityController<BBHMainActivity> closing = Robolectric.buildActivity(BBHMainActivity.class).setup();
		BBHMainActivity first = closing.get(), second = startMain();
		waitUntil(() -> list(first, 0) != null && bannerPager(first) != null);
		PullToRefreshListView one = list(first, 0), two = list(second, 0);
		waitUntil(() -> one.getRefreshAdapter().getCount() == 10 && two.getRefreshAdapter().getCount() == 10);
		// After the failed load, the footer text returns to 点击加载更多, so the same footer can ask
		// again and bring the 3 rows.
		AppTestSupport.failsOffline(() -> footer(one).performClick());
		assertEquals("点击加载更多", ((TextView) footer(one)).getText().toString());
		footer(one).performClick();
		waitUntil(() -> one.getRefreshAdapter().getCount() == 13);
		// the other list's next page is its own page 2
		footer(two).performClick();
		waitUntil(() -> two.getRefreshAdapter().getCount() == 13);

		// the first screen closed: its list no longer reloads and its banner stops
		ViewPager banner = bannerPager(first);
		int shown = banner.getCurrentItem();
		closing.pause().stop().destroy();
		// refreshData tells every observer of the shared manager to reload: the live list goes
		// back to 10 rows while the destroyed screen's list must stay at 13.
		RefreshNewsMgr.newInstance().refreshData();
		waitUntil(() -> two.getRefreshAdapter().getCount() == 10);
		// The 3-second tick would move a running banner, and waitSome lets any late answers arrive
		// before the counts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitSome();
		assertEquals(13, one.getRefreshAdapter().getCount());
		assertEquals(shown, banner.getCurrentItem());
	}

	// ---- column picker ----

	@Test
	public void pickColumn() {
		BBHMainActivity main = startMain();
		// tab_more starts the column picker; the intent is kept so the result can be matched to
		// it.
		main.findViewById(R.id.tab_more).performClick();
		Intent request = nextStarted(main);
		TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class, request).setup().get();
		GridView grid = more.findViewById(cn.welravia.config.R.id.gridview);
		assertEquals("育儿 教育 健康 爆料", shown(grid));
		for (int i = 0; i < 4; i++) {
			// getCreatedFromResId tells which drawable the background came from; only the first
			// column starts highlighted.
			int bg = shadowOf(grid.getChildAt(i).findViewById(R.id.tab_view).getBackground()).getCreatedFromResId();
			assertEquals(i == 0 ? R.drawable.tab_icon_on : R.drawable.tab_icon_off, bg);
		}
		// Picking the fourth column finishes the picker with a result.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(more.isFinishing());
		// The picker's result is handed back to the main screen, as the system would on its
		// return.
		shadowOf(main).receiveResult(request, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(4, NewsTabAdapter.selectId);
		assertEquals(on(main), tabName(main, 3).getCurrentTextColor());
		assertTrue(on(main) != tabName(main, 0).getCurrentTextColor());
	}

	// ---- detail and comments ----

	@Test
	public void readAndComment() {
		JSONObject user = newUser();
		NewsDetailActivity detail = openDetail(startMain(), 4);
		NewsEntity news = (NewsEntity) detail.getIntent().getSerializableExtra("news_entity");
		WebView web = detail.findViewById(R.id.webview);
		assertEquals(server + "page/news/" + news.id, shadowOf(web).getLastLoadedUrl());
		// logged out: 请先登录 and the login screen, where the user logs in
		type(detail, R.id.comment_content, "宝宝睡得好多了");
		click(detail, R.id.comment_sure_btn);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(detail, user);
		// The typed text survives the login, so the second send posts it and clears the box.
		click(detail, R.id.comment_sure_btn);
		waitToast("评论成功");
		assertEquals("", ((TextView) detail.findViewById(R.id.comment_content)).getText().toString());

		click(detail, R.id.top_right_comment);
		NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, nextStarted(detail)).setup().get();
		PullToRefreshListView list = comments.findViewById(R.id.lsv_common);
		waitUntil(() -> list.getRefreshAdapter().getCount() > 0);
		// The newest comment comes first: once the second comment is posted, the first moves to
		// index 1.
		assertEquals(nick(user) + " 宝宝睡得好多了", comment(list, 0));
		type(comments, R.id.comment_content, "补充一句");
		click(comments, R.id.comment_sure_btn);
		waitToast("评论成功");
		waitUntil(() -> comment(list, 0).endsWith("补充一句"));
		assertEquals(nick(user) + " 宝宝睡得好多了", comment(list, 1));

		// 答复 on the first comment: the reply goes to its author and shows as 回复 <name>：
		rowView(list, 1).findViewById(R.id.dafu).performClick();
		Intent in = nextStarted(comments);
		assertEquals(news.id, in.getStringExtra("report_article_id"));
		assertEquals(user.getString("id"), in.getStringExtra("report_traget_id"));
		ReportCommentActivity reply = Robolectric.buildActivity(ReportCommentActivity.class, in).setup().get();
		// An empty reply is refused before any request is made.
		click(reply, R.id.sugget_sure_btn);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		type(reply, R.id.content, "谢谢分享");
		click(reply, R.id.sugget_sure_btn);
		waitToast("发送成功");
		assertTrue(reply.isFinishing());
		waitUntil(() -> comment(list, 0).endsWith("谢谢分享"));
		assertEquals(nick(user) + " 回复 " + nick(user) + "：谢谢分享", comment(list, 0));
		NewsCommentEntity stored = (NewsCommentEntity) list.getRefreshAdapter().getItem(0);
		assertEquals(user.getString("id"), stored.target_id);
		// Two comments plus one reply make 3 rows.
		assertEquals(3, list.getRefreshAdapter().getCount());
	}

	@Test
	public void articleLinks() {
		NewsDetailActivity detail = openDetail(startMain(), 0);
		WebView web = detail.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// Article links use the moyou: scheme with a JSON body; shouldOverrideUrlLoading returns
		// true when the screen handles the link itself.
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web,
				"moyou:{\"func_id\":\"0\",\"select_id\":1,\"imgs\":\"" + server + "img/a.png," + server + "img/b.png\"}"));
		Intent in = nextStarted(detail);
		assertEquals(1, in.getIntExtra("iamge_browser_id", -1));
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, in).setup().get();
		ViewPager pager = browser.findViewById(R.id.vip_img_browse);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// func_id 1 hands the url to an ACTION_VIEW intent, and the WebView keeps the article
		// loaded.
		assertTrue(client.shouldOverrideUrlLoading(web, "moyou:{\"func_id\":1,\"url\":\"https://example.org/a\"}"));
		in = nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("https://example.org/a", in.getDataString());
		// the article stays on screen
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void commentRefusals() {
		NewsDetailActivity detail = openDetail(startMain(), 1);
		click(detail, R.id.comment_sure_btn);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refused send starts LoginActivity with flag_type 1.
		Intent login = nextStarted(detail);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag_type", 0));
		click(detail, R.id.top_right_comment);
		NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, nextStarted(detail)).setup().get();
		click(comments, R.id.comment_sure_btn);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(comments).getComponent().getClassName());

		JSONObject user = newUser();
		// Setting userId directly counts as logged in, without going through the login screen.
		MyApplication.userId = user.getString("id");
		// A comment of only spaces counts as empty, on both the detail and the comments screen.
		type(detail, R.id.comment_content, "   ");
		click(detail, R.id.comment_sure_btn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		click(comments, R.id.comment_sure_btn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The login and comments intents were already popped, so null shows that the refused sends
		// started nothing.
		assertEquals(null, nextStarted(detail));
	}

	@Test
	public void commentsMeetFailuresAndClosing() {
		JSONObject user = newUser();
		MyApplication.userId = user.getString("id");
		NewsDetailActivity detail = openDetail(startMain(), 5);
		NewsEntity news = (NewsEntity) detail.getIntent().getSerializableExtra("news_entity");
		type(detail, R.id.comment_content, "离线评论");
		// Each failsOffline call takes the server down, makes the request and waits for the
		// network-error toast.
		AppTestSupport.failsOffline(() -> click(detail, R.id.comment_sure_btn));

		click(detail, R.id.top_right_comment);
		Intent in = nextStarted(detail);
		AtomicReference<ActivityController<NewsCommentActivity>> closing = new AtomicReference<>();
		// The controller is carried out of the lambda in an AtomicReference because a lambda can
		// only assign to a captured holder, not to a local variable.
		AppTestSupport.failsOffline(() -> closing.set(Robolectric.buildActivity(NewsCommentActivity.class, in).setup()));
		NewsCommentActivity comments = closing.get().get();
		PullToRefreshListView list = comments.findViewById(R.id.lsv_common);
		AppTestSupport.failsOffline(() -> pull(list));
		// A failed pull must end the refresh, so the header text is back to 下拉刷新.
		assertEquals("下拉刷新", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		type(comments, R.id.comment_content, "离线补充");
		AppTestSupport.failsOffline(() -> click(comments, R.id.comment_sure_btn));

		// The reply screen is built from an intent carrying only the two extras it reads.
		ReportCommentActivity reply = Robolectric.buildActivity(ReportCommentActivity.class, new Intent()
				.putExtra("report_article_id", news.id).putExtra("report_traget_id", user.getString("id"))).setup().get();
		type(reply, R.id.content, "离线回复");
		AppTestSupport.failsOffline(() -> click(reply, R.id.sugget_sure_btn));

		// the closed comment screen no longer reloads on a new comment
		closing.get().pause().stop().destroy();
		NewsCommentActivity open = Robolectric.buildActivity(NewsCommentActivity.class, in).setup().get();
		PullToRefreshListView live = open.findViewById(R.id.lsv_common);
		// The offline comments were never stored, so the new screen finds none and shows 暂无数据.
		waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		ok(cb -> BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).insertUserDiscuss(cb, news.id, "0", "在线评论"));
		// One online comment plus a refreshData: the live screen shows it, but the destroyed
		// screen's list must stay empty.
		RefreshCommentMgr.newInstance().refreshData();
		waitUntil(() -> live.getRefreshAdapter().getCount() == 1);
		waitSome();
		assertEquals(0, list.getRefreshAdapter().getCount());
	}

	// ---- search ----

	@Test
	public void searchNews() {
		BBHMainActivity main = startMain();
		click(main, R.id.btn_top_search);
		SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, nextStarted(main)).setup().get();
		ListView list = search.findViewById(cn.welravia.config.R.id.listview);
		// The surrounding spaces do not stop the search from finding exactly one article, id 17.
		type(search, R.id.search_football, " 疫苗 ");
		click(search, R.id.search_btn);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppTestSupport.visibleText(list).contains("儿童疫苗接种时间表"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent in = nextStarted(search);
		assertEquals(NewsDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("17", ((NewsEntity) in.getSerializableExtra("news_entity")).id);
	}

	@Test
	public void searchRefusals() {
		BBHMainActivity main = startMain();
		click(main, R.id.btn_top_search);
		SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, nextStarted(main)).setup().get();
		ListView list = search.findViewById(cn.welravia.config.R.id.listview);
		// Both an empty box and one with only spaces are refused before any request.
		click(search, R.id.search_btn);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_football, "  ");
		click(search, R.id.search_btn);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.search_football, "滑梯");
		click(search, R.id.search_btn);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// no match: the toast, and the earlier rows go
		type(search, R.id.search_football, "没有这样的文章");
		click(search, R.id.search_btn);
		waitToast("没有找到相应的内容");
		assertEquals(0, list.getAdapter().getCount());
		// The box still holds the last search text, so this repeats that search with the server
		// down.
		AppTestSupport.failsOffline(() -> click(search, R.id.search_btn));
	}

	// ---- message center ----

	@Test
	public void messageCenter() {
		// A posts a tip and comments on it; B comments on the tip 10 times and replies to A once.
		JSONObject a = newUser(), b = newUser();
		// A's 11 unread messages are B's ten comments plus B's reply; A's own comment on the tip
		// is not counted.
		BabyHomeBo bo = BabyHomeBo.newInstance(RuntimeEnvironment.getApplication());
		MyApplication.userId = a.getString("id");
		// The response data is JSON, and its id is that of the new tip.
		String tip = JSONObject.parseObject(ok(cb -> bo.insertExposure(cb, "我家宝宝会走路了", "十个月就会走了")).getData()).getString("id");
		ok(cb -> bo.insertUserDiscuss(cb, tip, "0", "开心"));
		MyApplication.userId = b.getString("id");
		for (int i = 1; i <= 10; i++) {
			// A fresh local on each pass gives the lambda an effectively final value.
			String c = "恭喜" + i;
			ok(cb -> bo.insertUserDiscuss(cb, tip, "0", c));
		}
		ok(cb -> bo.insertUserDiscuss(cb, tip, a.getString("id"), "真棒"));
		// An empty userId leaves the app logged out before the main screen starts.
		MyApplication.userId = "";

		BBHMainActivity main = startMain();
		TextView badge = main.findViewById(R.id.unread_msg_number);
		assertEquals(View.GONE, badge.getVisibility());
		click(main, R.id.btn_top_msg_view);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(main, a);
		assertEquals("11", MyApplication.noRead);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("11", badge.getText().toString());

		// Opening the center clears the badge and sets noRead to "0" at once.
		click(main, R.id.btn_top_msg_view);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("0", MyApplication.noRead);
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, nextStarted(main)).setup().get();
		PullToRefreshListView list = center.findViewById(R.id.lsv_common);
		waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
		// The newest comes first; replaceAll cuts the row at its trailing time, which starts with
		// four digits and a dash.
		assertEquals(nick(b) + " 回复了你的评论 \"真棒\"", row(list, 0).replaceAll(" \\d{4}-.*", ""));
		assertEquals(nick(b) + " 评论了你的帖子 \"恭喜10\"", row(list, 1).replaceAll(" \\d{4}-.*", ""));
		// Page one holds 10 of the 11 messages; the footer brings the last one, the oldest comment
		// "恭喜1".
		footer(list).performClick();
		waitUntil(() -> list.getRefreshAdapter().getCount() == 11);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		assertTrue(row(list, 10).contains("\"恭喜1\""));
		// all read now
		assertEquals("0", JSONObject.parseObject(ok(cb -> bo.userLogin(cb, a.getString("tel"), "pw1234")).getData())
				.getString("noRead"));
		// offline: the first load and a pull report the failure and end the pull
		AppTestSupport.failsOffline(() -> Robolectric.buildActivity(MessageCenterActivity.class, new Intent()).setup());
		AppTestSupport.failsOffline(() -> pull(list));
		assertEquals("下拉刷新", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	/**
	 * Waits for page 1 of column 0, then opens the given row counted past the header views.
	 */
	private static NewsDetailActivity openDetail(BBHMainActivity main, int row) {
		PullToRefreshListView list = list(main, 0);
		waitUntil(() -> list.getRefreshAdapter().getCount() == 10);
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		return Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(main)).setup().get();
	}

	/** The news columns alone in a screen of their own. */
	private static FragmentActivity columns() {
		// The fragment is added to a bare FragmentActivity; executePendingTransactions makes its
		// view exist before the method returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsMainFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Lets answers to requests already sent arrive. */
	private static void waitSome() {
		// The condition depends only on time, so the main looper is idled for about a second,
		// delivering any answers that come meanwhile.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static JSONObject newUser() {
		// The phone is 135 plus 8 digits from microseconds plus seq, modulo 10^8: a sum of 1234567
		// gives "13501234567", since %08d pads with zeros.
		String phone = String.format("135%08d", (System.nanoTime() / 1000 + ++seq) % 100000000), code = AppTestSupport.smsCode(phone);
		// The registration answer's data holds the new user, including its id, tel and nick_name
		// as read by the tests.
		return JSONObject.parseObject(ok(cb -> BabyHomeBo.newInstance(RuntimeEnvironment.getApplication())
				.addUser(cb, phone, "pw1234", "新闻" + phone, "一小", "一班", code)).getData());
	}

	private static String nick(JSONObject user) {
		return user.getString("nick_name");
	}

	/** Logs the user in on the login screen that the activity has just opened. */
	private static void login(Activity from, JSONObject user) {
		// The login intent is popped here, so the caller must not have popped it already.
		Intent in = nextStarted(from);
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
		type(login, R.id.login_phone, user.getString("tel"));
		type(login, R.id.login_pwd, "pw1234");
		click(login, R.id.login);
		waitToast("登录成功");
		// A successful login stores the user's id in MyApplication.userId.
		assertEquals(user.getString("id"), MyApplication.userId);
	}

	private static BaseResp ok(Consumer<HttpCallBack<BaseResp>> request) {
		BaseResp resp = AppTestSupport.call(request);
		// Any status other than "0" fails the test, with the server's description as the message.
		assertEquals(resp.getDesc(), "0", resp.getStatus());
		return resp;
	}

	private static View rowView(ListView list, int i) {
		// getView builds a fresh row for the item, offset past the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** A comment row: its author and its text. */
	private static String comment(ListView list, int i) {
		View v = rowView(list, i);
		// Joins the author and the comment text with one space, as the asserts expect.
		return ((TextView) v.findViewById(R.id.comment_user)).getText() + " "
				+ ((TextView) v.findViewById(R.id.comment_detail)).getText();
	}

	private static String row(ListView list, int i) {
		return shown(rowView(list, i));
	}

	/** The texts shown under the view, joined by spaces. */
	private static String shown(View v) {
		// visibleText ends each text with a newline; trimming drops the last one and the rest
		// become spaces.
		return AppTestSupport.visibleText(v).trim().replace('\n', ' ');
	}

	private static void click(Activity a, int id) {
		// performClick must find a listener; idling afterwards runs anything the listener posted
		// to the main looper.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int on(Activity a) {
		// The colour a selected tab's name takes.
		return a.getResources().getColor(R.color.tab_color_on);
	}

	private static TextView tabName(BBHMainActivity main, int i) {
		// The tab views are the children of the strip under top_listview, in column order.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.top_listview)).getChildAt(0)).getChildAt(i)
				.findViewById(R.id.tab_name);
	}

	private static BBHMainActivity startMain() {
		// Waits until the pager has its adapter and column 0's fragment has its list view.
		BBHMainActivity main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null && list(main, 0) != null);
		return main;
	}

	private static PullToRefreshListView list(BBHMainActivity main, int column) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
		// method gives null while the fragment or its view does not exist.
		Fragment f = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + column);
		return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.lsv_common);
	}

	/** The banner above a column's list, once its adverts have come. */
	private static ViewPager bannerPager(BBHMainActivity main) {
		PullToRefreshListView list = list(main, 0);
		if (list == null) return null;
		// The banner is the header at adapter position 1, and it counts only once its adverts have
		// given it an adapter.
		ViewPager banner = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list)
				.findViewById(R.id.home_bannerviewpager);
		return banner.getAdapter() == null ? null : banner;
	}

	private static View footer(ListView list) {
		// Builds the view at the last adapter position, which is the footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger pulling the list down from its top by 300 px. */
	private static void pull(ListView list) {
		// A down at y 20, moves every 50 px down to y 320, then the up 400 ms after the down.
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 300; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 20 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 320, 0));
	}
}
