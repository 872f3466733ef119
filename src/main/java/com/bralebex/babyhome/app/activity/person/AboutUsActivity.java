/*
 * Shows an "about" page in a WebView with JavaScript and zoom turned on. The URL is Config.urlBase
 * followed by "showAboutUsContent.jhtml", and initData sets the title bar text.
 */
package com.bralebex.babyhome.app.activity.person;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.welravia.ui.tools.TopUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.app.base.BaseWebViewClient;
import com.bralebex.babyhome.yw.R;

/**
 * 
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseBBHActivity {

	/**
	 * 网页控件
	 */
	private WebView webView;

	@Override
	protected void initComponents() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Page navigation goes through BaseWebViewClient. A plain WebChromeClient is set alongside
		// it.
		webView.setWebViewClient(new BaseWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		// The path is added to urlBase by plain concatenation, so urlBase has to end with a path
		// separator.
		webView.loadUrl(com.bralebex.babyhome.common.Config.urlBase + "showAboutUsContent.jhtml");

	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "关于我们");

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_about_us;
	}

}
