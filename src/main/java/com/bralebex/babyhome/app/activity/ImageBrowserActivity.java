/*
 * Full-screen pager that shows image URLs one per page, starting at an index passed with the
 * launching intent. initComponents reads the URL array and start index, then attaches an inner
 * PagerAdapter. Each page of that adapter is a zoomable PhotoView filled by its own ImageLoader.
 * getFinalBitmap lazily builds one FinalBitmap for the activity and returns the same one
 * afterwards. The page-change listener attached to the pager has empty callbacks.
 */
package com.bralebex.babyhome.app.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.widget.WheelViewPager;
import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.Helper;

import net.tsz.afinal.FinalBitmap;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览页面
 */
public class ImageBrowserActivity extends BaseBBHActivity {

	/**
	 * viewpager显示图片adapter
	 */
	private ImageBrowserAdapter adapter;
	/**
	 * 图片标题view
	 */
	private TextView mImageTitle;
	/**
	 * 图片的url
	 */
	private String[] mImageUrls;
	/**
	 * 图片的标题
	 */
	private String[] mImageTitles;
	/**
	 * 当前展示的图片的position
	 */
	private int position;
	/**
	 * finalBitmap
	 */
	private FinalBitmap mFB;

	/**
	 * 初始化页面组件
	 */
	@Override
	protected void initComponents() {
		// If the extra is absent, getStringArrayExtra returns null and the adapter's getCount then
		// throws.
		mImageUrls = getIntent().getStringArrayExtra("image_browser_imgs");
		// Callers must use this exact key; the pager starts at page 0 when it is absent.
		position = getIntent().getIntExtra("iamge_browser_id", 0);
		WheelViewPager viewPager = (WheelViewPager) findViewById(R.id.vip_img_browse);
		mImageTitle = (TextView) findViewById(R.id.txv_pic_title);

		adapter = new ImageBrowserAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(mPagerChangeListener);
		// Called after setAdapter, since the pager needs the adapter's count to move to the
		// requested page.
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void initData() {
	}

	/**
	 * 返回FinalBitmap imagewoker
	 */
	public FinalBitmap getFinalBitmap() {
		// Built on the first call and reused afterwards, with the memory cache percent set to 0.6
		// and immediate recycling turned off.
		if (Helper.isNull(mFB)) {
			mFB = FinalBitmap.create(this);
			mFB.configMemoryCachePercent(0.6f);
			mFB.configRecycleImmediately(false);
		}
		return mFB;
	}

	/**
	 * 设置本页面view
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.act_image_browser;
	}

	/**
	 * viewpager Page改变监听
	 */
	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * 图片浏览adapter
	 */
	class ImageBrowserAdapter extends PagerAdapter {

		public int getCount() {
			return mImageUrls.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt instead of kept.
			return POSITION_NONE;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned; isViewFromObject
			// matches the two by identity.
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView and loader are created per page, and the PhotoView itself is the key
			// object handed back to the pager.
			PhotoView imvItem = new PhotoView(ImageBrowserActivity.this);
			ImageLoader imageloader = new ImageLoader(mContext);
			imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
			imageloader.loadUrl(imvItem, mImageUrls[position]);
			container.addView(imvItem);
			return imvItem;
		}
	}
}
