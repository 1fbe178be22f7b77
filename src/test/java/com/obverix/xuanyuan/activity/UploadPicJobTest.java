/*
 * Checks that a picture whose upload failed is kept in the app's upload queue and can be sent
 * again from the re-upload screen. The test writes a small JPEG, makes the first upload fail by
 * clearing IO.UPLOAD_URL, and waits until UploadPicDao counts one queued picture. It then points
 * the upload URL at the local backend, opens the re-upload screen from the management tab and taps
 * its button, expecting the queue to empty and the server to hold the file under the same key.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.dao.UploadPicDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.store.ImageStore;
import com.qiniu.io.IO;

import elmenix.obverix.xuanyuan.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picture re-upload: the pictures whose upload failed, from the management tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadPicJobTest {
	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void failedPictureIsUploadedAgainFromTheManagementTab() throws Exception {
		// The backend is started here, not in a Before method, because its baseUrl is needed later
		// to restore the upload URL.
		BackendServer server = AppTestSupport.startBackend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn("13900000002", "123456")).setup().get();

		// a shelf photo taken while the upload could not get through
		final String key = AppTestSupport.app().getBucketHelper().genFilename();
		// The file name is the generated key, so the server copy can be looked up by the same key
		// at the end.
		File photo = new File(BucketHelper.getPicPath("mttask"), key);
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// With no upload URL the first attempt cannot get through, which is what puts the picture
		// in the queue.
		IO.UPLOAD_URL = null;
		ImageStore.getInstance(AppTestSupport.app()).uploadPic(key, photo, "mttask");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new UploadPicDao(AppTestSupport.app()).getUploadPicCount() == 1;
			}
		});
		// Restored only after the queue holds the picture, so the retry below goes to the local
		// backend.
		IO.UPLOAD_URL = server.baseUrl + "/upload";

		main.findViewById(R.id.main_tab_sales).performClick();
		// Runs what the tab switch posted before its rows are tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.sale_uploadpic_layout).performClick();
		// getNextStartedActivity takes the intent off the queue, so the menu check below sees only
		// the menu's own intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UploadPicManagerActivity.class.getName(), next.getComponent().getClassName());
		// the left menu opens the same screen
		main.findViewById(R.id.left_menu_layout_mydata).performClick();
		assertEquals(UploadPicManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The re-upload screen is built from the tab's intent; its grid should hold exactly the
		// one queued picture.
		final UploadPicManagerActivity pics = Robolectric.buildActivity(UploadPicManagerActivity.class, next).setup().get();
		final GridView grid = (GridView) pics.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());

		pics.findViewById(R.id.button1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 0;
			}
		});
		assertEquals("您当前没有可以上传的图片", ((TextView) pics.findViewById(R.id.textView_tip)).getText().toString());
		// The server received the file under the key generated earlier.
		assertNotNull(BackendServer.file(key));
	}
}
