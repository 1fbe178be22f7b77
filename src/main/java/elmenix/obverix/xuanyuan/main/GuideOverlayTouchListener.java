/*
 * Dismisses the guide overlay popup on any touch and reports the step complete to the guide
 * listener, if one was given.
 */
package elmenix.obverix.xuanyuan.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.userguide.UserGuideListener;

class GuideOverlayTouchListener implements View.OnTouchListener {
	MainActivity activity;
	private final PopupWindow popupWindow;
	private final UserGuideListener listener;
	GuideOverlayTouchListener(MainActivity activity,
			PopupWindow popupWindow, UserGuideListener listener) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popupWindow.dismiss();
		if(listener!=null){	
			listener.onMissionComplete();
		}
		// False means the touch is not consumed and still reaches the view underneath.
		return false;
	}

}
