/*
 * Shows each FAQ entry as a vertical row of two text views, the bold question on top and the
 * answer below.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.rest.entity.WeiBuHelperSubEntity;

/**
 * One row per FAQ entry: the question in bold above its answer.
 */
public class WeiBuHelperAdapter extends ListDataAdapter<WeiBuHelperSubEntity> {
	public WeiBuHelperAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A new row gets its two children once; a reused row keeps them, so child 0 is always the
		// question and child 1 the answer.
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			pad(row, 10);
			TextView question = new TextView(mContext);
			question.setTypeface(Typeface.DEFAULT_BOLD);
			row.addView(question);
			row.addView(new TextView(mContext));
		}
		// Both texts are replaced on every call, so a reused row never shows the previous entry.
		WeiBuHelperSubEntity item = getItem(position);
		((TextView) row.getChildAt(0)).setText(item.getQuestion());
		((TextView) row.getChildAt(1)).setText(item.getAnswer());
		return row;
	}
}
