/*
 * Shows goods search results in a full-width popup anchored to the bottom of a parent view, and
 * reports a tapped item to a SearchGoodsResultListener. showResults refills the list the adapter
 * holds and opens the popup, or closes it when there are no results. The close button also
 * dismisses it.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageGoodsQueryAdapter;
import com.obverix.xuanyuan.rest.entity.GoodsEx;

import java.util.ArrayList;

public class SearchGoodsResultDialog implements OnClickListener {

	private PopupWindow popupWindow;
	private View popupView;
	private ManageGoodsQueryAdapter adapter = null;
	/**
	 * The adapter and the item click lookup share this list, so it is refilled in place rather
	 * than replaced, which keeps positions aligned.
	 */
	ArrayList resultsArray = new ArrayList();
	SearchGoodsResultListener clickListener = null;

	public SearchGoodsResultDialog(Context context, SearchGoodsResultListener listener) {
		popupView = loadCustomView(context);
		clickListener = listener;
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupView.findViewById(R.id.btn_close).setOnClickListener(this);
		adapter = new ManageGoodsQueryAdapter(context, resultsArray);
		ListView listView = (ListView) popupView.findViewById(R.id.goods_result_list);
		listView.setAdapter(adapter);

		// Clicks come through the adapter's own listener hook, and the position indexes
		// resultsArray directly.
		adapter.setOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
					clickListener.onClickGoods((GoodsEx) resultsArray.get(position));
				}
			}
		});
	}

	private View loadCustomView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.view_goods_query_result, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		}
	}

	public void showResults(GoodsEx[] gds, View parent) {
		if (gds != null && gds.length > 0) {
			resultsArray.clear();
			for (GoodsEx gd : gds) {
				resultsArray.add(gd);
			}
			adapter.notifyDataSetChanged();
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		} else {
			if (popupView.isShown()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * No-op base, so the constructor only has to override the single callback.
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	public interface SearchGoodsResultListener {
		public void onClickGoods(GoodsEx clickGoods);
	}
}
