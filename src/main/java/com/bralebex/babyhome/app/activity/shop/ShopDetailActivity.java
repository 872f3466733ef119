/*
 * Shows one merchant passed in as a ShopEntity extra: intro text, image grid, tags, store links
 * and a report action. The intro is set into a short and a long TextView; a one-time pre-draw
 * check compares their heights and, if the long one is taller, shows the short one with an expand
 * control that clickListener switches to the long text. Image taps open ImageBrowserActivity, and
 * store buttons open only http or https links. Reporting requires a logged-in user. initData also
 * records a score for the shop, and onDestroy notifies RefreshShopMgr.
 */
package com.bralebex.babyhome.app.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.adapter.ShopDetailGridViewAdapter;
import com.bralebex.babyhome.app.activity.ImageBrowserActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshShopMgr;
import com.bralebex.babyhome.entity.ImgEntity;
import com.bralebex.babyhome.entity.ShopEntity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends BaseBBHActivity implements
		OnClickListener {

	private TextView shortTxt, longTxt, txtOpenOrClose;
	private LinearLayout linearLayout;
	private View llView;

	private GridNoScrollView gridView;
	private ShopDetailGridViewAdapter adapter;
	private List<ImgEntity> data = new ArrayList<ImgEntity>();
	
	private ShopEntity entity;
	private TextView topRight;
	private ImageView shopPic;
	private ImageView topIv;
	private ImageView jingIv;
	private TextView shopName;
	private TextView chengXinTab;
	private TextView authTab;
	private TextView business;
	private TextView taoBao;
	private Button tbBtn;
	private TextView jingDong;
	private Button jdBtn;
	private TextView weiDian;
	private Button wdBtn;

	/**
	 * Makes the height comparison run only on the first pre-draw. The listener stays registered
	 * afterwards but does nothing.
	 */
	private boolean isInit = false;

	// 动态修改状态值
	private static final String CLOSE = "收起";
	private static final String OPEN = "点击显示更多";

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expansion is one-way: after the text becomes CLOSE, and llView is hidden, nothing
			// collapses it again.
			if (txtOpenOrClose.getText().equals(OPEN)) {
				txtOpenOrClose.setText(CLOSE);
				shortTxt.setVisibility(View.GONE);
				longTxt.setVisibility(View.VISIBLE);
				llView.setVisibility(View.GONE);
			}
		}
	};
	private OnPreDrawListener onPreDrawListener = new OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Heights are read at pre-draw time because the views have been measured by then.
			// Reading them in initComponents would give zero for both.
			if (!isInit) {
				if (isShowAll(shortTxt, longTxt)) {
					// 显示TextView
					txtOpenOrClose.setVisibility(View.VISIBLE);
				}
				isInit = true;
			}
			// Returning true lets the current frame draw.
			return true;
		}
	};

	@Override
	protected void initComponents() {
		entity = (ShopEntity) getIntent().getSerializableExtra("shop_entity");
		linearLayout = (LinearLayout) findViewById(R.id.id_linearLayout);
		shortTxt = (TextView) findViewById(R.id.id_textview);
		longTxt = (TextView) findViewById(R.id.id_textview2);
		txtOpenOrClose = (TextView) findViewById(R.id.id_openOrClose);
		// The toggle stays hidden unless the height check finds the long text taller.
		txtOpenOrClose.setVisibility(View.GONE);
		llView = findViewById(R.id.ll_view);
		llView.setOnClickListener(clickListener);
		ViewTreeObserver observer = linearLayout.getViewTreeObserver();
		observer.addOnPreDrawListener(onPreDrawListener);

		gridView = (GridNoScrollView) findViewById(cn.welravia.config.R.id.gridview);
		adapter = new ShopDetailGridViewAdapter(this, data);
		gridView.setAdapter(adapter);

		topRight = (TextView) findViewById(cn.welravia.config.R.id.top_right_title);
		topRight.setVisibility(View.VISIBLE);
		topRight.setText("举报");
		topRight.setOnClickListener(this);
		
		shopPic = (ImageView) findViewById(R.id.shop_pic);
		topIv = (ImageView) findViewById(R.id.top_iv);
		jingIv = (ImageView) findViewById(R.id.jinghua_iv);
		shopName = (TextView) findViewById(R.id.news_title);
		chengXinTab = (TextView) findViewById(R.id.chengxin_tag);
		authTab = (TextView) findViewById(R.id.rezheng_tag);
		business = (TextView) findViewById(R.id.business_tv);
		taoBao = (TextView) findViewById(R.id.taobao);
		tbBtn = (Button) findViewById(R.id.tb_btn);
		jingDong = (TextView) findViewById(R.id.jing_dong);
		jdBtn = (Button) findViewById(R.id.jd_btn);
		weiDian = (TextView) findViewById(R.id.wei_dian);
		wdBtn = (Button) findViewById(R.id.wd_btn);
		
		tbBtn.setOnClickListener(this);
		jdBtn.setOnClickListener(this);
		wdBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "商户详情");

		// The same intro goes into both views so that their heights differ only by how much of the
		// text each shows.
		String str = entity.intro;
		shortTxt.setText(str);
		longTxt.setText(str);
		
		if (!StringUtil.isEmpty(entity.imgs)){
			// Splitting on commas and skipping empty pieces means "a.jpg,,b.jpg" yields two
			// images.
			final String[] imgs = entity.imgs.split(",");
			for (int i = 0; i < imgs.length; i++){
				if (!StringUtil.isEmpty(imgs[i])){
					ImgEntity ie = new ImgEntity(imgs[i]);
					data.add(ie);
				}
			}
			adapter.notifyDataSetChanged();
			// The grid is only clickable when imgs was non-empty.
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ShopDetailActivity.this, ImageBrowserActivity.class);
					intent.putExtra("iamge_browser_id", position);
					// The viewer gets the same images as the grid, so the tapped position is the
					// start index.
					String[] shown = new String[data.size()];
					// The viewer receives the URLs in grid order, so the tapped position is the
					// index of the image to show first.
					for (int k = 0; k < shown.length; k++){
						shown[k] = data.get(k).imgUrl;
					}
					intent.putExtra("image_browser_imgs", shown);
					startActivity(intent);
				}
			});
		}
		
		// When no header URL is present, the default image is set directly. The same image is used
		// when loading fails.
		if (!StringUtil.isEmpty(entity.header)){
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(R.drawable.fail_default_img);
			imageloader.loadUrl(shopPic, entity.header);
		} else {
			shopPic.setImageResource(R.drawable.fail_default_img);
		}
		// The flags are matched against fixed text values; any other value hides the mark.
		if (entity.top.equals("置顶")){
			topIv.setVisibility(View.VISIBLE);
		} else {
			topIv.setVisibility(View.GONE);
		}
		if (entity.essence.equals("精华")){
			jingIv.setVisibility(View.VISIBLE);
		} else {
			jingIv.setVisibility(View.GONE);
		}
		shopName.setText(entity.name);
		if (entity.honest_shop.equals("是")){
			chengXinTab.setVisibility(View.VISIBLE);
		} else {
			chengXinTab.setVisibility(View.GONE);
		}
		if (entity.auth_shop.equals("是")){
			authTab.setVisibility(View.VISIBLE);
		} else {
			// The auth tag uses INVISIBLE and keeps its space, while the honesty tag above uses
			// GONE and gives its space up.
			authTab.setVisibility(View.INVISIBLE);
		}
		business.setText(entity.business);
		// With no store name, "无" is shown and the button hidden. A visible button still opens
		// nothing unless its URL passes the check in onClick.
		if (!StringUtil.isEmpty(entity.taobao_name)){
			taoBao.setText(entity.taobao_name);
			tbBtn.setVisibility(View.VISIBLE);
		} else {
			taoBao.setText("无");
			tbBtn.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(entity.jingdong_name)){
			jingDong.setText(entity.jingdong_name);
			jdBtn.setVisibility(View.VISIBLE);
		} else {
			jingDong.setText("无");
			jdBtn.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(entity.weidian_name)){
			weiDian.setText(entity.weidian_name);
			wdBtn.setVisibility(View.VISIBLE);
		} else {
			weiDian.setText("无");
			wdBtn.setVisibility(View.GONE);
		}
		
		// The request is sent with a null callback, so its result is ignored; it runs each time
		// initData runs.
		BabyHomeBo.newInstance(mContext).inShopAddScore(null, entity.id);
	}

	@Override
	public void onClick(View v) {
		Uri uri;
		Intent i;
		int id = v.getId();
		switch (id) {
		case R.id.tb_btn:
			if (!StringUtil.isEmpty(entity.taobao_url)&&(entity.taobao_url.startsWith("http://")||entity.taobao_url.startsWith("https://"))){
				uri = Uri.parse(entity.taobao_url);
				i = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK is set because the browser is started through mContext rather than this
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
			break;
		case R.id.jd_btn:
			if (!StringUtil.isEmpty(entity.jingdong_url)&&(entity.jingdong_url.startsWith("http://")||entity.jingdong_url.startsWith("https://"))){
				uri = Uri.parse(entity.jingdong_url);
				i = new Intent(Intent.ACTION_VIEW, uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
			break;
		case R.id.wd_btn:
			if (!StringUtil.isEmpty(entity.weidian_url)&&(entity.weidian_url.startsWith("http://")||entity.weidian_url.startsWith("https://"))){
				uri = Uri.parse(entity.weidian_url);
				i = new Intent(Intent.ACTION_VIEW, uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
			break;
		case cn.welravia.config.R.id.top_right_title:
			// Without a userId the user is sent to LoginActivity with flag_type 1 instead of to
			// the report screen.
			if (StringUtil.isEmpty(MyApplication.userId)){
				CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag_type", 1);
				startActivity(intent);
			} else{
				Intent intent = new Intent(this, JuBaoShopActivity.class);
				// JuBaoShopActivity reads this name as the company it reports.
				intent.putExtra("company_name", entity.name);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the long view is taller, meaning the short view cuts the text. In that
	 * case the short view stays shown. Otherwise only the long view is shown and llView is hidden.
	 * For example, heights of 120 short and 300 long give true; 120 and 120 give false.
	 */
	public boolean isShowAll(TextView shortTxt, TextView longTxt) {
		boolean isShowAll = false;
		int shortHeight = shortTxt.getHeight();
		int longHeight = longTxt.getHeight();
		if (longHeight > shortHeight) {
			shortTxt.setVisibility(View.VISIBLE);
			longTxt.setVisibility(View.GONE);
			isShowAll = true;
		} else {
			shortTxt.setVisibility(View.GONE);
			longTxt.setVisibility(View.VISIBLE);
			llView.setVisibility(View.GONE);
		}
		return isShowAll;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_shop_detail;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every close of this screen, whether or not anything changed.
		RefreshShopMgr.newInstance().notifyDataSetChanged();
	}
}
