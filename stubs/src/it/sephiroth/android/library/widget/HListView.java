/*
 * Builds every adapter view at once into one horizontal scrolling row and rebuilds the row on each
 * data change; unlike the library's HListView, it neither recycles views nor creates them only as
 * they scroll into sight.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Small replacement for the HListView library (not the library): a horizontal row that shows every
 * view of its adapter (rebuilt when the adapter changes), reports taps and scrolls to a position.
 */
public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout row;
	private ListAdapter adapter;
	private OnItemClickListener listener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row);
	}

	public void setAdapter(ListAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		a.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	public void smoothScrollToPosition(int position) {
		if (position >= 0 && position < row.getChildCount()) {
			smoothScrollTo(row.getChildAt(position).getLeft(), 0);
		}
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int pos = i;
			View v = adapter.getView(i, null, row);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onItemClick(HListView.this, view, pos, adapter.getItemId(pos));
					}
				}
			});
			row.addView(v);
		}
	}
}
