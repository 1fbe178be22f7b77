/*
 * Lets a user build a list of goods with counts for one store and post it as an inventory report.
 * Goods are found by typed keywords, by a 12- or 13-digit number, or by a camera barcode scan. The
 * server's matches go to a results dialog, and picking one opens a count dialog that puts the
 * entry at the front of orderItemList. That one list is shown by the swipe list, preloaded from
 * InventoryHistoryDao, edited or removed by swipe clicks, and filtered and posted when the right
 * header action fires. On success the list is saved to history for non-trial users, and the screen
 * finishes with RESULT_OK.
 */
package com.obverix.xuanyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.InventoryAdapter;
import com.obverix.xuanyuan.barcode.ZBarScannerActivity;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.InventoryHistoryDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.MTAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.CommitInventoryItem;
import com.obverix.xuanyuan.rest.entity.GoodsEx;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.rest.entity.Troop;
import com.obverix.xuanyuan.util.RegexUtil;
import com.obverix.xuanyuan.util.TroopUtils;
import com.obverix.xuanyuan.view.EditInventoryItemDialog;
import com.obverix.xuanyuan.view.EditInventoryItemDialog.EditInventoryItemListener;
import com.obverix.xuanyuan.view.GoodsInventoryDialog;
import com.obverix.xuanyuan.view.GoodsInventoryDialog.AddGoodsListener;
import com.obverix.xuanyuan.view.SearchGoodsResultDialog;
import com.obverix.xuanyuan.view.SearchGoodsResultDialog.SearchGoodsResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报商品库存
 */
public class ReportInventoryActivity extends CommonBaseActivity implements View.OnClickListener {

  /**
   * Sums the counts of all entries and allows submitting only when the sum is positive, otherwise
   * shows a toast. Counts of opposite sign offset each other: entries with counts 3 and -3 sum to
   * 0, so the submit is refused.
   */
  private boolean check() {
    int count = 0;
    for (InventoryItemEntity item : (ArrayList<InventoryItemEntity>) orderItemList) {
      if (item.getCount() != 0) {
        count += item.getCount();
      }
    }
    if (count > 0) {
      return true;
    } else {
      MTToast.toast(this, "请添加商品后提交");
      return false;
    }
  }

  /**
   * Builds the upload payload in list order, wrapping each entry whose count is non-zero in a
   * CommitInventoryItem and dropping zero-count entries. If every count is zero the result is
   * empty, but handleRight only gets here after check() has passed.
   */
  private ArrayList filterInventoryItems() {
    ArrayList<CommitInventoryItem> items = new ArrayList<CommitInventoryItem>();
    for (InventoryItemEntity item : (ArrayList<InventoryItemEntity>) orderItemList) {
      if (item.getCount() != 0) {
        CommitInventoryItem citem = new CommitInventoryItem(item);
        items.add(citem);
      }
    }
    return items;
  }

