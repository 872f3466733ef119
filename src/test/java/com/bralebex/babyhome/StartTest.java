/*
 * Drives the app under Robolectric from the launcher's own intent. It checks that the intent
 * resolves to WelcomeActivity and that a welcome screen left with back starts nothing. A welcome
 * screen left alone finishes and starts BBHMainActivity once 3 to 4 s of main-looper time have
 * passed. The main screen is then built from that started intent, each bottom tab is clicked in
 * turn with checks on the top bar and fragment containers, and the test ends with one back press.
 */
package com.bralebex.babyhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralebex.babyhome.yw.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app starts as a launcher starts it and the main screen's tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        // Runs once when the class is loaded, so it is done before the runner calls any test.
        AppTestSupport.server();
    }

    /**
     * Gives null for a view that is not VISIBLE or not a TextView, so a hidden title fails the
     * assertEquals as null instead of passing on stale text. An id absent from the layout makes
     * findViewById return null, and this then throws NullPointerException.
     */
    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * INVISIBLE and GONE both count as not visible; an id absent from the layout throws
     * NullPointerException rather than returning false.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launcherStartsWelcomeThenMainScreenWithTabs() throws Exception {
        // These are static fields, so they are cleared here to keep values set by earlier tests in
        // the same process from leaking in.
        MyApplication.userId = "";
        MyApplication.isSign = null;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // Left with back before its 4 s are up, the welcome screen opens nothing afterwards.
        org.robolectric.android.controller.ActivityController<WelcomeActivity> left =
                Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // idleFor runs every main-looper task falling due in the next 5 s, past the welcome delay,
        // so a start still posted by the destroyed screen would be recorded and fail the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The looper is advanced 3 s and then 1 s more: nothing is started at 3 s, and a start is
        // recorded at 4 s, which pins the delay between 3 and 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BBHMainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen gets the very intent the welcome screen fired, so any extras it carries
        // reach the screen.
        BBHMainActivity main = Robolectric.buildActivity(BBHMainActivity.class, next).setup().get();
        // News tab: title, search and message buttons, and the first column's news from the server.
        assertEquals("业问", shown(main, R.id.main_top_title));
        assertTrue(visible(main, R.id.btn_top_search) && visible(main, R.id.btn_top_msg_view));
        assertTrue(visible(main, R.id.frag_news) && !visible(main, R.id.frag_person));
        // The rows may arrive after setup, so the check goes to waitUntil; a missing list or
        // adapter counts as not ready yet.
        AppTestSupport.waitUntil(() -> {
            ListView list = main.findViewById(R.id.frag_news).findViewById(R.id.lsv_common);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
        });
        assertTrue(AppTestSupport.visibleText(main.findViewById(R.id.frag_news)).contains("育儿"));

        // Each tab is checked for its title, its visible fragment container and its top-bar
        // buttons; the negative checks catch buttons the previous tab leaves showing.
        main.findViewById(R.id.tab_bottom_act_btn).performClick();
        assertEquals("活动", shown(main, R.id.main_top_title));
        assertTrue(visible(main, R.id.frag_activities) && !visible(main, R.id.frag_news));
        assertEquals("申请", shown(main, R.id.btn_top_huodong));
        assertTrue(!visible(main, R.id.btn_top_search) && !visible(main, R.id.btn_top_msg_view));

        main.findViewById(R.id.tab_bottom_shop_btn).performClick();
        assertEquals("商圈", shown(main, R.id.main_top_title));
        assertTrue(visible(main, R.id.frag_shop) && visible(main, R.id.btn_top_join) && visible(main, R.id.btn_top_setting));
        assertTrue(!visible(main, R.id.btn_top_huodong));

        main.findViewById(R.id.tab_bottom_person_btn).performClick();
        assertEquals("个人中心", shown(main, R.id.main_top_title));
        assertTrue(visible(main, R.id.frag_person));
        assertEquals("签到", shown(main, R.id.btn_top_qiandao));
        assertTrue(!visible(main, R.id.btn_top_join) && !visible(main, R.id.btn_top_setting));

        // The first back press only warns.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.exit_platform), ShadowToast.getTextOfLatestToast());
        // The press returned true and showed the exit_platform toast, but the activity must still
        // be running.
        assertTrue(!main.isFinishing());
    }
}
