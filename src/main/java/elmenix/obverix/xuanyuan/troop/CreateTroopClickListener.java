/*
 * Click listener that starts TroopCreateActivity using the fragment it was given, with that
 * fragment's activity as the intent's context.
 */
package elmenix.obverix.xuanyuan.troop;

import android.content.Intent;
import android.view.View;

import com.obverix.xuanyuan.activity.TroopCreateActivity;

class CreateTroopClickListener implements android.view.View.OnClickListener {
    final TroopTipsFragment troopTipsFragment;

    CreateTroopClickListener(TroopTipsFragment fragment) {
        troopTipsFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() is read at click time, so it uses whichever activity currently hosts the
        // fragment.
        Intent intent = new Intent(troopTipsFragment.getActivity(), TroopCreateActivity.class);
        troopTipsFragment.startActivity(intent);
    }
}
