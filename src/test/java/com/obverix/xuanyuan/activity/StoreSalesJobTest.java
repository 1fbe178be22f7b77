/*
 * Checks two store jobs that reach StoreSalesActivity through a category screen: the distribution
 * audit (action 0, from CheckSaleCatActivity) and the sales volume upload (action 1, from
 * UploadCatActivity). open() starts the category screen and openCategory() taps a category. That
 * category's goods list must show before any goods are added through pickChips() and enter() or
 * row taps. Shelf photos are added through the picture grid with addPhoto(). Results are read back
 * from the backend's "sales" rows or from the goods list on screen.
 */
package com.obverix.xuanyuan.activity;

import static com.obverix.xuanyuan.AppTestSupport.mountSdCard;
import static com.obverix.xuanyuan.AppTestSupport.next;
import static com.obverix.xuanyuan.AppTestSupport.rows;
import static com.obverix.xuanyuan.AppTestSupport.takePhoto;
import static com.obverix.xuanyuan.AppTestSupport.waitFinishing;
import static com.obverix.xuanyuan.AppTestSupport.waitUntil;
import static com.obverix.xuanyuan.activity.StoreReportJobTest.row;
import static com.obverix.xuanyuan.activity.StoreReportJobTest.rows;
import static com.obverix.xuanyuan.activity.StoreReportJobTest.salesmanAtStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.obverix.xuanyuan.AppTestSupport;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.Store;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Distribution audit and sales volume: from the category lists a store offers after check-in to StoreSalesActivity. */
@RunWith(RobolectricTestRunner.class)
public class StoreSalesJobTest {
	Store store;

