/*
 * Switches between two fragments that are declared in the layout, using two tab views. Each tab
 * click sets both tab backgrounds, both label colours and both fragment visibilities, so exactly
 * one fragment is shown. initData applies the same state as a left-tab click. It therefore relies
 * on the views and fragments that initComponents found.
 */
package com.bralebex.babyhome.app.activity.person;

import android.view.View;
import android.widget.TextView;

import cn.welravia.ui.tools.TopUtil;

import com.bralebex.babyhome.app.base.BaseBBHFragmentActivity;
import com.bralebex.babyhome.app.fragment.person.MYJiFenDetailFragment;
import com.bralebex.babyhome.app.fragment.person.MYJiFenRuleFragment;
import com.bralebex.babyhome.yw.R;

public class CustomJiFenActivity extends BaseBBHFragmentActivity {

	// 用于切换的标签
	private View tabLeft;
	private View tabRight;

	private TextView tabLT;
	private TextView tabRT;

	private MYJiFenRuleFragment ruleFragment;
	private MYJiFenDetailFragment detailFragment;

	@Override
	protected void initComponents() {
		// Enables the base class's return button for this screen.
		setReturnBtnEnable();

		tabLeft = findViewById(R.id.tab_jifen_rule);

		tabRight = findViewById(R.id.tab_jifen_detail);

		tabLT = (TextView) findViewById(R.id.jifen_title);

		tabRT = (TextView) findViewById(R.id.jifen_detail_title);

		// fragment
		ruleFragment = (MYJiFenRuleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.jifen_rule_fragment);
		// Both fragments come from the layout by id rather than being created here. Switching tabs
		// only hides or shows their root views, so neither fragment is replaced and each keeps its
		// state.
		detailFragment = (MYJiFenDetailFragment) getSupportFragmentManager()
				.findFragmentById(R.id.jifen_detail_fragment);

		// 切换
		tabLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected tab: "on" background and white label. The other tab gets the "off"
				// background and grey label.
				tabLeft.setBackgroundResource(R.drawable.tab_rule_on);
				tabRight.setBackgroundResource(R.drawable.tab_rule_off);
				tabLT.setTextColor(mContext.getResources().getColor(
						cn.welravia.config.R.color.white));
				tabRT.setTextColor(mContext.getResources().getColor(
						R.color.colors_a8a8a8));
				// GONE removes the hidden fragment from layout entirely, so the visible one takes
				// the space.
				ruleFragment.getView().setVisibility(View.VISIBLE);
				detailFragment.getView().setVisibility(View.GONE);
			}
		});

		// 切换
		tabRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror image of the left-tab handler. The selection styling and visibility must
				// stay in step across these handlers and initData.
				tabLeft.setBackgroundResource(R.drawable.tab_rule_off);
				tabRight.setBackgroundResource(R.drawable.tab_rule_on);
				tabLT.setTextColor(mContext.getResources().getColor(
						R.color.colors_a8a8a8));
				tabRT.setTextColor(mContext.getResources().getColor(
						cn.welravia.config.R.color.white));
				ruleFragment.getView().setVisibility(View.GONE);
				detailFragment.getView().setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "积分详情");

		// 标签可见度
		tabLeft.setBackgroundResource(R.drawable.tab_rule_on);
		// Sets the starting state to match the left tab being selected: rule fragment shown,
		// detail fragment hidden. Changing the default tab means changing these lines together
		// with the matching handler.
		tabRight.setBackgroundResource(R.drawable.tab_rule_off);
		tabLT.setTextColor(mContext.getResources().getColor(cn.welravia.config.R.color.white));
		tabRT.setTextColor(mContext.getResources()
				.getColor(R.color.colors_a8a8a8));
		ruleFragment.getView().setVisibility(View.VISIBLE);
		detailFragment.getView().setVisibility(View.GONE);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_custom_ji_fen;
	}
}
