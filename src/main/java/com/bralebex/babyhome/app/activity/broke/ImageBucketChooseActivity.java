/*
 * initData groups every external image into albums by bucket id. The list shows each album's first
 * image, name and count. Tapping an album sends its images, its name and the remaining pick
 * allowance to ImageChooseActivity for a result, and an OK result closes this screen as well.
 */
package com.bralebex.babyhome.app.activity.broke;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.ui.tools.TopUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.entity.ImageBucket;
import com.bralebex.babyhome.entity.ImageItem;
import com.bralebex.babyhome.utils.ImageDisplayer;
import com.bralebex.babyhome.utils.IntentConstants;
import com.bralebex.babyhome.yw.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's image albums (MediaStore buckets). An album opens ImageChooseActivity, which
 * hands the picks to BrokeMainActivity; this screen closes with it.
 */
public class ImageBucketChooseActivity extends BaseBBHActivity {

	private final List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/**
	 * How many more images may be picked. It comes from the caller and is passed on unchanged; 0
	 * when the extra is missing.
	 */
	private int mCanAddSize;

	@Override
	protected void initComponents() {
		mCanAddSize = getIntent().getIntExtra(
				IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 0);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageBucket bucket = mBuckets.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this,
						ImageChooseActivity.class);
				intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST,
						(Serializable) bucket.imageList);
				intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, mCanAddSize);
				// onActivityResult does not check this request code, so any OK result finishes
				// this screen.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, "相册");
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// The column indexes used below (0 id, 1 path, 2 bucket id, 3 bucket name) follow the
		// order of the columns array.
		Cursor c = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// The query may return null; the album list then stays empty.
		if (c == null) {
			return;
		}
		// A LinkedHashMap keeps albums in the order their first image appears in the cursor.
		Map<String, ImageBucket> byId = new LinkedHashMap<String, ImageBucket>();
		while (c.moveToNext()) {
			// Rows in buckets A, B, A give two albums: A with count 2 and B with count 1.
			ImageBucket bucket = byId.get(c.getString(2));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = c.getString(3);
				bucket.imageList = new ArrayList<ImageItem>();
				byId.put(c.getString(2), bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = c.getString(0);
			item.sourcePath = c.getString(1);
			bucket.imageList.add(item);
			bucket.count++;
		}
		c.close();
		mBuckets.addAll(byId.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick leaves the album list open for another choice.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_image_bucket_choose;
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates without a parent only when no recycled row is offered.
				convertView = View.inflate(ImageBucketChooseActivity.this,
						R.layout.item_bucket_list, null);
			}
			ImageBucket bucket = mBuckets.get(position);
			// A bucket is created only while reading one of its rows, so every album has an image
			// at index 0.
			ImageItem cover = bucket.imageList.get(0);
			ImageDisplayer.getInstance(mContext).displayBmp(
					(ImageView) convertView.findViewById(R.id.cover),
					cover.thumbnailPath, cover.sourcePath);
			((TextView) convertView.findViewById(R.id.title)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
			return convertView;
		}
	}
}
