/*
 * Main screen built once in onCreateView: a pager of three fragments, a tab indicator bound to the
 * pager and a left-menu button. Later onCreateView calls return the cached root. Page selection
 * stores a sliding-menu mode, and setMyDefaultMode applies it. It is applied again on each resume
 * and whenever the menu closes, through the listener set on resume.
 */
package elmenix.obverix.xuanyuan.menu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;

import elmenix.obverix.xuanyuan.R;
import elmenix.obverix.xuanyuan.store.MainStoreFragment;

public class ViewPagerFragment extends BaseViewPagerFragment {

	/**
	 * The length of this array (3) is the page count MainPagerAdapter reports, so the fragment
	 * list has to keep at least that many entries.
	 */
	static  final String[] tabTitles = { "日排行榜","周排行榜", "月排行榜" };
	/**
	 * The list is filled once, in order store, right, left. The adapter casts its entries to
	 * Fragment, and PageChangeListener uses its size to detect the last page.
	 */
	ArrayList fragments = new ArrayList();

	private View rootView = null;
	private ViewPager viewPager = null;
	
	/**
	 * One listener instance is created with the fragment and set on the sliding menu at every
	 * resume.
	 */
	private SlidingMenu.OnClosedListener slidingMenuListener=new MenuClosedListener(this);
	
	final void onMenuClick(){
	}

	@Override
	public void onBasePause() {
	}

	@Override
	public void onBaseResume() {
		setMyDefaultMode();
		getSlidingMenu().setOnClosedListener(slidingMenuListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(LOG_TAG, "onCreateView--->");
		if (rootView == null) {
			// Runs only on the first inflation, so the not-first-visit flag is saved once per
			// fragment instance.
			app.saveNotFirstVisit(true);
			rootView = inflater.inflate(R.layout.viewpager_main_layout, null);
			MainStoreFragment stroreFragment = new MainStoreFragment();
			fragments.add(stroreFragment);
			RightFragment rightFragment = new RightFragment();
			fragments.add(rightFragment);
			LeftFragment leftFragment = new LeftFragment();
			fragments.add(leftFragment);

			// The pages are managed by the activity's FragmentManager, not by this fragment's
			// child manager.
			final MainPagerAdapter adapter = new MainPagerAdapter(this,
					this.getActivity().getSupportFragmentManager());

			LogUtil.d("ViewPagerFragment", "onCreate---->step2");

			viewPager = (ViewPager) rootView
					.findViewById(R.id.main_viewpager_layout);
			viewPager.setAdapter(adapter);
			
			View leftMenuButton = rootView
					.findViewById(R.id.slide_left_menu_button);
			leftMenuButton.setOnClickListener(new MenuButtonClickListener(this));
			
			LogUtil.d("ViewPagerFragment", "onCreate---->step3");

			CustomTabPageIndicator indicator = (CustomTabPageIndicator) rootView
					.findViewById(R.id.tfl_main_top);
			// Page changes are listened for through the indicator, and the listener is set before
			// the indicator is bound to the pager.
			indicator.setOnPageChangeListener(new PageChangeListener(this));
			LogUtil.d("ViewPagerFragment", "onCreate---->step4");

			indicator.setViewPager(viewPager);
			
			// Selecting the initial page does not trigger onPageSelected, so the mode is applied
			// here using whatever defaultMode and defaultTouchMode hold before any selection.
			setMyDefaultMode();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
