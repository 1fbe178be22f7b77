/*
 * Dismisses the guide overlay popup on any key event and tells the optional guide listener that
 * the step is done.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.userguide.UserGuideListener;

class GuideOverlayKeyListener implements View.OnKeyListener {
	MainActivity activity;
	private final PopupWindow popupWindow;
	private final UserGuideListener listener;
	
	GuideOverlayKeyListener(MainActivity activity, PopupWindow popupWindow,
			UserGuideListener listener) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		popupWindow.dismiss();
		if(listener!=null){
			listener.onMissionComplete();
		}
		// Returning false leaves the key event unconsumed, so the view still handles it after the
		// popup closes.
		return false;
	}
}
