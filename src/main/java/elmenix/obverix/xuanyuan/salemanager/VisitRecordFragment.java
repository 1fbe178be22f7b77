/*
 * Visit-record screen with one pager page per weekday, which builds its view once and reuses it
 * afterwards. It resolves the user from the launch Intent, then the saved state, then the app, and
 * it posts todayWeek to VisitPageHandler to select the start page. A picker result with request
 * code 100 replaces curUser, retitles the screen and is pushed into each day page already built.
 * curUser is saved as JSON so a recreated fragment can restore it.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.fragment.VisitRecordBaseFragment;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.StringUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

public class VisitRecordFragment extends BaseViewPagerFragment {

	final static String[] weekNames = { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };
	/**
	 * It is read but never reassigned in this class, so it keeps the day computed when the class
	 * loaded and is used as the start page without folding.
	 */
	static int todayWeek = DateUtil.getTodayOfWeek();
	private View rootView;
	private ViewPager viewPager = null;
	User curUser = null;
	CustomTabPageIndicator tabIndicator = null;
	private TextView titleView = null;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter = null;
	private Handler handler = new VisitPageHandler(this);

	@Override
	public void onBaseResume() {
		setMyDefaultMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The first call builds the view. Later calls reuse it and only detach it from its old
		// parent so it can be returned again.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(
					R.layout.visit_record_fragment, null);
			titleView = (TextView) this.rootView
					.findViewById(R.id.txt_menu_title);
			titleView.setText("拜访记录");
			this.rootView.findViewById(R.id.image_menu_left)
					.setOnClickListener(new SlidingMenuClickListener(this));
			this.rootView
					.findViewById(R.id.image_menu_right)
					.setOnClickListener(
							new SelectMemberClickListener(
									this));
			pagerAdapter = new VisitRecordPagerAdapter(this,
					this.getChildFragmentManager());
			viewPager = (ViewPager) this.rootView
					.findViewById(R.id.pager_visitrecord_pager);
			this.viewPager.setAdapter(pagerAdapter);
			tabIndicator = (CustomTabPageIndicator) this.rootView
					.findViewById(R.id.indicator);
			tabIndicator.setOnPageChangeListener(new VisitPageChangeListener(
					this));
			tabIndicator.setViewPager(viewPager);
			// Posted with a 100 ms delay, so the page switch runs after this method has returned.
			handler.sendEmptyMessageDelayed(todayWeek, 100L);
			// After this call curUser is set unless both the Intent extra and app.getCurrentUser() are
			// null. Only then can the saved-state branch below take effect.
			loadCurrentUser();
		} else {
			ViewGroup vg = (ViewGroup) this.rootView.getParent();
			vg.removeView(this.rootView);
		}
		// 没有user时从保存的状态中读取
		if (curUser == null && savedInstanceState != null) {
			String items = savedInstanceState.getString("user");
			if (!StringUtil.isEmptyString(items)) {
				curUser = Util.genEntity(items, User.class);
			}
		}
		if (curUser == null) {
			curUser = app.getCurrentUser();
		}
		return this.rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreateView reads back through Util.genEntity.
		outState.putString("user", Util.toJson(curUser));
	}

	// 从启动的Intent中读取当前用户，没有时使用登录用户
	private void loadCurrentUser() {
		// The local variable shadows the field. The field is assigned on every call, replacing any
		// member picked earlier.
		User curUser = null;
		Intent intent = this.getActivity().getIntent();
		if (intent != null) {
			curUser = (User) intent.getSerializableExtra("CURRENT_USER");
		}
		this.curUser = (curUser == null) ? app.getCurrentUser() : curUser;
	}

	// 选择人返回后读取人信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				if (data != null) {
					// 得到新Activity关闭后返回的数据
					ContactInfo cInfo = (ContactInfo) data
							.getSerializableExtra("CONTACTSINGLE_USERINFO");
					User user = new User();
					user.setId(cInfo.getItemId());
					user.setUsername(cInfo.getNickName());
					// Reselecting the member already shown changes nothing. A different member
					// updates the title and every page that already exists.
					if (!curUser.getId().equals(user.getId())) {
						curUser = user;
						// For example, picking a colleague shows 拜访记录(their name), while picking
						// the logged-in user restores the plain title.
						if (!curUser.getId().equals(app.getCurrentUserId())) {
							titleView.setText("拜访记录(" + curUser.getUsername()
									+ ")");
						} else {
							titleView.setText("拜访记录");
						}
						// Only fragments that getFragment returns for each position are updated,
						// and null results are skipped.
						for (int i = 0; i < pagerAdapter.getCount(); i++) {
							VisitRecordBaseFragment vpf = (VisitRecordBaseFragment) this
									.getFragment(viewPager, i);
							if (vpf != null) {
								vpf.setCurUser(curUser);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBasePause() {
	}

}
