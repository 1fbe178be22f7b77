/*
 * RelativeLayout that inflates a header pinned to the top and a content layout placed below it,
 * filling the rest of the space.
 */
package com.obverix.xuanyuan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {
	public BaseLayout(Context context) {
		super(context);
	}

	public BaseLayout(Context context, int contentLaoutId, int headerLayoutId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// 顶部标题栏
		View header = inflater.inflate(headerLayoutId, null);
		this.addView(header, params);

		// 内容部分
		LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The header layout's root must carry an id for this rule to anchor the content below it.
		contentParams.addRule(RelativeLayout.BELOW, header.getId());
		this.addView(inflater.inflate(contentLaoutId, null), contentParams);
	}
}
