/*
 * Adds a border to the main tab's avatar once its web image has loaded.
 */
package elmenix.obverix.xuanyuan.main;

import android.graphics.Bitmap;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImageListener;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.view.CircleImageView;

class MainTabImageListener implements WebImageListener {
	MainTabFragment fragment;
	
	MainTabImageListener(MainTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onComplete(SmartImageView imageView, Bitmap bitmap) {
    	// The border is applied only when a bitmap arrived, the view is a CircleImageView, the
    	// fragment is still attached to an activity, and the loaded view is the fragment's own
    	// avatarView.
    	if (bitmap != null && imageView instanceof CircleImageView) {
    		 if(fragment.getActivity() != null && !fragment.isDetached()){
    			 if(imageView == fragment.avatarView){
	    	         fragment.avatarView.setBorderColor(fragment.getResources().getColor(R.color.circleimage_bordercolor));
	    	         fragment.avatarView.setBorderWidth(2);
	    		 }
    		 }
    	}
	}

}
