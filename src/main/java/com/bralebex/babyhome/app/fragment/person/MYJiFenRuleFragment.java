/*
 * Loads the points rules into a plain list and switches to a reload view when the network fails.
 * initData and the reload click both send the same request. ScoreDataCallBack appends each parsed
 * rule to data, which the adapter shares, and then redraws.
 */
package com.bralebex.babyhome.app.fragment.person;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.JiFenRuleAdapter;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.JiFenRuleEntity;
import com.bralebex.babyhome.yw.R;

import java.util.ArrayList;
import java.util.List;

public class MYJiFenRuleFragment extends BaseBBHFragment {

	private View reload;
	private ListView listView;
	/**
	 * Shared with JiFenRuleAdapter by reference, so adding here and calling notifyDataSetChanged
	 * updates the list.
	 */
	private List<JiFenRuleEntity> data = new ArrayList<JiFenRuleEntity>();
	private JiFenRuleAdapter adapter;

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_jifen_rule;
	}

	@Override
	public void initComponents(View view) {
		reload=view.findViewById(R.id.reload);
		// The list id comes from cn.welravia.config's R, not the app's.
		listView=(ListView) view.findViewById(cn.welravia.config.R.id.listview);
		adapter=new JiFenRuleAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("数据加载中...");
				// Hides the reload view and shows the list again before the retry is sent.
				reload.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				BabyHomeBo.newInstance(mContext).getScoreData(new ScoreDataCallBack());
			}
		});
	}

	@Override
	public void initData() {
		showProgressDialog("数据加载中...");
		BabyHomeBo.newInstance(mContext).getScoreData(new ScoreDataCallBack());
	}

	private class ScoreDataCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// A response counts as good when isSuccess() is true or the status is "0". Entries are
			// appended without clearing data first.
			if (response.isSuccess() || response.getStatus().equals("0")) {
				JSONArray jsonArray = JSONArray.parseArray(response.getData());
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JiFenRuleEntity entity = JsonUtil.toObject(jsonObject.toString(), JiFenRuleEntity.class);
					data.add(entity);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A failed status keeps the list visible with whatever it already held and only
				// shows a toast.
				CommonUtils.showToast(mActivity, "获取积分规则失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			// The reload view offers the request again.
			reload.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}

	}
}
