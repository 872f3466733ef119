/*
 * Files a report against one merchant, whose name arrives in the "company_name" intent extra;
 * ShopDetailActivity sets that extra. initComponents reads the extra and wires the submit button,
 * and initData, which needs those fields already set, shows the name in a locked field. The button
 * validates the reporter's name and phone, shows a progress dialog and calls
 * BabyHomeBo.insertReport. DataCallBack closes the dialog and finishes on status "0".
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

public class JuBaoShopActivity extends BaseBBHActivity{

	private EditText applyNameEt;
	private EditText applyPhoneEt;
	private EditText companyNameEt;
	private EditText cotentEt;
	private Button sureBtn;
	private String company;

	@Override
	protected void initComponents() {
		// The submitted company comes from this value, not from the text field. If the extra is
		// missing it is null and is passed to insertReport unchanged.
		company = getIntent().getStringExtra("company_name");
		companyNameEt = (EditText) findViewById(R.id.company_name);
		applyNameEt = (EditText) findViewById(R.id.applay_name);
		applyPhoneEt = (EditText) findViewById(R.id.applay_phone);
		cotentEt = (EditText) findViewById(R.id.applay_desc);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = applyNameEt.getText().toString().trim();
				String phone = applyPhoneEt.getText().toString().trim();
				String content = cotentEt.getText().toString().trim();
				// Validation stops at the first failing check: name present, phone present, then
				// phone format. The report content may be empty.
				if (StringUtil.isEmpty(name)){
					CommonUtils.showToast(mActivity, "请填写您的名称", Toast.LENGTH_SHORT);
				} else if (StringUtil.isEmpty(phone)) {
					CommonUtils.showToast(mActivity, "请填写您的联系方式", Toast.LENGTH_SHORT);
				} else if (!CommonUtils.isMobileNoValid(phone)){
					CommonUtils.showToast(mActivity, "请填写正确的电话号码", Toast.LENGTH_SHORT);
				} else {
					// The dialog stays up until DataCallBack.call or onNetWorkError dismisses it.
					showProgressDialog("举报中...");
					// The arguments go in the order company, name, content, phone.
					BabyHomeBo.newInstance(mContext).insertReport(new DataCallBack(), company, name, content, phone);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "举报商户");
		companyNameEt.setText(company);
		// The field is disabled so the displayed merchant cannot differ from the one the report is
		// sent for.
		companyNameEt.setEnabled(false);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_ju_bao_shop;
	}
	
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Only status "0" is success; success closes the screen, and failure keeps the input.
			if (response.getStatus().equals("0")){
				CommonUtils.showToast(mActivity, "举报成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				CommonUtils.showToast(mActivity, "举报失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {}

		@Override
		public void onNetWorkError() {
			// The dialog is dismissed on network failure as well as on a response.
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
		
	}
}
