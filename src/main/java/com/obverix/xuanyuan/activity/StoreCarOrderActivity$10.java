/*
 * Reacts to every edit of the goods search box. With orderType 2 it only rebinds the adapter to
 * returnItemList; otherwise it runs a barcode or keyword search.
 */
package com.obverix.xuanyuan.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.obverix.xuanyuan.util.RegexUtil;

class StoreCarOrderActivity$10 implements TextWatcher
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$10(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable editable)
  {
    String text = activity.goodsSearchEditView.getText().toString();
    if (2 == activity.orderType)
    {
      activity.goodsAdapter.setDatas(activity.returnItemList);
      return;
    }
    // Text that passes RegexUtil.checkDigit and is longer than three characters goes, trimmed, to
    // the barcode search; anything else, including short text, goes to the keyword search
    // untrimmed.
    if ((RegexUtil.checkDigit(text)) && (text.length() > 3))
    {
      activity.searchGoodsByBarcode(text.trim());
      return;
    }
    activity.searchGoodsByKey(text);
  }

  public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence sequence, int start, int before, int count)
  {
  }
}
