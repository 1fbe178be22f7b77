/*
 * Broadcast receiver that, on each broadcast, reloads the pending-upload picture list from
 * UploadPicDao. It rebinds the host fragment's grid to a fresh adapter over that list. It then
 * sets the upload label by whether the list is empty.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.GridViewAdapter;
import com.obverix.xuanyuan.dao.UploadPicDao;

import java.util.ArrayList;

class PicUploadReceiver extends BroadcastReceiver {
	final ManagePicFragment fragment;

	PicUploadReceiver(ManagePicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UploadPicDao uploadDao = new UploadPicDao(fragment.getActivity());
		ArrayList lsit = uploadDao.getUploadPicList();
		// The grid is skipped when it does not exist yet, but the label update below still runs
		// against rootView.
		if (fragment.gridView != null) {
			GridViewAdapter adapter = new GridViewAdapter(fragment.getActivity(),
					R.layout.pic_upload_grid_item, lsit,
					fragment.app);
			fragment.gridView.setAdapter(adapter);
		}
		// An empty list shows the "no pictures" text and disables view R.id.layout_picmanager_upload. This receiver
		// only ever disables it.
		if (lsit.size() > 0) {
			((TextView) fragment.rootView.findViewById(R.id.txt_picmanager_upload))
					.setText("正在上传");
		} else {
			((TextView) fragment.rootView.findViewById(R.id.txt_picmanager_upload))
					.setText("您当前没有可以上传的图片");
			fragment.rootView.findViewById(R.id.layout_picmanager_upload).setEnabled(false);
		}
	}
}
