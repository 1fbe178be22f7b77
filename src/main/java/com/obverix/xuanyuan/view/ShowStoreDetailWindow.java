/*
 * Shows a drop-down popup under an anchor view with two store-detail choices. A tap reports index
 * 0 (detail) or 1 (logistics) to the listener and then dismisses the popup. Unlike the chat popup,
 * dismissal itself reports nothing, so closing by an outside touch gives no callback.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.R;

public class ShowStoreDetailWindow{
	PopupWindow popWindow = null; 
	private View parentView;
	OnStoreDetailListener mListener = null;
	
	private LayoutInflater mInflater = null;
	private View mView = null;
	
	public ShowStoreDetailWindow(Context c,View parent,OnStoreDetailListener listener){
		mInflater = LayoutInflater.from(c);
		mListener = listener;
		mView = mInflater.inflate(R.layout.pop_store_detail_choice_menu, null);
		View v = mView.findViewById(R.id.info_detail);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onStoreDetailClicked(0);
				// popWindow is created further down in the constructor, before any tap can reach
				// this handler.
				popWindow.dismiss();
			}
		});
		v = mView.findViewById(R.id.info_logistics);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onStoreDetailClicked(1);
				popWindow.dismiss();
			}
		});
		// Focusable popup sized to its content.
		popWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			// Does nothing, so a dismissal has no effect beyond closing the popup.
			@Override
			public void onDismiss() {
			}
		});
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		parentView = parent;
		// a background is needed for outside touches to dismiss the popup
		popWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Anchors the popup just below the parent view given to the constructor.
	 */
	public void show(){
		popWindow.showAsDropDown(parentView);
	}
	
	/**
	 * type is 0 for detail and 1 for logistics.
	 */
	public interface OnStoreDetailListener{
		public void onStoreDetailClicked(int type);
	}
}
