/*
 * Shows news columns as a horizontal tab strip above a swipeable pager, with one NewsFragment page
 * per column. initData requests the column list. TabCallBack fills tabData and only then installs
 * MyPagerAdapter, so the tab strip, its adapter and the pager all index the same list. Tab clicks,
 * page swipes and the result from TabMoreActivity each write the shared static
 * NewsTabAdapter.selectId, redraw the strip and move the other view to the same position.
 */
package com.bralebex.babyhome.app.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.NewsTabAdapter;
import com.bralebex.babyhome.app.activity.news.TabMoreActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.TabEntity;
import com.bralebex.babyhome.widget.WheelViewPager;
import com.bralebex.babyhome.yw.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsMainFragment extends BaseBBHFragment {
	private HListView hlv;
	private View tabMore;
	private NewsTabAdapter tabAdapter;
	/**
	 * Backs both the tab strip and the pager, so index i in this list is tab i and page i.
	 */
	private List<TabEntity> tabData = new ArrayList<TabEntity>(1);

	private WheelViewPager viewPager;
	private MyPagerAdapter adapter;

	@Override
	public void initComponents(View view) {
		hlv = (HListView) view.findViewById(R.id.top_listview);
		// Seeds the strip with one entry before any data arrives; TabCallBack clears it before
		// adding the fetched columns.
		tabData.add(new TabEntity("-3"));
		tabAdapter = new NewsTabAdapter(getActivity(), tabData);
		hlv.setAdapter(tabAdapter);

		tabMore = view.findViewById(R.id.tab_more);
		viewPager = (WheelViewPager) view.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping selects the tab at the same index. selectId takes the entity's id parsed
				// as an integer, so an id that is not a decimal integer throws
				// NumberFormatException.
				TabEntity e = tabData.get(position);
				NewsTabAdapter.selectId=Integer.valueOf(e.id);
				tabAdapter.notifyDataSetChanged();
				hlv.smoothScrollToPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(getActivity(),TabMoreActivity.class);
				// Passes the whole tab list and the current selected id; the answer comes back
				// through onActivityResult under request code 1212.
				in.putExtra("list_data", (Serializable)tabData);
				in.putExtra("positon_item", NewsTabAdapter.selectId);
				startActivityForResult(in, 1212);
			}
		});
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Mirrors onPageSelected: a tap highlights the tab and moves the pager to the same
				// index.
				TabEntity entity=tabData.get(position);
				NewsTabAdapter.selectId=Integer.valueOf(entity.id);
				tabAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(position);
			}
		});

	}

	@Override
	public void initData() {
		showProgressDialog("数据加载中...");
		BabyHomeBo.newInstance(mContext).getNewsColumnData(new TabCallBack());
	}

	public class TabCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// The list is cleared and redrawn before the status check, so a failed response leaves
			// an empty strip.
			tabData.clear();
			tabAdapter.notifyDataSetChanged();
			if (response.isSuccess() || response.getStatus().equals("0")) {
				JSONArray jArray = JSONArray.parseArray(response.getData());
				// With an empty array no pager adapter is set, and the strip stays empty.
				if (jArray.size() > 0) {
					for (int i = 0; i < jArray.size(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);
						TabEntity e = JsonUtil.toObject(jsonObject.toString(), TabEntity.class);
						// The first column becomes the selected tab, which matches the pager's
						// starting page 0.
						if (i == 0) {
							NewsTabAdapter.selectId=Integer.valueOf(e.id);
						}
						tabData.add(e);
					}
					tabAdapter.notifyDataSetChanged();
					// Built only after tabData is filled, because getCount, getItem and
					// getPageTitle read tabData directly.
					adapter = new MyPagerAdapter(getFragmentManager());
					viewPager.setAdapter(adapter);
				}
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1212&&resultCode==Activity.RESULT_OK){
			// Both extras default to 0 when missing. The returned id drives the highlight, while
			// position_id moves both strip and pager; for example, position 3 scrolls both to the
			// fourth tab.
			int id=data.getIntExtra("select_id", 0);
			int positionTab=data.getIntExtra("position_id", 0);
			NewsTabAdapter.selectId=id;
			tabAdapter.notifyDataSetChanged();
			hlv.smoothScrollToPosition(positionTab);
			viewPager.setCurrentItem(positionTab);
		}
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_news_main;
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabData.get(position).name;
		}

		@Override
		public int getCount() {
			return tabData.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position is
			// attached yet. Both arguments are strings: the column id and the position as text, so
			// position 2 becomes "2".
			NewsFragment f = new NewsFragment();
			Bundle b = new Bundle();
			b.putString("select_id", tabData.get(position).id);
			b.putString("position_id", position+"");
			f.setArguments(b);
			return f;
		}
	}
}
