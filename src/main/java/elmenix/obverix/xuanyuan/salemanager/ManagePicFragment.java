/*
 * Lists images waiting to upload in a grid and offers an upload action. A broadcast receiver for
 * ACTION_UPLOADPIC_SUCCESS is registered with the activity in onAttach and unregistered in
 * onDetach, so it is active while the fragment is attached. The grid, filled from UploadPicDao,
 * and the upload button belong to a view that is built once.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.GridViewAdapter;
import com.obverix.xuanyuan.base.BaseFragment;
import com.obverix.xuanyuan.dao.UploadPicDao;

import java.util.ArrayList;

public class ManagePicFragment extends BaseFragment{
	View rootView = null;
	private BroadcastReceiver uploadReceiver = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPLOADPIC_SUCCESS");
		// the receiver must exist before it is registered
		if(null == uploadReceiver){
			// Created only once, so reattaching registers the same receiver instance again.
			uploadReceiver = new PicUploadReceiver(this);
		}
		activity.registerReceiver(uploadReceiver, intentFilter);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(null == rootView){
			rootView = inflater.inflate(R.layout.managepic_fragment, null);
			gridView = (GridView) rootView.findViewById(R.id.noScrollgridview);  
			UploadPicDao uploadPicDao = new UploadPicDao(getActivity());
			ArrayList picUrlList = uploadPicDao.getUploadPicList();
	        GridViewAdapter adapter = new GridViewAdapter(getActivity(), R.layout.grid_item_deleted, picUrlList, app);  
	        gridView.setAdapter(adapter);  
	        rootView.findViewById(R.id.find_content_picture).setOnClickListener(new PicUploadClickListener(this));
	        // With no stored images the grid stays empty, a message explains why and the upload
	        // button is disabled.
	        if(picUrlList.size()==0){
	        	TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_message);
	        	emptyTextView.setText("您当前没有可以上传的图片");
	        	rootView.findViewById(R.id.find_content_picture).setEnabled(false);
	        }
		}else{
			// On reuse the view is detached from any previous parent so it can be attached again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(null != parent){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	GridView gridView = null;

	@Override
	public void onBasePause() {
		
	}

	@Override
	public void onBaseResume() {
		
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in onAttach, one unregister for each attach.
		getActivity().unregisterReceiver(uploadReceiver);
	}
}
