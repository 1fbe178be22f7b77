/*
 * Caches the avatar and name views of one grid cell.
 */
package com.obverix.xuanyuan.team;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class Holder {
	SmartImageView icon;
	TextView name;
}
