/*
 * Shows Member rows with an avatar, name, mobile number and a checkbox so the user can pick
 * people, then returns the picks as maps of user fields. The adapter is its own click listener.
 * Each checkbox carries its row's ViewHolder as a tag, and onClick toggles that row's position in
 * map. getView reads map to restore the checked state on recycled rows, and getCheckedUsers walks
 * it to build one HashMap per chosen member. setShowType must be called before rows are inflated,
 * because checkbox visibility is chosen only then.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ManageTaskPubExecutorAdapter extends ArrayAdapter implements
		View.OnClickListener {
	private XuanyuanApplication app;
	private final LayoutInflater mInflater;
	// 保存被选中data position
	private HashMap map = new HashMap();
	private int showType = 0;

	public ManageTaskPubExecutorAdapter(Context context, List resources) {
		super(context, 0, resources);
		mInflater = LayoutInflater.from(context);
		app = (XuanyuanApplication) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		Member curUser = (Member) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.task_pub_executor_item, null);

			mHolder = new ViewHolder();
			mHolder.avatarIcon = (SmartImageView) convertView
					.findViewById(R.id.avatar);
			mHolder.nameView = (TextView) convertView
					.findViewById(R.id.image_display_item_name_text_value);
			mHolder.mobileView = (TextView) convertView
					.findViewById(R.id.image_display_item_mobile_string_value);

			mHolder.check = (CheckBox) convertView.findViewById(R.id.cbStore);
			// A value of 0 shows the checkbox for selection; any other value hides it.
			if (showType == 0) {
				mHolder.check.setVisibility(View.VISIBLE);
			} else {
				mHolder.check.setVisibility(View.GONE);
			}

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (null != curUser.getUser()) {
			mHolder.nameView.setText(curUser.getUser().getUsername());
			mHolder.mobileView.setText(curUser.getUser().getMobile());
			// download
			User userEntity = curUser.getUser();
			// When the user has no avatar set, the key falls back to the user id plus .jpg, so id
			// 42 gives 42.jpg.
			String avatarKey = curUser.getUser().getId() + ".jpg";// AVATAR default

			if (userEntity.getAvatar() != null) {
				avatarKey = userEntity.getAvatar();
			}
			// The thumbnail URL is also stored under R.id.avatar_url on the image view before the
			// load starts with user_default as the placeholder.
			mHolder.avatarIcon.setTag(R.id.avatar_url, app.getBucketHelper()
					.getHeadThumbnailUrl(avatarKey));
			mHolder.avatarIcon.setImageUrl(
					app.getBucketHelper().getHeadThumbnailUrl(avatarKey),
					R.drawable.user_default);
		}

		// The state is set in both branches so a recycled checkbox does not keep another row's
		// tick.
		if (map.containsKey(position)) {
			mHolder.check.setChecked(true);
		} else {
			mHolder.check.setChecked(false);
		}
		// Storing index in the holder, and the holder on the checkbox, lets the single shared
		// listener tell which position was tapped.
		mHolder.index = position;
		mHolder.check.setTag(mHolder);
		mHolder.check.setOnClickListener(this);

		return convertView;
	}

	public void setShowType(int type) {
		this.showType = type;
	}

	public int getShowType() {
		return showType;
	}

	@Override
	public void onClick(View v) {
		ViewHolder mHolder = (ViewHolder) v
				.getTag();
		int index = mHolder.index;
		// The CheckBox has already toggled itself when onClick runs, so setChecked here brings it
		// back in line with the new membership in map.
		if (map.containsKey(index)) {
			map.remove(index);
			mHolder.check.setChecked(false);
		} else {
			map.put(index, (Member) getItem(index));
			mHolder.check.setChecked(true);
		}
	}

	/**
	 * The result follows HashMap key order, not list order, and an empty map gives an empty list.
	 */
	public ArrayList getCheckedUsers() {
		ArrayList mList = new ArrayList<HashMap>();

		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			Object key = iterator.next();
			Member item = (Member) map.get(key);
			// The capacity of 2 is only a sizing hint; four entries go in and the map grows as
			// needed.
			HashMap mparam = new HashMap(2);
			mparam.put(User.FieldNames.ID, item.getUser().getId());
			mparam.put(User.FieldNames.USERNAME, item.getUser().getUsername());
			mparam.put(User.FieldNames.AVATAR, item.getUser().getAvatar());
			mparam.put(User.FieldNames.CLIENTID, item.getUser().getClientid());
			mList.add(mparam);
		}

		return mList;
	}

	static class ViewHolder {
		SmartImageView avatarIcon;
		TextView nameView;
		TextView mobileView;
		CheckBox check;
		int index;
	}
}
