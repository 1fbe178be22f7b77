/*
 * Caches a grid cell's image view in the cell's tag for reuse.
 */
package com.obverix.xuanyuan.message;

import android.widget.ImageView;

//Grid
class ViewHolder {
	ImageView icon;
}
