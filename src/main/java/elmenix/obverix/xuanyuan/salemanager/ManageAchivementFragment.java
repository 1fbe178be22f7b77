/*
 * Hosts a pager of monthly achievement pages for a chosen member, starting with the logged-in
 * user. onCreateView builds the pager and tab indicator once, then posts the current month number
 * to AchievementHandler. selectMember opens a contact picker with request code 100, and
 * onActivityResult pushes the picked user into every page fragment already created. curUser is
 * shared state that is replaced only when a different member is picked.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.ContactSingleSeleListActivity;
import com.obverix.xuanyuan.activity.fragment.GetMonthAchievementFragment;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.Calendar;
import java.util.TimeZone;

public class ManageAchivementFragment extends BaseViewPagerFragment{
	private View rootView = null;
	private ViewPager viewPager = null;
	CustomTabPageIndicator tabIndicator = null;
	private Handler handler;
	/**
	 * Indexed by the zero-based month from Calendar.MONTH, so index 0 is January's label.
	 */
	static final String[] monthNames = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
	int currentMonth = 0;
	User curUser = null;
	AchievementPagerAdapter pagerAdapter;
	private void setTitle(String text){
		TextView titleText = (TextView) rootView.findViewById(R.id.viewcontroller_title_name);
		titleText.setText(text);
	}
	static final int CONTACT_SINGLE_NORMAL 				= 1;
	final void selectMember(){
		Intent intent = new Intent(getActivity(), ContactSingleSeleListActivity.class);
		intent.putExtra("TITLE", "选择成员");
		// Passes CONTACT_SINGLE_NORMAL under the CONTACTSINGLE_DATAFROM key; the picked contact
		// comes back in onActivityResult under request code 100.
		intent.putExtra("CONTACTSINGLE_DATAFROM", CONTACT_SINGLE_NORMAL);
		startActivityForResult(intent, 100);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				switch (requestCode) {
					case 100: {
						if (null != data) {
							ContactInfo contactItem = (ContactInfo)data.getSerializableExtra("CONTACTSINGLE_USERINFO");
							User aUser = new User();
							aUser.setId(contactItem.getItemId());
							aUser.setUsername(contactItem.getNickName());
							// Picking the member already shown does nothing, so the pages are not
							// refreshed for an unchanged user.
							if(!curUser.getId().equals(aUser.getId())){
								curUser = aUser;
								// The title names the member only when viewing someone other than
								// the logged-in user.
								if(!curUser.getId().equals(app.getCurrentUserId())){
									setTitle("业绩达成("+curUser.getUsername()+")");
								}else{
									setTitle("业绩达成");
								}
								//notify pagerAdapter建议优化
								for(int index = 0; index<pagerAdapter.getCount(); index++){
									// Pages whose fragment does not exist yet come back as null
									// and are skipped; each existing page gets the new user.
									GetMonthAchievementFragment fragmet = (GetMonthAchievementFragment) getFragment(viewPager, index);
									if(null == fragmet){
										continue;
									}
									fragmet.setCurUser(curUser);
								}
							}
						}
						break;
					}
				}
				break;
			case android.app.Activity.RESULT_CANCELED:
				break;
				
		}
	}
	@Override
	public void onBasePause() {
		
	}
	@Override
	public void onBaseResume() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and pager are built once. Later calls reuse them after detaching the view from
		// any old parent, since a view can have only one parent.
		if(null == rootView){
			rootView = inflater.inflate(R.layout.manageachivement_fragment, null);
			curUser = app.getCurrentUser();
			Calendar curCalendar = Calendar.getInstance();
			// The month is taken in the GMT+8 zone, so near a month boundary it can differ from
			// the device's local month.
			curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			currentMonth = curCalendar.get(Calendar.MONTH);
			rootView.findViewById(R.id.image_menu_right).setOnClickListener(new AchievementClickListener(this));
			if(!curUser.getId().equals(app.getCurrentUserId())){
				setTitle("业绩达成("+curUser.getUsername()+")");
			}
			pagerAdapter = new AchievementPagerAdapter(this, getChildFragmentManager());
			curUser = app.getCurrentUser();
			viewPager = ((ViewPager) rootView.findViewById(R.id.pager_achievement_main));
			viewPager.setAdapter(pagerAdapter);
			tabIndicator = (CustomTabPageIndicator) rootView.findViewById(R.id.indicator_achievement_main);
			tabIndicator.setOnPageChangeListener(new AchievementPageListener(this));
			// Bind the title indicator to the view pager
			tabIndicator.setViewPager(viewPager);
			handler = new AchievementHandler(this, getActivity().getMainLooper());
			// Posts the zero-based month as the message code after 100 ms; for example, March
			// sends 2.
			handler.sendEmptyMessageDelayed(currentMonth, 100);
		}else if(null != rootView.getParent()){
			((ViewGroup)rootView.getParent()).removeView(rootView); 
		}
		return rootView;
	} 
}
