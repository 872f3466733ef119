/*
 * Collects an application for an activity (company, applicant name, phone, description) and
 * submits it through BabyHomeBo.insertActive. The submit button checks the trimmed inputs in a
 * fixed order and stops at the first failure with a toast. Only when every check passes does it
 * show a progress dialog and send the request. DataCallBack closes that dialog both on a response
 * and on a network error, and finishes the activity only when the server status is "0".
 */
package com.bralebex.babyhome.app.activity.activities;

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

/*** 申请活动 **/
public class ActApplyActivity extends BaseBBHActivity {

	private EditText companyNameEt;
	private EditText applyNameEt;
	private EditText applyPhoneEt;
	private EditText cotentEt;

	private Button sureBtn;

	@Override
	protected void initComponents() {

		this.companyNameEt = (EditText) this.findViewById(R.id.company_name);
		this.applyNameEt = (EditText) this.findViewById(R.id.applay_name);
		this.applyPhoneEt = (EditText) this.findViewById(R.id.applay_phone);
		this.cotentEt = (EditText) this.findViewById(R.id.applay_desc);

		this.sureBtn = (Button) this.findViewById(R.id.sure_btn);

		this.sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are trimmed, so input made only of whitespace counts as empty in the
				// checks below.
				String comany = companyNameEt.getText().toString().trim();

				String name = applyNameEt.getText().toString().trim();

				String phone = applyPhoneEt.getText().toString().trim();

				String content = cotentEt.getText().toString().trim();

				// Company, name and phone are required; the description may be left empty.
				if (StringUtil.isEmpty(comany)) {

					CommonUtils.showToast(mActivity, "您的公司(企业)名称不能为空",
							Toast.LENGTH_SHORT);

					return;
				}

				if (StringUtil.isEmpty(name)) {

					CommonUtils.showToast(mActivity, "请填写您的名称",
							Toast.LENGTH_SHORT);

					return;
				}

				if (StringUtil.isEmpty(phone)) {

					CommonUtils.showToast(mActivity, "请填写您的联系方式",
							Toast.LENGTH_SHORT);

					return;
				}

				// The format check runs only after the empty check, so an empty phone gets the
				// fill-in message rather than the format message.
				if (!CommonUtils.isMobileNoValid(phone)) {

					CommonUtils.showToast(mActivity, "请填写正确的电话号码",
							Toast.LENGTH_SHORT);

					return;
				}

				// Only DataCallBack dismisses this dialog, so every callback path that ends the
				// request must dismiss it.
				showProgressDialog("申请提交中...");

				// The arguments go in the order company, name, content, phone, which differs from
				// the order of the fields on screen.
				BabyHomeBo.newInstance(mContext).insertActive(
						new DataCallBack(), comany,
						name, content, phone);

			}
		});

	}

	@Override
	protected void initData() {

		TopUtil.updateTitle(this.mActivity, cn.welravia.config.R.id.top_title, "活动申请");

	}

	@Override
	protected int getMainContentViewId() {

		return R.layout.act_act_apply;
	}

	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp result) {

			dismissProgressDialog();

			String status = result.getStatus();

			// Only the status "0" counts as success and closes the form. Any other status keeps
			// the form open with its entries, so the user can submit again.
			if (status.equals("0")) {

				CommonUtils.showToast(mActivity, "申请成功", Toast.LENGTH_SHORT);

				ActApplyActivity.this.finish();

			} else {

				CommonUtils.showToast(mActivity, "申请失败", Toast.LENGTH_SHORT);

			}

		}

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {

			dismissProgressDialog();

			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);

		}
	}
	
}
