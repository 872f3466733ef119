/*
 * Shows the signed-in user's common profile fields, read from static fields on MyApplication, and
 * lets each one be edited. Phone, QQ and email rows open UpdateNormalInfoActivity, and place,
 * school and class rows open UpdateTextActivity; each passes a title, a type code and the current
 * text. onResume re-reads the static fields, so the screen reflects them whenever it comes back to
 * the front. Gender and birthday are changed on this screen: each sends an updateUser request
 * through BabyHomeBo behind a progress dialog, and its callback writes the new value back to
 * MyApplication and to the views. RefreshUserMgr is notified when the screen is destroyed.
 */
package com.bralebex.babyhome.app.activity.person;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.yw.R;

import java.util.Calendar;

/**
 * 常用资料
 */
public class NormalInfoActivity extends BaseBBHActivity implements
		View.OnClickListener {

	/**
	 * Value labels; phone, qq and mail are read back in onClick so the edit screens open prefilled
	 * with the current text.
	 */
	private TextView phone, qq, mail, placeTv, birthTv, schoolTv, classTv;

	/**
	 * Tappable rows; initComponents registers each with this activity as listener, and onClick
	 * tells them apart by view id.
	 */
	private View phoneView, qqView, mailView, manView, femanView, birthView,
			placeView, schoolView, classView;

	/**
	 * Gender indicators: the chosen one shows checked_status and the other shows checked.
	 */
	private ImageView manIv, femanIv;

	//弹出日期时间选择框
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog;
	 * SHOW_DATAPICK above is the Handler message code that leads to it.
	 */
	private static final int DATE_DIALOG_ID = 1;

	@Override
	protected void initComponents() {
		phone = (TextView) findViewById(R.id.normal_info_phone_tv);
		qq = (TextView) findViewById(R.id.normal_info_qq_tv);
		mail = (TextView) findViewById(R.id.normal_info_mail_tv);

		phoneView = findViewById(R.id.normal_info_phone_btn);
		qqView = findViewById(R.id.normal_info_qq_btn);
		mailView = findViewById(R.id.normal_info_mail_btn);
		manView = findViewById(R.id.man);
		femanView = findViewById(R.id.feman);

		manIv = (ImageView) findViewById(R.id.man_iv);
		femanIv = (ImageView) findViewById(R.id.feman_iv);

		birthView = findViewById(R.id.normal_info_birth_btn);
		birthTv = (TextView) findViewById(R.id.normal_info_birth_tv);
		placeView = findViewById(R.id.normal_info_place_btn);
		placeTv = (TextView) findViewById(R.id.normal_info_place_tv);
		schoolView = findViewById(R.id.normal_info_school_btn);
		schoolTv = (TextView) findViewById(R.id.normal_info_school_tv);
		classView = findViewById(R.id.normal_info_class_btn);
		classTv = (TextView) findViewById(R.id.normal_info_class_tv);

		phoneView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		mailView.setOnClickListener(this);
		manView.setOnClickListener(this);
		femanView.setOnClickListener(this);
		birthView.setOnClickListener(this);
		placeView.setOnClickListener(this);
		schoolView.setOnClickListener(this);
		classView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "常用资料");
		// 得到当前的日期
		final Calendar c = Calendar.getInstance();
		// Seeds the picker with today's date; the month is zero-based as Calendar returns it, so
		// updateDisplay adds 1 before showing it.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, not just at creation, so any change made to these MyApplication
		// fields while another screen was open shows when the user returns.
		phone.setText(MyApplication.tel);
		qq.setText(MyApplication.qq);
		mail.setText(MyApplication.email);
		placeTv.setText(MyApplication.location);
		birthTv.setText(MyApplication.birthday);
		// sex is matched by containment: a value holding 男 checks the male icon, one holding 女
		// checks the female icon, and a null or empty value leaves both unchecked.
		if (!StringUtil.isEmpty(MyApplication.sex)
				&& MyApplication.sex.contains("男")) {
			manIv.setImageResource(R.drawable.checked_status);
			femanIv.setImageResource(R.drawable.checked);
		} else if (!StringUtil.isEmpty(MyApplication.sex)
				&& MyApplication.sex.contains("女")) {
			femanIv.setImageResource(R.drawable.checked_status);
			manIv.setImageResource(R.drawable.checked);
		} else {
			femanIv.setImageResource(R.drawable.checked);
			manIv.setImageResource(R.drawable.checked);
		}
		schoolTv.setText(MyApplication.school_name);
		classTv.setText(MyApplication.school_year);

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_normal_info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_info_phone_btn:
			String phoneContent = phone.getText().toString().trim();
			// The content extra is the trimmed label text; info_type codes 0 to 2 here are read by
			// UpdateNormalInfoActivity.
			Intent phoneIntent = new Intent(this, UpdateNormalInfoActivity.class);
			phoneIntent.putExtra("info_title", "电话");
			phoneIntent.putExtra("info_type","0");
			phoneIntent.putExtra("info_content", phoneContent);
			startActivity(phoneIntent);
			break;

		case R.id.normal_info_qq_btn:
			String qqContent = qq.getText().toString().trim();
			Intent qqIntent = new Intent(this, UpdateNormalInfoActivity.class);
			qqIntent.putExtra("info_title", "QQ");
			qqIntent.putExtra("info_type","1");
			qqIntent.putExtra("info_content", qqContent);
			startActivity(qqIntent);
			break;

		case R.id.normal_info_mail_btn:
			String mailContent = mail.getText().toString().trim();
			Intent mailIntent = new Intent(this, UpdateNormalInfoActivity.class);
			mailIntent.putExtra("info_title", "邮箱");
			mailIntent.putExtra("info_type","2");
			mailIntent.putExtra("info_content", mailContent);
			startActivity(mailIntent);
			break;

		case R.id.man:
			// A request is sent only when the stored sex is empty or female, so tapping the gender
			// that is already chosen does nothing.
			if (StringUtil.isEmpty(MyApplication.sex)
					|| MyApplication.sex.contains("女")) {
				showProgressDialog("信息更新中...");
				BabyHomeBo.newInstance(mContext).updateUser(
						new SexCallBack("男"), MyApplication.userId, "sex", "男");
			}
			break;
		case R.id.feman:
			if (StringUtil.isEmpty(MyApplication.sex)
					|| MyApplication.sex.contains("男")) {
				showProgressDialog("信息更新中...");
				BabyHomeBo.newInstance(mContext).updateUser(
						new SexCallBack("女"), MyApplication.userId, "sex", "女");
			}
			break;
		case R.id.normal_info_birth_btn:
			// The picker is not shown inside this click: a message is posted to datePickHandler,
			// which calls showDialog when the main looper delivers it.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			datePickHandler.sendMessage(msg); 
			break;
		case R.id.normal_info_place_btn:
			String placeContent = placeTv.getText().toString().trim();
			// Place, school and class go to UpdateTextActivity, whose info_type codes 1 to 3 are
			// separate from the 0 to 2 used for UpdateNormalInfoActivity above.
			Intent placeIntent = new Intent(this, UpdateTextActivity.class);
			placeIntent.putExtra("info_title", "所在地");
			placeIntent.putExtra("info_type","1");
			placeIntent.putExtra("info_content", placeContent);
			startActivity(placeIntent);
			break;
		case R.id.normal_info_school_btn:
			String schoolContent = schoolTv.getText().toString().trim();
			Intent schoolIntent = new Intent(this, UpdateTextActivity.class);
			schoolIntent.putExtra("info_title", "学校");
			schoolIntent.putExtra("info_type","2");
			schoolIntent.putExtra("info_content", schoolContent);
			startActivity(schoolIntent);
			break;
		case R.id.normal_info_class_btn:
			String classContent = classTv.getText().toString().trim();
			Intent classIntent = new Intent(this, UpdateTextActivity.class);
			classIntent.putExtra("info_title", "班级");
			classIntent.putExtra("info_type","3");
			classIntent.putExtra("info_content", classContent);
			startActivity(classIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the gender update reply; it keeps the value that was sent so it can be stored only
	 * once the server accepts it.
	 */
	private class SexCallBack implements HttpCallBack<BaseResp> {

		private String sex;

		public SexCallBack(String sex) {
			this.sex = sex;
		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Counted as a failure only when isSuccess() is false and the status is not 0; a
			// status of 0 counts as success.
			if (!response.isSuccess()
					&& !response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "修改失败", Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity, "修改成功", Toast.LENGTH_SHORT);
				// Commits the new value locally and repaints the icons by the same rules as
				// onResume.
				MyApplication.sex = this.sex;
				if (!StringUtil.isEmpty(MyApplication.sex)
						&& MyApplication.sex.contains("男")) {
					manIv.setImageResource(R.drawable.checked_status);
					femanIv.setImageResource(R.drawable.checked);
				} else if (!StringUtil.isEmpty(MyApplication.sex)
						&& MyApplication.sex.contains("女")) {
					femanIv.setImageResource(R.drawable.checked_status);
					manIv.setImageResource(R.drawable.checked);
				} else {
					femanIv.setImageResource(R.drawable.checked);
					manIv.setImageResource(R.drawable.checked);
				}
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			// The progress dialog is also closed on a network error, so the screen is not left
			// blocked.
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Date last chosen in the picker, with a zero-based month; it starts as today and is not
	 * derived from the saved birthday.
	 */
	private int mYear, mMonth, mDay;

    Handler datePickHandler = new Handler() {//消息处理
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what)
    		{
    		case SHOW_DATAPICK:
    			showDialog(DATE_DIALOG_ID);
    			break;
    		}
    	}
    };

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picked date is stored first, so updateDisplay formats it and a reopened picker
			// starts from it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		String oldBirth = birthTv.getText().toString().trim();
		// Builds year-month-day with zero padding: mMonth 2 and mDay 7 give the ending -03-07,
		// while mMonth 10 and mDay 15 give -11-15.
		String birth = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay).toString();

		// Compared with the text shown, so picking the date already displayed sends no request.
		if (!birth.equals(oldBirth)) {
			showProgressDialog("信息更新中...");
			BabyHomeBo.newInstance(mContext).updateUser(
					new UpdateUserCallBack(birth), MyApplication.userId,
					"birthday", birth);
		}
	}

	private class UpdateUserCallBack implements HttpCallBack<BaseResp> {

		String birth;

		public UpdateUserCallBack(String birth) {
			this.birth = birth;
		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if (!response.isSuccess()
					&& !response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "修改失败", Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity, "修改成功", Toast.LENGTH_SHORT);
				// The shared field and the label change only on success; on failure the label
				// keeps the old date.
				MyApplication.birthday = this.birth;
				birthTv.setText(birth);
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than DATE_DIALOG_ID.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The managed-dialog mechanism creates this once per id, so the date passed here
			// matters only for the first show.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
		
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Notifies RefreshUserMgr once the screen goes away, after any edits made here.
		RefreshUserMgr.newInstance().notifyDataSetChanged();
	}
}
