/*
 * Shows offline map city packages from the Baidu map SDK as a list, one row per MKOLUpdateElement
 * with the city name and a coloured status line. The caller hands in the list through setDatas,
 * which also refreshes the list. getView then inflates or recycles a row, keeps its two text views
 * in a ViewHolder stored in the view tag, and fills them through updateView. Sizes in the status
 * line come from formatDataSize, which is also public and static so other code can use it.
 */
package com.obverix.xuanyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.obverix.xuanyuan.R;

import java.util.List;

public class OfflineMapAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List allCityDatas;

	public OfflineMapAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@SuppressLint("DefaultLocale")
	public static String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@SuppressLint("DefaultLocale")
	private void updateView(ViewHolder holder, MKOLUpdateElement item) {
		holder.cityTxt.setText(item.cityName);

		// 重置state
		if (item.ratio == 100) {// 下载完成
			// This writes the status back into the element itself, so the object held in the
			// adapter's list stays FINISHED after the row is drawn.
			item.status = MKOLUpdateElement.FINISHED;
		}
		// Reset to the default text colour first, because a recycled row would otherwise keep the
		// colour set for its previous element; only some branches below set another colour.
		holder.statusTxt.setTextColor(Color.rgb(0x03, 0x33, 0x33));
		switch (item.status) {
		case MKOLUpdateElement.SUSPENDED:
			holder.statusTxt.setTextColor(Color.rgb(0xf1, 0x00, 0x00));
			holder.statusTxt.setText("已暂停"
					 + formatDataSize(item.size) + "/"
					+ formatDataSize(item.serversize));
			break;
		case MKOLUpdateElement.WAITING:
			holder.statusTxt.setTextColor(Color.rgb(0xf1, 0x00, 0x00));
			holder.statusTxt.setText("正在等待"
					 + formatDataSize(item.serversize));
			break;
		case MKOLUpdateElement.DOWNLOADING:
			if (item.ratio == 100) {
				if (item.update) {
					holder.statusTxt.setTextColor(Color.rgb(0x03, 0x79, 0xE5));
					holder.statusTxt.setText("有更新包"
							+ formatDataSize(item.serversize));
				} else {
					holder.statusTxt.setText("已完成"
							+ formatDataSize(item.serversize));
				}
			} else {
				holder.statusTxt.setTextColor(Color.rgb(0x03, 0x79, 0xE5));
				// Builds the label, then the percentage, then downloaded size over total size. For
				// example, ratio 40 with size 2097152 and serversize 5242880 gives 40% followed by
				// 2.0M/5.0M.
				StringBuilder sbStatus = new StringBuilder();
				sbStatus.append("正在下载");
				sbStatus.append(item.ratio);
				sbStatus.append("%");
				sbStatus.append(formatDataSize(item.size));
				sbStatus.append("/");
				sbStatus.append(formatDataSize(item.serversize));
				holder.statusTxt.setText(sbStatus.toString());
			}
			break;
		case MKOLUpdateElement.FINISHED:
			if (item.update) {
				holder.statusTxt.setTextColor(Color.rgb(0x03, 0x79, 0xE5));
				holder.statusTxt.setText("有更新包"
						+ formatDataSize(item.serversize));
			} else {
				holder.statusTxt.setText("已完成"
						+ formatDataSize(item.serversize));
			}
			break;
		// An undefined status shows only the server package size, in the default colour.
		case MKOLUpdateElement.UNDEFINED:
			holder.statusTxt.setText(formatDataSize(item.serversize));
			break;

		default:
			holder.statusTxt.setText("");
			break;
		}

	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no row is bound before setDatas is called.
		return allCityDatas == null ? 0 : allCityDatas.size();
	}

	@Override
	public MKOLUpdateElement getItem(int index) {
		return (MKOLUpdateElement) allCityDatas.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; its text views are looked
			// up once and cached in the tag.
			convertView = mInflater.inflate(R.layout.f_offline_map_item, null);
			holder = new ViewHolder();
			holder.cityTxt = (TextView) convertView
					.findViewById(R.id.map_city_txt);
			holder.statusTxt = (TextView) convertView
					.findViewById(R.id.map_status_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		updateView(holder, getItem(position));
		return convertView;
	}

	public void setDatas(List alls) {
		// The list is kept by reference, and notifyDataSetChanged makes the list view rebind its
		// rows from it.
		this.allCityDatas = alls;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView cityTxt;
		TextView statusTxt;
	}

}
