/*
 * Side menu showing the current user's avatar, name and mobile number, a creator-only panel and
 * three badges. onCreateView inflates the layout once and caches the child views in fields. Later
 * calls reuse the same root. onBaseResume rereads every value on each resume and writes into those
 * cached views, so it depends on onCreateView having run first.
 */
package elmenix.obverix.xuanyuan.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.xuanyuan.UpdateManager;
import com.obverix.xuanyuan.base.MenuBaseFragment;
import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CircleImageView;

import elmenix.obverix.xuanyuan.R;

public class LeftFragment extends MenuBaseFragment {

	private View rootView = null;
	private CircleImageView avatarImage = null;
	private TextView usernameText = null;
	private TextView mobileText = null;
	private View newVersionBadge = null;
	private View creatorView = null;
	private Button enterpriseButton = null;
	private View uploadBadge = null;
	private View approvalBadge = null;

	@Override
	public void onBasePause() {
	}

	@Override
	public void onBaseResume() {
		TroopHelper troopHelper = TroopHelper.getInstance(app);

		// 战队创建者
		if (troopHelper.isTroopCreater()) {
			creatorView.setVisibility(View.VISIBLE);
			// Because this line is reached only when the user is the troop creator, getTroop() is
			// dereferenced without a null check. Pay type 0 shows "企业认证", and any other value
			// shows "套餐状态".
			if (troopHelper.getTroop().getPay_type() == 0) {
				enterpriseButton.setText("企业认证");
			} else {
				enterpriseButton.setText("套餐状态");
			}
		} else {
			creatorView.setVisibility(View.GONE);
		}
		// With no stored avatar the name falls back to the user ID plus ".jpg", for example ID 42
		// gives "42.jpg". BucketHelper then turns that name into the thumbnail URL.
		String avaterFileName = app.getCurrentUser().getAvatar() == null ? app
				.getCurrentUser().getId() + ".jpg" : app.getCurrentUser().getAvatar();

		if (app.isCheckInApproval()) {
			approvalBadge.setVisibility(View.VISIBLE);
		} else {
			approvalBadge.setVisibility(View.GONE);
		}

		// 有升级
		if (UpdateManager.getInstance(app).isNewVersion()) {
			newVersionBadge.setVisibility(View.VISIBLE);
		} else {
			newVersionBadge.setVisibility(View.GONE);
		}

		// 设置上传角标
		if (new UploadPicDao(app.getApplicationContext()).getUploadPicCount() > 0) {
			uploadBadge.setVisibility(View.VISIBLE);
		} else {
			uploadBadge.setVisibility(View.GONE);
		}

		String imgUrl = BucketHelper.getInstance(app).getHeadThumbnailUrl(
				avaterFileName);

		ImageUtils.loadImageUrl(avatarImage, imgUrl);
		usernameText.setText(app.getCurrentUser().getUsername());
		mobileText.setText(app.getCurrentUser().getMobile());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.e("LEFT", "onCreateView--->");
		// Inflating only once keeps the cached view fields pointing at the views actually on
		// screen.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.left_main_fragment_item, null);

			enterpriseButton = (Button) rootView
					.findViewById(R.id.enterprise_button);
			creatorView = rootView.findViewById(R.id.troop_creater);
			newVersionBadge = rootView.findViewById(R.id.is_new_version);
			avatarImage = (CircleImageView) rootView
					.findViewById(R.id.iv_user_avatar);
			usernameText = (TextView) rootView.findViewById(R.id.tv_username);
			mobileText = (TextView) rootView.findViewById(R.id.tv_mobilenumber);
			avatarImage.setBorderColor(getResources().getColor(
					R.color.cycle_bg_color));
			avatarImage.setBorderWidth(2);
			uploadBadge = rootView.findViewById(R.id.upload_badge);
			approvalBadge = rootView.findViewById(R.id.tv_unread_photos_badge);

		} else {
			// A view can have only one parent. Detaching the cached root from its old container
			// lets the framework attach it again without an IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

}
