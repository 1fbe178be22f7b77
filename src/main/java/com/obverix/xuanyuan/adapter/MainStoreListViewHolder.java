/*
 * Holds the views of one store row, looked up once at inflation and kept as the row's tag.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainStoreListViewHolder {
	TextView storeNameView;

	TextView storeAddrView;

	TextView storeTypeView;

	TextView storeSysNameView;

	TextView storeDistanceView;

	ImageView storeTypeIcon;
	
	View mainView;
}
