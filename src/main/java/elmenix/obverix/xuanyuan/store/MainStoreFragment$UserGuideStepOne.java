/*
 * Fragment that shows a single user-guide image, built in code rather than inflated from a layout.
 */
package elmenix.obverix.xuanyuan.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obverix.xuanyuan.R;

@SuppressLint("ValidFragment")
public class MainStoreFragment$UserGuideStepOne extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView i1 = new ImageView(getActivity());
		i1.setImageResource(R.drawable.bmp_user_guide_1);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the image spans the full width, takes
		// its own height and is centred; FIT_CENTER scales it to fit while keeping its aspect
		// ratio.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2); 
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		i1.setLayoutParams(params);
		i1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return i1;
	} 
}
