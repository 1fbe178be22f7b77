/*
 * Closes the guide popup when any key event reaches the view, then notifies the optional listener
 * that this guide mission is complete.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.userguide.UserGuideListener;

class GuidePopupKeyListener implements View.OnKeyListener {
	MainActivity activity;
	private final PopupWindow popupWindow;
	private final UserGuideListener listener;
	
	GuidePopupKeyListener(MainActivity activity, PopupWindow popupWindow,
			UserGuideListener listener) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		popupWindow.dismiss();
		if (listener != null) {
			listener.onMissionComplete();
		}
		// Returns false so the key press keeps its normal effect besides closing the popup.
		return false;
	}

}
