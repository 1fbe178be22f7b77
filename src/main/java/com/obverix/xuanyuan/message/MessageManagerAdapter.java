package com.obverix.xuanyuan.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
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
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.ReplaceAllFace;
import com.obverix.xuanyuan.view.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Conversation list adapter. Each row shows an avatar, name, time, unread badge and a preview of
 * the last message.
 */
public class MessageManagerAdapter extends BaseAdapter {
	private final String photoMsg = "图片";
	private final String JPG_FORMAT = ".jpg";
	private Context context;
	private List msgList;
	private LayoutInflater mInflater;

	private XuanyuanApplication app;
	private String username;

	public MessageManagerAdapter(Context context, List list,
			XuanyuanApplication app) {
		this.context = context;
		this.msgList = list;
		this.mInflater = LayoutInflater.from(context);
		this.app = app;
		if (app.getCurrentUser() != null) {
			username = app.getCurrentUser().getUsername();
		}
	}

	/**
	 * Same calendar day as now, in the default time zone, gives "HH:mm"; otherwise "MM-dd". The
	 * year is compared, so the same date in another year shows "MM-dd".
	 */
	public static String FormatTimeForm(long timeStamp) {
		long curTimeStamp = System.currentTimeMillis();

		Date date = new Date(curTimeStamp);
		Date oldDate = new Date(timeStamp);

		String curYear = new SimpleDateFormat("yyyy").format(date);
		String oldYear = new SimpleDateFormat("yyyy").format(oldDate);

		String curMonth = new SimpleDateFormat("MM").format(date);
		String oldMonth = new SimpleDateFormat("MM").format(oldDate);

		String curDay = new SimpleDateFormat("dd").format(date);
		String oldDay = new SimpleDateFormat("dd").format(oldDate);

		if (curYear.equals(oldYear) && curMonth.equals(oldMonth)
				&& curDay.equals(oldDay)) {
			return new SimpleDateFormat("HH:mm").format(oldDate);

		} else {
			return new SimpleDateFormat("MM-dd").format(oldDate);
		}
	}

	/*
	 * return headUrl
	 */
	private String getHeadUrl(String objectId) {
		// Default is the id plus ".jpg", replaced by the troop member's avatar when one exists.
		String headUrl = objectId + JPG_FORMAT;
		final TroopHelper troopHelper = TroopHelper.getInstance(app);
		User memberUser = troopHelper.findUserInTroop(objectId);
		if (memberUser != null) {
			if (memberUser.getAvatar() != null) {
				headUrl = memberUser.getAvatar();
			}
		}
		return headUrl;
	}

	private boolean hasContent(String message) {
		boolean result = false;

		for (int i = 0; i < IFace.mFaceImageStr.length; i++) {
			if (message.indexOf(IFace.mFaceImageStr[i]) > -1) {
				result = true;
				break;
			}
		}
		return result;
	}

	// 显示数量控件
	private void showBadge(BadgeView badge, int count) {
		badge.setGravity(Gravity.CENTER);

		badge.setText(ImageUtils.isGreaterThan9(count).trim() + "");
		badge.setTextSize(11f);
		badge.show();
	}

