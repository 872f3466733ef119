/*
 * Robolectric tests that drive the account screens end to end against the test server that
 * AppTestSupport starts once for the class. Each test runs after reset clears the static user
 * state and the Refresh*Mgr singletons, then reaches BBHMainActivity through the real launcher
 * intent and the welcome screen. Screens are chained by taking the intent the previous one started
 * (nextStarted) and building that activity. The tests then click views, type into EditTexts and
 * wait for toasts or fields. Server state is checked directly through BabyHomeBo calls wrapped by
 * AppTestSupport.call.
 */
package com.bralebex.babyhome;

import static com.bralebex.babyhome.AppTestSupport.call;
import static com.bralebex.babyhome.AppTestSupport.nextStarted;
import static com.bralebex.babyhome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.lg.AlbumSelectActivity;
import com.bralebex.babyhome.app.activity.lg.ForgetPwdFirstStepActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.lg.RegistFirstStepActivity;
import com.bralebex.babyhome.app.activity.lg.RegisterActivity;
import com.bralebex.babyhome.app.activity.person.UpdateTextActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.yw.R;
import com.tencent.connect.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, recover, third-party login, person tab, avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/**
	 * Last number handed out by phone(); static so numbers keep rising across all tests in the
	 * class.
	 */
	private static long seq;

	@BeforeClass
	public static void startServer() {
		// Shared by every test; tests read sent SMS codes back from it with code(phone).
		AppTestSupport.server();
	}

	@Before
	public void reset() throws Exception {
		// Static fields on MyApplication and LoginActivity outlive activities, so without clearing
		// them a test would see the previous test's header, score or login object.
		AppTestSupport.resetSession();
		AppTestSupport.firstDecodeOnThisThread(); // native graphics
		MyApplication.header = null;
		MyApplication.score = null;
		LoginActivity.mTencent = null;
		// The Refresh*Mgr singletons keep the observers of earlier tests' screens: start them afresh.
		for (String m : new String[] { "User", "UpdateUser", "OAuthUser" }) {
			// Only static fields whose type is their own declaring class are nulled, which matches
			// each manager's singleton holder and leaves other static fields alone.
			for (Field f : Class.forName("com.bralebex.babyhome.datamgr.Refresh" + m + "Mgr").getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == f.getDeclaringClass()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	// ---- phone login ----

	@Test
	public void phoneLogin() {
		// Created straight through BabyHomeBo, so the test starts with an existing account without
		// going through the register screens.
		String phone = newUser("abc123");
		BBHMainActivity main = startMain();
		click(main, R.id.tab_bottom_person_btn);
		assertEquals("--", text(main, R.id.person_account_tv));
		LoginActivity login = openLogin(main);
		// Empty fields are refused locally in order, account first, then password.
		expect(login, R.id.login, "请输入账号");
		type(login, R.id.login_phone, phone);
		expect(login, R.id.login, "请输入密码");
		type(login, R.id.login_pwd, "wrong1");
		click(login, R.id.login);
		// waitToast rather than expect, because the toast follows the asynchronous server answer.
		waitToast("登录失败,请重试");
		assertEquals("", MyApplication.userId);
		type(login, R.id.login_pwd, "abc123");
		click(login, R.id.login);
		waitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(phone, MyApplication.userId);
		assertEquals(phone, MyApplication.tel);
		assertEquals("nick" + phone, MyApplication.nick_name);
		// A successful login saves account and password in preferences; the restart below depends
		// on them.
		assertEquals(phone, pref("mo_you_acount"));
		assertEquals("abc123", pref("mo_you_pwd"));
		assertEquals(phone, text(main, R.id.person_account_tv));
		assertEquals("nick" + phone, text(main, R.id.person_nick_tv));
		assertEquals("0", text(main, R.id.person_jifen_tv));
		assertEquals("退出登录", text(main, R.id.person_account_type_tv));
		assertEquals("签到", text(main, R.id.btn_top_qiandao));

		// The next start logs the saved account in by itself.
		MyApplication.userId = "";
		// Clearing the in-memory user leaves only the saved preferences, as after a fresh process
		// start.
		MyApplication.nick_name = null;
		BBHMainActivity again = startMain();
		// The automatic login is asynchronous, so userId is polled until it returns to the saved
		// phone.
		waitUntil(() -> phone.equals(MyApplication.userId));
		assertEquals("nick" + phone, MyApplication.nick_name);
		click(again, R.id.tab_bottom_person_btn);
		waitUntil(() -> phone.equals(text(again, R.id.person_account_tv)));
	}

	// ---- register ----

	@Test
	public void register() {
		LoginActivity login = openLogin(startMain());
		click(login, R.id.fast_register);
		// build starts the screen with the exact intent the login screen fired, so extras pass as
		// in the app.
		RegisterActivity reg = build(RegisterActivity.class, nextStarted(login));
		String phone = phone();
		type(reg, R.id.phone_number, phone);
		click(reg, R.id.get_sign);
		waitToast("验证码已下发到您的手机");
		// The code is read back from the test server by phone number.
		type(reg, R.id.sign_number, AppTestSupport.server().code(phone));
		click(reg, R.id.verification);
		assertTrue(reg.isFinishing());
		RegistFirstStepActivity first = build(RegistFirstStepActivity.class, nextStarted(reg));
		type(first, R.id.nick_name, "nick" + phone, R.id.login_pwd, "pass99", R.id.login_pwd_confirm, "pass99",
				R.id.school_name, "实验小学", R.id.class_name, "二班");
		// The click under failsOffline comes first; the plain click after it must still register,
		// so a failed attempt leaves the form usable.
		AppTestSupport.failsOffline(() -> click(first, R.id.verification));
		click(first, R.id.verification);
		waitToast("注册成功");
		assertTrue(first.isFinishing());
		// Logs in through BabyHomeBo to check what the server stored; status "0" is success, as in
		// newUser.
		BaseResp resp = call(cb -> BabyHomeBo.newInstance(first).userLogin(cb, phone, "pass99"));
		assertEquals("0", resp.getStatus());
		JSONObject user = JSONObject.parseObject(resp.getData());
		assertEquals("nick" + phone, user.getString("nick_name"));
		assertEquals("实验小学", user.getString("school_name"));
		// The class name field is stored as school_year.
		assertEquals("二班", user.getString("school_year"));
	}

	@Test
	public void registerRefusals() {
		// taken already has an account; phone and other are fresh and distinct because phone()
		// always raises seq.
		String taken = newUser("abc123"), phone = phone(), other = phone();
		LoginActivity login = openLogin(startMain());
		click(login, R.id.fast_register);
		RegisterActivity reg = build(RegisterActivity.class, nextStarted(login));
		type(reg, R.id.phone_number, phone, R.id.sign_number, "123456");
		// Verifying before any code was requested is refused locally.
		expect(reg, R.id.verification, "请先获取验证码");
		type(reg, R.id.phone_number, "1234567");
		// A seven-digit number fails the local format check before any request.
		expect(reg, R.id.get_sign, "手机号码格式错误");
		type(reg, R.id.phone_number, taken);
		click(reg, R.id.get_sign);
		waitToast("该手机号已注册");
		type(reg, R.id.phone_number, phone);
		click(reg, R.id.get_sign);
		waitToast("验证码已下发到您的手机");
		String code = AppTestSupport.server().code(phone);
		// The code is good only for the number it was sent to.
		type(reg, R.id.phone_number, other, R.id.sign_number, code);
		expect(reg, R.id.verification, "验证码错误");
		// The refused code opens no next screen.
		assertEquals(null, nextStarted(reg));
		// The server, not the app, checks the code (getCode's answer does not carry it).
		type(reg, R.id.phone_number, phone, R.id.sign_number, code + "1");
		// The app accepts this wrong code and opens the next step; it is the final registration
		// below that fails.
		click(reg, R.id.verification);

		// RegistFirstStepActivity checks its fields in this order.
		RegistFirstStepActivity first = build(RegistFirstStepActivity.class, nextStarted(reg));
		// Each refusal below is local and appears before the next field is filled in.
		expect(first, R.id.verification, "昵称不能为空");
		type(first, R.id.nick_name, "nick" + taken);
		expect(first, R.id.verification, "请设置密码");
		type(first, R.id.login_pwd, "ab12");
		// Four characters are refused as too simple, and an underscore as a bad format, before the
		// confirmation field is checked.
		expect(first, R.id.verification, "密码过于简单");
		type(first, R.id.login_pwd, "ab_123");
		expect(first, R.id.verification, "密码格式错误");
		type(first, R.id.login_pwd, "ab1234");
		expect(first, R.id.verification, "请确认密码");
		type(first, R.id.login_pwd_confirm, "ab1235");
		expect(first, R.id.verification, "两次密码不一致");
		type(first, R.id.login_pwd_confirm, "ab1234");
		expect(first, R.id.verification, "请输入学校名称");
		type(first, R.id.school_name, "一小");
		expect(first, R.id.verification, "请输入所在班级");
		type(first, R.id.class_name, "一班");
		click(first, R.id.verification);
		// newUser gives each account the nickname "nick" + phone, so "nick" + taken is already in
		// use and the server refuses it.
		waitToast("该昵称已存在");
		type(first, R.id.nick_name, "nick" + phone);
		click(first, R.id.verification);
		// The nickname is now free, but the code typed earlier had a trailing 1, so registration
		// fails.
		waitToast("注册失败");
		// Status "1": no account was created for this phone.
		assertEquals("1", call(cb -> BabyHomeBo.newInstance(first).userLogin(cb, phone, "ab1234")).getStatus());
		// getCode's data is an empty object, so a caller cannot read the code from it.
		assertEquals("{}", call(cb -> BabyHomeBo.newInstance(first).getCode(cb, other, "1")).getData());
	}

	// ---- password recovery ----

	@Test
	public void recoverPassword() {
		String phone = newUser("old111");
		LoginActivity login = openLogin(startMain());
		click(login, R.id.forget_pwd);
		ForgetPwdFirstStepActivity forget = build(ForgetPwdFirstStepActivity.class, nextStarted(login));
		// top_title comes from the library's R class, not the app's.
		assertEquals("忘记密码", text(forget, cn.welravia.config.R.id.top_title));
		// A fresh, unregistered number is refused by the server.
		type(forget, R.id.phone_number, phone());
		click(forget, R.id.get_sign);
		waitToast("该手机号未注册");
		type(forget, R.id.phone_number, phone);
		click(forget, R.id.get_sign);
		waitToast("验证码已发送到您的手机");
		type(forget, R.id.update_new_pwd1, "new222", R.id.update_new_pwd2, "new223");
		// Password mismatch is checked before the code field is looked at.
		expect(forget, R.id.verification, "两次密码不一致");
		type(forget, R.id.update_new_pwd2, "new222");
		expect(forget, R.id.verification, "请输入验证码");
		String code = AppTestSupport.server().code(phone);
		type(forget, R.id.sign_number, code + "1");
		click(forget, R.id.verification);
		// The server refuses a wrong code and the password stays unchanged.
		waitToast("密码修改失败");
		type(forget, R.id.sign_number, code);
		// The click under failsOffline first, then the same click must still succeed and close the
		// screen.
		AppTestSupport.failsOffline(() -> click(forget, R.id.verification));
		click(forget, R.id.verification);
		waitToast("密码修改成功");
		assertTrue(forget.isFinishing());
		// The login screen beneath is still alive, so the new password is tried on it.
		type(login, R.id.login_phone, phone, R.id.login_pwd, "new222");
		click(login, R.id.login);
		waitToast("登录成功");
		assertEquals(phone, MyApplication.userId);
	}

	// ---- requests that fail ----

	@Test
	public void failedRequestsAreReported() {
		String phone = newUser("abc123");
		BBHMainActivity main = startMain();
		LoginActivity login = openLogin(main);
		type(login, R.id.login_phone, phone, R.id.login_pwd, "abc123");
		// A login under failsOffline leaves userId empty.
		AppTestSupport.failsOffline(() -> click(login, R.id.login));
		assertEquals("", MyApplication.userId);

		// After a code request that failed, no typed code resets the password.
		click(login, R.id.forget_pwd);
		ForgetPwdFirstStepActivity forget = build(ForgetPwdFirstStepActivity.class, nextStarted(login));
		type(forget, R.id.phone_number, phone);
		AppTestSupport.failsOffline(() -> click(forget, R.id.get_sign));
		type(forget, R.id.update_new_pwd1, "new222", R.id.update_new_pwd2, "new222", R.id.sign_number, "-0");
		click(forget, R.id.verification);
		waitToast("密码修改失败");

		login(main, phone, "abc123");
		// A sign-in under failsOffline leaves the button's label unchanged.
		AppTestSupport.failsOffline(() -> click(main, R.id.btn_top_qiandao));
		assertEquals("签到", text(main, R.id.btn_top_qiandao));
		// A login answer without the unread count leaves the badge hidden.
		MyApplication.noRead = null;
		// Fires the user-change observers so the main screen redraws the badge from
		// MyApplication.noRead, now null.
		RefreshUserMgr.newInstance().notifyDataSetChanged();
		assertEquals(android.view.View.GONE, main.findViewById(R.id.unread_msg_number).getVisibility());
	}

	// ---- third-party login ----

	@Test
	public void qqAndWeChatLogin() {
		// Records oauthId/nick_name each time the third-party user change is broadcast.
		List<String> notified = new ArrayList<>();
		BBHMainActivity main = startMain();
		RefreshOAuthUserMgr.newInstance().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notified.add(MyApplication.oauthId + "/" + MyApplication.nick_name);
			}
		});
		// An array so the anonymous observer can count the user-refresh broadcasts.
		int[] replies = { 0 };
		RefreshUserMgr.newInstance().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		});
		click(main, R.id.tab_bottom_person_btn);
		LoginActivity login = openLogin(main);
		click(login, R.id.qq_login);
		// A QQ login sends otherAddUser twice, before and after QQ's answer with the nickname: wait for both.
		waitUntil(() -> replies[0] == 1);
		// Moves the main looper's clock on by UserInfo.ANSWER_MS so the delayed nickname reply is
		// delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UserInfo.ANSWER_MS));
		waitUntil(() -> replies[0] == 2);
		// A third-party login saves the open id as the account.
		assertEquals("qq_standin_openid", pref("mo_you_acount"));
		assertTrue(login.isFinishing());
		assertTrue(notified.toString(), notified.contains("qq_standin_openid/QQ用户"));
		String qqUser = MyApplication.userId;
		waitUntil(() -> "QQ用户".equals(text(main, R.id.person_nick_tv))); // the QQ nickname, stored by the server
		// For a third-party user, the saved password preference holds the nickname.
		assertEquals(MyApplication.nick_name, pref("mo_you_pwd"));
		// Third-party accounts have no phone account to show.
		assertEquals("--", text(main, R.id.person_account_tv));
		expect(main, R.id.nick_view, "三方账号不能修改昵称");
		expect(main, R.id.person_update_pwd_btn, "三方账号不能修改密码");
		// Neither refusal started a screen.
		assertEquals(null, nextStarted(main));

		// While logged in, this button logs out and opens the login screen.
		click(main, R.id.person_account_type_tv);
		LoginActivity login2 = build(LoginActivity.class, nextStarted(main));
		click(login2, R.id.weixin_login);
		waitUntil(() -> !MyApplication.userId.isEmpty() && "wx_standin_user".equals(pref("mo_you_acount")));
		// Read only after the wait, since the toast comes with the answer.
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login2.isFinishing());
		assertTrue(notified.contains("wx_standin_user/微信用户"));
		// A second third-party account gets its own server user id.
		assertNotEquals(qqUser, MyApplication.userId);
		waitUntil(() -> "微信用户".equals(text(main, R.id.person_nick_tv)));
		assertEquals("微信用户", pref("mo_you_pwd"));
	}

	// ---- person tab ----

	@Test
	public void personTabAndLogout() {
		BBHMainActivity main = startMain();
		click(main, R.id.tab_bottom_person_btn);
		ImageView head = main.findViewById(R.id.person_portrait);
		// getCreatedFromResId tells which resource the drawable was made from.
		assertEquals(R.drawable.head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
		// Logged out: every button but settings asks for a login.
		for (int id : new int[] { R.id.person_portrait, R.id.nick_view, R.id.person_info_btn, R.id.person_jifen_btn,
				R.id.person_hezuo_btn, R.id.person_update_pwd_btn, R.id.tab_bottom_broke_btn, R.id.btn_top_qiandao }) {
			expect(main, id, "请先登录");
			Intent i = nextStarted(main);
			assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
			// Every login intent from the person tab carries flag_type 1.
			assertEquals(1, i.getIntExtra("flag_type", 0));
		}
		click(main, R.id.person_setting_btn);
		assertTrue(nextStarted(main).getComponent().getClassName().endsWith("SettingActivity"));

		String phone = newUser("abc123");
		login(main, phone, "abc123");
		assertEquals("nick" + phone, text(main, R.id.person_nick_tv));
		assertEquals("0", text(main, R.id.person_jifen_tv));
		// Still the default picture, since the new account has no header.
		assertEquals(R.drawable.head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
		click(main, R.id.person_account_type_tv);
		// Logout clears userId and the saved password but keeps the saved account name.
		assertEquals("", MyApplication.userId);
		assertEquals("", pref("mo_you_pwd"));
		assertEquals(phone, pref("mo_you_acount"));
		assertEquals("登录", text(main, R.id.person_account_type_tv));
		assertEquals("--", text(main, R.id.person_account_tv));
		assertEquals("", text(main, R.id.person_nick_tv));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void logoutEndsThirdPartySession() {
		BBHMainActivity main = startMain();
		click(main, R.id.tab_bottom_person_btn);
		click(openLogin(main), R.id.weixin_login);
		waitUntil(() -> !MyApplication.userId.isEmpty());
		click(main, R.id.person_account_type_tv);
		// Takes the login intent the logout started, so that the next nextStarted in login() sees
		// the one it opens.
		nextStarted(main);
		String phone = newUser("abc123");
		login(main, phone, "abc123");
		// The tab's refresh rewrites the nickname: the phone user's, not the old third-party one's.
		((TextView) main.findViewById(R.id.person_nick_tv)).setText("");
		click(main, R.id.tab_bottom_person_btn);
		waitUntil(() -> text(main, R.id.person_nick_tv).length() > 0);
		assertEquals("nick" + phone, text(main, R.id.person_nick_tv));
		assertEquals(phone, MyApplication.userId);
		click(main, R.id.nick_view);
		// A phone user may edit the nickname, unlike the third-party user before.
		assertEquals(UpdateTextActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	// ---- avatar ----

	@Test
	public void changeAvatar() {
		BBHMainActivity main = startMain();
		String phone = newUser("abc123");
		click(main, R.id.tab_bottom_person_btn);
		login(main, phone, "abc123");
		click(main, R.id.person_portrait);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		// Each activity started for a result is matched by its request code: album 13456, camera
		// 2002, crop 2003, gallery 2001.
		assertEquals(13456, album.requestCode);
		AlbumSelectActivity select = build(AlbumSelectActivity.class, album.intent);
		ShadowActivity sel = shadowOf(select);
		click(select, R.id.menu_view_photograph);
		ShadowActivity.IntentForResult camera = sel.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(2002, camera.requestCode);
		// A camera result starts a crop of the file the camera was told to write (EXTRA_OUTPUT).
		sel.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = sel.getNextStartedActivityForResult();
		assertEquals(2003, crop.requestCode);
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		// The gallery path is driven as well; its crop takes the picked content Uri.
		click(select, R.id.menu_view_select_local_photo);
		ShadowActivity.IntentForResult pick = sel.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(2001, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		sel.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = sel.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());

		// One uniform colour at 150x150 lets the round cut be checked: corner transparent, centre
		// coloured.
		Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		face.eraseColor(0xFF3366CC);
		// The crop result carries the bitmap in the "data" extra; the select screen finishes and
		// its result is passed back to main.
		sel.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		assertTrue(select.isFinishing());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, sel.getResultIntent());
		waitToast("图片上传成功");
		ImageView head = main.findViewById(R.id.person_portrait);
		// At first the picture is shown uncut, so even the corner pixel has the colour, within
		// JPEG losses.
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& near(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0), 0xFF3366CC));
		// header is the URL the server returned; getUserData shows it was stored for the user.
		assertTrue(MyApplication.header.contains("/upload/"));
		JSONObject user = JSONObject.parseObject(
				call(cb -> BabyHomeBo.newInstance(main).getUserData(cb, phone)).getData());
		assertEquals(MyApplication.header, user.getString("header"));
		// Shown from the image cache on the next refresh of the tab, cut round.
		click(main, R.id.tab_bottom_person_btn);
		// Corner 0 means fully transparent after the round cut; 75,75 is the centre of the
		// 150-pixel image.
		waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == 0);
		assertTrue(near(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(75, 75), 0xFF3366CC));
	}

	// ---- helpers ----

	/** Starts the app as the launcher does and returns the main screen the welcome screen opens. */
	private static BBHMainActivity startMain() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = build(WelcomeActivity.class, launch);
		// Advances the main looper by four seconds so the welcome screen's delayed start of the
		// main screen fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		BBHMainActivity main = build(BBHMainActivity.class, nextStarted(welcome));
		waitUntil(() -> true);
		return main;
	}

	/** The login screen as the logged-out person tab opens it. */
	private static LoginActivity openLogin(BBHMainActivity main) {
		// Logged out, the account-type button shows a toast and opens the login screen.
		expect(main, R.id.person_account_type_tv, "请登录");
		Intent i = nextStarted(main);
		assertEquals(1, i.getIntExtra("flag_type", 0));
		return build(LoginActivity.class, i);
	}

	private static void login(BBHMainActivity main, String phone, String pwd) {
		LoginActivity login = openLogin(main);
		type(login, R.id.login_phone, phone, R.id.login_pwd, pwd);
		// The wait below also needs birthday set again, so it passes only after the tab's
		// getUserData answer as well as the login.
		MyApplication.birthday = null; // set again by the person tab's getUserData answer
		click(login, R.id.login);
		waitUntil(() -> phone.equals(text(main, R.id.person_account_tv)) && MyApplication.birthday != null);
	}

	/** Registers a new account (nick "nick" + phone) through the app's calls; returns its phone. */
	private static String newUser(String pwd) {
		String phone = phone();
		BabyHomeBo bo = BabyHomeBo.newInstance(RuntimeEnvironment.getApplication());
		// The code from AppTestSupport.smsCode is passed to addUser as the verification code.
		String code = AppTestSupport.smsCode(phone);
		assertEquals("0", call(cb -> bo.addUser(cb, phone, pwd, "nick" + phone, "一小", "一班", code)).getStatus());
		return phone;
	}

	private static synchronized String phone() {
		// Starts from the clock's last eight digits but never repeats: with seq 12345700 and the
		// clock at ...12345678, seq becomes 12345701.
		seq = Math.max(seq + 1, System.currentTimeMillis() % 100000000);
		// The modulo keeps eight digits, so the number is 11 digits with the 158 prefix, e.g.
		// 15812345701.
		return String.format("158%08d", seq % 100000000);
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume to visible, as a real launch
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		// performClick returns false when no click listener is set, so this also asserts the view
		// is wired.
		assertTrue(a.findViewById(id).performClick());
		// Runs whatever the click posted to the main looper before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and expects this toast at once (checks made before any server call). */
	private static void expect(Activity a, int id, String toast) {
		click(a, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Types into the EditTexts: id, text, id, text... */
	private static void type(Activity a, Object... idText) {
		// Steps through id/text pairs, two arguments at a time.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String pref(String key) {
		// Reads the preferences of the test application.
		return SharedPreferencesUtil.getValue(RuntimeEnvironment.getApplication(), key);
	}

	/** The colours match but for JPEG's small losses. */
	private static boolean near(int a, int b) {
		// Compares each of the four 8-bit channels, e.g. 0xFF3366CC against 0xFF3468C9 differs by
		// 1, 2 and 3 and passes the limit of 6.
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > 6) return false;
		}
		return true;
	}

	private static void waitToast(String text) {
		// Polls, because such toasts only come once a server answer arrives.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
