/*
 * Bottom tab bar fragment whose host activity must implement TabChangeListener; onAttach checks
 * this. initComponents finds five buttons with their icons and labels and gives all of them one
 * shared click listener. News, activity, shop and person clicks highlight the chosen tab, dim the
 * other three and pass the button's view id to the host through changeTab. The broke button never
 * changes the highlight; it opens a screen that depends on whether a user is logged in.
 */
package com.bralebex.babyhome.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.app.activity.broke.BrokeMainActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUpdateUserMgr;
import com.bralebex.babyhome.interfaces.TabChangeListener;
import com.bralebex.babyhome.yw.R;

public class BBHBottomFragment extends BaseBBHFragment {

	/**
	 * Assigned at field setup, but it reads the view fields only when clicked, and they are set in
	 * initComponents. Clicks therefore depend on initComponents having run first.
	 */
	private View.OnClickListener oclListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This is the clicked button's layout id, such as R.id.tab_bottom_news_btn, and it is
			// what the host receives in onTabChange.
			int id = v.getId();
			if (v == newsView) {
				newsIv.setImageResource(R.drawable.tab_one_on);
				newsTv.setTextColor(getResources().getColor(R.color.tab_color_on));
				actIv.setImageResource(R.drawable.tab_two_off);
				actTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				shopIv.setImageResource(R.drawable.tab_three_off);
				shopTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				personIv.setImageResource(R.drawable.tab_five_off);
				personTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				changeTab(id);
			} else if (v == actView) {
				newsIv.setImageResource(R.drawable.tab_one_off);
				newsTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				actIv.setImageResource(R.drawable.tab_two_on);
				actTv.setTextColor(getResources().getColor(R.color.tab_color_on));
				shopIv.setImageResource(R.drawable.tab_three_off);
				shopTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				personIv.setImageResource(R.drawable.tab_five_off);
				personTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				changeTab(id);
			} else if(v == shopView){
				newsIv.setImageResource(R.drawable.tab_one_off);
				newsTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				actIv.setImageResource(R.drawable.tab_two_off);
				actTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				shopIv.setImageResource(R.drawable.tab_three_on);
				shopTv.setTextColor(getResources().getColor(R.color.tab_color_on));
				personIv.setImageResource(R.drawable.tab_five_off);
				personTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				changeTab(id);
			} else if (v == brokeView) {
				// With no userId the user gets a toast and LoginActivity with flag_type 1. With a
				// userId, BrokeMainActivity opens. In both cases the highlighted tab stays as it
				// was.
				if (StringUtil.isEmpty(MyApplication.userId)) {
					CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(BBHBottomFragment.this.getActivity(), LoginActivity.class);
					intent.putExtra("flag_type", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), BrokeMainActivity.class);
					startActivity(intent);
				}
			} else if (v == personView) {
				newsIv.setImageResource(R.drawable.tab_one_off);
				newsTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				actIv.setImageResource(R.drawable.tab_two_off);
				actTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				shopIv.setImageResource(R.drawable.tab_three_off);
				shopTv.setTextColor(getResources().getColor(R.color.tab_color_off));
				personIv.setImageResource(R.drawable.tab_five_on);
				personTv.setTextColor(getResources().getColor(R.color.tab_color_on));
				
				// A refresh is only triggered for a logged-in user. An oauthId that is non-empty
				// and not a valid mobile number goes to RefreshOAuthUserMgr. An empty oauthId, or
				// one that is a mobile number, goes to RefreshUpdateUserMgr.
				if(!StringUtil.isEmpty(MyApplication.userId)){
					if(!StringUtil.isEmpty(MyApplication.oauthId) && !CommonUtils.isMobileNoValid(MyApplication.oauthId)){
						RefreshOAuthUserMgr.newInstance().notifyDataSetChanged();
					}else{
						RefreshUpdateUserMgr.newInstance().notifyDataSetChanged();
					}
				}
				
				// Called after the refresh notification, so the data managers are notified before
				// the host switches tabs.
				changeTab(id);
			} 
		}
	};
	private View newsView;
	private View actView;
	private View shopView;
	private View personView;

	private View brokeView;

	private TabChangeListener tabChangeListener;

	private ImageView newsIv;

	private ImageView actIv;

	private ImageView shopIv;

	private ImageView personIv;

	private TextView newsTv;

	private TextView actTv;

	private TextView shopTv;

	private TextView personTv;

	@Override
	public void initComponents(View mainView) {
		newsView = mainView.findViewById(R.id.tab_bottom_news_btn);
		actView = mainView.findViewById(R.id.tab_bottom_act_btn);
		shopView = mainView.findViewById(R.id.tab_bottom_shop_btn);
		brokeView = mainView.findViewById(R.id.tab_bottom_broke_btn);
		personView = mainView.findViewById(R.id.tab_bottom_person_btn);

		newsIv = (ImageView) mainView.findViewById(R.id.tab_bottom_news_iv);
		actIv = (ImageView) mainView.findViewById(R.id.tab_bottom_act_iv);
		shopIv = (ImageView) mainView.findViewById(R.id.tab_bottom_shop_iv);
		personIv = (ImageView) mainView.findViewById(R.id.tab_bottom_person_iv);

		newsTv = (TextView) mainView.findViewById(R.id.tab_bottom_news_tv);
		actTv = (TextView) mainView.findViewById(R.id.tab_bottom_act_tv);
		shopTv = (TextView) mainView.findViewById(R.id.tab_bottom_shop_tv);
		personTv = (TextView) mainView.findViewById(R.id.tab_bottom_person_tv);

		// The broke view shares this listener, but its branch only starts activities and never
		// calls changeTab.
		newsView.setOnClickListener(oclListener);
		actView.setOnClickListener(oclListener);
		shopView.setOnClickListener(oclListener);
		brokeView.setOnClickListener(oclListener);
		personView.setOnClickListener(oclListener);
	}
	
	/**
	 * Sets only the news tab's icon and color. It does not dim the other tabs or call changeTab,
	 * so the host is not told of a change. It needs initComponents to have run, since it uses
	 * newsIv and newsTv.
	 */
	public void onMenuRecordBtn(){
		newsIv.setImageResource(R.drawable.tab_one_on);
		newsTv.setTextColor(getResources().getColor(
				R.color.tab_color_on));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tabChangeListener = (TabChangeListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name so that a host which does not implement
			// TabChangeListener fails at attach time and not on a later click.
			throw new ClassCastException(activity.toString() + " must implement TabChangeListener");
		}
	}

	public void changeTab(int tabId) {
		// The null check covers clicks that arrive before onAttach has stored the listener.
		if (tabChangeListener != null) {
			tabChangeListener.onTabChange(tabId);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_bbh_bottom;
	}
}
