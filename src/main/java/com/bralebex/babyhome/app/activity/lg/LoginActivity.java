/*
 * Signs the user in three ways: phone number and password checked by the backend, QQ authorization
 * through the Tencent SDK, and WeChat authorization through ShareSDK. A password login runs
 * autoLogin, then BabyHomeBo.userLogin, then LoginCallBack. On success the callback copies the
 * returned profile into static MyApplication fields, saves the credentials in shared preferences,
 * registers the user id as the push alias, notifies the refresh managers and closes. The QQ and
 * WeChat paths instead store an oauth id and nickname in MyApplication and notify
 * RefreshOAuthUserMgr. ShareSDK results are forwarded as Messages to the Handler built in
 * onCreate, and handleMessage turns them into toasts and profile fields.
 */
package com.bralebex.babyhome.app.activity.lg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUpdateUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.yw.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆Activity ClassName:LoginActivity
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	private ImageView topLeft;
	/**
	 * Static, so one instance is shared by every LoginActivity in the process; initData creates it
	 * only while it is still null, and the static initOpenidAndToken writes the QQ token and
	 * openid into it.
	 */
	public static Tencent mTencent;
	/**
	 * When true, a QQ click on a valid session logs out and starts a new login; each QQ login
	 * started here resets it to false.
	 */
	private static boolean isServerSideLogin = false;
	private Button login;
	private TextView fastRegist;
	private EditText loginPhone;
	private EditText loginPwd;
	private TextView forgetPwd;
	private ImageView deletePhone;
	/**
	 * Hold the credentials of the attempt in progress; LoginCallBack saves these values, not the
	 * current text fields, once the login succeeds.
	 */
	String userName;
	String pwd;
	private Handler handler;
	private TextView qqLogin;
	private TextView weiXinLogin;
	/**
	 * The what codes handleMessage switches on; MSG_SMSSDK_CALLBACK is accepted there but does
	 * nothing.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private UserInfo mInfo;
	protected LoadingDialog mProgress;
	/**
	 * Receives the result of registering MyApplication.userId as the push alias after a password
	 * login.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only code 6002 is handled, by repeating the same call with this same callback, so
			// the retries go on for as long as that code keeps coming back; every other code is
			// ignored.
			switch (code) {
			case 6002:
				// 设置别名超时，3秒后重试
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						JPushInterface.setAliasAndTags(getApplicationContext(),
								MyApplication.userId, null, mAliasCallback);
					}
				}, 1000 * 3);
				break;
			default:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// The Handler is created in onCreate, so it is bound to this thread's looper; the ShareSDK
		// listener methods post here so that toasts and finish() run through handleMessage.
		handler = new Handler(this);
		initComponents();
		initData();
	}

	/**
	 * 初始化控件
	 */
	protected void initComponents() {
		// 返回按钮
		topLeft = (ImageView) findViewById(cn.welravia.config.R.id.btn_top_return);
		topLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

		// A missing "flag_type" extra reads as 0, and then the activity closes at once; the rest
		// of setup still runs before the finish takes effect.
		flag = this.getIntent().getIntExtra("flag_type", 0);
		if (flag == 0) {
			finish();
		}

		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(LoginActivity.this);
		loginPhone = (EditText) findViewById(R.id.login_phone);
		loginPwd = (EditText) findViewById(R.id.login_pwd);
		forgetPwd = (TextView) findViewById(R.id.forget_pwd);
		forgetPwd.setOnClickListener(LoginActivity.this);
		fastRegist = (TextView) findViewById(R.id.fast_register);
		fastRegist.setOnClickListener(LoginActivity.this);
		deletePhone = (ImageView) findViewById(R.id.delete_phone);
		loginPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the phone field has text; tapping it empties
				// the field, which hides the icon again.
				if (TextUtils.isEmpty(s)) {
					deletePhone.setVisibility(View.GONE);
				} else {
					deletePhone.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		deletePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginPhone.setText("");
			}
		});
		qqLogin = (TextView) findViewById(R.id.qq_login);
		weiXinLogin = (TextView) findViewById(R.id.weixin_login);
		qqLogin.setOnClickListener(this);
		weiXinLogin.setOnClickListener(this);
	}

	/**
	 * initData:(初始化数据)
	 */
	protected void initData() {
		TopUtil.updateTitle(this, cn.welravia.config.R.id.top_title, "登陆");
		String acountStr = SharedPreferencesUtil.getValue(
				getApplicationContext(), "mo_you_acount");
		String passwordStr = SharedPreferencesUtil.getValue(
				getApplicationContext(), "mo_you_pwd");
		// The saved account is filled in only when it is non-empty and passes the mobile number
		// check; the saved password is then filled in even if it is empty.
		if (!StringUtil.isEmpty(acountStr)
				&& CommonUtils.isMobileNoValid(acountStr)) {
			loginPhone.setText(acountStr);
			loginPwd.setText(passwordStr);
		}

		if (mTencent == null) {
			// 创建Tencent实例,mAppid，mContext分别是申请的appid和上下文对象
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					LoginActivity.this.getApplicationContext());
		}
	}

	/**
	 * autoLogin:(自动登陆).
	 */
	private void autoLogin(boolean isAuto, String acount, String password) {
		// Sends no request unless both values are non-empty; with an account but no password it
		// only fills in the phone field.
		if (StringUtil.isEmpty(acount) || StringUtil.isEmpty(password)) {
			if (!StringUtil.isEmpty(acount) && StringUtil.isEmpty(password)) {
				loginPhone.setText(acount);
			}
			return;
		}
		// With isAuto the fields are filled and no dialog is shown; otherwise the progress dialog
		// opens, and LoginCallBack closes it on both of its outcomes.
		if (isAuto) {
			loginPhone.setText(acount);
			loginPwd.setText(password);
		} else {
			showProgressDialog("登录中...");
		}
		userName = acount;
		pwd = password;
		BabyHomeBo.newInstance(getApplicationContext()).userLogin(
				new LoginCallBack(), acount, password);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login:
			// Both values are trimmed, so input made only of spaces counts as empty and produces
			// the matching toast.
			userName = loginPhone.getText().toString().trim();
			pwd = loginPwd.getText().toString().trim();
			if (StringUtil.isEmpty(userName)) {
				CommonUtils.showToast(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT);
			} else if (StringUtil.isEmpty(pwd)) {
				CommonUtils.showToast(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT);
			} else {
				autoLogin(false, userName, pwd);
			}
			break;
		case R.id.forget_pwd:
			loginPwd.setText("");
			Intent forgetPwdIntent = new Intent(LoginActivity.this,
					ForgetPwdFirstStepActivity.class);
			forgetPwdIntent.putExtra("act_title", "忘记密码");
			startActivity(forgetPwdIntent);
			break;
		case R.id.fast_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.qq_login:
			// Without a valid session a QQ login starts with scope "all"; its result comes back
			// through onActivityResult and BaseUiListener.
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", new BaseUiListener());

				isServerSideLogin = false;
				Log.d("SDKQQAgentPref",
						"FirstLaunch_SDK:"
								+ SystemClock.elapsedRealtime());
			} else {
				if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
					mTencent.logout(this);
					mTencent.login(this, "all", new BaseUiListener());
					isServerSideLogin = false;
					Log.d("SDKQQAgentPref",
							"FirstLaunch_SDK:"
									+ SystemClock.elapsedRealtime());
					return;
				}
				// With a valid session and no server-side login, the click only logs out, so the
				// next tap starts a new login.
				mTencent.logout(this);
			}
			break;
		case R.id.weixin_login:
			// The SDK is initialized before the WeChat platform is fetched, on every click.
			ShareSDK.initSDK(this);
			Platform pf = ShareSDK.getPlatform(Wechat.NAME);
			authorize(pf);

			break;
		default:
			break;
		}
	}

	/**
	 * Asking the platform for the user's info starts the authorization; its outcome comes back
	 * through onComplete, onError and onCancel below, with action ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	 * Handles the QQ login result: it rejects a null or empty response, stores the token and
	 * openid, then reads openid into MyApplication.oauthId before closing the screen.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				CommonUtils.showToast(LoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT);
				return;
			}
			// The cast assumes the SDK delivers an org.json JSONObject; a response with no keys
			// counts as a failure.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				CommonUtils.showToast(LoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT);
				return;
			}
			// 登录成功的回调
			initOpenidAndToken(jsonResponse);

			// The response is parsed again with fastjson only to test for and read "openid"; if it
			// is missing, a failure toast is shown and the activity stays open.
			com.alibaba.fastjson.JSONObject js = com.alibaba.fastjson.JSONObject.parseObject(response
					.toString());
			if (!js.containsKey("openid")) {
				CommonUtils.showToast(LoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT);
				return;
			}

			MyApplication.oauthId = js.getString("openid");

			// The nickname is fetched asynchronously. This method notifies and finishes without
			// waiting for it, so RefreshOAuthUserMgr is first notified with only oauthId and again
			// when the nickname arrives.
			if (mTencent != null && mTencent.isSessionValid()) {
				IUiListener listener = new IUiListener() {
					@Override
					public void onError(UiError e) {

					}

					@Override
					public void onComplete(final Object response) {

						JSONObject userJson = (JSONObject) response;

						if (userJson.has("nickname")) {
							try {
								MyApplication.nick_name = userJson
										.getString("nickname");
								RefreshOAuthUserMgr.newInstance()
										.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onCancel() {

					}

				};
				mInfo = new UserInfo(LoginActivity.this,
						mTencent.getQQToken());
				mInfo.getUserInfo(listener);
			}
			RefreshOAuthUserMgr.newInstance().notifyDataSetChanged();
			LoginActivity.this.finish();
 		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Sets the token and openid only when all three values are non-empty; a missing key throws
	 * JSONException, which is swallowed, so mTencent stays as it was.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ 登录返回结果
		if (requestCode == 10100 && resultCode == 10101) {
			Tencent.handleResultData(data, new BaseUiListener());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 
	 * showProgressDialog:(加载中的dialog).
	 */
	public void showProgressDialog(String msg) {
		// A dialog is fetched on every call and mProgress keeps only the latest one, which is the
		// only one dismissProgressDialog can close.
		mProgress = LoadingDialog.getDialog(this);
		mProgress.setMessage(msg);
		mProgress.show();
	}

	public void dismissProgressDialog() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	private class LoginCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Success is either isSuccess() or status "0"; the data string is then parsed as a
			// JSON object whose profile keys are copied into the MyApplication statics.
			if (response.isSuccess() || response.getStatus().equals("0")) {
				com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response
						.getData());
				MyApplication.userId = json.getString("id");
				MyApplication.email = json.getString("email");
				MyApplication.header = json.getString("header");
				MyApplication.isSign = json.getString("isSign");
				MyApplication.nick_name = json.getString("nick_name");
				MyApplication.noRead = json.getString("noRead");
				MyApplication.password = json.getString("password");
				MyApplication.qq = json.getString("qq");
				MyApplication.score = json.getString("score");
				MyApplication.tel = json.getString("tel");

				MyApplication.school_name = json.getString("school_name");
				MyApplication.school_year = json.getString("school_year");
				// Stored under the same keys that initData reads, so the next visit to this screen
				// is pre-filled.
				SharedPreferencesUtil.setValue(getApplicationContext(),
						"mo_you_acount", userName);
				SharedPreferencesUtil.setValue(getApplicationContext(),
						"mo_you_pwd", pwd);
				// Registers the user id as the push alias; timeouts are retried by mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						MyApplication.userId, null, mAliasCallback);
				RefreshUserMgr.newInstance().notifyDataSetChanged();
				RefreshUpdateUserMgr.newInstance().notifyDataSetChanged();
				CommonUtils.showToast(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
				MobclickAgent.onProfileSignIn(MyApplication.userId);
				LoginActivity.this.finish();
			} else {
				CommonUtils.showToast(LoginActivity.this, "登录失败,请重试", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Its initial 1 is overwritten in initComponents by the "flag_type" extra before anything
	 * reads it.
	 */
	private int flag = 1;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK:
			break;
		case MSG_AUTH_CANCEL:
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
			// msg.obj is the two-element array built in onComplete: the platform name, then the
			// result map.
			Object[] objs = (Object[]) msg.obj;
			// 第三方平台的名字
			String platformName = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			Platform platform = ShareSDK.getPlatform(platformName);
			if (platform != null) {
				platform.getDb().getUserGender();
				// The user id and name come from the platform's local store, not from the result
				// map.
				MyApplication.oauthId = platform.getDb().getUserId();
				MyApplication.nick_name = platform.getDb()
						.getUserName();
				RefreshOAuthUserMgr.newInstance()
						.notifyDataSetChanged();
				LoginActivity.this.finish();
			}
			break;
		}
		// The return value is false for every message.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only user-info actions become messages; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, including those that post no message.
		t.printStackTrace();
	}

}
