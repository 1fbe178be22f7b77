/*
 * Shows a confirm dialog warning that the team would go over its member limit. Confirming closes
 * it and opens WebViewActivity titled "查看详情" on the service URL.
 */
package com.obverix.xuanyuan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.constants.Constants;

public class DialogUtil {

	/** 战队人数将超上限的提示，确定后打开说明页 */
	public static void showOutOfMember(final Context context) {
		// The negative button has a null listener, so Cancel only closes the dialog.
		new AlertDialog.Builder(context).setTitle(Constants.COMMON_TITLE)
				.setMessage(Constants.OUTOFMEMBER_CONTENT)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed before the web page is launched.
						dialog.dismiss();
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra(Constants.TITLE, "查看详情");
						intent.putExtra(Constants.JUMP_URL, Constants.GETSERVICE_URL);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
