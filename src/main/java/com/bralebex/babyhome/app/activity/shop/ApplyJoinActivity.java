/*
 * Collects a join application of company name, applicant name, phone and description, and submits
 * it through BabyHomeBo.insertShop. The button handler validates the fields and shows a progress
 * dialog before the request. DataCallBack closes that dialog on every outcome, finishes the
 * activity when the status is "0", and otherwise leaves the form filled so the user can resubmit.
 */
package com.bralebex.babyhome.app.activity.shop;

import android.view.View;
import android.view.View.OnClickListener;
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

public class ApplyJoinActivity extends BaseBBHActivity{

	private EditText applyNameEt;
	private EditText applyPhoneEt;
	private EditText companyNameEt;
	private EditText cotentEt;
	private Button sureBtn;

	@Override
	protected void initComponents() {
		companyNameEt = (EditText) findViewById(R.id.company_name);
		applyNameEt = (EditText) findViewById(R.id.applay_name);
		applyPhoneEt = (EditText) findViewById(R.id.applay_phone);
		cotentEt = (EditText) findViewById(R.id.applay_desc);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String comany = companyNameEt.getText().toString().trim();
				String name = applyNameEt.getText().toString().trim();
				String phone = applyPhoneEt.getText().toString().trim();
				String content = cotentEt.getText().toString().trim();
				// The checks run in a fixed order and stop at the first failure: company, name,
				// phone present, then phone format. The description is never checked, so an empty
				// string can be submitted.
				if (StringUtil.isEmpty(comany)){
					CommonUtils.showToast(mActivity, "您的公司(企业)名称不能为空", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(name)){
					CommonUtils.showToast(mActivity, "请填写您的名称", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请填写您的联系方式", Toast.LENGTH_SHORT);
				} else if (!CommonUtils.isMobileNoValid(phone)){
					CommonUtils.showToast(mActivity, "请填写正确的电话号码", Toast.LENGTH_SHORT);
				} else {
					// The dialog stays up until DataCallBack.call or onNetWorkError dismisses it.
					showProgressDialog("数据提交中...");
					// The arguments go in the order company, name, content, phone, which is not
					// the order of the form fields. Keep this order if the fields are rearranged.
					BabyHomeBo.newInstance(mContext).insertShop(new DataCallBack(), comany, name, content, phone);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "申请入驻");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_apply_join;
	}
	
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Only the exact status "0" counts as success. Any other value keeps the activity open
			// with a failure toast.
			if (response.getStatus().equals("0")){
				CommonUtils.showToast(mActivity, "提交成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				CommonUtils.showToast(mActivity, "提交失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {}

		@Override
		public void onNetWorkError() {
			// A network failure also closes the dialog, so it cannot stay stuck on screen. The
			// form is kept for a retry.
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
		
	}

}
