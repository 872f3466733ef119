/*
 * Feedback form in which the content field is required and the contact field is optional. Tapping
 * the confirm button sends both trimmed values through BabyHomeBo.insertSuggest behind a progress
 * dialog. The callback closes the dialog and reports the result, and it finishes the screen only
 * on success, so the text stays in place for a retry.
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

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

public class SuggestionActivity extends BaseBBHActivity {

	private EditText content, lianXi;

	private Button sureBtn;

	@Override
	protected void initComponents() {
		content = (EditText) findViewById(R.id.suggest_content);
		lianXi = (EditText) findViewById(R.id.suggest_liaoxi);
		sureBtn = (Button) findViewById(R.id.sugget_sure_btn);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "意见反馈");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentStr = content.getText().toString().trim();
				String lianXiStr = lianXi.getText().toString().trim();
				// Only the content is checked; an empty contact string is sent as it is.
				if (StringUtil.isEmpty(contentStr)) {
					CommonUtils.showToast(mActivity, "反馈内容不能为空",
							Toast.LENGTH_SHORT);
				} else {
					showProgressDialog("意见提交中...");
					BabyHomeBo.newInstance(mContext).insertSuggest(
							new CallBack(), contentStr, lianXiStr);
				}
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_suggestion;
	}

	private class CallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// A failure needs both isSuccess() false and a status other than 0.
			if (!response.isSuccess()
					&& !response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "反馈失败", Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity, "反馈成功", Toast.LENGTH_SHORT);
				finish();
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
