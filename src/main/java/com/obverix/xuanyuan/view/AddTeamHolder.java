/*
 * Holds the views and bound PhotoInfo of one recycled grid cell, stored in its tag.
 */
package com.obverix.xuanyuan.view;

import android.widget.ImageView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;

class AddTeamHolder {

    SmartImageView icon;

    ImageView delIcon = null;

    PhotoInfo photoInfo = null;

}
