/*
 * Caches one grid cell's avatar, name and corner-icon views for reuse.
 */
package com.obverix.xuanyuan.team;

import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class AddTeamHolder {
	SmartImageView icon;
	TextView name;
	ImageView delIcon = null;
}
