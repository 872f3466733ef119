/*
 * Presents a three-option menu for choosing a head image: take a photo, pick one from the gallery,
 * or cancel. Camera and gallery results return through onActivityResult, which sends the image to
 * SystemCallUtil.ImageCut for a 150 by 150 crop. The crop result's bitmap is then saved under the
 * head image directory on the SD card, and the same Intent is returned to the caller before the
 * activity closes.
 */
package com.bralebex.babyhome.app.activity.lg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.welravia.animation.ActivityAnimation;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SystemCallUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.yw.R;

public class AlbumSelectActivity extends BaseBBHActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.menu_view_photograph:
			// The same SD card path is built again when the cropped bitmap is saved, so both
			// places must change together.
			String filePath = SdCardTool.getSdcardDir()
					+ getString(R.string.head_image_dir);
			SystemCallUtil.camera(this.mActivity, filePath);
			break;
		case R.id.menu_view_select_local_photo:
			SystemCallUtil.photoAlbum(this.mActivity);
			break;
		case R.id.menu_view_cancel:
			this.finish();
			break;
		default:
			break;
		}
	}

	private TextView mPhotogragh, mSelectLocalPhoto;
	private TextView menu_view_cancel;

	/** {@inheritDoc} */
	@Override
	protected void initComponents() {
		mPhotogragh = (TextView) findViewById(R.id.menu_view_photograph);
		mSelectLocalPhoto = (TextView) findViewById(R.id.menu_view_select_local_photo);
		menu_view_cancel = (TextView) findViewById(R.id.menu_view_cancel);

		mPhotogragh.setOnClickListener(this);
		mSelectLocalPhoto.setOnClickListener(this);
		menu_view_cancel.setOnClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The enter and exit transitions are applied on every resume and pause, not only on first
		// open and final close.
		ActivityAnimation.PendingTransitionIn(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityAnimation.PendingTransitionOut(mActivity);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancelled camera or gallery, is ignored and
		// the menu stays open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2001) {
				// 从相册返回
				// 得到图片的全路径
				Uri uri = data.getData();
				// Both source branches lead to the same crop step, and only the crop result ends
				// this activity.
				SystemCallUtil.ImageCut(mActivity, uri, 150, 150);
			} else if (requestCode == 2002) {
				// 从相机返回
				SystemCallUtil.ImageCut(mActivity, SystemCallUtil.IMAGE_URI,
						150, 150);
			} else if (requestCode == 2003) {
				// 从剪切图片返回
				Bitmap bitmap = data.getParcelableExtra("data");
				String filePath = SdCardTool.getSdcardDir()
						+ getString(R.string.head_image_dir);
				SdCardTool.save(bitmap, filePath, null);
				// 保存文件后，再通知其他模块
				setResult(RESULT_OK, data);
				this.finish();
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	protected int getMainContentViewId() {
		return R.layout.ui_headimage_slidingdrawer;
	}

}