	/**
	 * Avatar of the other party: the recipient when the current user sent the message, otherwise
	 * the sender. A null fromName becomes "" so equals cannot throw. username is filled lazily in
	 * case no user existed at construction.
	 */
	private String showImage(MessageManagerListItem messageItem) {
		String result = "";
		if (messageItem.getFromName() == null) {
			messageItem.setFromName("");
		}

		if (username == null) {
			User user = app.getCurrentUser();
			if (user != null) {
				username = user.getUsername();
			}
		}

		if (messageItem.getFromName().equals(username)) {
			result = messageItem.getTo();
		} else {
			result = messageItem.getFrom();
		}
		String headUrl = result + JPG_FORMAT;
		User memberUser = null;
		// The current user comes from the application object, not from the troop lookup.
		if (result.equals(app.getCurrentUserId())) {
			memberUser = app.getCurrentUser();
		} else {
			final TroopHelper troopHelper = TroopHelper.getInstance(app);
			memberUser = troopHelper.findUserInTroop(result);
		}

		if (memberUser != null) {
			if (memberUser.getAvatar() != null) {
				headUrl = memberUser.getAvatar();
			}
		}
		return headUrl;
	}

	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	public Object getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder.fromName = (TextView) convertView
					.findViewById(R.id.msg_from_name);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.lastMessage = (TextView) convertView
					.findViewById(R.id.msg_tv_body);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		updateView(convertView, position);
		return convertView;
	}

	public final class ViewHolder {
		public SmartImageView headImageView;
		public TextView fromName;
		public TextView time;
		public TextView lastMessage;
	}

	/**
	 * Longer than 13 characters: keep the first 12 and add "...". A 20-character text becomes 15
	 * characters, while exactly 13 stays whole.
	 */
	public String subContent(String str) {
		if (str.length() > 13) {
			return str.subSequence(0, 12) + "...";
		}
		return str;
	}

	// 更新列表项
	public void updateView(View view, int position) {
		// position must be within msgList, and every element must be a MessageManagerListItem.
		MessageManagerListItem messageItem = (MessageManagerListItem) msgList
				.get(position);

		ViewHolder holder = (ViewHolder) view.getTag();
		SmartImageView headImage = (SmartImageView) view
				.findViewById(R.id.message_item_head_image);
		// Clears the URL first so a recycled row does not keep the previous row's avatar.
		headImage.setImageUrl(null);

		holder.fromName.setText(messageItem.getFromName());

		// Type 0 is a chat with a loaded avatar. Types 1 to 4 use fixed icons, and type 1 also
		// replaces the shown name.
		if (messageItem.getType() == 0) {
			// A sender equal to this literal gets the bundled drawable instead of a fetched
			// avatar.
			if ("88888888".equals(messageItem.getFrom())) {
				Bitmap bm = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.system)).getBitmap();
				headImage.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bm));
			} else {
				// The thumbnail URL is also stored on the view under tag_object.
				headImage.setTag(R.id.tag_object,
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								showImage(messageItem)));
				headImage.setImageUrl(
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								showImage(messageItem)),
						R.drawable.loading_white);
			}
		} else if (messageItem.getType() == 1) {
			headImage.setImageResource(R.drawable.system_smile);
			holder.fromName.setText("系统消息");
		} else if (messageItem.getType() == 2) {
			headImage.setImageResource(R.drawable.new_friend);
		} else if (messageItem.getType() == 3) {
			headImage.setImageResource(R.drawable.msg_add_member);
		} else if (messageItem.getType() == 4) {
			headImage.setImageResource(R.drawable.icon_groupchat);
		}

		// 显示数量控件
		if (messageItem.getNewMsg() != 0) {
			BadgeView test = new BadgeView(context, headImage);
			test.setBadgeBackgroundColor(Color.RED);
			showBadge(test, messageItem.getNewMsg());
		}
		// A time of 0 leaves the time label blank.
		if (messageItem.getTime() == 0) {
			holder.time.setText("");
		} else {
			holder.time.setText(FormatTimeForm(messageItem.getTime()));
		}

		// 显示最后一条消息
		if (messageItem.getMessageContent() != null) {

			// Any content containing ".jpg" anywhere is previewed as the image label. This check
			// comes before face tokens, and face-token messages are not shortened.
			if (messageItem.getMessageContent().contains(JPG_FORMAT)) {
				holder.lastMessage.setText(photoMsg);
			} else {
				if (hasContent(messageItem.getMessageContent())) {
					holder.lastMessage.setText(ReplaceAllFace.getreplaceface(
							context, messageItem.getMessageContent()));
				} else {
					holder.lastMessage.setText(subContent(messageItem
							.getMessageContent()));
				}
			}
		}
	}

}
