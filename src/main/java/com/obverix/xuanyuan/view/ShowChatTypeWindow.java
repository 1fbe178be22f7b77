/*
 * Shows a drop-down popup under an anchor view with three chat choices. A tap reports its index
 * (0, 1 or 2) to the listener and then dismisses the popup. Any dismissal, including a touch
 * outside, calls onChatWindowDismiss, so a choice produces both callbacks in that order.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.R;

public class ShowChatTypeWindow{
	PopupWindow popWindow = null; 
	private View parentView;
	OnChatTypeListener mListener = null;
	
	private LayoutInflater mInflater = null;
	private View mView = null;
	
	public ShowChatTypeWindow(Context c,View parent,OnChatTypeListener listener){
		mInflater = LayoutInflater.from(c);
		mListener = listener;
		mView = mInflater.inflate(R.layout.pop_cd_choice_menu, null);
		View v = mView.findViewById(R.id.chat_group);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onChatTypeClicked(0);
				// popWindow is assigned later in the constructor, but before any tap can happen,
				// so it is set by the time this runs.
				popWindow.dismiss();
			}
		});
		v = mView.findViewById(R.id.chat_query);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onChatTypeClicked(1);
				popWindow.dismiss();
			}
		});
		v = mView.findViewById(R.id.chat_ding);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onChatTypeClicked(2);
				popWindow.dismiss();
			}
		});
		// The last argument makes the popup focusable, so it takes key and touch focus while it is
		// shown.
		popWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mListener != null)
					mListener.onChatWindowDismiss();
			}
		});
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		parentView = parent;
		// a background is needed for outside touches to dismiss the popup
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Can be called only after construction, which sets both the popup and its anchor.
	 */
	public void show(){
		popWindow.showAsDropDown(parentView);
	}
	
	/**
	 * type is 0 for the group entry, 1 for the query entry and 2 for the ding entry.
	 */
	public interface OnChatTypeListener{
		public void onChatTypeClicked(int type);
		public void onChatWindowDismiss();
	}
}
