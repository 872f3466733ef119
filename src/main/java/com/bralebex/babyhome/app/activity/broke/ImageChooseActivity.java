/*
 * Lets the user tick photos from the list passed in the intent, up to a limit, and hands the
 * ticked ones back through shared preferences. The grid adapter and the click listener share
 * mDataList, and the click listener keeps each item's isSelected flag in step with membership in
 * mSelected. The adapter only reads those flags, so each tap toggles both, then calls
 * notifyDataSetChanged to redraw the checkmarks. The finish button then writes mSelected, notifies
 * RefreshPublishTalkMgr and returns RESULT_OK.
 */
package com.bralebex.babyhome.app.activity.broke;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.tools.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.datamgr.RefreshPublishTalkMgr;
import com.bralebex.babyhome.entity.ImageItem;
import com.bralebex.babyhome.utils.CustomConstants;
import com.bralebex.babyhome.utils.ImageDisplayer;
import com.bralebex.babyhome.utils.IntentConstants;
import com.bralebex.babyhome.yw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album; at most "can_add_image_size" can be picked. 完成 stores the picks as a
 * JSON array under "add_news_images" in the "myApp" preferences and notifies
 * RefreshPublishTalkMgr, whose observer in BrokeMainActivity adds them.
 */
public class ImageChooseActivity extends BaseBBHActivity {

	/**
	 * Items from the intent extra; the adapter and the click handler both index it by grid
	 * position, and each item's isSelected flag drives its checkmark.
	 */
	private List<ImageItem> mDataList;
	/**
	 * Picks in the order they were ticked; its size is what the limit is checked against.
	 */
	private final List<ImageItem> mSelected = new ArrayList<ImageItem>();
	/**
	 * Defaults to CustomConstants.MAX_IMAGE_SIZE when the caller passes no limit.
	 */
	private int mCanAddSize;
	private BaseAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				IntentConstants.EXTRA_IMAGE_LIST);
		mCanAddSize = getIntent().getIntExtra(
				IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new ImageAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A GridView has no header rows, so the click position indexes mDataList directly.
				ImageItem item = mDataList.get(position);
				// Unticking always works, even at the limit; only a new pick is refused, e.g. with
				// a limit of 3 and three picks a fourth tap shows the toast and changes nothing.
				if (item.isSelected) {
					item.isSelected = false;
					mSelected.remove(item);
				} else if (mSelected.size() >= mCanAddSize) {
					CommonUtils.showToast(ImageChooseActivity.this, "最多选择"
							+ mCanAddSize + "张", Toast.LENGTH_SHORT);
				} else {
					item.isSelected = true;
					mSelected.add(item);
				}
				// Redraws all cells so each selected_tag overlay follows the changed flag.
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes before returning, so the observers notified on the next call can
				// already read the new picks.
				getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE)
						.edit()
						.putString(CustomConstants.ADD_NEWS_IMAGES, JSON.toJSONString(mSelected))
						.commit();
				RefreshPublishTalkMgr.newInstance().refreshData();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The screen title is the album (bucket) name the caller passed in.
		TopUtil.updateTitle(mActivity, R.id.top_title,
				getIntent().getStringExtra(IntentConstants.EXTRA_BUCKET_NAME));
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_image_choose;
	}

	/**
	 * Reads mDataList live, so toggling a flag and calling notifyDataSetChanged is enough to
	 * update a cell.
	 */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its old views; ImageDisplayer tags the ImageView with the new
			// path so a late decode for the previous item is dropped.
			if (convertView == null) {
				convertView = View.inflate(ImageChooseActivity.this,
						R.layout.item_image_list, null);
			}
			ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(
					(ImageView) convertView.findViewById(R.id.image),
					item.thumbnailPath, item.sourcePath);
			// Set on every bind, since a recycled cell may still show the previous item's overlay.
			convertView.findViewById(R.id.selected_tag).setVisibility(
					item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