	@Before
	public void logIn() throws Exception {
		// The SD card is mounted before login, as addPhoto's camera writes its JPEG to storage.
		mountSdCard();
		store = salesmanAtStore();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void auditsDistributionWithShelfPhoto() throws Exception {
		StoreSalesActivity sales = open(CheckSaleCatActivity.class, 0, R.id.salelist, "饮料陈列稽核");

		pickChips(sales);
		// A negative count is refused for an audit, and the corrected entry follows on the same
		// dialog.
		enter("-4", "6.5");
		assertEquals("请填写正确的数量", ShadowToast.getTextOfLatestToast());
		enter("4", "6.5");

		sales.findViewById(R.id.titleBtnRight).performClick();
		// An audit cannot be submitted until at least one shelf photo is added.
		assertEquals("请对检查的货架进行拍照", ShadowToast.getTextOfLatestToast());

		addPhoto(sales);
		sales.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(sales);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The first saved row is the audit just submitted. The row carries its category, the
		// chips' goods id and one photo name.
		final JsonObject audit = BackendServer.rows("sales").get(0);
		assertEquals("audit", audit.get("action").getAsString());
		assertEquals("95", audit.get("category_id").getAsString());
		assertTrue(audit.get("items").toString().contains("\"goods_id\":\"43\""));
		assertEquals(1, audit.getAsJsonArray("photos").size());
		// The photo file reaches the backend separately from the row, so the test polls for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.file(audit.getAsJsonArray("photos").get(0).getAsString()) != null;
			}
		});
	}

	@Test
	public void uploadsSalesVolumeWithNegativeCount() throws Exception {
		StoreSalesActivity sales = open(UploadCatActivity.class, 1, R.id.listview, "饮料");

		row(sales, R.id.order_goods_item_list, 0).findViewById(R.id.front).performClick();
		// In a sales volume upload a count of -2 is kept, as the saved items show, and the price
		// is left empty.
		enter("-2", "");
		row(sales, R.id.order_goods_item_list, 1).findViewById(R.id.front).performClick();
		enter("5", "");
		sales.findViewById(R.id.titleBtnRight).performClick();
		waitFinishing(sales);

		List<JsonObject> saved = BackendServer.rows("sales");
		assertEquals(1, saved.size());
		assertEquals("volume", saved.get(0).get("action").getAsString());
		// Volume rows carry no photos key at all, not an empty array.
		assertEquals(false, saved.get(0).has("photos"));
		String items = saved.get(0).get("items").toString();
		assertTrue(items, items.contains("\"count\":-2") && items.contains("\"count\":5"));
	}

	@Test
	public void aPriceBelowOneIsTaken() throws Exception {
		StoreSalesActivity sales = open(CheckSaleCatActivity.class, 0, R.id.salelist, "饮料陈列稽核");
		pickChips(sales);
		enter("4", "0.5");
		// No toast means 0.5 passed validation.
		assertNull(ShadowToast.getTextOfLatestToast());
		// The subtotal is count times price: 4 × 0.5000 gives ￥2.0000.
		assertTrue(rows(sales, R.id.order_goods_item_list).contains("原味薯片70g|规格：70g/null|6901234567946|4|袋|0.5000|小计：|￥2.0000|"));
	}

	@Test
	public void aSeventhShelfPhotoIsRefused() throws Exception {
		StoreSalesActivity sales = open(CheckSaleCatActivity.class, 0, R.id.salelist, "饮料陈列稽核");
		for (int i = 0; i < 6; i++) {
			addPhoto(sales);
		}
		GridView grid = (GridView) sales.findViewById(R.id.pic_grid);
		// Tapping the add cell, at the second-to-last adapter position as in addPhoto, after six
		// photos. The tap shows the limit toast and starts no camera.
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		assertEquals("最多只能添加6张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sales).getNextStartedActivity());
	}

	/** Opens the store's category screen for this action (0 audit, 1 sales volume), then the category. */
	StoreSalesActivity open(Class<? extends Activity> screen, int action, int listId, String category) throws Exception {
		Intent intent = new Intent(AppTestSupport.app(), screen).putExtra("store", store).putExtra("STORESALES_ACTION", action);
		// The category screen is fully set up before openCategory waits on its list.
		return openCategory(Robolectric.buildActivity(screen, intent).setup().get(), listId, category);
	}

	/** Taps the category in the list and opens StoreSalesActivity as it asks, once the category's goods show. */
	static StoreSalesActivity openCategory(Activity cats, int listId, String name) throws Exception {
		// Waits until the named category is listed, then taps position 0. The test relies on that
		// category being first.
		waitUntil(shows(cats, listId, name));
		ListView list = (ListView) cats.findViewById(listId);
		shadowOf(list).performItemClick(0);
		// next() takes the StoreSalesActivity that the category tap started.
		StoreSalesActivity sales = (StoreSalesActivity) next(cats);
		// Waits for 矿泉水550ml and checks 绿茶500ml too, so both goods rows exist before tests tap
		// rows 0 and 1.
		waitUntil(shows(sales, R.id.order_goods_item_list, "矿泉水550ml"));
		assertTrue(rows(sales, R.id.order_goods_item_list).contains("绿茶500ml"));
		return sales;
	}

	/** Searches 薯片 and taps the goods found, which opens its dialog. */
	static void pickChips(StoreSalesActivity sales) throws Exception {
		TextView search = (TextView) sales.findViewById(R.id.goods_search_edit_view);
		shadowOf(sales).setCurrentFocus(search);
		search.setText("薯片");
		sales.findViewById(R.id.goods_search_btn).performClick();
		// Waits for 原味薯片70g in the popup results before tapping row 0.
		waitUntil(shows(sales, R.id.pop_goods_list_view, "原味薯片70g"));
		row(sales, R.id.pop_goods_list_view, 0).performClick();
	}

	/** Count and price in the goods dialog, then its OK button. */
	static void enter(String count, String price) {
		// Writes into whichever dialog opened last, so the goods tap must come right before this
		// call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.good_modify_amount_view)).setText(count);
		((TextView) dialog.findViewById(R.id.good_modify_price_view)).setText(price);
		dialog.findViewById(R.id.good_modify_ok_btn).performClick();
	}

	/** Taps the grid's add cell; the camera writes a small JPEG where the app asked and returns. */
	static void addPhoto(StoreSalesActivity sales) throws Exception {
		GridView grid = (GridView) sales.findViewById(R.id.pic_grid);
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		takePhoto(sales);
	}

	/**
	 * The returned Callable re-reads the laid-out rows on every poll, so the wait sees rows that
	 * load later.
	 */
	static Callable<Boolean> shows(final Activity activity, final int listId, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(activity, listId).contains(text);
			}
		};
	}
}
