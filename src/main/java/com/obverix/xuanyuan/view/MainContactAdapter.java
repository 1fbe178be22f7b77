/*
 * Backs a contact list with an array of ContactInfo entries that the constructor sorts once.
 * getView reuses a row or inflates a new one and records its position in a ViewHolder. upateView
 * then fills the row, comparing the item's sort-key initial with its neighbours' initials to place
 * catalog headers and choose divider styles. showStatus decides whether checkboxes and status
 * labels appear. setItemChecked flips an entry's checked flag, and getCheckedItem later collects
 * the checked contacts of type 0.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.util.PingYinHelpUtil;
import com.obverix.xuanyuan.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;

public class MainContactAdapter extends BaseAdapter implements SectionIndexer {

	private static final String TAG = "MainContactAdapter";
	private ContactInfo[] mNicks = null;
	private Context mContext;

	//0 标准显示，1 勾选显示，2 展示显示
	private int showStatus = 0;

	private XuanyuanApplication app = null;
	
	public MainContactAdapter(Context context, ContactInfo[] nicks, XuanyuanApplication app) {
		this.app = app;
		this.mContext = context;
		this.mNicks = nicks;
		// Arrays.sort reorders the caller's array in place, and the header and divider logic
		// relies on this order because it compares each row with the rows next to it.
		Arrays.sort(this.mNicks,new PinyinComparator());
	}

	/**
	 * 
	 * @Title: getItemSortKey
	 * @Description: 获得联系人排序字符
	 * @param nick
	 * @return
	 */
	private String getItemSortKey(ContactInfo nick) {
		// Type 1 entries always get the fixed key "队" and that key is not cached. Other entries
		// with no key get their nickname's pinyin in upper case, which is saved back with
		// setSort_key so later calls skip the conversion.
		String key = nick.getSort_key();
		if (key == null) {
			if (1 == nick.getType()) {
				key = "队";
			} else {
				key = PingYinHelpUtil.getPingYin(nick.getNickName())
						.toUpperCase();
				nick.setSort_key(key);
			}
		}

		// 针对值为空的情况 设置为#字符
		if (key.equals("")) {
			// An empty key becomes "#", so callers can always take substring(0, 1) without
			// failing.
			key = "#";
		}
		return key;
	}

	/**
	 * 根据 holder 中的位置刷新列表项
	 */
	private void upateView(ViewHolder mHolder) {
		int pos = mHolder.index;
		ContactInfo info = (ContactInfo) getItem(pos);
		String nick = info.getNickName();

		if (showStatus == 0 || showStatus == 2) {
			mHolder.check.setVisibility(View.GONE);
		} else {
			mHolder.check.setVisibility(View.VISIBLE);
			mHolder.check.setChecked(info.isChecked());
		}

		// The catalog letter is the key's first character, so a key of "ZHANGSAN" gives "Z".
		String catalog = getItemSortKey(info).substring(0, 1);

		// A header shows on the first row and wherever the letter changes from the row above. With
		// rows lettered A, A, B, headers appear on rows 0 and 2.
		if (pos == 0) {
			mHolder.tvCatalog.setVisibility(View.VISIBLE);
			mHolder.tvCatalog.setText(catalog);
		} else {
			String catalogBefore = getItemSortKey(getItem(pos - 1))
					.substring(0, 1);
			if (catalog.equals(catalogBefore)) {
				mHolder.tvCatalog.setVisibility(View.GONE);
			} else {
				mHolder.tvCatalog.setVisibility(View.VISIBLE);
				mHolder.tvCatalog.setText(catalog);
			}
		}

		// The last row, and any row whose next row starts a new letter, gets the full divider,
		// while rows inside a group get the short one. With A, A, B, row 0 gets the short divider
		// and rows 1 and 2 get the full one.
		if (pos == (getCount() - 1)) {
			mHolder.fullDivider.setVisibility(View.VISIBLE);
			mHolder.divider.setVisibility(View.GONE);
		} else {
			String catalogAfter = getItemSortKey(getItem(pos + 1)).substring(0,
					1);
			if (catalog.equals(catalogAfter)) {
				mHolder.divider.setVisibility(View.VISIBLE);
				mHolder.fullDivider.setVisibility(View.GONE);
			} else {
				mHolder.divider.setVisibility(View.GONE);
				mHolder.fullDivider.setVisibility(View.VISIBLE);
			}
		}

		// set nick name
		mHolder.tvNick.setText(nick);

		// Type 0 rows are drawn as contacts and all other types are drawn as teams.
		if(0 == info.getType()){//联系人

			// The same thumbnail URL is stored as a view tag and then loaded, with pic_72 as the
			// fallback drawable.
			mHolder.ivAvatar.setTag(R.id.smartimageview_url, BucketHelper.getInstance(app).getHeadThumbnailUrl(info.getIconUrl()));
			String url = BucketHelper.getInstance(app).getHeadThumbnailUrl(info.getIconUrl());
			mHolder.ivAvatar.setImageUrl(url, Integer.valueOf(R.drawable.pic_72));

			if (showStatus == 2 || showStatus ==3) {
				mHolder.ivMemberType.setVisibility(View.GONE);
				mHolder.ivStatus.setVisibility(View.GONE);
			}else {
				mHolder.ivStatus.setVisibility(View.VISIBLE);
				//状态
				if (info.getStatus()) {
					mHolder.ivStatus.setBackgroundResource(R.color.activation_color);
					mHolder.ivStatus.setText("已激活");
				}else {
					mHolder.ivStatus.setBackgroundResource(R.color.dis_activation_color);
					mHolder.ivStatus.setText("未激活");
				}

				// Roles 0 and 1 show a badge and role 2 hides it. Any other role leaves the badge
				// as the reused view last had it.
				switch (info.getRole()) {
				case 0://店主
					mHolder.ivMemberType.setVisibility(View.VISIBLE);
					mHolder.ivMemberType.setImageResource(R.drawable.member_owner);
					break;
				case 1://管理员
					mHolder.ivMemberType.setVisibility(View.VISIBLE);
					mHolder.ivMemberType.setImageResource(R.drawable.member_manager);
					break;

				case 2://店员
					mHolder.ivMemberType.setVisibility(View.GONE);
					break;
				}
			}

			mHolder.tvPhoneNum.setVisibility(View.VISIBLE);
			mHolder.tvPhoneNum.setText(info.getPhoneNum());
		}else {//团队

			mHolder.ivAvatar.setImageUrl(null);
			
			// The item id is parsed as a number. Non-numeric ids keep 4, which falls through to
			// the default case, so only id "0" shows head_hq.
			int itemType = 4;
			try {
				itemType = Integer.parseInt(info.getItemId());
			} catch (Exception e) {
				// 非数字的 id 保持默认类型
			}
			
			// The default head is set first so that every type except 0 ends up with it.
			mHolder.ivAvatar.setImageResource(R.drawable.head_default_bg);
			switch (itemType) {
			case 0://总店逻辑单位

				mHolder.ivAvatar.setImageResource(R.drawable.head_hq);
				break;

			default:
				break;
			}

			mHolder.tvPhoneNum.setVisibility(View.GONE);

			mHolder.ivMemberType.setVisibility(View.GONE);
			// Team rows reset the status label to inactive and then hide it, so a reused contact
			// row carries nothing over.
			mHolder.ivStatus.setBackgroundResource(R.color.dis_activation_color);
			mHolder.ivStatus.setText("未激活");
			mHolder.ivStatus.setVisibility(View.GONE);
		}
	}
    
	/**
	 * 
	 * @Title: setItemChecked
	 * @Description: 点击选择
	 * @param v
	 * @return void
	 */
	public void setItemChecked(View v) {
		// v must be a row view from getView, since its tag is read as a ViewHolder. The checkbox
		// is updated directly without notifying the list.
		ViewHolder holder = (ViewHolder) v.getTag();
		ContactInfo info = (ContactInfo) getItem(holder.index);
		if (info.isChecked()) {
			info.setChecked(false);
		} else {
			info.setChecked(true);
		}
		holder.check.setChecked(info.isChecked());
	}

	/**
	 * Toggles the same checked flag as setItemChecked and likewise expects the clicked view's tag
	 * to be a ViewHolder.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			int pos= holder.index;
			ContactInfo info = getItem(pos);
			
			if(info.isChecked()){
				info.setChecked(false);
			}else{
				info.setChecked(true);
			}
			holder.check.setChecked(info.isChecked());
		}
		
	};

	// nick adapter
	@Override
	public int getCount() {
		return mNicks.length;
	}

	@Override
	public ContactInfo getItem(int position) {
		return mNicks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A reused view keeps its ViewHolder in its tag, so child lookups happen only when a row is
	 * inflated.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item_layout, null);
			mHolder = new ViewHolder();
			mHolder.check = (CheckBox) view.findViewById(R.id.cb_item_check);
			mHolder.tvCatalog = (TextView) view.findViewById(R.id.tv_item_catalog);
			mHolder.ivAvatar = (SmartImageView) view.findViewById(R.id.iv_item_icon);
			mHolder.tvNick = (TextView) view.findViewById(R.id.tv_item_nick);

			mHolder.tvPhoneNum = (TextView) view.findViewById(R.id.tv_item_phone);
			mHolder.ivStatus = (TextView) view.findViewById(R.id.iv_item_status);
			mHolder.ivMemberType = (ImageView) view
					.findViewById(R.id.iv_member_type);

			mHolder.divider = view.findViewById(R.id.divider);
			mHolder.fullDivider = view.findViewById(R.id.fullDivider);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// The holder may have belonged to another position, so index must be updated before
		// upateView reads it.
		mHolder.index = position;
		upateView(mHolder);

		return view;
	}

	/**
	 * Scans linearly for the first row whose upper-cased key initial equals section taken as a
	 * character code. For example, 'B' (66) returns the first B row, and -1 means no row matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mNicks.length; i++) {
			String l = getItemSortKey(mNicks[i]).substring(0, 1).toUpperCase();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	// end nick adapter

	public int getShowStatus() {
		return showStatus;
	}

	/**
	 * Rows only reflect the new status when they are next bound, because this method does not
	 * notify the list.
	 */
	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	/**
	 * Only type 0 entries that are checked are returned, in sorted order. Checked teams are
	 * skipped, and an empty list comes back when nothing matches.
	 */
	public ArrayList getCheckedItem() {
		ArrayList ret = new ArrayList();
		for(int i=0;i<mNicks.length;i++){
			ContactInfo info = (ContactInfo)mNicks[i];
			if(info.getType()==0){
				
				if(info.isChecked()){
					ret.add(info);
				}
			}
		}
		return ret;
	}

	/**
	 * Holds the cached child views of a row and the position the row is currently bound to.
	 */
	static class ViewHolder {
		SmartImageView ivAvatar;
		TextView tvCatalog;
		TextView tvNick;
		TextView tvPhoneNum;
		CheckBox check = null;
		View divider = null;
		View fullDivider = null;
		TextView ivStatus = null;
		int index = 0;
		ImageView ivMemberType = null;
	}

}
