/*
 * Shows the signed-in user's account, nickname, score and avatar from static fields on
 * MyApplication, and sends taps on the profile entries to other screens. initData registers three
 * observers on refresh managers. One redraws the view from the static fields. One fetches user
 * data from the server and then redraws. One registers a third-party login with the server, copies
 * the reply into the static fields and notifies the other two managers. Logging out clears the
 * static fields and opens the login screen.
 */
package com.bralebex.babyhome.app.fragment.person;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.activity.lg.AlbumSelectActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.person.CustomJiFenActivity;
import com.bralebex.babyhome.app.activity.person.HeZuoDialogActivity;
import com.bralebex.babyhome.app.activity.person.NormalInfoActivity;
import com.bralebex.babyhome.app.activity.person.SettingActivity;
import com.bralebex.babyhome.app.activity.person.UpdatePwdActivity;
import com.bralebex.babyhome.app.activity.person.UpdateTextActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUpdateUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.utils.ImageDisposeUtil;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.widget.CircularImage;
import com.bralebex.babyhome.yw.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class PersonMainFragment extends BaseBBHFragment implements View.OnClickListener{
	private CircularImage headerPic;//头像
	private TextView rank,jiFen,account,nick;
	private View infoBtn,heZuoBtn,updatePwdBtn,settinBtn,jiFenBtn,nickView;
	private Button accountType;
	/**
	 * The observers are kept in fields so that onDestroy can unregister the same instances that
	 * initData registered. Each manager is reached again through newInstance() on every call.
	 */
	private DataSetObserver personMsgObserver, upPersonMsgObserver, oAuthUserObserver;
	@Override
	public void initComponents(View view) {
		// A single listener, this fragment, serves all eight clickable views, and onClick tells
		// them apart by view id. The avatar shows the default image until initPersonData loads
		// one.
		headerPic=(CircularImage) view.findViewById(R.id.person_portrait);
		headerPic.setImageResource(R.drawable.head_default);
		account=(TextView) view.findViewById(R.id.person_account_tv);
		accountType=(Button) view.findViewById(R.id.person_account_type_tv);
		nick=(TextView) view.findViewById(R.id.person_nick_tv);
		rank=(TextView) view.findViewById(R.id.person_rank_tv);
		jiFen=(TextView) view.findViewById(R.id.person_jifen_tv);
		infoBtn=view.findViewById(R.id.person_info_btn);
		heZuoBtn=view.findViewById(R.id.person_hezuo_btn);
		updatePwdBtn=view.findViewById(R.id.person_update_pwd_btn);
		settinBtn=view.findViewById(R.id.person_setting_btn);
		jiFenBtn=view.findViewById(R.id.person_jifen_btn);
		nickView=view.findViewById(R.id.nick_view);
		headerPic.setOnClickListener(this);
		accountType.setOnClickListener(this);
		jiFenBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		heZuoBtn.setOnClickListener(this);
		updatePwdBtn.setOnClickListener(this);
		settinBtn.setOnClickListener(this);
		nickView.setOnClickListener(this);
	}
	@Override
	public void initData() {
		// The observers only react to later notifications, so initPersonData is called directly at
		// the end to fill the view with the current static values.
		RefreshUserMgr.newInstance().registerDataSetObserver(personMsgObserver = new PersonMsgObserver());
		RefreshUpdateUserMgr.newInstance().registerDataSetObserver(upPersonMsgObserver = new UpPersonMsgObserver());
		RefreshOAuthUserMgr.newInstance().registerDataSetObserver(oAuthUserObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Sends the current oauthId and nick_name to the server, and OAuthCallBack handles
				// the reply.
				BabyHomeBo.newInstance(mContext).otherAddUser(new OAuthCallBack(), MyApplication.oauthId,MyApplication.nick_name);
			 }
		});
		initPersonData();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each observer is unregistered from the manager it was registered on, so the managers
		// stop calling into this fragment after it is destroyed.
		RefreshUserMgr.newInstance().unregisterDataSetObserver(personMsgObserver);
		RefreshUpdateUserMgr.newInstance().unregisterDataSetObserver(upPersonMsgObserver);
		RefreshOAuthUserMgr.newInstance().unregisterDataSetObserver(oAuthUserObserver);
	}
	
	/**
	 * Reads only MyApplication static fields, so any observer or callback can call it after
	 * changing them. An empty userId gives the login label and a non-empty one gives the logout
	 * label.
	 */
	private void initPersonData(){
		/**账号*/
		if(StringUtil.isEmpty(MyApplication.userId)){
			accountType.setText("登录");
		}else{
			accountType.setText("退出登录");
		}
		// The account text is shown only when userId passes the mobile-number check; any userId
		// that fails the check is shown as "--".
		if(CommonUtils.isMobileNoValid(MyApplication.userId)){
			account.setText(MyApplication.userId);
		}else{
			account.setText("--");
		}
	
		/**昵称*/
		nick.setText(MyApplication.nick_name);
		/**积分*/
		jiFen.setText(MyApplication.score);
		/**头像全局管理*/
		if(!StringUtil.isEmpty(MyApplication.header)){
			// A new ImageLoader is built on every call, and loadUrl sets the image on headerPic.
			// If the loader then returns a cached bitmap for the same URL, that bitmap is cut into
			// a circle by toRoundBitmap and set over what loadUrl set.
			ImageLoader imageloader=new ImageLoader(mContext);
			imageloader.SDCardCacheCLear();
			imageloader.setDefaultFailImage(R.drawable.head_default);
			imageloader.loadUrl(headerPic, MyApplication.header);
			Bitmap rawBitmap = imageloader.getBitmapFormCache(MyApplication.header);
			if(rawBitmap!=null){
				Bitmap bitmap=ImageDisposeUtil.toRoundBitmap(rawBitmap);
				headerPic.setImageBitmap(bitmap);	
			}
	   }else{
		   // An empty header resets the avatar, so a logged-out view does not keep the previous
		   // user's picture.
		   headerPic.setImageResource(R.drawable.head_default);
	   }
		
	}
	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_person_main;
	}

	
	/**
	 *  点击事件
	 */
	@Override
	public void onClick(View v) {
		// Settings opens whatever the login state is. Every other view needs a non-empty userId;
		// without one, a toast is shown and LoginActivity opens with flag_type 1.
		if(v.getId()==R.id.person_setting_btn){
			Intent intent=new Intent(getActivity(),SettingActivity.class);
			startActivity(intent);
		}else{
			if(StringUtil.isEmpty(MyApplication.userId)){
				// The account button gets its own toast text; all other views share the second
				// one.
				if(v.getId()==R.id.person_account_type_tv){
					CommonUtils.showToast(mActivity, "请登录", Toast.LENGTH_SHORT);
				}else{
					CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
				}
				 Intent intent=new Intent(getActivity(),LoginActivity.class);
				 intent.putExtra("flag_type", 1);
				 startActivity(intent);
			}else{
				
				switch (v.getId()) {
				case R.id.person_portrait:// 头像
					Intent adustHeadIntent = new Intent(mContext,AlbumSelectActivity.class);
					// This is started on the host activity, so the result with request code 13456
					// goes to the activity's onActivityResult and not to this fragment.
					mActivity.startActivityForResult(adustHeadIntent,13456);
					break;
				case R.id.nick_view:// 昵称
					// Editing is blocked only when oauthId is non-empty and fails the
					// mobile-number check. For example, an empty oauthId opens the editor,
					// prefilled with the current nick_name.
					if(!StringUtil.isEmpty(MyApplication.oauthId)&&!CommonUtils.isMobileNoValid(MyApplication.oauthId) ){
						CommonUtils.showToast(mActivity, "三方账号不能修改昵称", Toast.LENGTH_SHORT);
					}else{
						String nickName=MyApplication.nick_name ;
						Intent nickIntent=new Intent(getActivity(),UpdateTextActivity.class);//0 修改昵称
						nickIntent.putExtra("info_title", "昵称");
						nickIntent.putExtra("info_type","0");
						nickIntent.putExtra("info_content", nickName);
						startActivity(nickIntent);
					}
					break;
				case R.id.person_jifen_btn:// 积分
					Intent intent=new Intent(getActivity(),CustomJiFenActivity.class);
					startActivity(intent);
					break;
				case R.id.person_info_btn:// 个人信息
					Intent infoIntent=new Intent(getActivity(),NormalInfoActivity.class);
					startActivity(infoIntent);
					break;
				case R.id.person_hezuo_btn:// 合作
					Intent heZuoIntent=new Intent(getActivity(),HeZuoDialogActivity.class);
					startActivity(heZuoIntent);
					break;
				case R.id.person_update_pwd_btn:// 修改密码
					// The same rule as for the nickname applies: a non-empty oauthId that fails
					// the mobile-number check blocks the password screen.
					if(!StringUtil.isEmpty(MyApplication.oauthId)&&!CommonUtils.isMobileNoValid(MyApplication.oauthId) ){
						CommonUtils.showToast(mActivity, "三方账号不能修改密码", Toast.LENGTH_SHORT);
					}else{
					 Intent pwdIntent=new Intent(getActivity(),UpdatePwdActivity.class);
					 startActivity(pwdIntent);
					}
					break;
				case R.id.person_account_type_tv:// 退出登录|| 登录
					// This case is reached only when userId is non-empty, so the button always
					// acts as logout here. It clears the saved preference and the session fields.
					// sex, birthday, location and the school fields are left as they were.
					SharedPreferencesUtil.setValue(mContext, "mo_you_pwd","");
					MyApplication.score = "";
					MyApplication.header = "";
					MyApplication.email = "";
					MyApplication.tel = "";
					MyApplication.password = "";
					MyApplication.qq = "";
					MyApplication.userId="";
					MyApplication.oauthId = "";
					MyApplication.isSign = "";
					MyApplication.noRead = "";
					MyApplication.nick_name = "";
					headerPic.setImageResource(R.drawable.head_default);
					// The user manager is asked to refresh before the login screen opens with
					// flag_type 1.
					RefreshUserMgr.newInstance().refreshData();
					Intent loginIntent= new Intent(getActivity(),LoginActivity.class);
					loginIntent.putExtra("flag_type", 1);
					startActivity(loginIntent);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A reply is accepted when it is successful or has status "0". Its data is parsed as JSON,
	 * twelve fields are copied into MyApplication, and the view is redrawn. Replies that fail and
	 * network errors leave everything unchanged.
	 */
	private class GetUserDataCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp obj) {
			// isSuccess is checked first, so getStatus is read only when isSuccess is false.
			if (obj.isSuccess()||obj.getStatus().equals("0")) {
				JSONObject json = JSONObject.parseObject(obj.getData());
				MyApplication.score = json.getString("score");
				MyApplication.tel = json.getString("tel");
				MyApplication.email = json.getString("email");
				MyApplication.nick_name = json.getString("nick_name");
				MyApplication.password = json.getString("password");
				MyApplication.qq = json.getString("qq");
				MyApplication.header =json.getString("header");
				MyApplication.sex= json.getString("sex");
				MyApplication.birthday = json.getString("birthday");
				MyApplication.location = json.getString("location");
				MyApplication.school_name = json.getString("school_name");
				MyApplication.school_year = json.getString("school_year");
				initPersonData();
			}
		}

		@Override
		public void onNetWorkError() {
		}

		@Override
		public void progress(Object... obj) {
			
		}
	}

	/**
	 * 监听是否用户发生变化
	 */
	private class PersonMsgObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			initPersonData();
		}

	}
	
	/**
	 * 监听是否用户发生变化
	 */
	private class UpPersonMsgObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// The fetch uses the userId current at notification time, and the redraw waits for
			// GetUserDataCallBack.
			BabyHomeBo.newInstance(mContext).getUserData(new GetUserDataCallBack(), MyApplication.userId);
		}
	}
	
	/**
	 * 外部链接到的第三方登录respon
	 */
	private class OAuthCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp obj) {
			if (obj.isSuccess()||obj.getStatus().equals("0")) {
				JSONObject json = JSONObject.parseObject(obj.getData());
				// The reply's "id" replaces userId. From then on, clicks take the logged-in branch
				// of onClick.
				MyApplication.userId = json.getString("id");
				MyApplication.email = json.getString("email");
				MyApplication.header = json.getString("header");
				MyApplication.isSign = json.getString("isSign");
				MyApplication.nick_name = json.getString("nick_name");
				MyApplication.noRead = json.getString("noRead");
				MyApplication.password = json.getString("password");
				MyApplication.qq = json.getString("qq");
				MyApplication.score = json.getString("score");
				MyApplication.tel = json.getString("tel");
				MyApplication.school_name = json.getString("school_name");
				MyApplication.school_year = json.getString("school_year");
				// Stores oauthId under the account key and nick_name under the password key in
				// shared preferences.
				SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mo_you_acount", MyApplication.oauthId);
				SharedPreferencesUtil.setValue(getActivity().getApplicationContext(), "mo_you_pwd", MyApplication.nick_name);
				// Sets userId as the push alias with no tags, and the result arrives in
				// mAliasCallback.
				JPushInterface.setAliasAndTags(getActivity(), MyApplication.userId, null, mAliasCallback);
				// Both managers are notified. This fragment's observers on them redraw from the
				// new fields and request the full user data.
				RefreshUserMgr.newInstance().notifyDataSetChanged();
				RefreshUpdateUserMgr.newInstance().notifyDataSetChanged();
				// Records the sign-in in analytics under the new userId.
				MobclickAgent.onProfileSignIn(MyApplication.userId);
				
			}
		}
		@Override
		public void onNetWorkError() {
		}
		@Override
		public void progress(Object... obj) {
		}
	}
	
	/**
	 * Code 0 does nothing, and any code other than 0 or 6002 is dropped. On 6002, the same alias
	 * call is posted again after 3000 ms on a Handler for the current thread. Each further 6002
	 * schedules another retry, so retrying goes on until some other code comes back.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				// retry setting the alias after a delay
				final Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The retry reads MyApplication.userId when it runs, not the alias passed
						// to the failed call.
						JPushInterface.setAliasAndTags(getActivity(),MyApplication.userId, null, mAliasCallback);
					}
				}, 1000 * 3);
				break;
			default:
				break;
			}
		}

	};

}
