/*
 * Shows a news article in a WebView, loaded from the href of the NewsEntity passed as
 * "news_entity". It offers three actions: open the comment list, post a comment inline, or share.
 * Posting and sharing require a non-empty MyApplication.userId; without one the user is sent to
 * LoginActivity. The back key steps back through WebView history before closing the screen.
 * Destroying the screen calls RefreshNewsMgr.refreshData.
 */
package com.bralebex.babyhome.app.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.activity.ShareActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.app.base.BaseWebViewClient;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshNewsMgr;
import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.yw.R;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NewsDetailActivity extends BaseBBHActivity {
	private WebView webView;
	private ImageView share;
	private ImageView comment;
	private NewsEntity entity;

	private EditText commentEt;
	private Button commentBtn;
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void initComponents() {
		entity = (NewsEntity) getIntent().getSerializableExtra("news_entity");
		webView = (WebView) findViewById(R.id.webview);
		// With JavaScript on, scripts in the loaded page run. Zoom is allowed, and page navigation
		// is handled by BaseWebViewClient.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new BaseWebViewClient(NewsDetailActivity.this));
		webView.setWebChromeClient(new WebChromeClient());
		// entity is read from the intent without a check, so it must be present and carry an href.
		webView.loadUrl(entity.href);
		share = (ImageView) findViewById(R.id.top_right_share);
		comment = (ImageView) findViewById(R.id.top_right_comment);
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, NewsCommentActivity.class);
				// The whole entity is passed on, and NewsCommentActivity uses its id to load and
				// post comments.
				intent.putExtra("comment_entity", entity);
				startActivity(intent);
			}
		});
		commentEt = (EditText) findViewById(R.id.comment_content);
		commentBtn = (Button) findViewById(R.id.comment_sure_btn);
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtil.isEmpty(MyApplication.userId)) {
					CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
					// flag_type 1 is the same value NewsCommentActivity sends to LoginActivity.
					intent.putExtra("flag_type", 1);
					startActivity(intent);
				} else {
					String comment = commentEt.getText().toString().trim();
					if(StringUtil.isEmpty(comment)) {
						CommonUtils.showToast(mActivity, "内容不能为空", Toast.LENGTH_SHORT);
					} else {
						showProgressDialog("评论中...");
						// On success this screen only clears the input, because it shows no
						// comment list to reload.
						BabyHomeBo.newInstance(mContext).insertUserDiscuss(new DiscussCallBack(), entity.id, "0", comment);
					}
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtil.isEmpty(MyApplication.userId)) {
					CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
					intent.putExtra("flag_type", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(NewsDetailActivity.this, ShareActivity.class);
					intent.putExtra("share_title", entity.title);
					// Shares the article's own URL together with its title.
					intent.putExtra("share_url", entity.href);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "详情");
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_comprehensive_news_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit from this screen, whether or not anything was posted or shared.
		RefreshNewsMgr.newInstance().refreshData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be an Integer. Code 0 shows a share failure, 111 shows success, and any
			// other value shows nothing.
			int statecode = (Integer) msg.obj;

			if (statecode == 0) {
				Toast toast = Toast.makeText(mContext,
						"分享失败", Toast.LENGTH_SHORT);
				toast.show();
			}

			if (statecode == 111) {
				CommonUtils.showToast(mActivity, "分享成功", Toast.LENGTH_SHORT);
			}

		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On a back press with WebView history, the view goes back one page and the event is
		// consumed. Otherwise finish() is called and the event still goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * HttpCallBack
	 *
	 */
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
		}
		@Override
		public void progress(Object... obj) {
		}
		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * HttpCallBack
	 *
	 */
	private class DiscussCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Either success flag counts as success. The dialog opened before the request is
			// dismissed first in both outcomes.
			if(response.isSuccess() || response.getStatus().equals("0")) {
				commentEt.setText("");
				CommonUtils.showToast(mActivity, "评论成功", Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity, "评论失败", Toast.LENGTH_SHORT);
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
