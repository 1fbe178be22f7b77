/*
 * Offers a fixed list of sixteen store categories. Tapping one returns its label to the caller
 * under the "type" extra with RESULT_OK and closes the screen.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.SelectTypeAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;

/**
 * 选择门店类型
 */
public class StoreTypeSelectActivity extends CommonBaseActivity {
	private ListView listView = null;
	/**
	 * The adapter receives this same array, so a list position is also an index into it.
	 */
	final String[] array = new String[] { "大卖场", "大中型超市", "便民商店/小型超市", "连锁便利店",
			"普通饭店", "中高档酒楼", "小吃/面食", "川湘菜/火锅", "快餐/自助", "烧烤/排档", "料理/西餐",
			"咖啡厅", "酒吧", "食堂", "农副产品", "烟酒行" };

	/**
	 * The right title action does nothing here; a choice is made only by tapping a row.
	 */
	@Override
	protected void handleRight() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_mystore_type_select);
		setTitle("选择门店类型");

		listView = (ListView) findViewById(R.id.dynamic_print_select_category_list);

		SelectTypeAdapter adapter = new SelectTypeAdapter(this);
		adapter.setData(array);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the first row, for example, returns the array's first entry.
				String type = array[position];

				// 返回所选类型
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("type", type);
				finish();
			}
		});
	}
}
