/*
 * Web view client that takes over navigation to moyou: URLs and lets the WebView load every other
 * URL itself. The text after the scheme is parsed as JSON, and func_id selects the action. Value 0
 * opens ImageBrowserActivity on a comma-separated image list, and 1 opens a URL in an external
 * browser.
 */
package com.bralebex.babyhome.app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.app.activity.ImageBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewClient extends WebViewClient {
	private Context mContext;

	public BaseWebViewClient(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
		// 判断页面跳转协议
		if (url.startsWith("moyou:")) {
			// 根据不同的名字去做不同的事情
			try {
				String jsonStr = url.replace("moyou:", "");
				JSONObject json = JsonUtil.parseJSON(jsonStr);

				// getString also accepts a numeric func_id, and a non-numeric one throws
				// NumberFormatException, which is caught below.
				int code = Integer.valueOf(json.getString("func_id"));
				switch (code) {
				case 0:
					// 图片浏览
					int id = json.getInt("select_id");
					// For example, imgs "a.jpg,b.jpg" gives a two-element array, and select_id is
					// passed on unchanged as the starting index.
					String[] imgs = json.getString("imgs").split(",");

					Intent intent = new Intent(mContext, ImageBrowserActivity.class);
					intent.putExtra("iamge_browser_id", id);
					intent.putExtra("image_browser_imgs", imgs);

					mContext.startActivity(intent);
					break;

				case 1:
					String urlStr = json.getString("url");
					if (!StringUtil.isEmpty(urlStr)) {
						Uri uri = Uri.parse(urlStr);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setComponent(null);
						// NEW_TASK lets the browser start even when mContext is not an activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
					break;             

				// Unknown func_id values are ignored, yet the URL still counts as handled.
				default:
					break;
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handled = true;
		}
		return handled;
	}

}
