/*
 * Shows an activity topic page in a WebView and offers a share button in the title bar.
 * initComponents loads the "msg_href" URL with JavaScript enabled and turns the title bar's right
 * image into the share button. Without a logged-in user the button opens LoginActivity with
 * flag_type 1; otherwise it starts ShareActivity, passing "msg_share" as the title and the same
 * URL as the link. The back key steps through the WebView history before closing the page, and
 * onDestroy calls RefreshActMgr's notifyDataSetChanged.
 */
package com.bralebex.babyhome.app.activity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import com.bralebex.babyhome.datamgr.RefreshActMgr;
import com.bralebex.babyhome.yw.R;

/*** 活动专题详情 **/

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ActMainDetailActivity extends BaseBBHActivity {

	private WebView webView;

	private String url;

	private ImageView share;

	private String shareStr;

	@Override
	protected void initComponents() {

		this.shareStr = this.getIntent().getStringExtra("msg_share");

		// The same URL is loaded into the page and later handed to ShareActivity as the share
		// link.
		this.url = this.getIntent().getStringExtra("msg_href");

		this.webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new BaseWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(url);// 加载html页面
		
		
		// 标题的分享按钮
		this.share = (ImageView) this.findViewById(cn.welravia.config.R.id.top_right);
		this.share.setImageResource(R.drawable.share);
		this.share.setVisibility(View.VISIBLE);
		this.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty MyApplication.userId means no one is logged in: the login screen opens
				// with flag_type 1 and the share sheet is not started.
				if (StringUtil.isEmpty(MyApplication.userId)) {

					CommonUtils.showToast(mActivity, "请先登录",
							Toast.LENGTH_SHORT);

					Intent intent = new Intent(ActMainDetailActivity.this,
							LoginActivity.class);

					intent.putExtra("flag_type", 1);

					startActivity(intent);

				} else {
					Intent intent = new Intent(ActMainDetailActivity.this,
							ShareActivity.class);
					// These extra keys must match the keys ShareActivity reads, "share_title" and
					// "share_url".
					intent.putExtra("share_title", shareStr);

					intent.putExtra("share_url", url);

					startActivity(intent);
				}

			}
		});
		

	}

	@Override
	protected void initData() {

		TopUtil.updateTitle(this.mActivity, cn.welravia.config.R.id.top_title, "详情");

	}

	@Override
	protected int getMainContentViewId() {

		return R.layout.act_msg_main_detail;
	}

	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp result) {

		}

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after the superclass teardown each time the page is destroyed, whether it
		// closed through the back key or another way.
		RefreshActMgr.newInstance().notifyDataSetChanged();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down of Back is handled here; key-up and all other keys go straight to the
		// default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				// Returning true consumes the press, so the activity stays open while the WebView
				// still has history.
				return true;
			} else {
				// With no history the activity finishes here, and the event is still passed on to
				// the superclass below.
				finish();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// As in ShareActivity, msg.obj must hold an Integer. Tag 0 gives the failure toast,
			// tag 111 the success toast, and any other tag shows nothing.
			int tag = (Integer) msg.obj;

			if (tag == 0) {
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
			if (tag == 111) {
				CommonUtils.showToast(mActivity, "分享成功", Toast.LENGTH_SHORT);
			}

		}

	};

}
