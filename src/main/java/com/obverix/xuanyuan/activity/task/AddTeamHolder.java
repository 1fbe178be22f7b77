/*
 * Groups the image, name text, delete icon and badge views of one entry; the last two start as
 * null.
 */
package com.obverix.xuanyuan.activity.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class AddTeamHolder {
	SmartImageView icon;
	TextView name;
	ImageView delIcon = null;
	View badge = null;
}
