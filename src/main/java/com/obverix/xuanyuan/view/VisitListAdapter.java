/*
 * Shows check-in ranking entries as list rows with a rank, an avatar, a nickname and a count.
 * getView inflates a row or reuses a recycled one, keeping its child views in a ViewHolder stored
 * as the row's tag, then passes getItem(index) to updateViews to fill it. The list comes from
 * setData and is kept by reference, so the owning fragment changes it in place and calls
 * notifyDataSetChanged. When an entity has no user, updateViews looks one up through TroopHelper
 * and stores it on the entity.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.CheckRankItemEntity;
import com.obverix.xuanyuan.util.LogUtil;

import java.util.ArrayList;

public class VisitListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Every element must be a CheckRankItemEntity, because getItem casts each one.
	 */
	private ArrayList data;
	private XuanyuanApplication app = null;

	public VisitListAdapter(Context context, XuanyuanApplication app) {
		mInflater = LayoutInflater.from(context);
		this.app = app;
	}

	/**
	 * Returns true only for null or a zero-length string; a string of spaces counts as non-empty.
	 */
	private boolean isStrEmpty(String str) {
		if (str == null || "".equals(str))
			return true;

		return false;
	}

	private void updateViews(int index, CheckRankItemEntity entity,
			ViewHolder holder) {
		LogUtil.d(getClass().getSimpleName(), "updateViews start -----> entity ="
				+ entity + ",index = " + index + ",holder = " + holder);
		LogUtil.d(getClass().getSimpleName(), "step 0 -----> user_id = " + entity.getUser_id());
		holder.checkCount.setText(entity.getCount());
		// Both branches set a colour because rows are recycled; without the else, a reused red row
		// would stay red. For example, index 2 shows "3" in red and index 3 shows "4" in grey.
		if (index < 3) {
			LogUtil.d(getClass().getSimpleName(), "step 1 ----->");
			holder.rank.setTextColor(Color.RED);
		} else {
			LogUtil.d(getClass().getSimpleName(), "step 2 ----->");
			holder.rank.setTextColor(Color.GRAY);
		}
		LogUtil.d(getClass().getSimpleName(), "step 3 ----->");
		holder.rank.setText((index + 1) + "");
		
		LogUtil.d(getClass().getSimpleName(), "step 4 ----->");
		// The user is looked up here and stored on the entity, so later binds of the same item
		// skip the lookup unless it returned null.
		if (entity.getUser() == null) {
			LogUtil.d(getClass().getSimpleName(), "step xxxxxxx -----> user_id = " + entity.getUser_id());
			entity.setUser(TroopHelper.getInstance(app).findUserInTroop(entity.getUser_id()));
		}
		if(entity.getUser() != null) {
			holder.nickName.setText(entity.getUser().getUsername());
			LogUtil.d(getClass().getSimpleName(), "step 5 ----->");
			// If the avatar is null or empty, the file name is built from the id. For example,
			// user_id 42 gives "42.jpg", which then goes through getHeadThumbnailUrl like a real
			// avatar value.
			String url = isStrEmpty(entity.getUser().getAvatar()) ? entity.getUser_id()
					+ ".jpg" : entity.getUser().getAvatar();
			if(entity.getUser() == null) {
				url = entity.getUser_id() + ".jpg";
			}
			LogUtil.d(getClass().getSimpleName(), "step 6 -----> url = " + url);
			// The thumbnail URL is stored on the image view under the tag_first key. The same URL
			// is then loaded with pic_72 as the fallback resource.
			holder.imageIcon.setTag(R.id.tag_first, BucketHelper
					.getInstance(app).getHeadThumbnailUrl(url));
			holder.imageIcon.setImageUrl(BucketHelper.getInstance(app)
					.getHeadThumbnailUrl(url), R.drawable.pic_72);
			LogUtil.d(getClass().getSimpleName(), "step 7 -----> ");
			LogUtil.d(getClass().getSimpleName(), "updateViews end -----> ");
		} else {
			// No user could be found, so the nickname comes from the entity's own username and the
			// avatar is always built from the id.
			holder.nickName.setText(entity.getUsername());
			LogUtil.d(getClass().getSimpleName(), "step 5 ----->");
			String url = entity.getUser_id() + ".jpg";
			LogUtil.d(getClass().getSimpleName(), "step 6 -----> url = " + url);
			holder.imageIcon.setTag(R.id.tag_first, BucketHelper
					.getInstance(app).getHeadThumbnailUrl(url));
			holder.imageIcon.setImageUrl(BucketHelper.getInstance(app)
					.getHeadThumbnailUrl(url), R.drawable.pic_72);
			LogUtil.d(getClass().getSimpleName(), "step 7 -----> ");
			LogUtil.d(getClass().getSimpleName(), "updateViews end -----> ");
		}
	}

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows, so getView is not asked for any
		// position.
		return null == data ? 0 : data.size();
	}

	@Override
	public CheckRankItemEntity getItem(int position) {
		return null == data ? null : (CheckRankItemEntity) data.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		LogUtil.d(getClass().getSimpleName(), "getView start ---->");
		LogUtil.d(getClass().getSimpleName(), "getView step 0 ---->");
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; the holder goes into the
		// view's tag so that reuse skips the findViewById calls.
		if (view == null) {
			view = mInflater.inflate(R.layout.visit_list_item, null);

			holder = new ViewHolder();
			holder.rank = (TextView) view.findViewById(R.id.rank);
			holder.imageIcon = (SmartImageView) view
					.findViewById(R.id.imageIcon);
			holder.nickName = (TextView) view.findViewById(R.id.nickName);
			holder.checkCount = (TextView) view.findViewById(R.id.checkCount);
			holder.layout = view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LogUtil.d(getClass().getSimpleName(), "getView step 1 ---->");
		updateViews(index, getItem(index), holder);
		LogUtil.d(getClass().getSimpleName(), "getView end ---->");
		return view;
	}

	/**
	 * Keeps the caller's list object itself, so changes made to it show after
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList data) {
		this.data = data;
	}

	class ViewHolder {
		TextView rank;
		SmartImageView imageIcon;
		TextView nickName;
		TextView checkCount;
		/**
		 * The row's root view.
		 */
		View layout;
	}
}
