/*
 * Lets the user write a reply and send it together with the article id and target id received as
 * the extras "report_article_id" and "report_traget_id". On success it calls
 * RefreshCommentMgr.refreshData, which makes a registered NewsCommentActivity reload page 1, and
 * then closes.
 */
package com.bralebex.babyhome.app.activity.news;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshCommentMgr;
import com.bralebex.babyhome.yw.R;

public class ReportCommentActivity extends BaseBBHActivity {
	private EditText contentEt;
	private Button publishBtn;
	private TextView clearTv;
	private String articleId;
	private String targetId;

	@Override
	protected void initComponents() {
		// Both ids are passed to insertUserDiscuss unchanged. A missing extra gives null.
		articleId = getIntent().getStringExtra("report_article_id");
		targetId = getIntent().getStringExtra("report_traget_id");
		contentEt = (EditText) findViewById(R.id.content);
		publishBtn = (Button) findViewById(R.id.sugget_sure_btn);
		clearTv = (TextView) findViewById(R.id.delete_tv);
		clearTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the input; nothing is sent.
				contentEt.setText("");
			}
		});
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString().trim();
				// The input is trimmed first, so text made only of whitespace counts as empty.
				if(StringUtil.isEmpty(content)) {
					CommonUtils.showToast(mActivity, "回复内容不能为空", Toast.LENGTH_SHORT);
				} else {
					showProgressDialog("回复中...");
					BabyHomeBo.newInstance(mContext).insertUserDiscuss(new DataCallBack(),
							articleId, targetId, content);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "写些什么");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_report_comment;
	}

	/**
	 * HttpCallBack
	 *
	 */
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if(response.isSuccess() || response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "发送成功", Toast.LENGTH_SHORT);
				// The notification is sent before finish so the comment list reloads as this
				// screen closes. On failure the screen stays open and keeps the text for another
				// try.
				RefreshCommentMgr.newInstance().refreshData();
				finish();
			} else {
				CommonUtils.showToast(mActivity, "发送失败", Toast.LENGTH_SHORT);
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
