/*
 * Searches merchants by keyword and lists them, then opens a detail screen for a tapped row. A
 * button click validates the keyword, shows a progress dialog and calls
 * BabyHomeBo.getShopListByKey. DataCallBack parses the response data as a JSON array of ShopEntity
 * rows into the list given to the adapter. The item listener reads from that same list to pass the
 * chosen entity to ShopDetailActivity.
 */
package com.bralebex.babyhome.app.activity.shop;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.bralebex.babyhome.adapter.SearchShopAdapter;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.ShopEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchShopActivity extends BaseBBHActivity {
	
	private ListView listView;
	private SearchShopAdapter adapter;
	/**
	 * This list is handed to the adapter and is only cleared and refilled, never reassigned, so
	 * the adapter and the click handler see the same rows.
	 */
	private List<ShopEntity> data = new ArrayList<ShopEntity>();
	private EditText keywordEt;
	private Button searchBtn;
	
	@Override
	protected void initComponents() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SearchShopAdapter(this, data);
		listView.setAdapter(adapter);
		// The imported R is the library's, so this app's own ids and layout are written fully
		// qualified.
		keywordEt = (EditText) findViewById(com.bralebex.babyhome.yw.R.id.search_football);
		searchBtn = (Button) findViewById(com.bralebex.babyhome.yw.R.id.search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = keywordEt.getText().toString().trim();
				// A blank or whitespace-only keyword is trimmed to empty and rejected before any
				// request.
				if (StringUtil.isEmpty(keyword)){
					CommonUtils.showToast(mActivity, "搜索内容不能为空", Toast.LENGTH_SHORT);
				} else {
					showProgressDialog("搜索中...");
					BabyHomeBo.newInstance(mContext).getShopListByKey(new DataCallBack(), keyword);
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into data, which matches the adapter
				// rows because the adapter was built on this list.
				ShopEntity entity = data.get(position);
				Intent intent = new Intent(SearchShopActivity.this, ShopDetailActivity.class);
				// ShopDetailActivity reads this back with getSerializableExtra under the same key.
				intent.putExtra("shop_entity", entity);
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
		return com.bralebex.babyhome.yw.R.layout.act_search_shop;
	}
	
	private class DataCallBack implements HttpCallBack<BaseResp> {
		
		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// A response counts as successful if either isSuccess() is true or the status is "0".
			if (response.isSuccess()||response.getStatus().equals("0")) {
				JSONArray json = JSONArray.parseArray(response.getData());
				// Clearing first means a new search replaces old results instead of appending. An
				// empty array therefore also empties the list, then shows a "nothing found" toast.
				data.clear();
				if (json.size() > 0) {
					for (int i = 0; i < json.size(); i++) {
						JSONObject singleRow = json.getJSONObject(i);
						// Each row is re-serialised to a string and parsed by JsonUtil into a
						// ShopEntity.
						ShopEntity entity = JsonUtil.toObject(
								singleRow.toString(), ShopEntity.class);
						data.add(entity);
					}
				} else {
					CommonUtils.showToast(mActivity, "没有找到相应的内容", Toast.LENGTH_SHORT);
				}
				// The refresh runs for both the empty and the non-empty case, so cleared results
				// also disappear from the screen.
				adapter.notifyDataSetChanged();
			} else {
				CommonUtils.showToast(mActivity, "搜索失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {}

		@Override
		public void onNetWorkError() {
			// The dialog is dismissed on network failure; the previous results stay listed.
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}
}
