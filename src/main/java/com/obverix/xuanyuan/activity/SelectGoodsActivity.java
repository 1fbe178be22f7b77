/*
 * Lets the user pick goods and counts: a category list, a paged goods list for the chosen
 * category, and a search box that takes names, 12 or 13 digit barcodes, or a camera scan. onCreate
 * wires the views, adapters and callbacks, then calls loadAllCats. That call fills allCats,
 * selects the first category and loads its first page through getGoodsByCat. Each category keeps
 * its own goods list, Page and no-more-data flag. Picked goods go into checkedGoods and are
 * mirrored onto the category copies, and handleRight returns checkedGoods as JSON under
 * ORDER_GOODS with RESULT_OK.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.SelectCatAdapter;
import com.obverix.xuanyuan.adapter.SelectGoodsAdapter;
import com.obverix.xuanyuan.adapter.SelectGoodsAdapter.OnCountChange;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.pulllist.XListView.IXListViewListener;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.GoodsCatEntity;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.Page;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.RegexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectGoodsActivity extends CommonBaseActivity {
	public static final String ORDER_GOODS = "ORDER_GOODS";

	/**
	 * Request code passed to startActivityForResult in jumpToZBar and matched in onActivityResult.
	 */
	private static final int ZBAR_SCAN = 100;

	private ListView catListView;

	SelectCatAdapter catsAdapter = null;
	SelectGoodsAdapter goodsAdapter = null;

	/**
	 * Goods with a nonzero count. The count callbacks remove any entry with the same id before
	 * adding, so each id is held at most once. handleRight serializes this list.
	 */
	ArrayList checkedGoods = new ArrayList();

	/**
	 * Cleared and refilled on every search response, then handed to goodsResultAdapter through
	 * setAllGoods.
	 */
	ArrayList searchResultGoods = new ArrayList();
	SelectGoodsAdapter goodsResultAdapter = null;

	/**
	 * Filled by loadAllCats and null until the first category response arrives. Each entry owns
	 * its goods list and paging state.
	 */
	ArrayList allCats;
	/**
	 * Category whose goods are shown and which getGoodsByCat pages through.
	 */
	GoodsCatEntity curCatEntity;

	AutoCompleteTextView searchInput;

	/**
	 * commonView (categories and goods) and searchResultView are shown one at a time, depending on
	 * whether the normalized search text is empty.
	 */
	View commonView;
	ListView searchResultView;

	XListView goodsListView;

	/**
	 * Set by pull-to-refresh. getGoodsByCat then requests from start 0 and ignores noMoreData. The
	 * response empties the category before adding and sets this back to false.
	 */
	boolean isNeedClear;

	/**
	 * Collapses runs of spaces to one and drops one trailing space, so "milk  tea " becomes "milk
	 * tea". Blank input only shows the common view and sends no request.
	 */
	final void doSeachImpl() {
		String srk = searchInput.getText().toString();

		srk = srk.replaceAll(" {2,}", " ");

		if (srk.endsWith(" ")) {
			if (!" ".equals(srk))
				srk = srk.substring(0, srk.length() - 1);
			else
				srk = "";
		}

		if (srk == null || srk.trim().equals("")) {
			commonView.setVisibility(View.VISIBLE);

			searchResultView.setVisibility(View.GONE);
		} else {
			commonView.setVisibility(View.GONE);

			searchResultView.setVisibility(View.VISIBLE);

			String key = srk.trim();

			// An all-digit key of length 12 or 13, such as "6901234567892", goes to the barcode
			// search. Any other key is split on spaces, so "milk tea" becomes ["milk","tea"] for
			// the name search.
			if (RegexUtil.checkDigit(key)
					&& (key.length() == 13 || key.length() == 12))
				searchGoodsByBarcode(key.trim());
			else
				searchGoodsByKey(key.split(" "));

			// Hides the soft keyboard after a search is sent, so the results list is not covered.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Linear scan of checkedGoods, returning the first entry with this id or null.
	 */
	final GoodsEx getCheckedGoodsByGoodsid(String goodsid) {
		GoodsEx ret = null;

		for (Object goodsO : checkedGoods) {
			GoodsEx goods = (GoodsEx) goodsO;

			if (goodsid.equals(goods.getId())) {
				ret = goods;
				break;
			}
		}

		return ret;
	}

	/**
	 * With no current category (categories not yet loaded), stops the list indicators, shows a
	 * toast and reloads the categories; loadAllCats calls back here once it succeeds. A category
	 * marked as fully loaded stops here unless a refresh is pending.
	 */
	final void getGoodsByCat() {
		if (curCatEntity == null) {
			goodsListView.stopLoadMore();
			goodsListView.stopRefresh();

			showToast("数据异常，请重试");

			loadAllCats();

			return;
		}

		if (curCatEntity.isNoMoreData() && !isNeedClear) {
			goodsListView.stopLoadMore();
			goodsListView.stopRefresh();

			showToast("数据加载完毕");

			return;
		}

		RequestParams params = new RequestParams();

		Map<String, Object> filter = new HashMap<String, Object>();

		TroopHelper mTroopHelper = TroopHelper.getInstance(app);

		// A refresh asks for a fresh Page(0, 25); otherwise the category's stored page is used,
		// and the response advances its start.
		if (isNeedClear)
			params.put("page", Util.toJson(new Page(0, 25)));
		else
			params.put("page", Util.toJson(curCatEntity.getPage()));

		// Trial users send no troopId filter.
		if (!app.isTryUser()) {
			Troop troop = mTroopHelper.getTroop();
			if (troop != null)
				filter.put("troopId", troop.getId());
		}

		filter.put("cla", curCatEntity.getCla());
		params.put("filter", Util.toJson(filter));

		// Captures the category at request time, so the response fills the category that asked for
		// it even if the user has switched categories meanwhile.
		final GoodsCatEntity reqCatEntity = curCatEntity;

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/search", params, new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						GoodsCatEntity curCatEntity = reqCatEntity;

						GoodsEx[] goods = Util.genEntity(content,
								GoodsEx[].class);

						// The reset runs when data arrives, so the old list stays visible until
						// the refreshed page is ready.
						if (isNeedClear) {
							curCatEntity.getGoods().clear();
							curCatEntity.setPage(new Page(0, 25));
							curCatEntity.setNoMoreData(false);
							isNeedClear = false;
						}

						// Each good gets the large unit, its big barcode and unit level 2 as
						// defaults. It is added only when no category already holds that id, so
						// goods already added from search are not added twice.
						for (GoodsEx good : goods) {
							GoodsEx g = getGoodsFromCats(good.getId());
							good.setUnitLevel(2);
							good.setSelectBarcode(good.getBarcode_big());
							good.setSeleUnit(good.getLargeUnit());

							if (g == null)
								curCatEntity.getGoods().add(good);
						}

						// A page shorter than the page size of 25 is taken as the last one. For
						// example, 25 goods then 7 marks the category after the second load.
						if (goods.length < 25)
							curCatEntity.setNoMoreData(true);

						GoodsEx tmpGoods;

						// Checked state, count, price and unit from the selection are copied onto the category copies. A
						// checked good missing from its category is appended to the category
						// matching its cla, so goods picked from search also show in the category
						// lists.
						for (Object obj : checkedGoods) {
							GoodsEx tmpg = (GoodsEx) obj;

							tmpGoods = getGoodsFromCats(tmpg.getId());

							if (tmpGoods != null) {
								tmpGoods.setChecked(tmpg.isChecked());
								tmpGoods.setCount(tmpg.getCount());
								tmpGoods.setPrice(tmpg.getPrice());
								tmpGoods.setUnitLevel(tmpg.getUnitLevel());
								tmpGoods.setSeleUnit(tmpg.getSeleUnit());
								tmpGoods.setSelectBarcode(tmpg.getSelectBarcode());
							} else {
								GoodsCatEntity catEntity = getGoodsCatByCla(tmpg
										.getCla());

								if (catEntity != null)
									catEntity.getGoods().add(tmpg);
							}
						}

						// The start moves by the number of goods returned, not the number added.
						// From start 0, a page of 25 gives start 25 even if some goods were
						// skipped as already present.
						Page page = curCatEntity.getPage();
						page.setStart(curCatEntity.getPage().getStart()
								+ goods.length);

						curCatEntity.setPage(page);

						// An empty category shows a toast. Otherwise the adapter is refreshed only
						// if the requesting category is still the one on screen.
						if (curCatEntity.getGoods().size() == 0)
							MTToast.toast(SelectGoodsActivity.this,
									"未搜索到商品，请至进销存添加对应商品！");

						else if (curCatEntity == SelectGoodsActivity.this.curCatEntity) {
							goodsAdapter.setAllGoods(curCatEntity.getGoods());

							goodsAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onEmpty(String content) {
						super.onEmpty(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					// Ends both the refresh and load-more indicators when the request finishes.
					@Override
					public void onFinish() {
						super.onFinish();

						goodsListView.stopLoadMore();
						goodsListView.stopRefresh();
					}

				});
	}

	/**
	 * Returns the first category whose cla equals the given one, or null when categories are not
	 * loaded or none match. cla must be non-null because equals is called on it.
	 */
	final GoodsCatEntity getGoodsCatByCla(String cla) {
		GoodsCatEntity ret = null;

		if (allCats != null) {
			for (Object catEntityO : allCats) {
				GoodsCatEntity catEntity = (GoodsCatEntity) catEntityO;

				if (cla.equals(catEntity.getCla())) {
					ret = catEntity;

					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Searches every category's goods and stops both loops at the first id match. It returns the
	 * category's own instance, so setters called on it change what goodsAdapter shows.
	 */
	final GoodsEx getGoodsFromCats(String goodsId) {
		GoodsEx goods = null;

		if (allCats != null) {
			for (Object goodsCat : allCats) {
				GoodsCatEntity catEntity = (GoodsCatEntity) goodsCat;

				for (Object tmg : catEntity.getGoods()) {
					GoodsEx tmpg = (GoodsEx) tmg;

					if (goodsId.equals(tmpg.getId())) {
						goods = tmpg;
						break;
					}
				}

				if (goods != null)
					break;
			}
		}

		return goods;
	}

	/**
	 * True when the device declares the camera feature.
	 */
	private boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Fetches the troop's categories. A null or empty response leaves the current state unchanged.
	 */
	private void loadAllCats() {
		TroopHelper mTroopHelper = TroopHelper.getInstance(app);

		RequestParams params = new RequestParams();
		params.put("troopId", mTroopHelper.getTroopId());

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/category/find", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						GoodsCatEntity[] catEntities = (com.obverix.xuanyuan.rest.entity.GoodsCatEntity[]) Util
								.genEntity(content,
										com.obverix.xuanyuan.rest.entity.GoodsCatEntity[].class);

						if (catEntities == null || catEntities.length <= 0)
							return;

						curCatEntity = catEntities[0];

						// Clears and refills the same list, so an adapter already holding allCats
						// sees the new entries.
						if (allCats == null)
							allCats = new ArrayList();
						else
							allCats.clear();

						// Every category starts with Page(0, 25) and an empty goods list, so its
						// first goods load begins from start 0.
						for (GoodsCatEntity catEntity : catEntities) {
							catEntity.setPage(new Page(0, 25));
							catEntity.setGoods(new ArrayList());

							allCats.add(catEntity);
						}

						if (catsAdapter != null) {
							catsAdapter.setGoodsCats(allCats);
							catsAdapter.setCurCatEntity(curCatEntity);
							catsAdapter.notifyDataSetChanged();
						}

						getGoodsByCat();
					}
				});
	}

	/**
	 * Collects matches first and removes them afterwards, because removing during the for-each
	 * would throw ConcurrentModificationException. All entries with the id are removed.
	 */
	final void removeGoodsFromCheckedGoods(String goodsid) {
		ArrayList toDels = new ArrayList();

		for (Object tmgo : checkedGoods) {
			GoodsEx tmg = (GoodsEx) tmgo;

			if (goodsid.equals(tmg.getId()))
				toDels.add(tmg);
		}

		for (Object g : toDels)
			checkedGoods.remove(g);
	}

	/**
	 * Uses GenAsyncHttpResponseHandler and parses the ResResult itself. Code 0 fills the results,
	 * any other code shows its reason, and an unparsable reply shows a network toast.
	 */
	private void searchGoodsByBarcode(String barcode) {
		RequestParams params = new RequestParams();
		params.put("barcode", barcode);

		TroopHelper mTroopHelper = TroopHelper.getInstance(app);

		if (!app.isTryUser()) {
			Troop troop = mTroopHelper.getTroop();
			if (troop != null)
				params.put("troopId", troop.getId());
		}

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/barcode/find", params,
				new GenAsyncHttpResponseHandler(this) {

					@Override
					public void onSuccess(String content) {
						ResResult rsResult = Util.genResResult(content);

						if (rsResult != null) {
							if (rsResult.getCode() == 0) {
								GoodsEx[] goods = Util.genEntity(
										rsResult.getData(), GoodsEx[].class);

								searchResultGoods.clear();

								if (goods == null || goods.length == 0) {
									MTToast.toast(SelectGoodsActivity.this,
											"未搜索到商品，请至进销存添加对应商品！");

									goodsResultAdapter
											.setAllGoods(searchResultGoods);

									goodsResultAdapter.notifyDataSetChanged();

									return;
								}

								GoodsEx g;
								for (GoodsEx goodO : goods) {
									g = getGoodsFromCats(goodO.getId());
									goodO.setUnitLevel(2);
									goodO.setSelectBarcode(goodO
											.getBarcode_big());
									goodO.setSeleUnit(goodO.getLargeUnit());

									// Copies count and price from the category copy, so a good
									// already picked shows its current amounts in the results.
									if (g != null) {
										goodO.setCount(g.getCount());
										goodO.setPrice(g.getPrice());
									}

									searchResultGoods.add(goodO);
								}

								goodsResultAdapter
										.setAllGoods(searchResultGoods);

								goodsResultAdapter.notifyDataSetChanged();
							} else {
								MTToast.toast(SelectGoodsActivity.this,
										rsResult.getReason());
							}
						} else {
							MTToast.toast(SelectGoodsActivity.this, "网络异常，请重试");
						}
					}

				});
	}

	/**
	 * Sends the key array as the name filter, with no page parameter. An empty reply clears the
	 * results in onData or onEmpty.
	 */
	private void searchGoodsByKey(String[] keys) {
		if (keys == null || keys.length < 1)
			return;

		RequestParams params = new RequestParams();

		Map<String, Object> filter = new HashMap<String, Object>();

		TroopHelper mTroopHelper = TroopHelper.getInstance(app);

		filter.put("name", keys);

		if (!app.isTryUser()) {
			Troop troop = mTroopHelper.getTroop();
			if (troop != null)
				filter.put("troopId", troop.getId());
		}

		params.put("filter", Util.toJson(filter));

		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/search", params, new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						GoodsEx[] goods = Util.genEntity(content,
								GoodsEx[].class);

						searchResultGoods.clear();

						if (goods == null || goods.length == 0) {
							MTToast.toast(SelectGoodsActivity.this,
									"未搜索到商品，请至进销存添加对应商品！");

							goodsResultAdapter.setAllGoods(searchResultGoods);

							goodsResultAdapter.notifyDataSetChanged();

							return;
						}

						GoodsEx g;
						for (GoodsEx goodO : goods) {
							g = getGoodsFromCats(goodO.getId());
							goodO.setUnitLevel(2);
							goodO.setSelectBarcode(goodO.getBarcode_big());
							goodO.setSeleUnit(goodO.getLargeUnit());

							if (g != null) {
								goodO.setCount(g.getCount());
								goodO.setPrice(g.getPrice());
							}

							searchResultGoods.add(goodO);
						}

						goodsResultAdapter.setAllGoods(searchResultGoods);

						goodsResultAdapter.notifyDataSetChanged();
					}

					@Override
					public void onEmpty(String content) {
						super.onEmpty(content);

						searchResultGoods.clear();

						MTToast.toast(SelectGoodsActivity.this,
								"未搜索到商品，请至进销存添加对应商品！");

						goodsResultAdapter.setAllGoods(searchResultGoods);

						goodsResultAdapter.notifyDataSetChanged();
					}

				});
	}

	// 搜索商品

	public void doSearch(View v) {
		// Runs the search only when the trimmed input is non-empty.
		String sl = searchInput.getEditableText().toString().trim();

		if (sl.length() == 0) {
		} else
			doSeachImpl();
	}

	@Override
	protected void handleRight() {
		Intent result = new Intent();

		// Serializes checkedGoods as the result the caller reads under ORDER_GOODS.
		result.putExtra(ORDER_GOODS, Util.toJson(checkedGoods));

		setResult(RESULT_OK, result);

		this.finish();
	}

	public void jumpToZBar(View view) {
		// Opens the scanner only when a camera is reported; otherwise shows a toast.
		if (isCameraAvailable()) {
			Intent intent = new Intent(this, ZBarScannerActivity.class);
			startActivityForResult(intent, ZBAR_SCAN);
		} else
			MTToast.toast(this, "摄像头不可用");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ZBAR_SCAN:
				// The scanned code is written into the box, where the TextWatcher switches to the
				// results view. It is then searched as a barcode directly, without the 12 or 13
				// digit check.
				final String scanResult = intent.getStringExtra("SCAN_RESULT");

				searchInput.setText(scanResult);

				searchGoodsByBarcode(scanResult);

				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_select_goods);

		setRightInfo(R.drawable.common_ok_2);
		setTitle("商品选择");

		searchInput = (AutoCompleteTextView) findViewById(R.id.select_goods_as_input);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Runs the search for the IME search action, or on a key-down of Enter or Search.
		// Returning true consumes the event.
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSeachImpl();

					handled = true;
				} else if (event != null
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								|| KeyEvent.KEYCODE_SEARCH == event
										.getKeyCode())
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					doSeachImpl();

					handled = true;
				}

				return handled;
			}
		});

		// Applies the same normalization as doSeachImpl but only toggles the two views. Requests
		// are sent only on an explicit search.
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String srk = searchInput.getText().toString();

				srk = srk.replaceAll(" {2,}", " ");

				if (srk.endsWith(" ")) {
					if (!" ".equals(srk))
						srk = srk.substring(0, srk.length() - 1);
					else
						srk = "";
				}

				if (srk == null || srk.trim().equals("")) {
					commonView.setVisibility(View.VISIBLE);

					searchResultView.setVisibility(View.GONE);
				} else {
					commonView.setVisibility(View.GONE);

					searchResultView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		commonView = findViewById(R.id.select_goods_common);
		searchResultView = (ListView) findViewById(R.id.select_goods_search_result);

		goodsResultAdapter = new SelectGoodsAdapter(this);
		searchResultView.setAdapter(goodsResultAdapter);

		// Result items are separate objects from the category copies. A valid count replaces the
		// good's entry in checkedGoods, copies count, price and checked state onto the category
		// copy, or appends the good to its category, then refreshes the goods list.
		goodsResultAdapter.setCountChange(new OnCountChange() {

			@Override
			public void onCountValid(GoodsEx g) {
				removeGoodsFromCheckedGoods(g.getId());

				checkedGoods.add(g);

				GoodsEx goodsTmp = getGoodsFromCats(g.getId());
				if (goodsTmp != null) {
					goodsTmp.setCount(g.getCount());
					goodsTmp.setPrice(g.getPrice());
					goodsTmp.setChecked(g.isChecked());
				} else {
					GoodsCatEntity tmpCatEntity = getGoodsCatByCla(g.getCla());
					if (tmpCatEntity != null)
						tmpCatEntity.getGoods().add(g);
				}

				goodsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCountZero(GoodsEx g) {
				// A zero count drops the good from checkedGoods but still mirrors the zero count
				// onto the category copy.
				removeGoodsFromCheckedGoods(g.getId());

				GoodsEx goodsTmp = getGoodsFromCats(g.getId());
				if (goodsTmp != null) {
					goodsTmp.setCount(g.getCount());
					goodsTmp.setPrice(g.getPrice());
					goodsTmp.setChecked(g.isChecked());
				} else {
					GoodsCatEntity tmpCatEntity = getGoodsCatByCla(g.getCla());
					if (tmpCatEntity != null)
						tmpCatEntity.getGoods().add(g);
				}

				goodsAdapter.notifyDataSetChanged();
			}
		});

		catListView = (ListView) findViewById(R.id.select_goods_cat);

		catsAdapter = new SelectCatAdapter(this);
		catListView.setAdapter(catsAdapter);
		catsAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching category loads goods only when that category has none yet. The goods
				// adapter is pointed at the category's own list.
				if (position < allCats.size()) {
					GoodsCatEntity catEntity = (GoodsCatEntity) allCats
							.get(position);

					curCatEntity = catEntity;

					if (curCatEntity.getGoods().size() == 0)
						getGoodsByCat();

					catsAdapter.setCurCatEntity(curCatEntity);

					catsAdapter.notifyDataSetChanged();

					goodsAdapter.setAllGoods(curCatEntity.getGoods());

					goodsAdapter.notifyDataSetChanged();
				}
			}
		});

		goodsListView = (XListView) findViewById(R.id.select_goods_right);

		goodsAdapter = new SelectGoodsAdapter(this);

		// Goods here are the category objects themselves, so only checkedGoods needs updating: any
		// old entry for the id is replaced.
		goodsAdapter.setCountChange(new OnCountChange() {

			@Override
			public void onCountValid(GoodsEx g) {
				GoodsEx checkedGoods = getCheckedGoodsByGoodsid(g.getId());
				if (checkedGoods != null)
					removeGoodsFromCheckedGoods(checkedGoods.getId());

				SelectGoodsActivity.this.checkedGoods.add(g);
			}

			@Override
			public void onCountZero(GoodsEx g) {
				GoodsEx checkedGoods = getCheckedGoodsByGoodsid(g.getId());
				if (checkedGoods != null)
					removeGoodsFromCheckedGoods(checkedGoods.getId());

			}
		});

		goodsListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				// Refresh restarts paging for the current category; load more continues from its
				// stored page.
				isNeedClear = true;

				getGoodsByCat();
			}

			@Override
			public void onLoadMore(int id) {
				getGoodsByCat();
			}
		}, 0);

		goodsListView.setAdapter(goodsAdapter);

		// Starts the category load last, because its response uses catsAdapter, goodsAdapter and
		// goodsListView.
		loadAllCats();
	}
}
