/*
 * Shows a grid of TabEntity items that the caller passes in, and returns the user's choice. The
 * caller sends the list under "list_data" and the current index under "positon_item", which
 * defaults to -1 when absent, and the adapter receives that index. A tap puts the item's id and
 * index into the result with RESULT_OK and then closes, so the caller must start this screen for a
 * result.
 */
package com.bralebex.babyhome.app.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.welravia.config.R;
import cn.welravia.ui.tools.TopUtil;

import com.bralebex.babyhome.adapter.TabGridAdapter;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 专题宝宝之家的详情信息
 * 
 */
public class TabMoreActivity extends BaseBBHActivity {
	/**
	 * 控件
	 */
	private GridView gridView;
	/**
	 * 点击当前专题的位置
	 */
	private int position;
	/**
	 * 当前点击专题所在的列表集合
	 */
	private List<TabEntity> tabData = new ArrayList<TabEntity>();
	/**
	 * 宝宝之家适配器
	 */
	private TabGridAdapter adapter;

	@Override
	protected void initComponents() {
		// This replaces the empty list the field was given, so the grid and the click handler both
		// read the caller's list.
		tabData = (List<TabEntity>) getIntent().getSerializableExtra(
				"list_data");
		position = getIntent().getIntExtra("positon_item", -1);

		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new TabGridAdapter(TabMoreActivity.this, tabData, position);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TabEntity entity = tabData.get(position);

				Intent data = new Intent();
				// The id goes through Integer.valueOf, so the caller receives an Integer under
				// "select_id".
				data.putExtra("select_id", Integer.valueOf(entity.id));
				// This `position` is the listener parameter, the tapped index. It hides the field
				// that holds the index passed in.
				data.putExtra("position_id", position);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, "业问");
	}

	@Override
	protected int getMainContentViewId() {
		return com.bralebex.babyhome.yw.R.layout.act_tab_more;
	}

}
