/*
 * Builds one order line from JSON with Util.genEntity, gives it to ManageAchievementAdapter under
 * Robolectric, and checks the row the adapter inflates. The first assertion confirms the runner
 * started the app's own Application class before any view is built.
 */
package com.obverix.xuanyuan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obverix.xuanyuan.adapter.ManageAchievementAdapter;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.OrderItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aapt-built resources reach Robolectric: an adapter of the app inflates its row and finds its views by first-commit ids. */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
	@Test
	public void achievementRowShowsTheGoodsLine() {
		assertEquals(XuanyuanApplication.class, RuntimeEnvironment.getApplication().getClass());
		OrderItem item = Util.genEntity("{\"name\":\"可乐\",\"spec\":\"500ml\",\"count\":3,\"price\":12.5,\"unit\":\"瓶\"}",
				OrderItem.class);
		ManageAchievementAdapter adapter = new ManageAchievementAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(item));

		// With null as convertView the adapter has no row to reuse, so the checked row comes from
		// its own inflation; the FrameLayout serves only as the parent.
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

		// The literal id is used as written rather than through R, and the expected text is the
		// name followed directly by the spec with no separator.
		assertEquals("可乐500ml", ((TextView) row.findViewById(0x7f090048)).getText().toString());
		// The price 12.5 from the JSON is expected with four decimal places, "12.5000".
		assertEquals("12.5000", ((TextView) row.findViewById(R.id.goods_price)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.goods_singleprice).getVisibility());
	}
}
