/*
 * Click listener that opens WebViewActivity from the given fragment, passing a fixed title and a
 * fixed address as string extras.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.activity.WebViewActivity;

class ProductDetailClickListener implements android.view.View.OnClickListener {

    final TroopTipsFragment fragment;

    ProductDetailClickListener(TroopTipsFragment troopTipsFragment) {
        fragment = troopTipsFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        // Extras are matched by key string, so TITLE and JUMP_URL must agree with the keys the
        // target activity reads.
        intent.putExtra("TITLE", "\u4EA7\u54C1\u8BE6\u60C5");
        intent.putExtra("JUMP_URL", "http://www.app-vendor.example/help");
        fragment.startActivity(intent);
    }
}
