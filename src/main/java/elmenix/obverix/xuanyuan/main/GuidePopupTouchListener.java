/*
 * Closes the guide popup on any touch of the view and, if a listener was supplied, reports the
 * guide mission as complete.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.userguide.UserGuideListener;

class GuidePopupTouchListener implements View.OnTouchListener {
	MainActivity activity;
	private final PopupWindow popupWindow;
	private final UserGuideListener listener;
	
	GuidePopupTouchListener(MainActivity activity, PopupWindow popupWindow,
			UserGuideListener listener) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popupWindow.dismiss();
		if (listener != null) {
			listener.onMissionComplete();
		}
		// The touch is left unconsumed by returning false, so normal touch handling continues.
		return false;
	}

}
