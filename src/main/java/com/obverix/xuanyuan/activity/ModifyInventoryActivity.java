/*
 * Lets the user review and edit the latest inventory of one store, which the intent passes as
 * "store". When resumed with an empty list, it loads that inventory from the server into
 * orderItemList, the list the swipe list's adapter shares. Tapping a row opens an edit dialog that
 * posts one item update. Swiping to delete posts a delete and then removes the row. The top-right
 * button posts all items with a non-zero count as an update of the inventory.
 */
package com.obverix.xuanyuan.activity;

import com.obverix.xuanyuan.R;
import android.os.Bundle;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.adapter.InventoryAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.InventoryHistoryDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CommitInventoryItem;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.view.EditInventoryItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModifyInventoryActivity extends CommonBaseActivity {

	private SwipeListView listView;
	/**
	 * Row last tapped or swiped, taken from orderItemList by position before each dialog or delete
	 * request.
	 */
	InventoryItemEntity selectItem = null;

	InventoryAdapter goodsAdapter = null;
	private InventoryHistoryDao mOrderDao = null;
	private Store store = null;
	/**
	 * Inventory id copied from the loaded items. It stays null until loadDataFromServer has
	 * returned at least one item, and handleRight refuses to submit while it is null.
	 */
	String inventoryId = null;
	

	/**
	 * Raw list shared with goodsAdapter through setItems, so it is cleared and refilled in place
	 * and followed by notifyDataSetChanged rather than replaced.
	 */
	ArrayList orderItemList = new ArrayList();


	/**
	 * Builds the submit payload and drops items with a count of zero, so three rows with counts 2,
	 * 0 and 5 yield two CommitInventoryItem entries.
	 */
	private ArrayList filterInventoryItems(){
		ArrayList params = new ArrayList();
		//先过滤掉无效条目
		for(InventoryItemEntity item : (ArrayList<InventoryItemEntity>) orderItemList){
			if(item.getCount() != 0){
				params.add(new CommitInventoryItem(item));
			}
		}
		return params;
	}
	
	/**
	 * Swipe offset that leaves a strip as wide as standard_distance_110 visible; on a 1080-pixel
	 * screen with a 330-pixel dimension, the front view slides by 750 pixels.
	 */
	public float getDeletePixel() {
		float width = getResources().getDimensionPixelSize(
				R.dimen.standard_distance_110);
		return getResources().getDisplayMetrics().widthPixels - width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_order_detail);
		store = (Store)getIntent().getSerializableExtra("store");
		setTitle("查看临期库存");
		setRightInfo(R.drawable.topbar_right_ok_btn);

		listView = (SwipeListView) findViewById(R.id.order_detail_list);
		listView.setOffsetLeft(getDeletePixel());

		mOrderDao = new InventoryHistoryDao(this);
		goodsAdapter = new InventoryAdapter(this);
		goodsAdapter.setItems(orderItemList);

		listView.setAdapter(goodsAdapter);
		listView.setSwipeListViewListener(swipeListener);
	}
	
	private void loadDataFromServer() {
		RequestParams prarams = new RequestParams();

		TroopHelper troop = TroopHelper.getInstance(app);

		// troop
		prarams.put("troopId", troop.getTroopId());
		prarams.put("userId", app.getCurrentUserId());
		prarams.put("storeId", store.getId());

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/store/inventory/last/find", prarams,
				new MTAsyncHttpResponseHandler(this) {
					@Override
					public void onData(String data) {
						orderItemList.clear();
						InventoryItemEntity[] items = Util
								.genEntity(data, InventoryItemEntity[].class);
						if (items != null) {
							for (InventoryItemEntity orderItem : items) {
								// Converts the production date into a timestamp and stores it on
								// the item through setDate before the item is listed.
								orderItem.setDate(DateUtil.getTimestamp(orderItem.getProd_date()));
								orderItemList.add(orderItem);
								// Each item overwrites inventoryId, so the value kept is the last
								// item's inventory id.
								inventoryId = orderItem.getInventory_id(); 
							}
						}
						goodsAdapter.notifyDataSetChanged();
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loads only while the list is empty, so returning to this screen keeps the rows already
		// fetched or edited instead of requesting them again.
		if (orderItemList == null || orderItemList.size() == 0) {
			loadDataFromServer();
		}
	}
	
	@Override
	protected void handleRight() {
		if (inventoryId == null){
			MTToast.toast(this, "参数异常，请重试");
		} else if (orderItemList.size() == 0)
			MTToast.toast(this, "请至少添加一个细目");
		else {
			RequestParams params = new RequestParams();
			HashMap args = new HashMap();
			
			args.put("creator_id", app.getCurrentUserId());
			args.put("troop_id", TroopHelper.getInstance(app).getTroopId());
			args.put("store_id", store.getId());
			
			// The inventory id goes as itemId, the creator, troop and store go as a JSON map under
			// sales, and the filtered items go as a JSON array under params.
			params.put("itemId", inventoryId);
			params.put("sales", Util.toJson(args));
			params.put("params", Util.toJson(filterInventoryItems()));

			RestClient.getInstance(app).post(app.getApplicationContext(),
					"/store/inventory/item/update", params,
					new MTAsyncHttpResponseHandler(this) {
						@Override
						public void onData(String data) {
							// The server reply replaces the whole list in the same way as the
							// initial load, but inventoryId is left unchanged here.
							orderItemList.clear();
							InventoryItemEntity[] items = Util
									.genEntity(data, InventoryItemEntity[].class);
							if (items != null) {
								for (InventoryItemEntity orderItem : items) {
									orderItem.setDate(DateUtil.getTimestamp(orderItem.getProd_date()));
									orderItemList.add(orderItem);
								}
							}
							goodsAdapter.notifyDataSetChanged();
						}
					});
		}
	}

	private SwipeListViewListener swipeListener = new BaseSwipeListViewListener() {

		@Override
		public void onClickDelete(int position) {
			selectItem = ((InventoryItemEntity) orderItemList
					.get(position));
			// Kept in a final local so the reply removes the row that was swiped, even if
			// selectItem changes before the response arrives.
			final InventoryItemEntity deletedItem = selectItem;

			RequestParams params = new RequestParams();
			Map args = new HashMap();

			params.put("inventoryId", selectItem.getInventory_id());
			params.put("itemId", selectItem.getId());

			RestClient.getInstance(app).post(app.getApplicationContext(),
					"/store/inventory/item/delete", params,
					new MTAsyncHttpResponseHandler(ModifyInventoryActivity.this) {
						@Override
						public void onData(String data) {
							MTToast.toast(ModifyInventoryActivity.this.getApplicationContext(), "细目删除成功");

							// Removed by object rather than by position, since positions may have
							// shifted while the request was pending.
							orderItemList.remove(deletedItem);
							goodsAdapter.notifyDataSetChanged();
						}
					});
		}

		@Override
		public void onClickFrontView(int position) {
			selectItem = ((InventoryItemEntity) orderItemList
					.get(position));
			EditInventoryItemDialog dialog = new EditInventoryItemDialog(
					ModifyInventoryActivity.this);
			dialog.setEditListener(new EditInventoryItemDialog.EditInventoryItemListener() {
				@Override
				public void onEditConfirm(InventoryItemEntity goods) {
					RequestParams params = new RequestParams();
					Map args = new HashMap();

					params.put("inventoryId", goods.getInventory_id());
					params.put("itemId", goods.getId());
					params.put("params", Util.toJson(new CommitInventoryItem(goods)));

					RestClient.getInstance(app).post(app.getApplicationContext(),
							"/store/inventory/item/update",
							params, new MTAsyncHttpResponseHandler(ModifyInventoryActivity.this) {
								@Override
								public void onData(String data) {
									MTToast.toast(ModifyInventoryActivity.this.getApplicationContext(),
											"细目修改成功");
									// Only redraws the list; the rows are not rebuilt from the
									// reply.
									goodsAdapter.notifyDataSetChanged();
								}
							});
				}
			});
			// Opens the dialog on the tapped item; onEditConfirm receives the entity to post.
			dialog.showModifyDlg(selectItem);
		}
	};

}
