/*
 * EditText that suppresses the context menu and routes every setText call through
 * ReplaceAllFace.getreplaceface, using the Context that each constructor stores through init. Text
 * therefore passes through that conversion before the widget keeps it, whether it comes from code
 * or from the base class.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.EditText;
import android.widget.TextView;

import com.obverix.xuanyuan.util.ReplaceAllFace;

public class MyEditText extends EditText {
	
	private Context mContext;

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public MyEditText(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
	}

	// no context menu
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		return;
	}

	/*
	 * Convert the content sent to EditText.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// text must be non-null because toString is called on it before the conversion.
		super.setText(ReplaceAllFace.getreplaceface(mContext, text.toString()),
				type);
	}

	@Override
	public boolean getDefaultEditable() {
		return true;
	}
}
