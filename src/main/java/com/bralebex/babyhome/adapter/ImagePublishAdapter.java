/*
 * Feeds a grid of picked images followed by an add button, backed by the caller's list of
 * ImageItem. getCount, getItem and isShowAddItem all treat the position equal to the list size as
 * the add cell, and getView draws either the add drawable or the image at that position. Paths
 * starting with http are loaded through ImageLoader, and other paths through ImageDisplayer with
 * their thumbnail.
 */
package com.bralebex.babyhome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.entity.ImageItem;
import com.bralebex.babyhome.utils.ImageDisplayer;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		// Keeps the caller's list itself rather than a copy, so later changes to it show once the
		// grid refreshes; a null list is allowed and yields only the add cell.
		this.mDataList = dataList;
	}

	// At most 9 images; below that an extra "add" cell is shown.
	@Override
	public int getCount() {
		// Worked counts: a null list gives 1, three images give 4 (positions 0 to 2 are images and
		// 3 is the add cell), and nine images give 9 with no add cell.
		int count = 1;
		if (mDataList == null) {
			return count;
		}

		if (mDataList.size() == 9) {
			count = mDataList.size();
		} else {
			count = mDataList.size() + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;

		// Position p is image p, as getView shows it; the add cell (position size) yields null.
		if (mDataList != null && position < mDataList.size()) {
			obj = mDataList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no image state
		// carries over between cells.
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) convertView
				.findViewById(R.id.item_grid_image);

		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.btn_add_pic);
		} else {
			ImageItem item = mDataList.get(position);
			if (!StringUtil.isEmpty(item.sourcePath)
					&& item.sourcePath.startsWith("http")) {
				ImageLoader imageloader = new ImageLoader(mContext);
				imageloader.setDefaultFailImage(cn.welravia.config.R.drawable.banner_default);
				imageloader.loadUrl(imageIv, item.sourcePath);
			} else {
				ImageDisplayer.getInstance(mContext).displayBmp(imageIv,
						item.thumbnailPath, item.sourcePath);
			}
		}
		return convertView;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}
}
