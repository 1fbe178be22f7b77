/*
 * Decides whether the order feature may be used, based on the current troop from TroopHelper. It
 * returns true only when a troop exists and its status is 1. With no troop it shows a toast, and
 * with any other status it shows a confirm dialog whose OK button opens a help page in
 * WebViewActivity. The result is decided before the user touches the dialog, so the user's choice
 * never changes the return value.
 */
package com.obverix.xuanyuan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.entity.Troop;

public class TroopUtils {

    /**
     * context hosts both the toast and the AlertDialog, and is used to start WebViewActivity, so
     * it must be able to show a dialog.
     */
    public static boolean checkTroopStatus(XuanyuanApplication app, final Context context){
        TroopHelper troopHelp = TroopHelper.getInstance(app);
        Troop troop =troopHelp.getTroop();
        boolean flag = false;
        if (troop==null){
            MTToast.toast(context, "您当前未加入任何战队，请加入战队后体验订单功能。");
        }else{
            // Status 1 is the only value that unlocks the feature; every other status leads to the
            // dialog.
            if(1 == troop.getStatus()){
                flag = true;
            }else {
                AlertDialog.Builder builder= new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("该功能需要战队开通进销存并完成期初开账后才能使用。点击确定查看详情。");
                builder.setPositiveButton(R.string.BTN_OK, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The page title and help address are handed to WebViewActivity under the
                        // extra keys TITLE and JUMP_URL.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("TITLE", "查看详情");
                        intent.putExtra("JUMP_URL", "http://www.company.example/help#m");
                        context.startActivity(intent);
                    }

                });
                builder.setNegativeButton(R.string.BTN_CANCEL, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }

                });
                builder.show();
            }
        }


       // The result is false for both the no-troop case and the dialog case, even if the user then
       // taps OK.
       return flag;
    }
}
