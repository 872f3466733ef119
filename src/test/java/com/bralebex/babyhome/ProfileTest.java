/*
 * Robolectric tests that drive the person tab of the main screen against a test server and check
 * both what the screens show and what the server then holds. Most tests register a fresh phone
 * user with register(), and login() opens the main screen, taps a button while logged out, follows
 * the intent to the login screen and signs in. After that, open(), edit(), submit() and change()
 * tap a button, start the screen its intent names and type into it. Results are read from the
 * latest toast, which helpers clear before each tap so the wait ends on that tap's toast.
 * MyApplication's static fields carry the logged-in user between screens, and reset() clears them
 * before each test.
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.person.*;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshPushMsgMgr;
import com.bralebex.babyhome.datamgr.RefreshUpdateUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.yw.R;

import java.util.List;
import java.util.Random;
import java.util.StringJoiner;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, password, points, sign-in, cooperation and settings on the person tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        // Runs once when the class loads, before any test; the same call later gives the
        // suggestion test the forms it recorded.
        AppTestSupport.server();
    }

    /**
     * Password of every user register() creates; the login and password tests compare against it.
     */
    private static final String PWD = "abc123";
    /**
     * Starts at a random value below 50000000 so phone numbers differ between runs, and every use
     * increments it; "137%08d" pads it to 8 digits, so 42 gives 13700000042, an 11-digit number.
     */
    private static int seq = new Random().nextInt(50000000);
    private Context ctx;
    /**
     * Null until login() or settings() builds the main screen; settings() relies on that to decide
     * whether to build one.
     */
    private BBHMainActivity main;
    /**
     * Phone of the user login() registered, which is also what MyApplication.userId becomes after
     * an automatic login.
     */
    private String tel;

    @Before
    public void reset() {
        ctx = RuntimeEnvironment.getApplication();
        // Empty strings rather than null, because startAgainLoggedIn and dailySignInOnceADay
        // compare userId with equals and isEmpty.
        MyApplication.userId = MyApplication.oauthId = MyApplication.noRead = "";
        MyApplication.isSign = null;
        // sex must start null: login() waits for it to become non-null as the sign that the person
        // tab's getUserData has finished.
        MyApplication.nick_name = MyApplication.password = MyApplication.score = MyApplication.sex = null;
        // Undoes any stop of push from settingsSwitchPushAndSound, so each test starts with push
        // on.
        JPushInterface.resumePush(ctx);
    }

    /**
     * Turns a callback-style BabyHomeBo call into a blocking one; the one-element array lets the
     * callback write a result the lambda can't reassign.
     */
    private static BaseResp ask(Consumer<HttpCallBack<BaseResp>> call) {
        BaseResp[] r = new BaseResp[1];
        call.accept(new HttpCallBack<BaseResp>() {
            public void call(BaseResp resp) { r[0] = resp; }
            public void progress(Object... obj) { }
            public void onNetWorkError() { }
        });
        // Only call() fills the slot; progress and network errors are ignored, so the wait ends
        // only when a response arrives.
        waitUntil(() -> r[0] != null);
        return r[0];
    }

    /** Registers a new phone user with the calls RegistFirstStepActivity makes. */
    private String register() {
        // The SMS code is fetched for this number from the test support before addUser is called,
        // and addUser needs it.
        String t = String.format("137%08d", seq++), code = AppTestSupport.smsCode(t);
        // A status of "0" marks success; the nickname is "宝宝" plus the phone, which
        // profileEditorsCheckInputAndServerRefusals reuses to hit a taken nickname.
        assertEquals("0", ask(c -> BabyHomeBo.newInstance(ctx).addUser(c, t, PWD, "宝宝" + t, "实验小学", "三班", code)).getStatus());
        return t;
    }

    /** The user as the server now holds it, through the person tab's getUserData. */
    private JSONObject server() {
        // Re-reads the current user from the server, so assertions see stored values rather than
        // what the screens cached.
        return JSONObject.parseObject(ask(c -> BabyHomeBo.newInstance(ctx).getUserData(c, MyApplication.userId)).getData());
    }

    /**
     * Joins the named fields with single spaces; an empty field still adds its separator, e.g.
     * tel, "", "", nick gives tel + "   " + nick.
     */
    private static String fields(JSONObject u, String... names) {
        StringJoiner j = new StringJoiner(" ");
        for (String n : names) j.add(u.getString(n));
        return j.toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids in included layouts such as the shared title bar are
        // found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Works on any view, including list rows built straight from an adapter.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Null after ShadowToast.reset(), which lets callers wait for the next toast with toast()
        // != null.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Main screen, person tab; `button` sends the logged-out user to login, where a new user logs in. */
    private void login(int button) {
        // A new user per test, so earlier edits or sign-ins never carry over.
        tel = register();
        main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        main.findViewById(R.id.tab_bottom_person_btn).performClick();
        main.findViewById(button).performClick();
        // The tapped button must refuse a logged-out user before it sends them to login.
        assertEquals("请先登录", toast());
        // nextStarted gives the intent that tap started, which loginAs checks is the login screen.
        loginAs(nextStarted(main), tel, PWD);
        waitUntil(() -> MyApplication.sex != null); // the person tab's getUserData after login
    }

    /**
     * Returns the login screen so callers can check whether it finished; on a failed login it
     * stays open and can be reused.
     */
    private LoginActivity loginAs(Intent intent, String phone, String pwd) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, pwd);
        // Cleared just before the tap so the wait below stops on this login's toast, not on the
        // earlier "please log in" one.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> toast() != null);
        return login;
    }

    /** Taps `button` on `from` and starts the screen it asks for. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> cls) {
        // The intent read next is the one this tap started; the screen is then built from it with
        // setup(), which runs create, start and resume.
        from.findViewById(button).performClick();
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Opens the editor `from`'s button starts, types and confirms; returns it (finished on success). */
    private static <T extends Activity> ActivityController<T> edit(Activity from, int button, Class<T> cls, String value) {
        // Leaves the editor open; whether it finished depends on the server's or the editor's own
        // answer.
        ActivityController<T> c = open(from, button, cls);
        submit(c.get(), value);
        return c;
    }

    private static void submit(Activity editor, String value) {
        type(editor, R.id.update_info_et, value);
        // Both local input checks and server replies end with a toast, so waiting for any toast
        // covers each outcome.
        ShadowToast.reset();
        editor.findViewById(R.id.edit_sure_btn).performClick();
        waitUntil(() -> toast() != null);
    }

    /**
     * For edits that must succeed: checks the success toast and that the editor finished, then
     * takes it through pause, stop and destroy like a closed screen.
     */
    private void change(Activity from, int button, Class<? extends Activity> cls, String value) {
        ActivityController<? extends Activity> c = edit(from, button, cls, value);
        assertEquals("修改成功", toast());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void editProfile() {
        // The info button is both the one that asks a logged-out user to log in and the one that
        // opens the info screen afterwards.
        login(R.id.person_info_btn);
        ActivityController<NormalInfoActivity> ic = open(main, R.id.person_info_btn, NormalInfoActivity.class);
        NormalInfoActivity info = ic.get();
        // The phone, school and class come from register(); the three texts are joined to compare
        // in one assertion.
        assertEquals(tel + "实验小学三班", text(info, R.id.normal_info_phone_tv) + text(info, R.id.normal_info_school_tv)
                + text(info, R.id.normal_info_class_tv));

        String newTel = String.format("137%08d", seq++);
        // Each row holds the edit button, the text view that shows the value, the server field
        // name and the new value.
        Object[][] edits = {{R.id.normal_info_phone_btn, R.id.normal_info_phone_tv, "tel", newTel},
                {R.id.normal_info_qq_btn, R.id.normal_info_qq_tv, "qq", "123456789"},
                {R.id.normal_info_mail_btn, R.id.normal_info_mail_tv, "email", "mum@example.com"},
                {R.id.normal_info_place_btn, R.id.normal_info_place_tv, "location", "杭州"},
                {R.id.normal_info_school_btn, R.id.normal_info_school_tv, "school_name", "第二小学"},
                {R.id.normal_info_class_btn, R.id.normal_info_class_tv, "school_year", "五班"}};
        for (int i = 0; i < edits.length; i++) {
            // The first three rows (phone, QQ, email) use UpdateNormalInfoActivity; school and
            // class use UpdateTextActivity.
            change(info, (int) edits[i][0], i < 3 ? UpdateNormalInfoActivity.class : UpdateTextActivity.class, (String) edits[i][3]);
        }
        // Sex is saved by tapping the radio button directly, with no editor screen, so the test
        // waits on MyApplication.sex.
        info.findViewById(R.id.man).performClick();
        waitUntil(() -> "男".equals(MyApplication.sex));
        info.findViewById(R.id.normal_info_birth_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2018, 2, 7) is 7 March and the saved text is
        // "2018-03-07".
        picker.updateDate(2018, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "2018-03-07".equals(MyApplication.birthday));
        assertEquals("2018-03-07", text(info, R.id.normal_info_birth_tv));
        // The nickname is edited from the person tab, which shows it once the editor closes.
        change(main, R.id.nick_view, UpdateTextActivity.class, "新昵称" + newTel);
        assertEquals("新昵称" + newTel, text(main, R.id.person_nick_tv));

        // Pausing and resuming the info screen makes it show the values after all the editors
        // closed, which the loop then reads.
        ic.pause().resume(); // back on the info screen
        JSONObject u = server();
        // Each edit must be visible both on the info screen and in the server's copy of the user.
        for (Object[] e : edits) {
            assertEquals(e[3], text(info, (int) e[1]));
            assertEquals(e[3], u.getString((String) e[2]));
        }
        assertEquals("男 2018-03-07 新昵称" + newTel, fields(u, "sex", "birthday", "nick_name"));
        startAgainLoggedIn(); // the saved account is the user's id, its first number
    }

    /** The next start logs the saved account in by itself. */
    private void startAgainLoggedIn() {
        // Clearing userId alone leaves the saved login in place, so a new main screen must restore
        // the user by itself.
        MyApplication.userId = "";
        Robolectric.buildActivity(BBHMainActivity.class).setup();
        // userId equals the phone here, which is how the test knows which account was restored.
        waitUntil(() -> tel.equals(MyApplication.userId));
    }

    @Test
    public void profileEditorsCheckInputAndServerRefusals() {
        // A second user whose phone and nickname the logged-in user then tries to take.
        String taken = register();
        login(R.id.person_info_btn);
        NormalInfoActivity info = open(main, R.id.person_info_btn, NormalInfoActivity.class).get();
        // Typing the current phone unchanged is refused with "请修改信息" and never sent.
        Activity phone = edit(info, R.id.normal_info_phone_btn, UpdateNormalInfoActivity.class, tel).get();
        assertEquals("请修改信息", toast());
        // Empty, too short and a number the editor's phone check rejects are refused locally; a
        // phone held by another user is refused by the server with "修改失败".
        String[][] cases = {{"", "内容不能为空"}, {"1370000", "请输入正确的电话号码"}, {"12345678901", "请输入正确的电话号码"},
                {taken, "修改失败"}};
        for (String[] c : cases) {
            submit(phone, c[0]);
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], toast());
        }
        // No refusal closes the editor, so the same screen serves each case.
        assertFalse(phone.isFinishing());
        edit(info, R.id.normal_info_qq_btn, UpdateNormalInfoActivity.class, "12a45");
        assertEquals("qq账号格式错误", toast());
        Activity mail = edit(info, R.id.normal_info_mail_btn, UpdateNormalInfoActivity.class, "mum@").get();
        assertEquals("邮箱格式错误", toast());
        // The email editor is still open, and "12" must get the email error: the field's type
        // decides the check, not the value.
        submit(mail, "12"); // a short email is still checked as an email, never sent as the QQ number
        assertEquals("邮箱格式错误", toast());
        Activity school = edit(info, R.id.normal_info_school_btn, UpdateTextActivity.class, "实验小学").get();
        assertEquals("请修改信息", toast());
        // UpdateTextActivity serves school and class; its title shows which field it edits.
        assertEquals("学校", text(school, cn.welravia.config.R.id.top_title));
        Activity cls = edit(info, R.id.normal_info_class_btn, UpdateTextActivity.class, "三班").get();
        assertEquals("请修改信息", toast());
        assertEquals("班级", text(cls, cn.welravia.config.R.id.top_title));
        // Another user's nickname is refused by the server and leaves the editor open.
        assertFalse(edit(main, R.id.nick_view, UpdateTextActivity.class, "宝宝" + taken).get().isFinishing());
        assertEquals("修改失败", toast());

        // No refused edit reached the server: QQ and email are still empty and tel and nickname
        // are unchanged.
        assertEquals(tel + "   宝宝" + tel, fields(server(), "tel", "qq", "email", "nick_name"));
    }

    @Test
    public void changePassword() {
        login(R.id.person_update_pwd_btn);
        UpdatePwdActivity upd = open(main, R.id.person_update_pwd_btn, UpdatePwdActivity.class).get();
        // Old password, then the new one typed twice.
        password(upd, PWD, "newpass9", "newpass9");
        waitUntil(upd::isFinishing);
        assertEquals("修改成功", toast());
        // The server's password field holds the new value itself.
        assertEquals("newpass9", server().getString("password"));
        startAgainLoggedIn();
        // After a restart the login screen fills the password field with the saved password.
        assertEquals("newpass9", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login_pwd));

        // This view logs out and starts the login screen.
        main.findViewById(R.id.person_account_type_tv).performClick(); // 退出登录
        Intent toLogin = nextStarted(main);
        loginAs(toLogin, tel, PWD);
        assertEquals("登录失败,请重试", toast());
        // The same intent starts a second login screen; the new password logs in and closes it.
        assertTrue(loginAs(toLogin, tel, "newpass9").isFinishing());
        assertEquals("登录成功", toast());
    }

    @Test
    public void passwordChecksInTheirOrder() {
        login(R.id.person_update_pwd_btn);
        UpdatePwdActivity upd = open(main, R.id.person_update_pwd_btn, UpdatePwdActivity.class).get();
        // Each row is old, new, repeat and the expected toast; the rows follow the order in which
        // the checks run, each case valid up to the check it fails, and the last gives the current
        // password as the new one.
        String[][] cases = {{"", "x", "x", "旧密码不能为空"}, {"abc124", "newpass9", "newpass9", "旧密码错误"},
                {PWD, "", "", "请输入新密码"}, {PWD, "new_pass9", "new_pass9", "请设置正确格式的密码"},
                {PWD, "ab12", "ab12", "密码过于简单"}, {PWD, "newpass9", "", "请再次输入新密码"},
                {PWD, "newpass9", "newpass8", "两次密码不一致"}, {PWD, PWD, PWD, "请修改密码"}};
        for (String[] c : cases) {
            password(upd, c[0], c[1], c[2]);
            // password() doesn't wait, so each refusal's toast must already be shown when the tap
            // returns.
            assertEquals(c[3], toast());
        }
        assertFalse(upd.isFinishing());
        // None of the refused attempts changed the server's password.
        assertEquals(PWD, server().getString("password"));
    }

    private static void password(Activity upd, String old, String new1, String new2) {
        type(upd, R.id.update_old_pwd, old);
        type(upd, R.id.update_new_pwd1, new1);
        type(upd, R.id.update_new_pwd2, new2);
        upd.findViewById(R.id.update_pwd_sure).performClick();
    }

    @Test
    public void pointsRulesAndPagedRecords() {
        login(R.id.person_jifen_btn);
        // Twelve shares make twelve records, two more than a first page of 10.
        for (int i = 0; i < 12; i++) {
            assertEquals("0", ask(c -> BabyHomeBo.newInstance(ctx).share(c)).getStatus()); // ShareActivity's call after a share: +3 each
        }
        CustomJiFenActivity jf = open(main, R.id.person_jifen_btn, CustomJiFenActivity.class).get();
        View rules = jf.findViewById(R.id.jifen_rule_fragment), records = jf.findViewById(R.id.jifen_detail_fragment);
        ListView ruleList = rules.findViewById(cn.welravia.config.R.id.listview);
        ListView recordList = records.findViewById(R.id.lsv_common);
        // The record list counts a pull header and a footer, so more than 2 means records have
        // arrived.
        waitUntil(() -> ruleList.getCount() == 3 && recordList.getAdapter().getCount() > 2);
        // The row is built straight from the adapter, so it can be read without layout.
        View row = ruleList.getAdapter().getView(0, null, ruleList);
        assertEquals("每日签到 5", text(row, R.id.rule_name) + " " + text(row, R.id.rule_no));
        assertTrue(rules.getVisibility() == View.VISIBLE && records.getVisibility() == View.GONE);

        jf.findViewById(R.id.tab_jifen_detail).performClick();
        assertTrue(rules.getVisibility() == View.GONE && records.getVisibility() == View.VISIBLE);
        // 12 shares show only 10 records here: the first page holds 10.
        assertEquals(10, recordList.getAdapter().getCount() - 2); // the pull header and the footer
        View footer = recordList.getAdapter().getView(recordList.getAdapter().getCount() - 1, null, recordList);
        assertEquals(View.VISIBLE, footer.getVisibility());
        row = recordList.getAdapter().getView(1, null, recordList);
        assertEquals("分享内容 +3", text(row, R.id.jifen_name) + " " + text(row, R.id.jifen_no));
        // Tapping the footer loads page 2, which holds the remaining 2 records.
        footer.performClick(); // page 2 holds the last 2 records
        // "到底了" marks the last page; after it the footer is hidden and the list holds all 12.
        waitUntil(() -> "到底了".equals(toast()));
        assertEquals(12, recordList.getAdapter().getCount() - 2);
        assertEquals(View.GONE, footer.getVisibility());

        jf.findViewById(R.id.tab_jifen_rule).performClick();
        assertTrue(rules.getVisibility() == View.VISIBLE && records.getVisibility() == View.GONE);
    }

    @Test
    public void failedRequestsAreReported() throws Exception {
        login(R.id.person_jifen_btn);
        NormalInfoActivity info = open(main, R.id.person_info_btn, NormalInfoActivity.class).get();
        // Each action runs through failsOffline, so its request fails and the screen must report
        // the failure.
        AppTestSupport.failsOffline(() -> info.findViewById(R.id.man).performClick());
        AppTestSupport.failsOffline(() -> {
            info.findViewById(R.id.normal_info_birth_btn).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2019, 4, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });

        // The points rules: a failed load offers the reload view, which loads them again.
        CustomJiFenActivity[] jf = new CustomJiFenActivity[1];
        AppTestSupport.failsOffline(() -> jf[0] = open(main, R.id.person_jifen_btn, CustomJiFenActivity.class).get());
        View rules = jf[0].findViewById(R.id.jifen_rule_fragment), reload = rules.findViewById(R.id.reload);
        ListView ruleList = rules.findViewById(cn.welravia.config.R.id.listview);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        // After a failed load the reload view stays visible; tapping it loads the 3 rules and
        // hides it.
        waitUntil(() -> ruleList.getCount() == 3);
        assertTrue(reload.getVisibility() == View.GONE && ruleList.getVisibility() == View.VISIBLE);
        // The dialog shown while loading must be dismissed once the rules arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // main is already set by login(), so settings() opens from the existing main screen.
        SettingActivity set = settings();
        AppTestSupport.failsOffline(() -> set.findViewById(R.id.set_update_btn).performClick());

        // A main screen that is closed leaves no observers behind on the shared managers.
        int before = observers();
        // Building a main screen must register observers on the managers, and destroying it must
        // remove all of them again.
        ActivityController<BBHMainActivity> again = Robolectric.buildActivity(BBHMainActivity.class).setup();
        assertTrue(observers() > before);
        again.pause().stop().destroy();
        assertEquals(before, observers());
    }

    /**
     * Sums the observers on the four managers' shared instances, so a leak in any of them changes
     * the total.
     */
    private static int observers() throws Exception {
        return AppTestSupport.observers(RefreshUserMgr.newInstance()) + AppTestSupport.observers(RefreshUpdateUserMgr.newInstance())
                + AppTestSupport.observers(RefreshOAuthUserMgr.newInstance()) + AppTestSupport.observers(RefreshPushMsgMgr.newInstance());
    }

    @Test
    public void dailySignInOnceADay() {
        // The sign-in button sits in the person tab's top bar and also asks a logged-out user to
        // log in.
        login(R.id.btn_top_qiandao);
        TextView sign = main.findViewById(R.id.btn_top_qiandao);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        waitUntil(() -> "签到成功".equals(toast()));
        assertEquals("已签到", sign.getText().toString());
        // The 5 points of the "每日签到" rule show on the person tab once the sign-in completes.
        waitUntil(() -> "5".equals(text(main, R.id.person_jifen_tv)));
        ShadowToast.reset();
        // The second tap toasts at once without waiting, and the score stays 5.
        sign.performClick();
        assertEquals("明天再来吧", toast());
        assertEquals("5", server().getString("score"));

        // Next start: the saved account logs in again and the server's isSign keeps the button at 已签到.
        MyApplication.userId = "";
        // With isSign cleared, the 已签到 label after restart can only come from the server's data
        // for the user.
        MyApplication.isSign = null;
        BBHMainActivity again = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
        // The saved account logs in on its own; the person tab is then opened to read the button.
        waitUntil(() -> !MyApplication.userId.isEmpty());
        again.findViewById(R.id.tab_bottom_person_btn).performClick();
        assertEquals("已签到", text(again, R.id.btn_top_qiandao));
        again.findViewById(R.id.btn_top_qiandao).performClick();
        assertEquals("明天再来吧", toast());
        assertEquals("5", server().getString("score"));
    }

    @Test
    public void cooperationShowsServerContacts() {
        login(R.id.person_hezuo_btn);
        HeZuoDialogActivity hz = open(main, R.id.person_hezuo_btn, HeZuoDialogActivity.class).get();
        // The texts are filled once the server's contact data arrives, so the test waits on the
        // first of them.
        waitUntil(() -> "400-800-1234".equals(text(hz, R.id.hezuo_phone_tv)));
        assertEquals("800012345", text(hz, R.id.hezuo_qq_tv));
        assertEquals("service@example.com", text(hz, R.id.hezuo_mail_tv));
        hz.findViewById(R.id.hezuo_close).performClick();
        assertTrue(hz.isFinishing());
    }

    private SettingActivity settings() {
        // Settings tests don't log in; the screen is then opened from a fresh main screen with the
        // person tab selected.
        if (main == null) {
            main = Robolectric.buildActivity(BBHMainActivity.class).setup().get();
            main.findViewById(R.id.tab_bottom_person_btn).performClick();
        }
        return open(main, R.id.person_setting_btn, SettingActivity.class).get();
    }

    @Test
    public void settingsSwitchPushAndSound() {
        SettingActivity set = settings();
        // The first tap on each switch turns it off, so both start on.
        set.findViewById(R.id.set_push_iv).performClick();
        assertEquals("已关闭推送", toast());
        set.findViewById(R.id.set_push_sound_iv).performClick();
        assertEquals("已关闭声音", toast());
        assertTrue(JPushInterface.isPushStopped(ctx) && sound() == Notification.DEFAULT_VIBRATE);
        // Defaults of true mean false can only come from saved values.
        assertFalse(SharedPreferencesUtil.getBoolean(ctx, "IS_PUSH", true) || SharedPreferencesUtil.getBoolean(ctx, "IS_SOUND", true));

        // The next start of the app reads both back.
        JPushInterface.resumePush(ctx);
        JPushInterface.setPushNotificationBuilder(101, null);
        ((MyApplication) ctx).onCreate();
        assertTrue(JPushInterface.isPushStopped(ctx) && sound() == Notification.DEFAULT_VIBRATE);

        // The new screen starts from the saved off states, so one tap on each turns it back on.
        set = settings(); // a new settings screen starts from the saved values: one tap turns each back on
        set.findViewById(R.id.set_push_iv).performClick();
        assertEquals("推送已开启", toast());
        set.findViewById(R.id.set_push_sound_iv).performClick();
        assertEquals("声音已开启", toast());
        assertTrue(!JPushInterface.isPushStopped(ctx) && sound() == (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // Defaults of false here mean true can only come from saved values.
        assertTrue(SharedPreferencesUtil.getBoolean(ctx, "IS_PUSH", false) && SharedPreferencesUtil.getBoolean(ctx, "IS_SOUND", false));
    }

    private static int sound() {
        // notificationDefaults of builder 101 shows whether sound is on: DEFAULT_VIBRATE alone
        // when off, with DEFAULT_SOUND when on.
        return JPushInterface.getPushNotificationBuilder(101).notificationDefaults;
    }

    @Test
    public void settingsCheckForUpdate() {
        SettingActivity set = settings();
        // A version lower than the server's brings up a dialog with the new version and upgrade
        // and cancel buttons.
        set.findViewById(R.id.set_update_btn).performClick(); // versionCode 1, the server has 2
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("新版本：2\n"));
        assertEquals("升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Upgrade closes the dialog and starts an ACTION_VIEW intent with the download address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        Intent open = nextStarted(set);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.com/babyhome.apk", open.getDataString());

        // With the app's versionCode raised to the server's 2, the check finds nothing newer.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 2;
        // Cleared so the null check below proves no new dialog appeared.
        ShadowAlertDialog.reset();
        set.findViewById(R.id.set_update_btn).performClick();
        waitUntil(() -> "已是最新版本".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsSuggestionAndAboutUs() {
        SettingActivity set = settings();
        SuggestionActivity sug = open(set, R.id.set_suggest_btn, SuggestionActivity.class).get();
        // Content of spaces only counts as empty.
        type(sug, R.id.suggest_content, "   ");
        sug.findViewById(R.id.sugget_sure_btn).performClick();
        assertEquals("反馈内容不能为空", toast());
        // seq makes the content unique, so the match below finds this test's form among earlier
        // ones.
        String content = "希望增加活动提醒" + seq++;
        type(sug, R.id.suggest_content, content);
        type(sug, R.id.suggest_liaoxi, "13700000000");
        sug.findViewById(R.id.sugget_sure_btn).performClick();
        waitUntil(sug::isFinishing);
        assertEquals("反馈成功", toast());
        // The forms the test server received for insertSuggest; the sent content and contact
        // number must both be among them.
        List<JSONObject> sent = AppTestSupport.server().forms("insertSuggest");
        assertTrue(sent.stream().anyMatch(f -> content.equals(f.getString("content")) && "13700000000".equals(f.getString("tel"))));

        AboutUsActivity about = open(set, R.id.set_about_us_btn, AboutUsActivity.class).get();
        // The about page is loaded from the server base address in the babyhome.server system
        // property.
        assertEquals(System.getProperty("babyhome.server") + "PageAsk/moblieInterface/showAboutUsContent.jhtml",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("关于我们", text(about, cn.welravia.config.R.id.top_title));
    }
}
