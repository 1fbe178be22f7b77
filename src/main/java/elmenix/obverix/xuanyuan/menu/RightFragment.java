/*
 * Side menu with a fixed layout and empty pause and resume hooks. It inflates the layout once and
 * keeps it in rootView. Later onCreateView calls return that same view after detaching it from any
 * previous parent.
 */
package elmenix.obverix.xuanyuan.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obverix.xuanyuan.base.MenuBaseFragment;
import com.obverix.xuanyuan.util.LogUtil;

import elmenix.obverix.xuanyuan.R;

public class RightFragment extends MenuBaseFragment  {

	private View rootView = null;

	@Override
	public void onBasePause() {
	}

	@Override
	public void onBaseResume() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("RIGHT", "onCreateView--->");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.right_menu_layout, null);
		} else {
			// A view cannot be added to a second parent while still attached to the first, so the
			// cached root is detached before it is returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
}
