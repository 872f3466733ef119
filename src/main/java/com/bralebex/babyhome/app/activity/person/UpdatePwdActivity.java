/*
 * Changes the signed-in user's password. initComponents finds the three password fields and the
 * button, and initData sets the header title and attaches the click handler. The handler runs a
 * chain of checks and stops at the first failure with a toast. Only when all checks pass does it
 * call BabyHomeBo.updateUserPassword with a CallBack that carries the new password. On success the
 * callback stores that password in MyApplication.password and in shared preferences, then closes
 * the screen.
 */
package com.bralebex.babyhome.app.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseBBHActivity {

	private EditText oldPwd;
	private EditText newPwd1;
	private EditText newPwd2;
	private Button sureBtn;
	@Override
	protected void initComponents() {
		oldPwd = (EditText) findViewById(R.id.update_old_pwd);
		newPwd1 = (EditText) findViewById(R.id.update_new_pwd1);
		newPwd2 = (EditText) findViewById(R.id.update_new_pwd2);
		sureBtn = (Button) findViewById(R.id.update_pwd_sure);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "修改密码");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String old = oldPwd.getText().toString().trim();
				String newStr1 = newPwd1.getText().toString().trim();
				String newStr2 = newPwd2.getText().toString().trim();
				if(StringUtil.isEmpty(old)){
					CommonUtils.showToast(mActivity, "旧密码不能为空", Toast.LENGTH_SHORT);
				}else if(!old.equals(MyApplication.password)){
					CommonUtils.showToast(mActivity, "旧密码错误", Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(newStr1)){
					CommonUtils.showToast(mActivity, "请输入新密码", Toast.LENGTH_SHORT);
				}else if(!StringUtil.isPwdValid(newStr1)){
					CommonUtils.showToast(mActivity, "请设置正确格式的密码", Toast.LENGTH_SHORT);
				}
				else if(newStr1.length()<6){
					CommonUtils.showToast(mActivity, "密码过于简单", Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(newStr2)){
					CommonUtils.showToast(mActivity, "请再次输入新密码", Toast.LENGTH_SHORT);
				}else if(!newStr1.equals(newStr2)){
					CommonUtils.showToast(mActivity, "两次密码不一致", Toast.LENGTH_SHORT);
				}else if(old.equals(newStr1)){
					CommonUtils.showToast(mActivity, "请修改密码", Toast.LENGTH_SHORT);
				}else {
					showProgressDialog("密码修改中...");
					// The new password goes into the callback so that it is saved locally only
					// after the server replies with success.
					BabyHomeBo.newInstance(mContext).updateUserPassword(new CallBack(newStr1), MyApplication.userId,newStr1,null,old);

				}
			}

		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_update_pwd;
	}
	/**
	 * Holds the submitted new password until the response arrives.
	 */
	private class CallBack implements HttpCallBack<BaseResp>{

		private String pass;
		
		public CallBack(String pass) {
			this.pass = pass;
		}

		@Override
		public void call(BaseResp resp) {
			dismissProgressDialog();
			if(resp.isSuccess()||resp.getStatus().equals("0")){
				MyApplication.password = pass;
				// Saved under "mo_you_pwd" as well as in memory, so the stored copy matches the
				// new value.
				SharedPreferencesUtil.setValue(getApplicationContext(), "mo_you_pwd", pass);
				CommonUtils.showToast(mActivity, "修改成功", Toast.LENGTH_SHORT);
				finish();
			}else{
				// On failure the server's description text is shown instead of a fixed message.
				CommonUtils.showToast(mActivity, resp.getDesc(), Toast.LENGTH_SHORT);

			}
		}

		@Override
		public void progress(Object... values) {
			
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
		
	}
}
