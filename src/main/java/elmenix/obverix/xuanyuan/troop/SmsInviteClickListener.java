/*
 * Click listener that opens an SMS composer through ACTION_SENDTO, prefilled with a fixed
 * invitation text.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsInviteClickListener implements android.view.View.OnClickListener {
    final TroopTipsFragment fragment;

    SmsInviteClickListener(TroopTipsFragment troopTipsFragment) {
        fragment = troopTipsFragment;
    }

    @Override
    public void onClick(View view) {
        // No address follows smsto:, so the user picks the recipient in the messaging app.
        Uri url = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, url);
        intent.putExtra("sms_body", "我安装了快消总管，一个快消品销售管理系统软件，还不错，现在邀请您加入。请点击链接 app-vendor.example 下载");
        fragment.startActivity(intent);
    }
}
