/*
 * Runs a keyword search over news and lists the results. The button handler checks that the
 * trimmed keyword is not empty, shows a progress dialog and asks BabyHomeBo for matching news,
 * passing a DataCallBack. That callback closes the dialog, parses the response into NewsEntity
 * objects and writes them into the shared `data` list, which the adapter reads. Tapping a row
 * opens NewsDetailActivity with that row's entity.
 */
package com.bralebex.babyhome.app.activity.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.config.R;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.SearchNewsAdapter;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 新闻搜索
 * 
 */
public class SearchNewsActivity extends BaseBBHActivity {
	/**
	 * 列表控件
	 */
	private ListView listView;
	/**
	 * 数据集合
	 */
	private List<NewsEntity> data = new ArrayList<NewsEntity>();
	/**
	 * 适配器
	 */
	private SearchNewsAdapter adapter;
	/**
	 * 进行搜索的内容
	 */
	private EditText keywordEt;
	/**
	 * 进行搜索的按钮
	 */
	private Button searchBtn;

	@Override
	protected void initComponents() {
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is built on this same `data` list, so the callback changes the list in place
		// instead of replacing it, and the adapter then sees the new rows.
		adapter = new SearchNewsAdapter(SearchNewsActivity.this, data);
		listView.setAdapter(adapter);

		keywordEt = (EditText) findViewById(com.bralebex.babyhome.yw.R.id.search_football);
		searchBtn = (Button) findViewById(com.bralebex.babyhome.yw.R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trimming makes whitespace-only input count as empty, so "  " becomes "" and
				// shows the toast without sending a request.
				String keyword = keywordEt.getText().toString().trim();
				// 判断内容是否为空
				if (StringUtil.isEmpty(keyword)) {
					CommonUtils.showToast(mActivity, "搜索内容不能为空",
							Toast.LENGTH_SHORT);
				} else {
					// Both DataCallBack.call and onNetWorkError dismiss this dialog.
					showProgressDialog("搜索中...");
					BabyHomeBo.newInstance(mContext).getNewListByKey(
							new DataCallBack(), keyword);
				}
			}
		});

		// 列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position lines up with `data` because the adapter shows that same list in
				// order.
				NewsEntity entity = data.get(position);
				Intent intent = new Intent(SearchNewsActivity.this,
						NewsDetailActivity.class);
				// NewsDetailActivity must read the entity under the "news_entity" key.
				intent.putExtra("news_entity", entity);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, "搜索");
	}

	@Override
	protected int getMainContentViewId() {
		return com.bralebex.babyhome.yw.R.layout.act_search_news;
	}

	/**
	 * 
	 * 搜索回调
	 * 
	 */
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... args) {

		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// A response counts as a success if either isSuccess() is true or the status is "0".
			if (response.isSuccess() || response.getStatus().equals("0")) {
				JSONArray json = JSONArray.parseArray(response.getData());
				// Clearing first means a new search replaces the earlier results. An empty result
				// also leaves the list empty, with a toast.
				data.clear();
				if (json.size() > 0) {
					for (int i = 0; i < json.size(); i++) {
						JSONObject singleRow = json.getJSONObject(i);
						NewsEntity entity = JsonUtil.toObject(
								singleRow.toString(), NewsEntity.class);
						data.add(entity);
					}
				} else {
					CommonUtils.showToast(mActivity, "没有找到相应的内容",
							Toast.LENGTH_SHORT);
				}
				// This runs for both empty and non-empty results, so stale rows disappear when
				// nothing is found.
				adapter.notifyDataSetChanged();
			} else {
				// On failure `data` is not touched, so the previous results stay on screen.
				CommonUtils
						.showToast(mActivity, "搜索失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}

	}
}
