package com.bralebex.babyhome.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter behind a PullToRefreshListView: holds the rows that the list's addItemsToHead/addItemsToFoot
 * add; subclasses only bind the rows in getView.
 */
public abstract class AbstractRefreshAdapter<T> extends BaseAdapter {
	private final List<T> mItemList = new ArrayList<T>();

	public AbstractRefreshAdapter(Context context) {
	}

	public List<T> getItemList() {
		return mItemList;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public T getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
