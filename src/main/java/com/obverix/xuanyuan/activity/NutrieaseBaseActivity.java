/*
 * Base activity that logs every lifecycle callback it overrides under the concrete subclass's
 * simple name and records whether the activity has been destroyed. Subclasses call initCommonView
 * after setting their layout so that the centre title view gets bound.
 */
package com.obverix.xuanyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.LogUtil;

public class NutrieaseBaseActivity extends RootActivity{
//公共的

	private String TAG = "NutrieaseBaseActivity";
	
	/**Activity是否已销毁**/
	protected boolean isDestroy = false;

	/**中间标题**/
	protected TextView centerTitle;
	/**左边返回按钮**/
	protected ImageView title_left_return_btn;
	
	protected void initCommonView(){
		// Only the centre title is bound here; title_left_return_btn is not assigned in this
		// class.
		centerTitle = (TextView) findViewById(R.id.center_title_txt);
	};

	public boolean isDestroy() {
		return isDestroy;
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // Replaces the fixed tag with the runtime class name before the first log call, so even
		 // the onCreate entry is tagged with the subclass's name.
		 TAG = this.getClass().getSimpleName();
		 LogUtil.d(TAG, "－－－onCreate:"+savedInstanceState);
		 super.onCreate(savedInstanceState);
	 }
	 @Override
	 protected void onDestroy() {
		 LogUtil.d(TAG, "－－－onDestroy:");
		 super.onDestroy();
		 isDestroy = true;
	 }
	 @Override
	 public void onLowMemory() {
		 LogUtil.d(TAG, "－－－onLowMemory:");
		 super.onLowMemory();
	 }
	 protected void onNewIntent(Intent intent) {
			 LogUtil.d(TAG, "－－－onNewIntent:"+intent);
		 super.onNewIntent(intent);
	 }
	 protected void onPause() {
		 LogUtil.d(TAG, "－－－onPause:");
		 super.onPause();
	 }
	 protected void onResume() {
		 LogUtil.d(TAG, "－－－onResume:");
		 super.onResume();
	 }
	 protected void onStart() {
		 
		 LogUtil.d(TAG, "－－－onStart:");
		 super.onStart();
		 
	 }
	 protected void onStop() {
		 LogUtil.d(TAG, "－－－onStop:");
		 super.onStop();
	 }
	 

}
