/*
 * Collects a title, a body text and up to CustomConstants.MAX_IMAGE_SIZE images, then publishes
 * them as a "broke" post. The body is edited in EditContentActivity and comes back as the result
 * for request 1212. Images are held in the static mDataList and are added from the camera, the
 * bucket chooser, or a JSON list that the publish-talk observer reads from SharedPreferences. On
 * publish, every image is scaled to a bitmap and the text is posted through BabyHomeBo. The
 * returned article id is then used to upload the bitmaps one at a time, each finished upload
 * reporting to uploadHandler, which starts the next one.
 */
package com.bralebex.babyhome.app.activity.broke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.config.R;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.GridNoScrollView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.ImagePublishAdapter;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.bo.UpImageBo;
import com.bralebex.babyhome.datamgr.RefreshPublishTalkMgr;
import com.bralebex.babyhome.entity.ImageItem;
import com.bralebex.babyhome.utils.CustomConstants;
import com.renrelix.android.fw2.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表爆料的Activity
 */
public class BrokeMainActivity extends BaseBBHActivity implements
		View.OnClickListener {

	/**
	 * Request code for the camera intent, kept apart from the 1212 code used for the content
	 * editor.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private TextView topRight;
	private View contentRow;
	private EditText biaoTi;
	private TextView neiRongTv;
	private GridNoScrollView mGridView;
	private String talkContent;
	private ImagePublishAdapter mAdapter;

	/**
	 * Static, so it outlives this instance and is handed whole to ImageZoomActivity; it is cleared
	 * on back, on destroy and after all uploads so the next screen starts empty.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Kept in a field so that onDestroy can unregister this same observer instance.
	 */
	private DataSetObserver publishTalkObserver;

	@Override
	public void initComponents() {
		topRight = (TextView) findViewById(R.id.top_right_title);
		topRight.setVisibility(View.VISIBLE);
		topRight.setText("发布");
		topRight.setOnClickListener(this);
		biaoTi = (EditText) findViewById(com.bralebex.babyhome.yw.R.id.biaoti);
		contentRow = findViewById(com.bralebex.babyhome.yw.R.id.view4);
		contentRow.setOnClickListener(this);
		mGridView = (GridNoScrollView) findViewById(R.id.gridview);
		neiRongTv = (TextView) findViewById(com.bralebex.babyhome.yw.R.id.neirong);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the extra cell after the last image opens the picker
				if (position == getDataSize()) {

					// The PopupWindows constructor shows the popup itself, so no reference is
					// kept.
					new PopupWindows(BrokeMainActivity.this, mGridView);
				} else {
					// The zoom screen gets the full list and the tapped index, e.g. position 2
					// opens the third image.
					Intent intent = new Intent(BrokeMainActivity.this,
							ImageZoomActivity.class);

					intent.putExtra("image_list",
							(Serializable) BrokeMainActivity.mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);

				}

			}
		});
	}

	/**
	 * Full-screen popup offering camera, album and cancel. Its constructor both builds and shows
	 * it, then wires the buttons.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context context, View parent) {

			View view = View.inflate(context, com.bralebex.babyhome.yw.R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					com.bralebex.babyhome.yw.R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(com.bralebex.babyhome.yw.R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					com.bralebex.babyhome.yw.R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button cameraBtn = (Button) view
					.findViewById(com.bralebex.babyhome.yw.R.id.item_popupwindows_camera);
			Button albumBtn = (Button) view
					.findViewById(com.bralebex.babyhome.yw.R.id.item_popupwindows_Photo);
			Button cancelBtn = (Button) view
					.findViewById(com.bralebex.babyhome.yw.R.id.item_popupwindows_cancel);

			cameraBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					takePhoto();
					dismiss();

				}
			});
			albumBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BrokeMainActivity.this,
							ImageBucketChooseActivity.class);
					// Tells the chooser how many slots are left, e.g. a limit of 9 with 7 chosen
					// passes 2.
					intent.putExtra("can_add_image_size",
							getAvailableSize());
					startActivity(intent);
					dismiss();
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	public void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, "爆料");
		// When the manager signals a change, images saved as a JSON array under ADD_NEWS_IMAGES
		// are appended to mDataList, then the key is removed so the same batch is never appended
		// twice.
		RefreshPublishTalkMgr.newInstance().registerDataSetObserver(
				publishTalkObserver = new DataSetObserver() {
					public void onChanged() {
						SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, MODE_PRIVATE);

						String prefStr = sp.getString(CustomConstants.ADD_NEWS_IMAGES, null);

						if (!TextUtils.isEmpty(prefStr)) {
							List<ImageItem> tempImages = JSON.parseArray(
									prefStr, ImageItem.class);
							mDataList.addAll(tempImages);
							mAdapter.notifyDataSetChanged();
						}

						// The key is removed even when its value was empty, and commit writes
						// synchronously before the callback returns.
						Editor editor = sp.edit();
						editor.remove(CustomConstants.ADD_NEWS_IMAGES);
						editor.commit();

					}
				});
	}

	@Override
	public int getMainContentViewId() {

		return com.bralebex.babyhome.yw.R.layout.fragment_broke_main;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.bralebex.babyhome.yw.R.id.view4:

			Intent intent = new Intent(BrokeMainActivity.this,
					EditContentActivity.class);
			intent.putExtra("my_content", talkContent);
			// The 1212 request code is matched in onActivityResult to take back the edited text.
			this.startActivityForResult(intent, 1212);
			break;
		case R.id.top_right_title:

			// The title is trimmed, so a title of only spaces is rejected as empty.
			String biaoTiStr = biaoTi.getText().toString().trim();

			if (StringUtil.isEmpty(biaoTiStr)) {
				CommonUtils.showToast(this, "请输入标题", Toast.LENGTH_SHORT);
				return;
			}

			// talkContent is set only from the editor's result, which refuses empty text, so here
			// it is null until the user has returned from the editor once.
			if (StringUtil.isEmpty(talkContent)) {
				CommonUtils.showToast(this, "请输入内容", Toast.LENGTH_SHORT);
				return;
			} else {

				showProgressDialog("爆料中...");
				// Cleared first, so a retry after a failed attempt does not keep bitmaps from the
				// earlier attempt.
				bitMapList.clear();
				// scale image
				for (int i = 0; i < mDataList.size(); i++) {
					ImageItem entity = mDataList.get(i);
					try {
						// Images are scaled in list order, so bitMapList index i matches mDataList
						// index i.
						Bitmap img = BitmapUtil.revitionImageSize(entity.sourcePath,800);
						bitMapList.add(img);

					} catch (IOException e) {
						e.printStackTrace();
						// A picture that can't be read is not left out silently.
						dismissProgressDialog();
						CommonUtils.showToast(this, "图片上传失败", Toast.LENGTH_SHORT);
						return;
					}
				}

				// The text is posted first; images are uploaded only after the response supplies
				// the article id.
				BabyHomeBo.newInstance(mContext).insertExposure(
						new PublishCallBack(), biaoTiStr, talkContent);

			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1212) {
			// The data is read only on RESULT_OK, so backing out of the editor keeps the previous
			// text.
			if (resultCode == RESULT_OK) {
				this.talkContent = data.getStringExtra("my_content");
				neiRongTv.setText(talkContent);
			}
		}

		switch (requestCode) {
		case TAKE_PICTURE:
			// The photo is added only while fewer than 9 images exist. The
			// adapter refresh comes from onResume, which runs after this.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK) {
				// path stays "" until takePhoto has run, so an empty path adds nothing.
				if (!TextUtils.isEmpty(path)) {
					ImageItem item = new ImageItem();
					item.sourcePath = path;
					mDataList.add(item);
				}
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refresh also shows images that the camera result or other screens put into the
		// shared list while this screen was hidden.
		notifyDataChanged();
	}

	private int getDataSize() {
		// The grid has one extra cell at index getDataSize(), which opens the picker.
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Clamped because the observer appends without checking the limit, e.g. a limit of 9 with
		// 10 images gives -1, which becomes 0.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Holds the file the camera writes to. It is set before the camera starts so the result
	 * handler knows where the photo is.
	 */
	private String path = "";

	public void takePhoto() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// A new name is built from the current time in milliseconds under myimage on external
		// storage. Its folder is created when the file is new; an existing file of that name is
		// deleted.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		// Passing a file Uri as EXTRA_OUTPUT makes the camera write the full image to path instead
		// of returning a thumbnail.
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed here without calling super: the shared list is emptied and the screen
		// finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mDataList.clear();
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		mDataList.clear();
		RefreshPublishTalkMgr.newInstance().unregisterDataSetObserver(publishTalkObserver);
		super.onDestroy();

	}

	private class PublishCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(BrokeMainActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
		}

		@Override
		public void call(BaseResp response) {
			// Either isSuccess() or a status of "0" counts as success, and only then is the id
			// read from the data JSON.
			if (response.isSuccess() || response.getStatus().equals("0")) {

				JSONObject dataObj = JSONObject.parseObject(response.getData());
				artId = dataObj.getIntValue("id");

				// num is raised to 1 before the first upload, so uploadHandler continues at index
				// 1. With 3 bitmaps: index 0 here, then 1 and 2 from the handler, then num is 3
				// and the handler finishes.
				if (bitMapList.size() > 0) {

					num++;

					UploadThread uploadThread = new UploadThread(artId, bitMapList.get(0));
					uploadThread.start();

				} else {

					// With no images the post is done; the shared list is emptied later by
					// onDestroy.
					dismissProgressDialog();

					CommonUtils.showToast(BrokeMainActivity.this, "爆料成功",
							Toast.LENGTH_SHORT);
					BrokeMainActivity.this.finish();

				}

			} else {
				dismissProgressDialog();

				CommonUtils.showToast(BrokeMainActivity.this, "爆料失败",
						Toast.LENGTH_SHORT);
				return;
			}

		}

		@Override
		public void progress(Object... obj) {

		}

	};

	/**
	 * Scaled images waiting for upload. num counts the uploads started and indexes the next one;
	 * artId is the id returned by the server.
	 */
	List<Bitmap> bitMapList = new ArrayList<Bitmap>();
	private int num = 0;
	private int artId;

	// uploads the remaining images one after another
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				if (num < bitMapList.size()) {
					UploadThread uploadThread = new UploadThread(artId, bitMapList.get(num));
					uploadThread.start();
					num++;
				} else {
					dismissProgressDialog();
					BrokeMainActivity.mDataList.clear();
					num = 0;

					CommonUtils.showToast(BrokeMainActivity.this, "爆料成功",
							Toast.LENGTH_SHORT);
					BrokeMainActivity.this.finish();

				}
			} else {

				// On a failed image the chain stops, the remaining images are not sent, and num is
				// reset so a new attempt starts from index 0.
				dismissProgressDialog();
				num = 0;
				CommonUtils.showToast(BrokeMainActivity.this, "图片上传失败",
						Toast.LENGTH_SHORT);
				return;
			}

		}
	};

	/**
	 * Runs a single upload off the main thread. It receives uploadHandler, which is the only path
	 * by which the next upload in the chain is started.
	 */
	class UploadThread extends Thread {

		private int id;
		private Bitmap bitmap;

		public UploadThread(int id, Bitmap bitmap) {
			this.id = id;
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// num is read when the thread runs, not when it is built.
			UpImageBo.newInstance(getApplicationContext()).uploadArticle(id,
					num, uploadHandler, bitmap);

		}

	}

}
