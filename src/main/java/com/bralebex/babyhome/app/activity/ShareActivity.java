/*
 * Shows a sheet of share targets and posts the caller's text and link to the chosen social
 * platform through ShareSDK. initComponents reads the "share_title" and "share_url" extras into
 * fields, then makes the activity the click listener for the five target views and the cancel
 * view, so onClick picks a branch by view id. Each target branch initialises ShareSDK, fills a
 * parameter object from the two fields plus a logo image under Config.serverRoot, and attaches
 * paListener before calling share. Whatever the platform reports, paListener closes the activity;
 * only a completed share is also reported to BabyHomeBo.
 */
package com.bralebex.babyhome.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.tools.CommonUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.common.Config;
import com.bralebex.babyhome.yw.R;

import java.util.HashMap;

public class ShareActivity extends BaseBBHActivity implements View.OnClickListener {

	private TextView weiXin;
	private TextView pengYouQ;
	private TextView tengXun;
	private TextView qq;
	private TextView xinLang;

	private TextView cancel;

	/**
	 * Share text from the "share_title" extra; it stays null if the launching intent did not
	 * supply that extra.
	 */
	private String shareContent;

	/**
	 * Link from the "share_url" extra; depending on the target it is used as the title link, the
	 * page url, the site, or appended to the text.
	 */
	private String shartUrl;

	@Override
	protected void initComponents() {

		this.shareContent = this.getIntent().getStringExtra("share_title");

		this.shartUrl = this.getIntent().getStringExtra("share_url");

		this.cancel = (TextView) findViewById(R.id.cancel_tv);

		this.xinLang = (TextView) findViewById(R.id.xinlang);

		this.weiXin = (TextView) findViewById(R.id.weixin);

		this.pengYouQ = (TextView) findViewById(R.id.pengyouq);

		this.tengXun = (TextView) findViewById(R.id.tengxun);

		this.qq = (TextView) findViewById(R.id.qq);

		// The activity is the one listener for all six views, so the switch in onClick needs a
		// case for each of these ids.
		this.cancel.setOnClickListener(this);
		this.xinLang.setOnClickListener(this);
		this.weiXin.setOnClickListener(this);
		this.pengYouQ.setOnClickListener(this);
		this.tengXun.setOnClickListener(this);
		this.qq.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getMainContentViewId() {

		return R.layout.act_share;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 新浪微博
		case R.id.xinlang:

			// Each branch initialises the SDK itself before asking for a platform, so no branch
			// depends on another having run first.
			ShareSDK.initSDK(mContext);

			Wechat.ShareParams sinaParams = new Wechat.ShareParams();

			sinaParams.setTitle("业问");

			// The link is appended to the text with no separator: text "abc" and url "u1" give
			// "abcu1". A missing extra appears as the word null in the result.
			String sina_string = shareContent + shartUrl;

			sinaParams.setText(sina_string);

			sinaParams.setImageUrl(Config.serverRoot + "FtpUpload/static/logo.png");

			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);

			// The listener must be attached before share, because it is what closes this sheet
			// once the platform reports back.
			sinaWeibo.setPlatformActionListener(paListener);

			sinaWeibo.share(sinaParams);

			break;

		// 微信好友
		case R.id.weixin:

			ShareSDK.initSDK(mContext);

			Wechat.ShareParams sp = new Wechat.ShareParams();

			sp.setTitle("业问");

			// For friends the link goes into both the title link and the url field, while the text
			// carries only the share content.
			sp.setTitleUrl(shartUrl); // 标题的超链接

			sp.setText(shareContent);

			sp.url = shartUrl;
			sp.imageUrl = Config.serverRoot + "FtpUpload/static/logo.png";
			sp.shareType = 4;

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

			wechat.setPlatformActionListener(paListener);

			wechat.share(sp);
			break;

		// 微信朋友圈
		case R.id.pengyouq:

			ShareSDK.initSDK(mContext);

			WechatMoments.ShareParams momentsParams = new WechatMoments.ShareParams();

			// Moments uses the share content as its title instead of the fixed title the other
			// targets use.
			momentsParams.setTitle(shareContent);

			momentsParams.setTitleUrl(shartUrl); // 标题的超链接

			momentsParams.setText(shareContent);

			momentsParams.shareType = 4;

			momentsParams.url = shartUrl;
			momentsParams.imageUrl = Config.serverRoot + "FtpUpload/static/logo.png";

			Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);

			moments.setPlatformActionListener(paListener);

			moments.share(momentsParams);

			break;

		// 腾讯微博
		case R.id.tengxun:

			ShareSDK.initSDK(mContext);

			Wechat.ShareParams tenxunPrarams = new Wechat.ShareParams();

			tenxunPrarams.setTitle("业问");

			tenxunPrarams.setTitleUrl(shartUrl); // 标题的超链接

			// Same joining as the Sina branch: the link follows the text directly, with no
			// separator.
			String tx_string = shareContent + shartUrl;

			tenxunPrarams.setText(tx_string);

			tenxunPrarams.setImageUrl(Config.serverRoot + "FtpUpload/static/logo.png");

			Platform tenX = ShareSDK.getPlatform(TencentWeibo.NAME);

			tenX.setPlatformActionListener(paListener);

			tenX.share(tenxunPrarams);

			break;

		// QQ空间
		case R.id.qq:

			ShareSDK.initSDK(mContext);

			Wechat.ShareParams qqPrarams = new Wechat.ShareParams();
			qqPrarams.setTitle("业问");
			qqPrarams.setTitleUrl(shartUrl); // 标题的超链接
			qqPrarams.setText(shareContent);
			qqPrarams.setImageUrl(Config.serverRoot + "FtpUpload/static/logo.png");
			// QZone gets the link as the title link, the site and the site url.
			qqPrarams.setSite(shartUrl);
			qqPrarams.setSiteUrl(shartUrl);

			Platform qqs = ShareSDK.getPlatform(QZone.NAME);
			qqs.setPlatformActionListener(paListener);
			qqs.share(qqPrarams);

			break;

		// 取消
		case R.id.cancel_tv:
			
			// Cancel closes the sheet without sharing anything.
			this.finish();
		break;
		}

	}
	
	
	
	
	// 分享监听
	private PlatformActionListener paListener = new PlatformActionListener() {

		// Error, completion and cancel each call finish, so the sheet closes after any outcome.
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			finish();
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {

			// Only a completed share is recorded through BabyHomeBo, with a null argument, before
			// the sheet closes.
			BabyHomeBo.newInstance(mContext).share(null);

			finish();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			finish();
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// msg.obj must hold an Integer, since it is cast before the checks. Tag 0 shows the
			// failure toast, tag 111 the success toast, and any other tag shows nothing.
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
