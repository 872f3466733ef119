/*
 * Lets the user edit one contact field (phone, QQ number or email), chosen by the "info_type"
 * extra; the title and current value also come from the launching Intent. initComponents reads the
 * extras and wires the confirm button, and initData sets the header title and prefills the edit
 * box. A click validates the trimmed input, maps the type to a server tag and calls
 * BabyHomeBo.updateUser. UpdateUserCallBack then copies the value into the matching MyApplication
 * field and closes the screen. The newContent field carries the submitted value from the click
 * handler to the callback.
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
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

/**
 * 修改个人信息
 */
public class UpdateNormalInfoActivity extends BaseBBHActivity {

	private EditText editContent;
	private Button sureBtn;
	private String title;
	private String oldContent;
	private String type;
	@Override
	protected void initComponents() {
		title = getIntent().getStringExtra("info_title");
		type = getIntent().getStringExtra("info_type");
		oldContent = getIntent().getStringExtra("info_content");
		editContent = (EditText) findViewById(R.id.update_info_et);
		sureBtn = (Button) findViewById(R.id.edit_sure_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newContent = editContent.getText().toString().trim();
				String tag = "";
				
				// Empty and unchanged input are both rejected before any type check, so no request
				// is sent for them.
				if(StringUtil.isEmpty(newContent)){
					CommonUtils.showToast(mActivity, "内容不能为空", Toast.LENGTH_SHORT);
				}else if(newContent.equals(oldContent)){
					CommonUtils.showToast(mActivity, "请修改信息", Toast.LENGTH_SHORT);
				}
				else {
					if(type.equals("0")){
						// A phone number must pass CommonUtils.isMobileNoValid and be exactly 11
						// characters long; either failure returns before the progress dialog
						// opens.
						if(!CommonUtils.isMobileNoValid(newContent)||newContent.length()!=11){
							CommonUtils.showToast(mActivity, "请输入正确的电话号码", Toast.LENGTH_SHORT);
							return;
						}
						tag = "tel";
					}else if(type.equals("1")){
						if(!isNumber(newContent)){
							CommonUtils.showToast(mActivity, "qq账号格式错误", Toast.LENGTH_SHORT);
							return;
						}
						tag = "qq";
					}else if(type.equals("2")){
						if(!CommonUtils.isEmail(newContent)){
							CommonUtils.showToast(mActivity, "邮箱格式错误", Toast.LENGTH_SHORT);
							return;
						}
						tag = "email";
					}
				// Reached only after the type-specific check has passed; both callback paths close
				// this dialog.
				showProgressDialog("信息更新中...");
				BabyHomeBo.newInstance(mContext).updateUser(new UpdateUserCallBack(), MyApplication.userId,tag,newContent);
				}
			}
		});
		
	}
	
	/**
	 * True only when the whole string is one or more digits, e.g. "12345" passes while "" or "12a"
	 * fails.
	 */
	public static boolean isNumber(String str) 
	{ 
	    String reg = "^\\d\\d*$"; 
	    return str.matches(reg); 
	} 
	
	private class UpdateUserCallBack implements HttpCallBack<BaseResp>{

		@Override
		public void call(BaseResp resp) {
			dismissProgressDialog();
			// Either the response's own success flag or a status of "0" counts as success.
			if(resp.isSuccess()||resp.getStatus().equals("0")){
				CommonUtils.showToast(mActivity, "修改成功", Toast.LENGTH_SHORT);
				// Reads newContent when the response arrives, so it holds the value from the most
				// recent click.
				if(type.equals("0")){
					MyApplication.tel = newContent;
				}else if(type.equals("1")){
					MyApplication.qq = newContent;
				}else if(type.equals("2")){
					MyApplication.email = newContent;
				}
				finish();
			}
			else{
				CommonUtils.showToast(mActivity, "修改失败", Toast.LENGTH_SHORT);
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

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, title);
		// "--" is treated like no value, so the edit box stays empty instead of showing that
		// placeholder.
		if(!StringUtil.isEmpty(oldContent)&&!oldContent.equals("--")){
			editContent.setText(oldContent);
		}
	}

	private String newContent;
	@Override
	protected int getMainContentViewId() {
		return R.layout.act_update_normal_info;
	}
	
}
