/*
 * On tap, asks the upload manager obtained for the host activity and app to check for pending
 * pictures. It then sets the label to the uploading text at once, without waiting for the outcome,
 * and PicUploadReceiver rewrites that label when its broadcast arrives.
 */
package elmenix.obverix.xuanyuan.salemanager;

import android.view.View;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.UploadPicMananger;

class PicUploadClickListener implements View.OnClickListener {
	final ManagePicFragment fragment;

	PicUploadClickListener(ManagePicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		UploadPicMananger.getInstance(this.fragment.getActivity(),
				fragment.app).checkUploadPic();
		((TextView) fragment.rootView.findViewById(R.id.txt_picmanager_upload))
				.setText("正在上传");
	}
}
