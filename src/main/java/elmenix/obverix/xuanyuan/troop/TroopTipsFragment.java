/*
 * Tips screen shown before creating a troop: it inflates its layout once, sets the title, and
 * wires the product, SMS-invite and create buttons to listeners that each receive this fragment.
 * Later onCreateView calls remove the cached view from the container and return it again.
 */
package elmenix.obverix.xuanyuan.troop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.base.BaseFragment;

public class TroopTipsFragment extends BaseFragment {

	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.troop_create_tips,null);
			TextView tv = (TextView) rootView.findViewById(R.id.titleBarText);
			tv.setText("创建战队须知");
			
			// Listeners are attached only on first inflation; the cached view keeps them when it
			// is reused.
			rootView.findViewById(R.id.troopProductBtn).setOnClickListener(new ProductDetailClickListener(this));
			rootView.findViewById(R.id.troopSmsInviteBtn).setOnClickListener(new SmsInviteClickListener(this));
			rootView.findViewById(R.id.troopCreateBtn).setOnClickListener(new CreateTroopClickListener(this));
			
		}else{
			container.removeView(rootView);
		}
		
		return rootView;
	}

	@Override
	public void onBaseResume()
	{
	}

	@Override
	public void onBasePause()
	{
	}

}
