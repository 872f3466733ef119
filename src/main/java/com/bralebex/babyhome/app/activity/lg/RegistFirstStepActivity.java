/*
 * Collects a nickname, a password typed twice, a school and a class, and registers them together
 * with the phone number and code passed in the launching intent. Fields are checked in a fixed
 * order and the first failure shows a toast with no request sent. When all pass, two requests are
 * chained: checkName goes to CheckCallBack, which calls addUser only when the nickname is free,
 * and addUser goes to DataCallBack. The progress dialog shown before checkName stays open across
 * both requests and is dismissed on each final outcome.
 */
package com.bralebex.babyhome.app.activity.lg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

/**
 * 注册第一步，设置密码
 */
public class RegistFirstStepActivity extends BaseBBHActivity{
	private Button nextBtn;
	private String lastPhone;
	private String code;
	private EditText pwdET;
	private EditText nickEt;
	private String pwdStr;
	private EditText schoolNameEt;
	private String school;
	private EditText classNameEt;
	private String className;
    private EditText pwdConfirmEt;//密码确认
    private String pwdConfirStr;
    private String nickName;
	@Override
	protected void initComponents() {
		// Both extras are passed unchanged to addUser; neither is checked here.
		lastPhone = this.getIntent().getStringExtra("phone");
		code = this.getIntent().getStringExtra("code");
		nextBtn = (Button)findViewById(R.id.verification);
		nickEt = (EditText)findViewById(R.id.nick_name);
		pwdET = (EditText)findViewById(R.id.login_pwd);
	    pwdConfirmEt = (EditText)findViewById(R.id.login_pwd_confirm);
	    schoolNameEt = (EditText)findViewById(R.id.school_name);
	    classNameEt = (EditText)findViewById(R.id.class_name);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickName = nickEt.getText().toString().trim();
				pwdStr = pwdET.getText().toString().trim();
				pwdConfirStr = pwdConfirmEt.getText().toString().trim();
				school = schoolNameEt.getText().toString().trim();
				className = classNameEt.getText().toString().trim();
				if(StringUtil.isEmpty(nickName)){
					CommonUtils.showToast(mActivity, "昵称不能为空", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(pwdStr)) {
					CommonUtils.showToast(mActivity, "请设置密码", Toast.LENGTH_SHORT);
				} else if (pwdStr.length()<6) {
					CommonUtils.showToast(mActivity, "密码过于简单", Toast.LENGTH_SHORT);
				} else if (!StringUtil.isPwdValid(pwdStr)) {
					CommonUtils.showToast(mActivity, "密码格式错误", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(pwdConfirStr)) {
					CommonUtils.showToast(mActivity, "请确认密码", Toast.LENGTH_SHORT);
				} else if (!pwdStr.equals(pwdConfirStr)) {
					CommonUtils.showToast(mActivity, "两次密码不一致", Toast.LENGTH_SHORT);
				} else if(StringUtil.isEmpty(school)){
					CommonUtils.showToast(mActivity, "请输入学校名称", Toast.LENGTH_SHORT);
				}else if(StringUtil.isEmpty(className)){
					CommonUtils.showToast(mActivity, "请输入所在班级", Toast.LENGTH_SHORT);
				}else{
					showProgressDialog("注册中...");
					// Only the nickname is sent first; pwdStr, school and className stay in fields
					// until CheckCallBack reads them.
					BabyHomeBo.newInstance(mContext).checkName(new CheckCallBack(), nickName);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "用户注册");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_regist_first_step;
	}
	
	private class DataCallBack implements HttpCallBack<BaseResp>{

		@Override
		public void progress(Object... obj) {			
		}

		@Override
		public void call(BaseResp resp) {
			dismissProgressDialog();
			// Only status "0" counts as success, and then the screen closes.
			if (resp.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "注册成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				CommonUtils.showToast(mActivity, "注册失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
		
	}
	
	private class CheckCallBack implements HttpCallBack<BaseResp>{

		@Override
		public void progress(Object... obj) {			
		}

		@Override
		public void call(BaseResp resp) {
			if (resp.getStatus().equals("0")) {
				JSONObject jsonObject = JSONObject.parseObject(resp.getData());
				String isHas = jsonObject.getString("is_has");
				// "n" in is_has leads to addUser, and the dialog stays open for that second
				// request; any other value shows the nickname-taken toast.
				if (isHas.equals("n")) {
					BabyHomeBo.newInstance(mContext).addUser(new DataCallBack(), lastPhone, pwdStr,
							nickName,school,className,code);
				} else {
					dismissProgressDialog();
					CommonUtils.showToast(mActivity, "该昵称已存在", Toast.LENGTH_SHORT);
				}
			} else {
				dismissProgressDialog();
				CommonUtils.showToast(mActivity, "注册失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
		
	}
}
