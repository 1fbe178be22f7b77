/*
 * Builds the visit-plan pager once and reuses that view on later calls. It resolves the user from
 * the Intent, the saved state or the app, and picks the start page from the Intent's day extra or
 * today. VisitPlanHandler then selects that page after a short delay. Page selection and menu
 * closing drive setMyDefaultMode. A member picked in the contact picker replaces curUser, retitles
 * the screen and is pushed into each day page already created.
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
import com.obverix.xuanyuan.activity.fragment.VisitPlanBaseFragment;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.StringUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

/**
 * Weekly visit-plan screen with one pager page per entry in weekNames. It shows the user from the
 * launching Intent, falling back to app.getCurrentUser().
 */
public class VisitPlanFragment extends BaseViewPagerFragment {

	/**
	 * Its seven entries set the page count and the last-page check in VisitPlanPageListener, and
	 * they match the fold into 0..6 in onCreateView.
	 */
	static final String[] weekNames = { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };
	/**
	 * Static, but set again on each view creation from the launch Intent or today's day. It is
	 * used as a page index, so it must stay within 0..6.
	 */
	private static int todayWeek = DateUtil.getTodayOfWeek();
	/**
	 * Copied into each day page when the adapter creates it, and replaced when a different member
	 * is picked.
	 */
	User curUser = null;
	int currentPage = 0;
	boolean needLocation = false;
	private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener closeListener = new VisitPlanClosedListener(this);
	private ViewPager viewPager = null;
	CustomTabPageIndicator tabIndicator = null;
	private View rootView = null;
	private TextView titleView = null;
	private VisitPlanPagerAdapter pagerAdapter = null;
	private Handler handler = new VisitPlanHandler(this);

	@Override
	public void onBaseResume() {
		// The close listener is set again on every resume, so closing the menu calls back into
		// this fragment.
		setMyDefaultMode();
		getSlidingMenu().setOnClosedListener(closeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. On later calls it is only detached
		// from its old parent, because Android refuses to add a view that still has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.visit_plan_fragment,
					null);
			rootView.findViewById(R.id.image_menu_left).setOnClickListener(
					new VisitPlanMenuClickListener(this));
			rootView.findViewById(R.id.image_menu_right).setOnClickListener(
					new VisitPlanContactClickListener(this));
			titleView = (TextView) rootView.findViewById(R.id.txt_menu_title);
			titleView.setText(R.string.visit_plan_title);
			// The Intent extra may be absent, which leaves curUser null, hence the fallback to the
			// app's user.
			loadCurrentUser();
			if (curUser == null) {
				curUser = app.getCurrentUser();
			}
			Intent intentRoot = getActivity().getIntent();
			if (intentRoot != null) {
				// The key must match the sender's spelling exactly. -1 means the extra is absent
				// and today's day index is used.
				int index = intentRoot.getIntExtra("CURRREN_DAY", -1);
				if (-1 != index) {
					todayWeek = index;
				} else {
					todayWeek = DateUtil.getTodayOfWeek();
				}
			} else {
				todayWeek = DateUtil.getTodayOfWeek();
			}
			// Folds the index into 0..6 to match the seven pages.
			todayWeek = ((todayWeek % 7) + 7) % 7;
			pagerAdapter = new VisitPlanPagerAdapter(this,
					getChildFragmentManager());
			viewPager = (ViewPager) rootView.findViewById(R.id.pager_visitplan_pager);
			viewPager.setAdapter(pagerAdapter);
			tabIndicator = (CustomTabPageIndicator) rootView
					.findViewById(R.id.indicator);
			tabIndicator.setOnPageChangeListener(new VisitPlanPageListener(this));
			tabIndicator.setViewPager(viewPager);
			currentPage = todayWeek;
			// The page switch is posted 100 ms later. For example, a day extra of 9 folds to 2 and
			// page 2 is selected, while -8 folds to 6.
			handler.sendEmptyMessageDelayed(todayWeek, 100L);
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
		return rootView;
	}

	// 从启动的Intent中读取当前用户
	private void loadCurrentUser() {
		// Overwrites curUser even with null when the extra is missing, so the caller must apply
		// its own fallback.
		Intent intent = this.getActivity().getIntent();
		if (intent != null) {
			curUser = (User) intent.getSerializableExtra("CURRENT_USER");
		}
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
					// Only the id and username are carried over from the contact; the other User
					// fields stay unset.
					User user = new User();
					user.setId(cInfo.getItemId());
					user.setUsername(cInfo.getNickName());
					// Picking the member already shown does nothing. This requires curUser and its
					// id to be non-null.
					if (!curUser.getId().equals(user.getId())) {
						curUser = user;
						// The name is added to the title only when the pick is not the logged-in
						// user. For example, picking user 7 while logged in as 3 shows 拜访计划(name).
						if (!curUser.getId().equals(app.getCurrentUserId())) {
							titleView.setText("拜访计划(" + curUser.getUsername()
									+ ")");
						} else {
							titleView.setText("拜访计划");
						}
						// Pages that already exist get the new user here. Pages built later pick
						// it up from curUser through the adapter.
						for (int i = 0; i < pagerAdapter
								.getCount(); i++) {
							VisitPlanBaseFragment vpf = (VisitPlanBaseFragment) this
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
