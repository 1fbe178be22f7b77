/*
 * Shows the given text as a short toast; the argument is displayed as text, not looked up as a
 * resource.
 */
package com.obverix.xuanyuan.activity;

import android.content.Context;
import android.widget.Toast;

public class MTToast {
	public static void toast(Context context,String resId){
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