  private boolean isCameraAvailable() {
    PackageManager pm = getPackageManager();
    return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  /**
   * Matched in onActivityResult to tell the scanner's reply apart from other results.
   */
  private final static int SCANNER_REQ_CODE = 100;
  private AutoCompleteTextView searchInput;
  private SearchGoodsResultDialog resultsDlg;

  private SwipeListView listView = null;
  InventoryItemEntity selectItem = null;
  /**
   * Shared working list that holds InventoryItemEntity elements and is cast on each read. It is
   * given to the adapter, added to by the count dialog, edited and trimmed by the swipe handlers,
   * and read on submit, so every change is followed by notifyDataSetChanged.
   */
  ArrayList orderItemList = new ArrayList();
  InventoryAdapter goodsAdapter = null;
  InventoryHistoryDao mOrderDao = null;
  Store store = null;
  /**
   * True while a save request is pending, so a second tap on the right action sends nothing.
   */
  boolean isLoading = false;

  private SwipeListViewListener swipeListener = new BaseSwipeListViewListener() {
    @Override
    public void onClickFrontView(int position) {
      // Tapping a row opens the edit dialog for that entry; on confirm the adapter only redraws,
      // and nothing in the list is replaced here.
      selectItem = (InventoryItemEntity) orderItemList.get(position);

      EditInventoryItemDialog d = new EditInventoryItemDialog(ReportInventoryActivity.this);
      d.setEditListener(new EditInventoryItemListener() {
        @Override
        public void onEditConfirm(InventoryItemEntity item) {
          goodsAdapter.notifyDataSetChanged();
        }
      });
      d.showDlg(selectItem);

    }

    @Override
    public void onClickDelete(int position) {
      // The entry is fetched before it is removed, so selectItem still refers to it when its
      // stored history row is deleted.
      selectItem = (InventoryItemEntity) orderItemList.get(position);
      orderItemList.remove(position);
      // Deleting the history row as well keeps the removed entry from being reloaded the next time
      // this screen opens.
      mOrderDao.deleteInventoryHistory(selectItem);
      goodsAdapter.notifyDataSetChanged();
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled scans, or results without data, are ignored; a scan result arrives in the
    // "SCAN_RESULT" extra and is searched as a barcode.
    if (resultCode == RESULT_OK && data != null) {
      switch (requestCode) {
        case SCANNER_REQ_CODE:
          String barCode = data.getStringExtra("SCAN_RESULT");
          searchGoodsByBarcode(barCode);
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_go:
        searchGoodsByKeys();
        break;

      case R.id.search_scan:
        // The scanner is started only when the device reports a camera; otherwise a toast is
        // shown.
        if (isCameraAvailable()) {
          Intent intent = new Intent(this, ZBarScannerActivity.class);
          startActivityForResult(intent, SCANNER_REQ_CODE);
        } else {

          MTToast.toast(this, "摄像头不可用");
        }

        break;

    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setView(R.layout.activity_searchgoods);
    setTitle(R.string.nav_report_inventory);
    setRightInfo(R.drawable.nav_setting);
    mOrderDao = new InventoryHistoryDao(this);
    // The store from the launching intent supplies the id on submit and the type when history is
    // saved, and it is passed on to ModifyInventoryActivity.
    store = (Store) getIntent().getSerializableExtra("store");
    findViewById(R.id.search_go).setOnClickListener(this);
    findViewById(R.id.search_scan).setOnClickListener(this);
    searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 当actionId == IME_ACTION_SEARCH时触发
        // 或者event.getKeyCode == ENTER/SEARCH 且 event.getAction == ACTION_DOWN时也触发
        // 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          searchGoodsByKeys();
        } else if (event != null
            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || KeyEvent.KEYCODE_SEARCH == event
                .getKeyCode()) && event.getAction() == KeyEvent.ACTION_DOWN) {

          searchGoodsByKeys();
        } else {
          // Other editor actions are not consumed, so default handling still runs.
          return false;
        }
        return true;
      }

    });


    listView = (SwipeListView) findViewById(R.id.swipe);
    // The field starts as a new empty list, so on creation the saved inventory history is always
    // loaded here.
    if (orderItemList.size() <= 0) {
      orderItemList = mOrderDao.getInventoryHistoryEx();
    }
    goodsAdapter = new InventoryAdapter(this);
    goodsAdapter.setItems(orderItemList);
    listView.setAdapter(goodsAdapter);
    // 获取偏移值
    listView.setOffsetLeft(getDeletePixel());
    // 设置swip监听器
    listView.setSwipeListViewListener(swipeListener);

