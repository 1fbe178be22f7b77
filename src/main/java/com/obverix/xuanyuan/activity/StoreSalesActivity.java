/*
 * Lets the user build a list of store goods with counts and prices, attach photos, and submit them
 * as either a shelf check or a sales-volume upload, depending on the STORESALES_ACTION intent
 * extra. Goods are found by barcode scan, by typing a 13-digit code, or by keyword search. Picking
 * a search result or an existing row opens one shared dialog, and its OK button runs genOrderItem,
 * which adds or edits an OrderItem in orderItemList and recomputes the order total. Photos live in
 * mArray ahead of two trailing placeholder cells that the grid treats as its add and delete-toggle
 * buttons. Submitting validates with check, posts the header JSON and item JSON through
 * createOrder, and closes the screen on success.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ManageGoodsQueryAdapter;
import com.obverix.xuanyuan.adapter.StoreOrderGoodsAdapter;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.Exec;
import com.obverix.xuanyuan.rest.entity.Goods;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.Order;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.rest.entity.OrderItemEx;
import com.obverix.xuanyuan.rest.entity.Orders;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;
import com.obverix.xuanyuan.rest.entity.SaleOrderItem;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.DecimalUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.OrderItemComparator;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.view.AddPhotoGridAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StoreSalesActivity extends CommonBaseActivity implements
		OnClickListener {
	/**
	 * Request codes for onActivityResult: this one for the remarks result, the next for the
	 * barcode scanner. They must stay distinct from CAPTURE_ONE and PURCHASE_REQ_CODE, because the
	 * switch there dispatches on the value alone.
	 */
	private static final int REMARKS_REQ_CODE = 0x65;
	private static final int SCANNER_REQ_CODE = 0x64;

	/**
	 * Selects the submit URL, the validation rules, the history endpoint and the guide images.
	 * init reads it from the intent, and it defaults to this value when the extra is absent.
	 */
	public static final int STORESALES_ACTION_CHECKSALE = 0; // 检查销售
	public static final int STORESALES_ACTION_UPLOADSALE = 1; // 上传销售凭证
	private ImageView barcodeScanBtn;
	private String categoryId = null;
	ManageGoodsQueryAdapter searchGoodsAdapter = null;
	/**
	 * Results of the latest barcode or keyword search, shown by searchGoodsAdapter in the pop-up
	 * list. Each search clears the list before refilling it.
	 */
	List searchGoodsList = new ArrayList();
	/**
	 * Set when a submit starts and cleared by the failure and finish callbacks. While it is set,
	 * createOrder ignores further taps on the confirm button.
	 */
	boolean isLoading = false;
	// popwindow
	RelativeLayout popGoodsListLayout;
	private ImageView popGoodsListCloseBtn;
	private ListView popGoodsListView;
	private TextView modifyUnitLabel;
	// dialog
	private View dialogView;
	Dialog goodsDialog;
	private TextView dlgGoodsNameView;
	EditText dlgGoodsCountView;
	private EditText dlgGoodsPriceView;
	private RadioGroup dlgUnitRGroup;
	RadioButton dlgGoodsUnitSmallRBtn;
	RadioButton dlgGoodsUnitSecondRBtn;
	RadioButton dlgGoodsUnitLargeRBtn;
	private Button dlgCancelBtn;
	private Button dlgOkBtn;
	AutoCompleteTextView goodsSearchEditView;
	/**
	 * Unit for a newly added item. initAddDialogValue sets it from the goods' small unit, the
	 * radio group listener can overwrite it, and genOrderItem sets it again from selectGoods
	 * before building the item.
	 */
	String itemUnit;
	/**
	 * Tells genOrderItem whether the dialog is adding selectGoods as a new row (true) or editing
	 * selectItem in place (false). The two init*DialogValue methods set it.
	 */
	private boolean isAdd = true;

	private SwipeListView goodsItemListView = null;
	/**
	 * Rows of the current order. goodsAdapter displays this same list, so every change here must
	 * be followed by notifyDataSetChanged, and by cacTotalPrice when counts or prices change.
	 */
	List orderItemList = new ArrayList();
	StoreOrderGoodsAdapter goodsAdapter = null;
	/**
	 * Search result picked for the add dialog; read only when isAdd is true.
	 */
	Goods selectGoods;
	/**
	 * Existing row picked for editing; genOrderItem writes the new price and count straight into
	 * this object.
	 */
	OrderItem selectItem;
	private SwipeListViewListener swipeListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickDelete(int position) {
			super.onClickDelete(position);
			orderItemList.remove(position);
			goodsAdapter.notifyDataSetChanged();
			cacTotalPrice();
		}

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			selectItem = (OrderItem) orderItemList.get(position);
			initModifyDialogValue(selectItem);

			dlgGoodsCountView.requestFocus();

			// The keyboard request runs on the shared timer 300 ms later, so it happens after
			// goodsDialog.show() below has run.
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) dlgGoodsCountView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(dlgGoodsCountView, 0);
				}
			}, 300);
			goodsDialog.show();
		}
	};

	/**
	 * Photo cells for the grid. Real photos fill indices 0 to size-3, and the last two entries are
	 * placeholders (one PhotoInfo added twice) that act as the add cell and the delete-toggle
	 * cell. With 3 photos, size is 5, the add cell is index 3 and the toggle is index 4.
	 */
	ArrayList mArray = null;
	private GridView grid = null;
	/**
	 * Largest number of real photos. The add cell refuses to open the camera once size-2 reaches
	 * this value.
	 */
	private static final int MAX_PIC_COUNT = 6; // 最多上传图片
	AddPhotoGridAdapter adapter = null;
	// 拍照Request code
	private final static int CAPTURE_ONE = 200;
	/**
	 * When true, tapping a photo cell removes it. The toggle cell flips this flag and the adapter
	 * is told to match.
	 */
	boolean isDelete = false;

	private Order order = new Order();
	private Store store = null;
	int actionType = STORESALES_ACTION_CHECKSALE;

	/**
	 * Asks before leaving with unsaved input. The button labelled as confirm is attached as the
	 * negative button and finishes the activity; the other button only closes the dialog.
	 */
	private void ShowBackDialog() {
		new android.app.AlertDialog.Builder(this)
				.setTitle("你的数据还未提交，确定返回吗？")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 返回执行
								StoreSalesActivity.this.finish();
								dialog.cancel();
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取消按键动作,保持原状
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Leaves at once only when there are no rows and no photos; mArray.size() <= 2 means only the
	 * two placeholders are left. Otherwise the confirm dialog is shown first.
	 */
	private void back() {
		if ((orderItemList.size() <= 0) && (mArray.size() <= 2)) {
			finish();
		} else {
			ShowBackDialog();
		}
	}

	/**
	 * Sums count times price over every row and stores it as the order total after
	 * DecimalUtil.reservedFour. For example, rows 3 × 2.5 and 2 × 1.2 give 7.5 + 2.4 = 9.9. An
	 * empty list gives 0.
	 */
	final void cacTotalPrice() {
		double totalPrice = 0;
		Iterator it = orderItemList.iterator();
		while (it.hasNext()) {
			OrderItem item = (OrderItem) it.next();
			totalPrice += (item.getCount() * item.getPrice());
		}
		totalPrice = DecimalUtil.reservedFour(totalPrice);
		order.setTotalPrice(totalPrice);
	}

	/**
	 * Validates before submitting and shows a toast for the first failure. The list must be
	 * non-empty, and the sum of absolute counts must be positive: counts 3 and -3 give 6 and pass,
	 * while all zeros give 0 and fail. At least one photo is required only in check mode; the
	 * upload mode accepts no photos.
	 */
	private boolean check() {
		boolean result = false;
		int count = 0;
		Iterator it = orderItemList.iterator();
		while (it.hasNext()) {
			OrderItem item = (OrderItem) it.next();
			// Absolute values keep negative counts from cancelling positive ones in this check.
			count += (item.getCount() > 0) ? item.getCount() : -item.getCount();
		}
		if (orderItemList.size() < 1) {
			MTToast.toast(this, "请添选商品再上传！");
		} else if (count <= 0) {
			MTToast.toast(this, "请添加商品数量再上传！");
		} else {
			if ((mArray.size()) <= 2) {
				if (actionType == STORESALES_ACTION_CHECKSALE) {
					MTToast.toast(this, "请对检查的货架进行拍照");
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/* 检测是否显示引导内容 */
	private void checkUserGuide() {
		// Shows the guide once per mode and then saves a flag. Because this runs on every focus
		// change, the saved flag is what keeps the guide from showing again.
		UserGuideData userGuideData = UserGuideData.getInstance(this);
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			if (!userGuideData.isEntryStoreCheck()) {
				showUserGuide(null);
				userGuideData.setEntryStoreCheck(true);
				userGuideData.saveUserGuideData(this);
			}
		} else if (actionType == STORESALES_ACTION_UPLOADSALE) {
			if (!userGuideData.isEntryStoreUpload()) {
				showUserGuide(null);
				userGuideData.setEntryStoreUpload(true);
				userGuideData.saveUserGuideData(this);
			}
		}
	}

	/**
	 * Submits the order to the given URL; handleRight chooses between the audit and volume
	 * endpoints. Without a troop it only shows a toast. The isLoading flag blocks a second submit
	 * until a failure or finish callback clears it. The form holds two JSON fields: "sales" with
	 * the category, creator, troop, store and photo names, and "items" with the filtered rows.
	 */
	private void createOrder(String url) {
		if (TroopHelper.getInstance(app).getTroop() == null) {
			MTToast.toast(StoreSalesActivity.this, "您当前未加入任何战队，请加入战队后体验订单功能。");
			return;
		}
		if (isLoading) {
			return;
		}
		isLoading = true;
		// The upload runnable is posted to the main thread's queue rather than run inline, so it
		// starts only after this method has returned.
		startUploadPicThread();
		RequestParams params = new RequestParams();
		Map kv = new HashMap();
		kv.put("category_id", categoryId);
		kv.put(Order.FieldNames.CREATOR_ID, app.getCurrentUserId());
		kv.put(Order.FieldNames.TROOP_ID, TroopHelper.getInstance(app)
				.getTroop().getId());
		// 门店id
		kv.put(Order.FieldNames.STORE_ID, store.getId());
		// 填充照片
		List photoList = new ArrayList(3);
		// Only indices before the two trailing placeholders hold real photos, so the loop stops at
		// size-2.
		for (int i = 0; i < mArray.size() - 2; ++i) {
			PhotoInfo pi = (PhotoInfo) mArray.get(i);
			String url_ = pi.getUrl();
			if (url_ != null && !url_.equals("")) {
			}
			photoList.add(url_);

		}
		// The photos key is omitted entirely when there are no photos, rather than sent as an
		// empty array.
		if (photoList.size() > 0) {
			kv.put(Exec.FieldNames.PHOTOS, photoList.toArray());
		}
		// 将Map转换为json
		String json = Util.toJson(kv);
		params.put("sales", json);
		// 卖场订单明细
		List sorders = filterOrderItems();
		json = Util.toJson(sorders);
		params.put("items", json);
		RestClient.getInstance(app).post(app.getApplicationContext(), url,
				params, new MTAsyncHttpResponseHandler(this) {

					// On success the history hook for the current mode runs, both lists are
					// cleared and the screen closes. isLoading is not reset here because the
					// activity is finishing.
					@Override
					public void onData(String content) {
						if (actionType == STORESALES_ACTION_CHECKSALE) {
							saveHistoryCheck();
						} else {
							saveHistoryOrder();
						}
						orderItemList.clear();
						searchGoodsList.clear();
						MTToast.toast(StoreSalesActivity.this, "提交成功");
						StoreSalesActivity.this.finish();
					}

					// Each failure path and onFinish clear isLoading so the user can submit again.
					@Override
					public void onFailure(Throwable error) {
						isLoading = false;
						super.onFailure(error);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						isLoading = false;
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						isLoading = false;
						super.onFinish();
					}
				});
	}

	/**
	 * Resamples the image at path_ to the display height and saves it as a JPEG under the mttask
	 * picture folder with a generated file name. It then builds a 130×130 thumbnail drawable. The
	 * returned PhotoInfo carries the file name and the thumbnail; it is null if decoding or saving
	 * fails. The full bitmap is recycled once the thumbnail exists.
	 */
	private PhotoInfo dealWithCutPic(String path_) {
		Bitmap bitmap = null;
		try {
			bitmap = ImageUtils.resampleImage(path_, getWindowManager()
					.getDefaultDisplay().getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		PhotoInfo photoInfo = null;
		if (null != bitmap) {
			String fname = app.getBucketHelper().genFilename();
			boolean success = FileUtil.saveBitmapToJpg(bitmap,
					BucketHelper.getPicPath("mttask"), fname);
			if (success) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 130, 130,
						true);
				BitmapDrawable bd = new BitmapDrawable(thumbBmp);
				photoInfo = new PhotoInfo();
				// bitmap 可以 recycle 了
				if (bitmap.isRecycled() == false) {
					bitmap.recycle();
				}
				photoInfo.setUrl(fname);
				photoInfo.setDrawable(bd);
			}
		}
		return photoInfo;
	}

	/**
	 * Drops rows whose count is exactly zero and converts the rest to SaleOrderItem through a JSON
	 * round trip. Only fields whose JSON names match survive. Negative counts are kept.
	 */
	private ArrayList filterOrderItems() {
		ArrayList result = new ArrayList();
		Iterator it = orderItemList.iterator();
		while (it.hasNext()) {
			OrderItem item = (OrderItem) it.next();
			if (item.getCount() != 0) {
				SaleOrderItem tempItem = Util.genEntity(
						Util.toJson(item), SaleOrderItem.class);
				result.add(tempItem);
			}
		}
		return result;
	}

	/**
	 * Runs from the dialog's OK button. It validates the count and price text, then either adds a
	 * new row built from selectGoods or updates selectItem, re-sorts the list and recomputes the
	 * total. A negative count is rejected only in check mode. On any rejection the method returns
	 * before hiding the dialog, so the user can correct the input.
	 */
	private void genOrderItem() {
		String price = dlgGoodsPriceView.getText().toString();
		String ccount = dlgGoodsCountView.getText().toString();
		if (ccount.trim().equals("") || !RegexUtil.checkDigit(ccount)) {
			MTToast.toast(this, "请填写正确的数量");
			return;
		}
		int count_tmp = Integer.parseInt(ccount);
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			if (count_tmp < 0) {
				MTToast.toast(this, "请填写正确的数量");
				return;
			}
		}
		// An empty price becomes 0.0. A non-empty price is rejected if it starts with ".",
		// or if it fails checkDecimals and does not parse to zero.
		if (!price.trim().equals("")) {
			// Example: ".5" is rejected because the dot comes first, and an empty field becomes
			// 0.0 below.
			if (price.indexOf(".") == 0
					|| (!RegexUtil.checkDecimals(price) && Double
							.parseDouble(price) != 0)) {
				MTToast.toast(this, "请填写正确的价格");
				return;
			}
		} else {
			price = "0.0";
		}
		// The dialog is hidden only after both fields have passed validation.
		goodsDialog.hide();

		double price_tmp = Double.parseDouble(price);
		price_tmp = DecimalUtil.reservedFour(price_tmp);
		int count = Integer.parseInt(ccount);

		if (isAdd) {
			itemUnit = selectGoods.getSmallUnit();
			OrderItem tmp = new OrderItem();
			tmp.setGoodsId(selectGoods.getId());
			tmp.setBarcode(selectGoods.getBarcode());
			tmp.setName(selectGoods.getName());
			tmp.setSpecif(selectGoods.getSpec());
			tmp.setUnit(itemUnit);
			tmp.setPrice(price_tmp);
			tmp.setCount(count);
			orderItemList.add(tmp);
		} else {
			selectItem.setPrice(price_tmp);
			selectItem.setCount(count);
		}
		// Rows are re-sorted after every add or edit, so positions seen by the adapter and swipe
		// listener can change, and a new row need not end up last.
		Collections.sort(orderItemList, new OrderItemComparator());
		goodsAdapter.notifyDataSetChanged();
		cacTotalPrice();
	}

	/**
	 * When external storage is mounted, the camera is told to write its photo to me.jpg in the
	 * storage root. Otherwise no output URI is given. The result comes back to onActivityResult
	 * under CAPTURE_ONE, where ImageUtils.dealWithCutPic turns it into a PhotoInfo.
	 */
	final void getCameraPic() {
		// 直接调用系统相机,指定目录
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtil.isSDCARDMounted()) {
			Uri uri;
			uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "me.jpg"));
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		/* 取得相片后返回本画面 */
		startActivityForResult(i, CAPTURE_ONE);
	}

	/**
	 * Decodes the saved photo at a quarter of its width and height (inSampleSize 4), so a
	 * 2000×1500 file becomes 500×375. Returns null if the file cannot be decoded or decoding
	 * throws.
	 */
	private Drawable getDrawableFromPath(String filePath, String fileName) {
		String path = filePath + File.separator + fileName;
		try {
			int scale = 4;
			Options opts = new Options();
			opts.inSampleSize = scale;
			Bitmap tmpBmp = BitmapFactory.decodeFile(path, opts);
			if (tmpBmp != null) {
				BitmapDrawable bd = new BitmapDrawable(tmpBmp);
				return bd;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the category, mode and store from the intent and seeds mArray with the two placeholder
	 * cells before the grid adapter is created. onCreate calls this before any code that reads
	 * actionType or mArray.
	 */
	private void init() {
		categoryId = getIntent().getStringExtra("CATEGORYID");
		actionType = getIntent().getIntExtra("STORESALES_ACTION",
				STORESALES_ACTION_CHECKSALE);
		store = (Store) getIntent().getSerializableExtra("store");
		setRightInfo(R.drawable.topbar_right_ok_btn);
		mArray = new ArrayList();
		PhotoInfo add = new PhotoInfo();
		// The same PhotoInfo fills both placeholder slots; later code relies on their positions,
		// not on the objects.
		mArray.add(add);
		mArray.add(add);
		initPhotoGrid();
		barcodeScanBtn = (ImageView) findViewById(R.id.sales_goods_barcode_btn);
		barcodeScanBtn.setOnClickListener(this);
	}

	private void initPhotoGrid() {
		grid = (GridView) findViewById(R.id.pic_grid);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adapter = new AddPhotoGridAdapter(mArray, this, 0, app);
		grid.setAdapter(adapter);
		// Grid taps are routed by position relative to the end of mArray: size-2 is the add cell,
		// size-1 is the delete toggle, and every lower index is a photo.
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> badge, View v, int index,
					long arg3) {
				if (index == mArray.size() - 2) {
					// Tapping the add cell while in delete mode leaves delete mode instead of
					// opening the camera.
					if (isDelete) {
						isDelete = false;
						adapter.setIsDelete(false);
						adapter.notifyDataSetChanged();
					} else {
						// size-2 is the current photo count. With 6 photos (size 8) the camera is
						// refused and a toast is shown.
						if (mArray.size() - 2 >= MAX_PIC_COUNT) {
							MTToast.toast(StoreSalesActivity.this,
									"最多只能添加" + MAX_PIC_COUNT + "张图片");
						} else {
							getCameraPic();
						}
					}
				} else if (index == mArray.size() - 1) {
					isDelete = !isDelete;
					if (isDelete) {
						adapter.setIsDelete(true);
					} else {
						adapter.setIsDelete(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Photo taps do nothing outside delete mode. In delete mode the photo is
					// removed from mArray and its bitmap is recycled before the grid refreshes.
					if (isDelete) {
						PhotoInfo pInfo = (PhotoInfo) mArray.remove(index);
						Drawable dr = pInfo.getDrawable();
						if (dr != null && (dr instanceof BitmapDrawable)) {
							Bitmap bit = ((BitmapDrawable) dr).getBitmap();
							if (bit != null) {
								if (bit.isRecycled() == false) {
									bit.recycle();
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Prepares the shared dialog for adding goods g. It clears both fields and shows the goods'
	 * small unit as a fixed label with the unit radio group hidden, so itemUnit starts as the
	 * small unit.
	 */
	final void initAddDialogValue(Goods g) {
		isAdd = true;
		dlgOkBtn.setText("添加");
		itemUnit = g.getSmallUnit();
		dlgGoodsNameView.setText(g.getName() + g.getSpec() + "/"
				+ g.getConversion());
		dlgGoodsCountView.setText("");
		dlgGoodsPriceView.setText("");

		dlgUnitRGroup.setVisibility(View.VISIBLE);
		modifyUnitLabel.setVisibility(View.GONE);
		modifyUnitLabel.setText(itemUnit);
		modifyUnitLabel.setVisibility(View.VISIBLE);
		dlgUnitRGroup.setVisibility(View.GONE);
		dlgGoodsUnitSmallRBtn.setChecked(true);
	}

	/**
	 * Prepares the shared dialog for editing row g, with hints chosen by mode. A count of zero or
	 * less is shown as an empty field. A positive price is shown with four decimals, so 2.5
	 * appears as "2.5000". The unit is shown as a fixed label, since edits never change it.
	 */
	final void initModifyDialogValue(OrderItem g) {
		isAdd = false;
		dlgOkBtn.setText("修改");
		dlgGoodsNameView.setText(g.getName() + g.getSpec() + "/"
				+ g.getConversion());
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			dlgGoodsCountView.setHint("请输入货架陈列数量");
			dlgGoodsPriceView.setHint("请输入零售单价");
		} else {
			dlgGoodsCountView.setHint("请输入零售销量");
			dlgGoodsPriceView.setHint("请输入零售单价");
		}
		if (g.getCount() <= 0) {
			dlgGoodsCountView.setText("");
		} else {
			dlgGoodsCountView.setText(g.getCount() + "");
		}
		if (g.getPrice() <= 0) {
			dlgGoodsPriceView.setText("");
		} else {
			dlgGoodsPriceView.setText(String.format("%.4f", g.getPrice()));
		}
		modifyUnitLabel.setText(g.getUnit());
		modifyUnitLabel.setVisibility(View.VISIBLE);
		dlgUnitRGroup.setVisibility(View.GONE);
		dlgGoodsUnitSmallRBtn.setText(g.getUnit());
		dlgGoodsUnitSmallRBtn.setVisibility(View.VISIBLE);
		dlgGoodsUnitSecondRBtn.setVisibility(View.GONE);
		dlgGoodsUnitLargeRBtn.setVisibility(View.GONE);
	}

	/**
	 * Loads the troop's previous audit goods for this category and replaces orderItemList with
	 * them. It is called from onCreate only on a fresh start, so restored state is not
	 * overwritten.
	 */
	private void initWithHistoryCheck() {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("categoryId", categoryId);
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/audit/category/goods/find", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						orderItemList.clear();
						OrderItemEx[] historyOrderItems = Util
								.genEntity(content, OrderItemEx[].class);
						for (OrderItemEx item : historyOrderItems) {
							OrderItem tmp = Util.genEntity(
									Util.toJson(item), OrderItem.class);
							// 因为订单明细里的id是记录自身的id,而这里的id需要设置
							tmp.setGoodsId(item.getId());
							tmp.setUnit(item.getSmall_unit());
							orderItemList.add(tmp);
						}
						goodsAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Same as initWithHistoryCheck, but reads the volume endpoint for the upload mode.
	 */
	private void initWithHistoryOrder() {
		RequestParams params = new RequestParams();
		params.put("troopId", TroopHelper.getInstance(app).getTroopId());
		params.put("categoryId", categoryId);
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/volume/category/goods/find", params,
				new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						orderItemList.clear();
						OrderItemEx[] historyOrderItems = Util
								.genEntity(content, OrderItemEx[].class);
						for (OrderItemEx item : historyOrderItems) {
							// Each history record is copied into an OrderItem through JSON. The
							// record's own id becomes the goods id, and its small unit becomes the
							// row unit.
							OrderItem tmp = Util.genEntity(
									Util.toJson(item), OrderItem.class);
							// 因为订单明细里的id是记录自身的id,而这里的id需要设置
							tmp.setGoodsId(item.getId());
							tmp.setUnit(item.getSmall_unit());
							orderItemList.add(tmp);
						}
						goodsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Linear scan by goods id; returns true at the first row whose goods id equals that of it.
	 * Used to skip goods already present when merging purchase results.
	 */
	private boolean isGoodInList(OrderItem it) {
		boolean result = false;
		for (int i = 0; i < orderItemList.size(); ++i) {
			OrderItem tit = (OrderItem) orderItemList.get(i);
			String gid = tit.getGoodsId();
			String gid_tmp = it.getGoodsId();
			if (gid.equals(gid_tmp)) {
				result = true;
				break;
			}
		}
		return result;
	}

	final void saveHistoryCheck() {

	}

	final void saveHistoryOrder() {

	}

	/**
	 * Looks up one goods by barcode. When the result code is 0, the search list is replaced by
	 * that single goods and the pop-up list is shown. Any other code shows the server's reason. An
	 * unparsable response shows a network-error toast.
	 */
	final void searchGoodsByBarcode(String barcode) {
		RequestParams params = new RequestParams();
		params.put("barcode", barcode);
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/barcode/find", params,
				new GenAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String content) {
						ResResult result = Util.genResResult(content);
						if (result != null) {
							if (result.getCode() == 0) {
								GoodsEx e = Util.genEntity(
										result.getData(), GoodsEx.class);
								searchGoodsList.clear();
								searchGoodsList.add(e);
								popGoodsListLayout.setVisibility(View.VISIBLE);
								searchGoodsAdapter.notifyDataSetChanged();
							} else {
								MTToast.toast(StoreSalesActivity.this,
										result.getReason());
							}
						} else {
							MTToast.toast(StoreSalesActivity.this, "网络异常，请重试");
						}
					}
				});
	}

	/**
	 * Searches goods by keywords, sent as a "name" array inside the JSON "filter" parameter. A
	 * null or empty array returns without a request. The pop-up list is shown with whatever comes
	 * back, even when nothing matches.
	 */
	final void searchGoodsByKey(String[] key) {
		if (key == null || key.length < 1) {
			return;
		}
		RequestParams params = new RequestParams();
		Map kv = new HashMap();
		kv.put("name", key);
		String json = Util.toJson(kv);
		params.put("filter", json);
		RestClient.getInstance(app).get(app.getApplicationContext(),
				"/goods/search", params, new MTAsyncHttpResponseHandler(this) {

					@Override
					public void onData(String content) {
						GoodsEx[] goods = Util.genEntity(content,
								GoodsEx[].class);
						searchGoodsList.clear();
						for (GoodsEx g : goods) {
							searchGoodsList.add(g);
						}
						popGoodsListLayout.setVisibility(View.VISIBLE);
						searchGoodsAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 引导页显示
	 */
	private void showUserGuide(final UserGuideListener listener) {
		// Builds a full-screen focusable pop-up over the activity. Any key or touch dismisses it
		// and notifies the listener if one is given. Two hint images are placed relative to the
		// photo grid's position in the window.
		final LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup guideView = (ViewGroup) inflater.inflate(
				R.layout.activity_userguide, null);
		/* 获取屏幕的Size */
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		/* 设置Guide View的属性 */
		final PopupWindow popupWindow = new PopupWindow(guideView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(guideView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		guideView.requestFocus();
		guideView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});
		/* 设置Guide View的触摸事件 */
		guideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.onMissionComplete();
				}
				return false;
			}
		});

		View innerView = findViewById(R.id.pic_grid);
		ImageView imageView = new ImageView(this);
		int[] location = new int[2];
		innerView.getLocationInWindow(location);

		if (actionType == STORESALES_ACTION_CHECKSALE) {
			imageView.setImageResource(R.drawable.user_ic_store_check1);
		} else if (actionType == STORESALES_ACTION_UPLOADSALE) {
			imageView.setImageResource(R.drawable.user_ic_stock_upload_guid);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the image size is read into options, and no bitmap is
		// allocated.
		options.inJustDecodeBounds = true;
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			BitmapFactory.decodeResource(getResources(),
					R.drawable.user_ic_store_check1, options);
		} else if (actionType == STORESALES_ACTION_UPLOADSALE) {
			BitmapFactory.decodeResource(getResources(),
					R.drawable.user_ic_stock_upload_guid, options);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		int theight = options.outHeight;
		// 本地图片不是一比一的，按 density / 1.5 缩放
		int nheight = (int) (theight * density / 1.5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The top margin puts the first image's bottom edge at the bottom of the grid: grid y +
		// grid height - scaled image height.
		params.setMargins(0, location[1] + innerView.getMeasuredHeight()
				- nheight, 0, 0);
		guideView.addView(imageView, params);

		// The second image sits 30 dp above the first. Its top is clamped at 0 below, so a tall
		// image cannot get a negative margin.
		int y = (int) (location[1] + innerView.getMeasuredHeight() - nheight - 30
				* density);
		// The options object is reused with inJustDecodeBounds still set, so this call also only
		// refreshes outHeight.
		BitmapFactory.decodeResource(getResources(),
				actionType == STORESALES_ACTION_CHECKSALE ? R.drawable.user_ic_store_check2
						: R.drawable.user_ic_find_goods, options);
		// Same density / 1.5 scaling as above: an outHeight of 300 at density 2.0 gives 400
		// pixels.
		nheight = (int) (options.outHeight * density / 1.5);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, y - nheight > 0 ? y - nheight : 0, 0, 0);
		imageView = new ImageView(this);
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			imageView.setImageResource(R.drawable.user_ic_store_check2);
		} else if (actionType == STORESALES_ACTION_UPLOADSALE) {
			imageView.setImageResource(R.drawable.user_ic_find_goods);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		guideView.addView(imageView, params);
		/* 以显示的方式插入屏幕 */
		popupWindow.showAtLocation((View) findViewById(R.id.order_bottom_layout),
				Gravity.TOP, 0, 0);
	}

	/* 数据转换 */
	public float getDeletePixel() {
		// 每个item的宽度, dimens.xml中为dp，需要转为pixel
		float rightWidth = getResources().getDimensionPixelSize(
				R.dimen.swipelistview_right_width);
		// Returns the screen width minus the swipe row's right-hand width, in pixels; for example,
		// 1080 - 240 = 840. onCreate passes this to setOffsetLeft.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		return screenWidth - rightWidth;
	}

	@Override
	protected void handleLeftBack() {
		back();
	}

	// 点击确定后的操作
	@Override
	protected void handleRight() {
		// Nothing is posted unless check() passes. Each mode then has its own endpoint.
		if (check()) {
			if (actionType == STORESALES_ACTION_CHECKSALE) {
				createOrder("/sales/audit/save");
			} else if (actionType == STORESALES_ACTION_UPLOADSALE) {
				createOrder("/sales/volume/upload");
			}
		}
	}

	/**
	 * Serializable snapshot written by onSaveInstanceState and read by onRestoreInstanceState.
	 * array holds photo file names rather than drawables, and the drawables are decoded again from
	 * disk on restore.
	 */
	static class SaveData implements Serializable {
		private static final long serialVersionUID = 1093967910940788131L;
		protected static final String TAG = "SaveData";
		Order order = null;
		List orderItemList = null;
		ArrayList array = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results from any request are ignored, including a camera capture the
		// user backed out of.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case SCANNER_REQ_CODE:
			if (data != null) {
				String barcode = data.getStringExtra("SCAN_RESULT");
				searchGoodsByBarcode(barcode);
			}
			break;
		case REMARKS_REQ_CODE:
			if (data != null) {
				String remarks = data.getStringExtra("remarks");
				this.order.setRemarks(remarks);
			}
			break;
		// Merges the rows from every returned order into the list, skipping goods whose id is
		// already present. Rows added earlier in the same merge count as present, so a goods
		// appearing in two orders is added once. Copied rows keep their unit, price and count.
		case PURCHASE_REQ_CODE:
			if (data != null) {
				Orders orders = (Orders) data
						.getSerializableExtra("STORE_ORDERS");
				for (int i = 0; i < orders.getArray().size(); ++i) {
					OrderItem[] items = ((Order) orders.getArray().get(i))
							.getItems();
					if (null != items) {
						for (int j = 0; j < items.length; j++) {
							OrderItem tmp = new OrderItem();
							OrderItem it = items[j];
							if (isGoodInList(it)) {
								continue;
							}
							tmp.setGoodsId(it.getGoodsId());
							tmp.setBarcode(it.getBarcode());
							tmp.setName(it.getName());
							tmp.setSpecif(it.getSpec());
							tmp.setUnit(it.getUnit());
							tmp.setPrice(it.getPrice());
							tmp.setCount(it.getCount());
							orderItemList.add(tmp);
						}
					}
				}
				goodsAdapter.notifyDataSetChanged();
				cacTotalPrice();
			}
			break;
		case CAPTURE_ONE:
			// The display height is passed as the size limit. A non-null result is inserted at
			// size-2, just before the two placeholders, so they stay last.
			PhotoInfo pinfo = null;
			int screenWidth = getWindowManager().getDefaultDisplay().getHeight();
			pinfo = ImageUtils.dealWithCutPic(this, data, screenWidth, app);
			if (pinfo != null) {
				mArray.add(mArray.size() - 2, pinfo);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sales_goods_barcode_btn:
			// The scanner result returns through SCANNER_REQ_CODE and triggers a barcode lookup.
			if (isCameraAvailable()) {
				Intent intent = new Intent(this, ZBarScannerActivity.class);
				startActivityForResult(intent, SCANNER_REQ_CODE);
			} else {
				MTToast.toast(this, "摄像头不可用");
			}
			break;
		case R.id.pop_goods_list_close_btn:
			popGoodsListLayout.setVisibility(View.GONE);
			break;
		case R.id.good_modify_ok_btn:
			genOrderItem();
			break;
		case R.id.good_modify_cancel_btn:
			goodsDialog.hide();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_store_sales);
		init();
		View emptyView = findViewById(R.id.empty_list_view);
		TextView photoTitleView = (TextView) findViewById(R.id.order_title);
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			setTitle("分销陈列检查");
			emptyView.setBackgroundResource(R.drawable.sel_empty_goods);
			if (savedInstanceState == null) {
				initWithHistoryCheck();
			}
			photoTitleView.setText("货架照片");
		} else {
			setTitle("导购上传销量");
			emptyView.setBackgroundResource(R.drawable.sel_empty_volume);
			if (savedInstanceState == null) {
				initWithHistoryOrder();
			}
			photoTitleView.setText("凭证照片");
		}
		popGoodsListLayout = (RelativeLayout) findViewById(R.id.pop_goods_list_layout);
		popGoodsListCloseBtn = (ImageView) findViewById(R.id.pop_goods_list_close_btn);
		popGoodsListCloseBtn.setOnClickListener(this);
		popGoodsListView = (ListView) findViewById(R.id.pop_goods_list_view);
		searchGoodsAdapter = new ManageGoodsQueryAdapter(getBaseContext(),
				searchGoodsList);
		popGoodsListView.setAdapter(searchGoodsAdapter);
		searchGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> lv, View v, int position,
					long id) {
				// Choosing a search result opens the shared dialog in add mode for that goods.
				selectGoods = (Goods) searchGoodsList.get(position);
				initAddDialogValue(selectGoods);

				dlgGoodsCountView.requestFocus();

				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) dlgGoodsCountView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(dlgGoodsCountView, 0);
					}
				}, 300);
				goodsDialog.show();
			}
		});

		goodsItemListView = (SwipeListView) findViewById(R.id.order_goods_item_list);
		goodsItemListView.setEmptyView(emptyView);
		goodsItemListView.setSwipeListViewListener(swipeListener);
		// 设置左侧偏移长度
		goodsItemListView.setOffsetLeft(getDeletePixel());

		goodsAdapter = new StoreOrderGoodsAdapter(getBaseContext(),
				orderItemList);
		goodsAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> lv, View v, int index,
					long arg3) {
				// Same modify flow as the swipe listener's front-view click, reached through the
				// adapter's own item click.
				selectItem = (OrderItem) orderItemList.get(index);
				initModifyDialogValue(selectItem);

				dlgGoodsCountView.requestFocus();

				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) dlgGoodsCountView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(dlgGoodsCountView, 0);
					}
				}, 300);
				goodsDialog.show();
			}
		});
		goodsAdapter.setShowGoodsStatus(false);
		if (actionType == STORESALES_ACTION_CHECKSALE) {
			goodsAdapter.setNShowTotalPrice(true);
		}
		goodsItemListView.setAdapter(goodsAdapter);
		// Trimmed input made only of digits and exactly 13 characters long is treated as a
		// barcode. Anything else is split on single spaces for a keyword search, so "a  b" yields
		// "a", "" and "b". Empty input does nothing.
		findViewById(R.id.goods_search_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String ks = goodsSearchEditView.getText().toString();
				if (ks == null || ks.trim().equals("")) {
					return;
				}
				ks = ks.trim();
				if (RegexUtil.checkDigit(ks) && ks.length() == 13) {
					searchGoodsByBarcode(ks.trim());
				} else {
					String[] keys = ks.split(" ");
					searchGoodsByKey(keys);
				}
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		LayoutInflater inflater = getLayoutInflater();
		dialogView = inflater.inflate(R.layout.model_goods_modify_dialog, null);
		// One dialog is built here and reused for both add and modify; the init*DialogValue
		// methods reset its fields and mode each time.
		dialogView.findViewById(R.id.lay_num).setVisibility(View.GONE);
		dlgGoodsNameView = (TextView) dialogView
				.findViewById(R.id.goods_modify_product_view);
		dlgGoodsCountView = (EditText) dialogView
				.findViewById(R.id.good_modify_amount_view);
		dlgGoodsPriceView = (EditText) dialogView
				.findViewById(R.id.good_modify_price_view);
		((TextView) dialogView.findViewById(R.id.good_modify_price_unit))
				.setText("元");
		dlgGoodsUnitSmallRBtn = (RadioButton) dialogView
				.findViewById(R.id.goods_modify_unit_small_rbtn);

		dlgGoodsUnitSecondRBtn = (RadioButton) dialogView
				.findViewById(R.id.goods_modify_unit_second_rbtn);

		dlgGoodsUnitLargeRBtn = (RadioButton) dialogView
				.findViewById(R.id.goods_modify_unit_large_rbtn);

		dlgUnitRGroup = (RadioGroup) dialogView
				.findViewById(R.id.goods_modify_unit_group);
		// Keeps itemUnit in step with the chosen radio button. Any id other than the small and
		// second buttons is treated as the large button.
		dlgUnitRGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.goods_modify_unit_small_rbtn) {
							itemUnit = dlgGoodsUnitSmallRBtn.getText()
									.toString();
						} else if (checkedId == R.id.goods_modify_unit_second_rbtn) {
							itemUnit = dlgGoodsUnitSecondRBtn.getText()
									.toString();
						} else {
							itemUnit = dlgGoodsUnitLargeRBtn.getText()
									.toString();
						}
					}
				});
		modifyUnitLabel = (TextView) dialogView
				.findViewById(R.id.goods_modify_unit_label);
		dlgCancelBtn = (Button) dialogView
				.findViewById(R.id.good_modify_cancel_btn);
		dlgCancelBtn.setOnClickListener(this);
		dlgOkBtn = (Button) dialogView.findViewById(R.id.good_modify_ok_btn);
		dlgOkBtn.setOnClickListener(this);
		goodsDialog = new Dialog(this, R.style.mdialog);
		goodsDialog.setCancelable(true);
		goodsDialog.setContentView(dialogView);
		goodsSearchEditView = (AutoCompleteTextView) findViewById(R.id.goods_search_edit_view);
		// The keyboard search action runs the same barcode-or-keyword choice as the search button.
		// The method returns true only after a search has been started.
		goodsSearchEditView.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String ks = goodsSearchEditView.getText().toString();
					if (ks == null || ks.trim().equals("")) {
						return result;
					}
					ks = ks.trim();
					if (RegexUtil.checkDigit(ks) && ks.length() == 13) {
						searchGoodsByBarcode(ks.trim());
					} else {
						String[] keys = ks.split(" ");
						searchGoodsByKey(keys);
					}
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					result = true;
				} else if (event != null) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (1 == event.getAction()) {
							String ks = goodsSearchEditView.getText()
									.toString();
							if (ks == null || ks.trim().equals("")) {
								return result;
							}
							ks = ks.trim();
							if (RegexUtil.checkDigit(ks) && ks.length() == 13) {
								searchGoodsByBarcode(ks.trim());
							} else {
								String[] keys = ks.split(" ");
								searchGoodsByKey(keys);
							}
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							result = true;
						}
					}
				}
				return result;
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window. Cancelling the
		// timer drops any pending keyboard requests.
		super.onDestroy();
		if (goodsDialog != null) {
			goodsDialog.dismiss();
		}
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the top-bar back button and is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so mArray already holds the two placeholders that are removed
		// below. The intent extras are read again before the saved rows and photos replace the
		// current ones.
		super.onRestoreInstanceState(savedInstanceState);
		categoryId = getIntent().getStringExtra("CATEGORYID");
		actionType = getIntent().getIntExtra("STORESALES_ACTION",
				STORESALES_ACTION_CHECKSALE);
		store = (Store) getIntent().getSerializableExtra("store");
		SaveData data = (SaveData) savedInstanceState
				.getSerializable("SaveData");
		if (data != null) {
			this.order = data.order;
			this.orderItemList.clear();
			this.orderItemList.addAll(data.orderItemList);
			if (data.array != null) {
				ArrayList array = data.array;
				if (array != null) {
					// The two placeholders are removed, the restored photos are appended with
					// drawables decoded from disk, and the placeholders are added back, which
					// keeps them at the end.
					mArray.remove(mArray.size() - 1);
					mArray.remove(mArray.size() - 1);
					for (int i = 0; i < array.size(); i++) {
						PhotoInfo pi = new PhotoInfo();
						Drawable dt = getDrawableFromPath(
								BucketHelper.getPicPath("mttask"),
								(String) array.get(i));
						pi.setUrl((String) array.get(i));
						pi.setDrawable(dt);
						mArray.add(pi);
					}
					PhotoInfo add = new PhotoInfo();
					mArray.add(add);
					mArray.add(add);
				}
			}
			// orderItemList now holds the restored items, so the adapter is refreshed and
			// the total is recomputed from it.
			goodsAdapter.notifyDataSetChanged();
			cacTotalPrice();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// A new adapter is set on the grid with the rebuilt mArray.
			adapter = new AddPhotoGridAdapter(mArray, this, 0, app);
			grid.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (goodsAdapter != null) {
			goodsAdapter.setShowGoodsStatus(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the order, the row list and the file names of the real photos only; the loop stops
		// before the two placeholders.
		SaveData data = new SaveData();
		data.order = this.order;
		data.orderItemList = this.orderItemList;
		ArrayList list = new ArrayList();
		for (int i = 0; i < mArray.size() - 2; i++) {
			PhotoInfo info = (PhotoInfo) mArray.get(i);
			list.add(info.getUrl());
		}
		data.array = list;
		outState.putSerializable("SaveData", data);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, and the guide's saved flags make it show at most once per
		// mode.
		checkUserGuide();
	}

	/**
	 * Shared by the three delayed show-keyboard tasks and cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	/* 上传文件至Server的方法 */
	private void uploadFileToServer(String url_) {
		// The file is looked up by appending the name straight to the mttask picture path, and it
		// is uploaded only if that file exists.
		if (url_ == null || url_.equals("")) {
			return;
		}
		File file = new File(BucketHelper.getPicPath("mttask")
				+ url_);
		if (file.exists()) {
			ImageStore picLoader = ImageStore.getInstance(app);
			picLoader.uploadPic(url_, file, "mttask");
		}
	}

	final void uploadPicToServer() {
		// Walks every mArray entry, placeholders included. uploadFileToServer skips any entry
		// whose url is null or empty.
		for (int i = 0; i < mArray.size(); i++) {
			PhotoInfo pi = (PhotoInfo) mArray.get(i);
			String url_ = pi.getUrl();
			uploadFileToServer(url_);
		}
	}

	private void startUploadPicThread() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable r = new Runnable() {
			public void run() {
				uploadPicToServer();
			}
		};
		mHandler.post(r);
	}

	/**
	 * Request code for the purchase-orders result, which onActivityResult merges into the row
	 * list.
	 */
	private static final int PURCHASE_REQ_CODE = 0x66;
}
