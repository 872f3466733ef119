/*
 * Shows the intent's image list full screen, one swipeable page per item, opening at the position
 * extra or at 0 when it is absent. ZoomAdapter builds each page on demand as a PhotoView whose
 * bitmap is decoded from the item's source file, and removes it when the pager drops it. The exit
 * button only finishes the screen.
 */
package com.bralebex.babyhome.app.activity.broke;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.entity.ImageItem;
import com.bralebex.babyhome.utils.IntentConstants;
import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.BitmapUtil;

import java.io.IOException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the chosen photos ("image_list"), starting at "current_img_position".
 */
public class ImageZoomActivity extends BaseBBHActivity {

	/**
	 * Read once in initComponents; the adapter's page count and pages come from it.
	 */
	private List<ImageItem> mDataList;

	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				IntentConstants.EXTRA_IMAGE_LIST);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new ZoomAdapter());
		// Called after setAdapter so the pager knows its page count when moving to the start page.
		pager.setCurrentItem(getIntent().getIntExtra(
				IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_zoom;
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the PhotoView itself that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView iv = new PhotoView(ImageZoomActivity.this);
			try {
				// 800 bounds each side by power-of-two sampling, e.g. a 3000x2000 photo is decoded
				// at sample 4 as 750x500.
				iv.setImageBitmap(BitmapUtil.revitionImageSize(
						mDataList.get(position).sourcePath, 800));
			} catch (IOException e) {
				// BitmapUtil throws when the file's bounds cannot be read; the page then shows the
				// default banner.
				iv.setImageResource(R.drawable.banner_default);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
