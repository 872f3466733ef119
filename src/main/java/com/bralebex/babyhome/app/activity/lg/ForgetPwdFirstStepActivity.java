/*
 * Lets a user reset a password by phone: request a verification code, then submit the phone
 * number, the code and a new password entered twice. A get-code tap stores the trimmed phone
 * number in the phone field and asks BabyHomeBo for a code. A status of "0" starts a 60-second
 * TimeCount that keeps the button disabled and shows the seconds left. The next button validates
 * the inputs in a fixed order and requires that a code was requested for the number now in the
 * field. It then calls updateUserPassword behind a progress dialog, and a successful update closes
 * the activity.
 */
package com.bralebex.babyhome.app.activity.lg;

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

/**
 * 找回密码
 */

public class ForgetPwdFirstStepActivity extends BaseBBHActivity {

	private EditText phoneEt;// 手机号
	private EditText signEt;// 验证码
	private Button getSignBtn;// 获取验证码
	private Button nextBtn;// 下一步
	private EditText pwdEt, pwdConfirEt;// 密码、确认密码
	/**
	 * Set on every get-code tap, even when the number then fails validation, and later compared
	 * with the current field so a code is only submitted for the number it was requested for.
	 */
	private String phone;
	/**
	 * Created in initData and cancelled in onDestroy; it is started only after a successful code
	 * request.
	 */
	private TimeCount time;
	private String title;

	/** {@inheritDoc} */
	@Override
	protected void initComponents() {
		// Title text from the "act_title" extra, shown in the top bar by initData.
		title = getIntent().getStringExtra("act_title");
		phoneEt = (EditText) this.findViewById(R.id.phone_number);
		signEt = (EditText) findViewById(R.id.sign_number);
		getSignBtn = (Button) findViewById(R.id.get_sign);
		nextBtn = (Button) findViewById(R.id.verification);
		pwdEt = (EditText) this.findViewById(R.id.update_new_pwd1);
		pwdConfirEt = (EditText) this.findViewById(R.id.update_new_pwd2);
		pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only on leaving the field and only when it is not empty; for example
				// "abc12" (5 characters) gets the too-simple toast. Submitting applies the same
				// rules again.
				if (!hasFocus) {// 失去焦点校验
					String pwdStr = pwdEt.getText().toString().trim();
					if (!StringUtil.isEmpty(pwdStr)) {
						if (pwdStr.length() < 6) {
							CommonUtils.showToast(mActivity,
									"密码过于简单", 0);
						} else if (!StringUtil.isPwdValid(pwdStr)) {
							CommonUtils.showToast(mActivity,
									"密码格式错误", 0);
						}
					}
				}
			}
		});
		// 获取验证码
		getSignBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phoneEt.getText().toString().trim();
				if (StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请输入手机号", Toast.LENGTH_SHORT);
				} else if (!CommonUtils.isMobileNoValid(phone)) {
					CommonUtils.showToast(mActivity, "手机号码格式错误", Toast.LENGTH_SHORT);
				} else {
					BabyHomeBo.newInstance(mContext).getCode(
							new CodeCallBack(), phone, "2");
				}
			}
		});

		// 确认下一步
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lastPhone = phoneEt.getText().toString().trim();
				String signStr = signEt.getText().toString().trim();
				String pwdStr = pwdEt.getText().toString().trim();
				String pwdConfirStr = pwdConfirEt.getText().toString().trim();

				// The checks stop at the first failure, so each tap shows one toast; the password
				// rules match the focus check above.
				if (StringUtil.isEmpty(lastPhone)) {
					CommonUtils.showToast(mActivity, "请输入手机号", Toast.LENGTH_SHORT);
				} else if (!CommonUtils.isMobileNoValid(lastPhone)) {
					CommonUtils.showToast(mActivity, "手机号码格式错误", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(pwdStr)) {
					CommonUtils.showToast(mActivity, "请设置密码", Toast.LENGTH_SHORT);
				} else if (pwdStr.length() < 6) {
					CommonUtils.showToast(mActivity, "密码过于简单", Toast.LENGTH_SHORT);
				} else if (!StringUtil.isPwdValid(pwdStr)) {
					CommonUtils.showToast(mActivity, "密码格式错误", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(pwdConfirStr)) {
					CommonUtils.showToast(mActivity, "请确认密码", Toast.LENGTH_SHORT);
				} else if (!pwdStr.equals(pwdConfirStr)) {
					CommonUtils.showToast(mActivity, "两次密码不一致", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(signStr)) {
					CommonUtils.showToast(mActivity, "请输入验证码", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请先获取验证码", Toast.LENGTH_SHORT);
				} else if (!phone.equals(lastPhone)) {
					CommonUtils.showToast(mActivity, "验证码错误", Toast.LENGTH_SHORT);
				} else {
					// The server checks the code with the new password.
					showProgressDialog("密码修改中...");
					// The progress dialog stays up until DataCallBack dismisses it, in either call
					// or onNetWorkError.
					BabyHomeBo.newInstance(mContext).updateUserPassword(new DataCallBack(), lastPhone, pwdStr, signStr,
							null);
				}
			}
		});

	}

	/** {@inheritDoc} */
	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, title);
		// 60000 ms in total with 1000 ms ticks gives the 60-second countdown.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	/** {@inheritDoc} */
	@Override
	protected int getMainContentViewId() {
		return R.layout.act_forget_pwd_first_step;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from touching getSignBtn once the activity is gone.
		time.cancel();
	}

	// 获取验证码接口回调
	private class CodeCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			// Any status other than "0" shows the server's desc text, and the button stays usable
			// for another try.
			if (response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "验证码已发送到您的手机", Toast.LENGTH_SHORT);
				// 开始倒计时
				time.start();
			} else {
				CommonUtils.showToast(mActivity, response.getDesc(), Toast.LENGTH_SHORT);
			}
		}

		/** {@inheritDoc} */
		@Override
		public void progress(Object... obj) {
		}

		/** {@inheritDoc} */
		@Override
		public void onNetWorkError() {
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}

	}

	// 修改密码接口回调
	private class DataCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// On failure a fixed message is shown instead of the server's desc, and the activity
			// stays open so the user can resubmit.
			if (response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "密码修改成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				CommonUtils.showToast(mActivity, "密码修改失败", Toast.LENGTH_SHORT);
			}
		}

		/** {@inheritDoc} */
		@Override
		public void progress(Object... obj) {
		}

		/** {@inheritDoc} */
		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	// 计时器，成功获取验证码之后，倒计时60秒，重新启动获取验证码功能
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and re-enables the button so that another code can be requested.
			getSignBtn.setText("获取");
			getSignBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left; for example, 45300 ms left becomes 45 because the integer
			// division truncates.
			getSignBtn.setClickable(false);
			getSignBtn.setText(millisUntilFinished / 1000 + "");
		}
	}

}
