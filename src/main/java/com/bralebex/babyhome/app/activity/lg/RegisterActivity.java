/*
 * Collects a phone number, asks the server to text a verification code to it, and then passes the
 * phone and the typed code on to RegistFirstStepActivity. The phone used for the code request is
 * kept in phone, and the phone present when the next button is pressed is kept in lastPhone.
 * Moving on requires both to match. After a successful code request, the TimeCount countdown locks
 * the request button for 60 seconds and shows the remaining seconds on it.
 */
package com.bralebex.babyhome.app.activity.lg;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

public class RegisterActivity extends BaseBBHActivity {
	private EditText phoneEt;
	private EditText signEt;
	private Button getSignBtn;
	private Button nextBtn;

	/**
	 * Set on every press of the code button, even if validation or the request then fails. It
	 * stays null until the first press.
	 */
	private String phone;
	private String lastPhone;
	private String signStr;

	@Override
	protected void initComponents() {
		phoneEt = (EditText) findViewById(R.id.phone_number);
		signEt = (EditText) findViewById(R.id.sign_number);
		getSignBtn = (Button) findViewById(R.id.get_sign);
		nextBtn = (Button) findViewById(R.id.verification);
		getSignBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before validation, so an empty or badly formatted entry still overwrites
				// the number last used for a request.
				phone = phoneEt.getText().toString().trim();
				if(StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请输入手机号", Toast.LENGTH_SHORT);
				} else if(!CommonUtils.isMobileNoValid(phone)) {
					CommonUtils.showToast(mActivity, "手机号码格式错误", Toast.LENGTH_SHORT);
				} else {
					// The countdown starts only in CodeCallBack when the server answers with
					// status "0", so a failed request leaves the button usable at once.
					BabyHomeBo.newInstance(mContext).getCode(new CodeCallBack(), phone, "1");
				}
			}

		});
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastPhone = phoneEt.getText().toString().trim();
				signStr = signEt.getText().toString().trim();
				if(StringUtil.isEmpty(lastPhone)) {
					CommonUtils.showToast(mActivity, "请输入手机号", Toast.LENGTH_SHORT);
				} else if(!CommonUtils.isMobileNoValid(lastPhone)) {
					CommonUtils.showToast(mActivity, "手机号码格式错误", Toast.LENGTH_SHORT);
				} else if(StringUtil.isEmpty(signStr)) {
					CommonUtils.showToast(mActivity, "请输入验证码", Toast.LENGTH_SHORT);
				} else if(StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请先获取验证码", Toast.LENGTH_SHORT);
				} else if(phone.equals(lastPhone)) {
					// The server checks the code when the account is added.
					Intent intent = new Intent(RegisterActivity.this, RegistFirstStepActivity.class);
					intent.putExtra("phone", lastPhone);
					intent.putExtra("code", signStr);
					startActivity(intent);
					// finish() removes this screen, so pressing back from the next step does not
					// return here.
					finish();
				} else {
					CommonUtils.showToast(mActivity, "验证码错误", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "用户注册");
		// 60000 ms total with 1000 ms ticks. onTick shows millisUntilFinished / 1000, so 59400 ms
		// left shows "59". The timer is created here, so initData must run before a code response
		// or onDestroy, both of which use time.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_registera;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so onTick and onFinish do not touch the button after the activity
		// is gone.
		time.cancel();
	}

	/**
	 * HttpCallBack
	 *
	 */
	private class CodeCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			// Only status "0" counts as success. Any other status shows the server's desc text,
			// and the button stays clickable.
			if(response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "验证码已下发到您的手机", Toast.LENGTH_SHORT);
				time.start();
			} else {
				CommonUtils.showToast(mActivity, response.getDesc(), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}

	}

	private TimeCount time;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			getSignBtn.setText("获取验证码");
			getSignBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Clickability is cleared on each tick, and onFinish restores both the label and the
			// click state.
			getSignBtn.setClickable(false);
			getSignBtn.setText(millisUntilFinished / 1000 + "");
		}
	}
}