    findViewById(R.id.modify_entry).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ReportInventoryActivity.this, ModifyInventoryActivity.class);
        intent.putExtra("store", store);
        startActivity(intent);
      }
    });

  }

  /**
   * Swipe offset is the screen width minus two item margins: a 1080 px wide screen with a 16 px
   * margin gives 1080 - 32 = 1048 px.
   */
  public float getDeletePixel() {
    Resources r = getResources();
    float px = r.getDimensionPixelSize(R.dimen.inventory_item_margin);
    return r.getDisplayMetrics().widthPixels - 2 * px;
  }

  final void saveOrderHistory() {
    // Trial users keep no local history.
    if (!app.isTryUser()) {
      mOrderDao.saveInventoryHistoryEx(orderItemList, store.getType());
    }
  }

  /**
   * Queries goods by barcode, adding the troop id only for a logged-in user who has a troop. The
   * reply is handled in order: unparseable means a network toast, a non-zero code shows the
   * server's reason, an empty array shows a not-found toast, and anything else opens the results
   * dialog.
   */
  private void searchGoodsByBarcode(String barcode) {
    RequestParams params = new RequestParams();
    params.put("barcode", barcode);
    TroopHelper th = TroopHelper.getInstance(app);
    // 如果是未登录用户,则不设置 troopId
    if (!app.isTryUser()) {
      Troop troop = th.getTroop();
      if (troop != null) {
        params.put("troopId", troop.getId());
      }
    }

    RestClient.getInstance(app).get(app.getApplicationContext(), "/goods/barcode/find", params,
        new GenAsyncHttpResponseHandler(this) {

          @Override
          public void onSuccess(String content) {
            ResResult result = Util.genResResult(content);
            if (result != null) {
              if (result.getCode() == 0) {
                GoodsEx[] gs = Util.genEntity(result.getData(), GoodsEx[].class);
                if (gs == null || gs.length == 0) {
                  MTToast.toast(ReportInventoryActivity.this, "未搜索到商品，请联系管理员维护进销存商品");
                } else {
                  showResultsDlg(gs);
                }
              } else {
                MTToast.toast(ReportInventoryActivity.this, result.getReason());
              }
            } else {
              MTToast.toast(ReportInventoryActivity.this, "网络异常，请重试");
            }
          }
        });
  }

  /**
   * Sends the keywords as a "name" array inside a filter map, serialised to JSON as the "filter"
   * parameter. Whatever array the reply parses to goes straight to the results dialog, with no
   * empty check here.
   */
  private void searchGoodsByKey(String[] keys) {
    if (keys == null || keys.length < 1) {
      return;
    }

    RequestParams params = new RequestParams();

    Map<String, Object> f = new HashMap<String, Object>();
    TroopHelper th = TroopHelper.getInstance(app);
    f.put("name", keys);

    // 如果是未登录用户,则不设置 troopId
    if (!app.isTryUser()) {
      Troop troop = th.getTroop();
      if (troop != null) {
        f.put("troopId", troop.getId());
      }
    }

    params.put("filter", Util.toJson(f));
    RestClient.getInstance(app).get(app.getApplicationContext(), "/goods/search", params,
        new MTAsyncHttpResponseHandler(this) {
          @Override
          public void onData(String jsondata) {
            GoodsEx[] results = Util.genEntity(jsondata, GoodsEx[].class);
            showResultsDlg(results);
          }
        });
  }

  /**
   * Normalises the typed text before searching: "  milk   tea " becomes " milk tea " after runs of
   * spaces are collapsed, " milk tea" once the trailing space is cut, and "milk tea" after trim,
   * which is then split into ["milk", "tea"]. A lone space becomes "".
   */
  final void searchGoodsByKeys() {
    String s = searchInput.getText().toString();
    s = s.replaceAll(" {2,}", " ");
    if (s.endsWith(" ")) {
      if (!" ".equals(s)) {
        s = s.substring(0, s.length() - 1);
      } else {
        s = "";
      }

    }
    // Blank input does nothing and leaves the keyboard open.
    if (s != null && !s.trim().equals("")) {
      s = s.trim();
      // 13位或12位数字按条码搜索
      if (RegexUtil.checkDigit(s)
          && (s.length() == 13 || s.length() == 12)) {
        searchGoodsByBarcode(s.trim());
      } else {
        searchGoodsByKey(s.split(" "));

      }

      // The soft keyboard is hidden only after a search has been sent.
      InputMethodManager imm =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Creates the results dialog once and reuses it for later searches. Its listener opens a count
   * dialog, and each confirmed item is inserted at index 0, so the newest entry shows first. New
   * entries reach stored history only through a successful submit.
   */
  final void showResultsDlg(GoodsEx[] results) {
    if (resultsDlg == null) {
      resultsDlg = new SearchGoodsResultDialog(this, new SearchGoodsResultListener() {
        @Override
        public void onClickGoods(GoodsEx goods) {
          GoodsInventoryDialog d = new GoodsInventoryDialog(ReportInventoryActivity.this);
          d.setListener(new AddGoodsListener() {
            @Override
            public void onAddInventory(InventoryItemEntity item) {
              orderItemList.add(0, item);
              goodsAdapter.notifyDataSetChanged();
            }
          });
          d.showDlg(goods);

        }
      });
    }
    // The results are anchored to the layout's root view.
    resultsDlg.showResults(results, findViewById(R.id.ll_main_root));
  }

  @Override
  protected void handleRight() {
    if (check() && TroopUtils.checkTroopStatus(app, this)) {
      if (!isLoading) {
        isLoading = true;
        RequestParams params = new RequestParams();
        // save order
        Map<String, Object> f = new HashMap<String, Object>();
        f.put("creator_id", app.getCurrentUserId());
        // Dereferences the troop directly, so a troop must exist once the status check has passed.
        f.put("troop_id", TroopHelper.getInstance(app).getTroop().getId());
        f.put("store_id", store.getId());
        // Posts two JSON fields: "sales", holding the creator, troop and store ids, and "items",
        // holding the filtered non-zero entries.
        params.put("sales", Util.toJson(f));

        // save items
        String data = Util.toJson(filterInventoryItems());
        params.put("items", data);
        RestClient.getInstance(app).post(app.getApplicationContext(), "/store/inventory/save",
            params, new MTAsyncHttpResponseHandler(ReportInventoryActivity.this) {

              @Override
              public void onData(String jsondata) {
                // On success the history is saved and the list cleared before the screen closes
                // with RESULT_OK; saveOrderHistory repeats the trial-user check itself.
                if (!app.isTryUser()) {
                  saveOrderHistory();
                }
                orderItemList.clear();
                MTToast.toast(ReportInventoryActivity.this, "临期库存上报成功");
                setResult(RESULT_OK);
                finish();
              }

              @Override
              public void onFailure(Throwable error, String content) {
                // Clearing the flag on failure, and again in onFinish, lets the user try the
                // submit again.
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
    }
  }
}
