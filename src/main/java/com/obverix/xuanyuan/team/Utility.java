/*
 * Sizes a ListView to the full height of all its rows, so nothing scrolls inside it. The total is
 * the sum of each row's measured height plus one divider between each pair of rows.
 */
package com.obverix.xuanyuan.team;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// A list without an adapter is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			//listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			//计算子项View的宽高
			listItem.measure(0, 0);
			//统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
			}
		ViewGroup.LayoutParams layoutParams = listView
				.getLayoutParams();
		// Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304; an empty adapter
		// gives 0.
		layoutParams.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(layoutParams);
	}
}
