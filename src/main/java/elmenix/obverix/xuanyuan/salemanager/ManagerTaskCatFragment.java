/*
 * Hosts two task tabs, published and executed, and handles publishing a task. A result for request
 * code 2 carries a contacts string, which is turned into a member JSON list and passed to
 * ManageTaskPublishActivity, started with request code 100. Results from that activity and from
 * any other request are forwarded to every existing page fragment. The adapter field is set in
 * onCreateView, which must run before any result arrives.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.ManageTaskPublishActivity;
import com.obverix.xuanyuan.base.BaseViewPagerFragment;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.view.CustomTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ManagerTaskCatFragment extends BaseViewPagerFragment{
	private View rootView = null;
	static final String[] tabTitles = new String[]{"我发布的任务","我执行的任务"};
	private ViewPager viewPager = null;
	private TextView titleText = null;
	/**
	 * Parses a JSON array of contacts and keeps only each one's item id and client id, keyed by
	 * User.FieldNames; for example, two contacts give a JSON array of two two-key objects. Returns
	 * null when parsing yields null or the array is empty, which the caller treats as no member
	 * chosen.
	 */
	private String buildMemberJson(String data){
		ArrayList members = new ArrayList();
		ContactInfo[] contactItemArray = Util.genEntity(data, ContactInfo[].class);
		Map<String, String> anItem = null;
		if(null == contactItemArray){
			return null;
		}
		for(ContactInfo aItem : contactItemArray){
			anItem = new HashMap<String, String>(2);
			anItem.put(User.FieldNames.ID, aItem.getItemId());
			anItem.put(User.FieldNames.CLIENTID, aItem.getClientId());
			members.add(anItem);
		}
		if(null == contactItemArray || contactItemArray.length == 0){
			return null;
		}
		return Util.toJson(members);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		int index=0;
		switch(requestCode){
		case 100:
			for(index=0; index<adapter.getCount(); index++){
				Fragment currentFragment = getFragment(viewPager, index);
				if(null == currentFragment){
					continue;
				}
				// The original request code is replaced by 1000 before the child sees it.
				currentFragment.onActivityResult(1000, resultCode, data);
			}
			break;
		case 2:{
			//创建任务
			Intent intent = new Intent(getActivity(), ManageTaskPublishActivity.class);
			// Without data the publish screen still opens, just with no SELECTED_MEMBER extra.
			// With data but no members, a toast is shown and nothing opens.
			if(null != data){
				String selectedMember = data.getStringExtra("contacts");
				selectedMember = buildMemberJson(selectedMember);
				if(selectedMember == null){
					MTToast.toast(getActivity(), "请选择执行人以继续发布任务");
					break;
				}
				intent.putExtra("SELECTED_MEMBER", selectedMember);
			}
			startActivityForResult(intent, 100);
			break;
		}
		default:
			// Any other request code is forwarded the same way as 100.
			for(index=0; index<adapter.getCount(); index++){
				Fragment currentFragment = getFragment(viewPager, index);
				if(null == currentFragment){
					continue;
				}
				currentFragment.onActivityResult(1000, resultCode, data);
			}
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(null == rootView){
			rootView = inflater.inflate(R.layout.managerordercat_fragment, null);
			rootView.findViewById(R.id.baseViewController_menu).setOnClickListener(new TaskCatMenuClickListener(this));
			titleText = (TextView) rootView.findViewById(R.id.viewcontroller_title_name);
			titleText.setText("任务管理");
			adapter = new TaskCatPagerAdapter(this, getChildFragmentManager());
	        viewPager = ((ViewPager) rootView.findViewById(R.id.pager_task_pager));
	        viewPager.setAdapter(adapter);  
	        CustomTabPageIndicator tabIndicator = (CustomTabPageIndicator) rootView.findViewById(R.id.indicator);
	        tabIndicator.setOnPageChangeListener(new TaskCatPageListener(this));
	        // Bind the title indicator to the view pager
	        tabIndicator.setViewPager(viewPager);
		}else if(rootView.getParent() != null){
			((ViewGroup)rootView.getParent()).removeView(rootView); 
		}
		return rootView;
	}
	@Override
	public void onBasePause() {
		
	}

	@Override
	public void onBaseResume() {
		setMyDefaultMode();
	}
	private android.support.v4.app.FragmentPagerAdapter adapter = null;
}
