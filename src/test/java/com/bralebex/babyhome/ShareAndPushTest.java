/*
 * Robolectric tests for three things: sharing a news item and earning points, push messages
 * raising the unread badge and a notification, and saved sound/push settings changing how the push
 * SDK is set up. The share test registers and logs in a fresh user against the stub server, opens
 * the first news row, and taps each share button on a new ShareActivity. Each step polls the
 * server until the user's score changes. The push tests read state straight from JPushInterface,
 * the NotificationManager shadow and MyApplication's static fields. The private call helper wraps
 * AppTestSupport.call and fails unless the response status is "0".
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.MessageCenterActivity;
import com.bralebex.babyhome.app.activity.ShareActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.news.NewsDetailActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.NotificationHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPushTest {

    static {
        // Runs once when the class loads, before any @Before or test method, so the stub server
        // exists before the first request.
        AppTestSupport.server();
    }

    private Context app;

    @Before
    public void reset() {
        // reset clears the session for each test, so userId and the unread count start empty.
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.resetSession();
    }

    @Test
    public void shareFromNewsDetailRaisesPoints() {
        // Builds an 11-digit phone that is unique per run. For example, nanoTime 123456789012 %
        // 100000000 = 56789012 gives "13956789012".
        String tel = String.format("139%08d", System.nanoTime() % 100000000L);
        String code = AppTestSupport.smsCode(tel);
        // The user is created through the app's own client with a server-issued SMS code, and call
        // asserts status "0".
        call(cb -> BabyHomeBo.newInstance(app).addUser(cb, tel, "pw1234", "分享者" + tel, "", "", code));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("flag_type", 1)).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(tel);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("pw1234");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> !MyApplication.userId.isEmpty());
        // Login is asynchronous, so the test polls until the push alias equals the logged-in
        // userId.
        waitUntil(() -> MyApplication.userId.equals(JPushInterface.getAlias())); // login binds the alias
        String uid = MyApplication.userId;

        // news tab → first news item → detail → share
        Activity main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        AtomicReference<ListView> list = new AtomicReference<>();
        // The news list is searched for again on every poll, because newsList returns null until
        // the adapter holds rows beyond its headers.
        waitUntil(() -> {
            list.set(newsList(main.getWindow().getDecorView()));
            return list.get() != null;
        });
        ListView lv = list.get();
        // Positions count header views, so the header count is the position of the first real news
        // row.
        int pos = lv.getHeaderViewsCount();
        lv.performItemClick(null, pos, 0);
        Intent detailIntent = nextStarted(main);
        assertEquals(NewsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.top_right_share).performClick();
        Intent shareIntent = nextStarted(detail);
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        String title = shareIntent.getStringExtra("share_title"), url = shareIntent.getStringExtra("share_url");
        // The share URL must point back at the loopback stub server; the assert message prints the
        // URL if it does not.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertFalse(title.isEmpty());

        // Baseline score, so the expected values below do not depend on points the user already
        // has.
        int before = score(uid);
        int[] ids = {R.id.xinlang, R.id.weixin, R.id.pengyouq, R.id.tengxun, R.id.qq};
        String[] names = {SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, TencentWeibo.NAME, QZone.NAME};
        // A new ShareActivity is built for each platform because a tap finishes the sheet.
        for (int i = 0; i < ids.length; i++) {
            ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
            sheet.findViewById(ids[i]).performClick();
            waitUntil(sheet::isFinishing);
            // Each share must add 3 points. With before = 20, the expected score is 23 after the
            // first tap and 35 after the fifth.
            int expected = before + 3 * (i + 1);
            waitUntil(() -> score(uid) == expected);
            // shared holds the params of the latest share on that platform, so the image assert
            // checks this iteration's tap.
            Platform.ShareParams p = ShareSDK.getPlatform(names[i]).shared;
            assertNotNull(names[i], p);
            assertEquals(names[i], "http://127.0.0.1:" + AppTestSupport.server().port() + "/FtpUpload/static/logo.png", p.imageUrl);
        }
        // Each platform reads different ShareParams fields: Sina Weibo gets title and URL joined
        // in text, WeChat gets url, Moments gets title, and QZone gets siteUrl.
        assertEquals(title + url, ShareSDK.getPlatform(SinaWeibo.NAME).shared.text);
        assertEquals(url, ShareSDK.getPlatform(Wechat.NAME).shared.url);
        assertEquals(title, ShareSDK.getPlatform(WechatMoments.NAME).shared.title);
        assertEquals(url, ShareSDK.getPlatform(QZone.NAME).shared.siteUrl);

        // 取消 closes the sheet without a share
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        sheet.findViewById(R.id.cancel_tv).performClick();
        assertTrue(sheet.isFinishing());
        // 5 shares × 3 points = 15, so the cancel tap must not add any points.
        assertEquals(before + 15, score(uid));
    }

    @Test
    public void pushMessageShowsBadgeAndNotification() {
        // MyApplication registered builder 101 with sound and vibration (defaults)
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                JPushInterface.getPushNotificationBuilder(101).notificationDefaults);

        BBHMainActivity main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.unread_msg_number);
        // No messages yet, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_top_msg_view).getVisibility()); // news tab

        for (int n = 1; n <= 2; n++) {
            // Each broadcast carries a numbered text, so the checks can tell the first message
            // from the second.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_TITLE, "宝贝家").putExtra(JPushInterface.EXTRA_MESSAGE, "新消息" + n));
            waitUntil(() -> true);
            // noRead is a String count: "1" after the first broadcast and "2" after the second.
            assertEquals("" + n, MyApplication.noRead);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("" + n, badge.getText().toString());
        }
        // one notification (the later replaces the earlier) opening the message center
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新消息2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("宝贝家", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void notificationsOpenWithTheirOwnExtras() {
        Intent open = new Intent(app, MessageCenterActivity.class);
        // Ids 11 and 12 differ and each copy of the base intent carries its own "msg", so each
        // PendingIntent must keep its own extra.
        NotificationHelper.showNotification(app, 11, R.drawable.ic_launcher, "一", "宝贝家", "一", new Intent(open).putExtra("msg", "一"));
        NotificationHelper.showNotification(app, 12, R.drawable.ic_launcher, "二", "宝贝家", "二", new Intent(open).putExtra("msg", "二"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("一", shadowOf(shadowOf(nm).getNotification(11).contentIntent).getSavedIntent().getStringExtra("msg"));
        assertEquals("二", shadowOf(shadowOf(nm).getNotification(12).contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void savedSettingsChooseQuietOrStoppedPush() {
        // Both settings are saved before onCreate runs again, because onCreate reads them to build
        // notification builder 101 and to decide whether push starts.
        SharedPreferencesUtil.setBoolean(app, "IS_SOUND", false);
        SharedPreferencesUtil.setBoolean(app, "IS_PUSH", false);
        ((MyApplication) app).onCreate();
        // With sound off, only vibration remains in the defaults.
        assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(101).notificationDefaults);
        assertTrue(JPushInterface.isPushStopped(app));
        // Undoes the stop that the saved setting caused.
        JPushInterface.resumePush(app);
    }

    /** The first news list under the view that shows at least one item. */
    private static ListView newsList(View v) {
        // Only the list with id lsv_common counts, and only once it holds more items than headers,
        // so an empty or still-loading list returns null and the caller keeps polling.
        if (v instanceof ListView && v.getId() == R.id.lsv_common) {
            ListView lv = (ListView) v;
            return lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() ? lv : null;
        }
        // Depth-first walk over the child views; the first match in child order is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView lv = newsList(((ViewGroup) v).getChildAt(i));
                if (lv != null) return lv;
            }
        }
        return null;
    }

    /** The user's points as the server tells the app. */
    private int score(String uid) {
        BaseResp r = call(cb -> BabyHomeBo.newInstance(app).getUserData(cb, uid));
        // The data field is a JSON object whose "score" is a numeric string. A missing or
        // non-numeric score throws and fails the test.
        return Integer.parseInt(JSONObject.parseObject(r.getData()).getString("score"));
    }

    private static BaseResp call(java.util.function.Consumer<HttpCallBack<BaseResp>> request) {
        BaseResp resp = AppTestSupport.call(request);
        // The response's desc is the assert message, so a failure shows the server's reason.
        assertEquals(resp.getDesc(), "0", resp.getStatus());
        return resp;
    }
}
