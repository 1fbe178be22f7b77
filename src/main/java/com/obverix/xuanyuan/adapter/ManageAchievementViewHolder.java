/*
 * Caches the text views of one achievement row. The adapter field ties the holder to the adapter
 * that created it.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.TextView;

class ManageAchievementViewHolder {
	TextView goodName = null;
	TextView goodNum = null;
	TextView goodsPrice = null;
	TextView goodTotalPrice = null;
	TextView goodUnit = null;
	final ManageAchievementAdapter adapter;

	ManageAchievementViewHolder(ManageAchievementAdapter adapter) {
		this.adapter = adapter;
	}
}
