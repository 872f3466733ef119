/*
 * Shows contact details that are loaded from the server, in an activity styled as a dialog.
 * initData requests the service data with a GetDataCallBack. The callback walks a JSON array of
 * type/value pairs and writes each value into the phone, qq or mail TextView that matches its
 * type. The close button just finishes the activity. A failed response or a network error changes
 * nothing, so the views keep whatever the layout gives them.
 */
package com.bralebex.babyhome.app.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.yw.R;

/**
 * 
 * 合作对话框
 * 
 */
public class HeZuoDialogActivity extends BaseBBHActivity {

	private TextView phone;
	private TextView qq;
	private TextView mail;
	private Button close;

	@Override
	protected void initComponents() {
		phone = (TextView) findViewById(R.id.hezuo_phone_tv);
		qq = (TextView) findViewById(R.id.hezuo_qq_tv);
		mail = (TextView) findViewById(R.id.hezuo_mail_tv);
		close = (Button) findViewById(R.id.hezuo_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The request is asynchronous, so the TextViews are filled only later, when
		// GetDataCallBack.call runs.
		BabyHomeBo.newInstance(mContext).getServiceData(new GetDataCallBack());
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_he_zuo_dialog;
	}

	/**
	 * 
	 * 获取数据回调类
	 * 
	 */
	private class GetDataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... args) {

		}

		@Override
		public void call(BaseResp response) {
			// A response counts as a success if either isSuccess() is true or the status is "0".
			// Any other status is ignored with no message.
			if (response.isSuccess() || response.getStatus().equals("0")) {
				JSONArray json = JSONArray.parseArray(response.getData());
				// Every row is checked against all three types. Unknown types are skipped, and if
				// a type appears twice the later row's value wins.
				for (int i = 0; i < json.size(); i++) {
					JSONObject singleRow = json.getJSONObject(i);
					String type = singleRow.getString("type");
					String value = singleRow.getString("value");
					if (type.equals("tel")) {
						phone.setText(value);
					}
					if (type.equals("qq")) {
						qq.setText(value);
					}
					if (type.equals("email")) {
						mail.setText(value);
					}
				}
			}
		}

		@Override
		public void onNetWorkError() {

		}

	}
}
