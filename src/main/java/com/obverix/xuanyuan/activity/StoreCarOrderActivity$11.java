/*
 * Runs a goods search when the search field's editor action fires, but only while orderType is 2.
 * It normalises the text, then on the keyboard search action or an Enter or Search key press sends
 * it to searchGoodsByBarcode or searchGoodsByKey and hides the soft keyboard. Every path returns
 * false, so the event is not consumed.
 */
package com.obverix.xuanyuan.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obverix.xuanyuan.util.RegexUtil;

class StoreCarOrderActivity$11 implements TextView.OnEditorActionListener
{
  final StoreCarOrderActivity activity;

  StoreCarOrderActivity$11(StoreCarOrderActivity activity)
  {
    this.activity = activity;
  }

  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    if (2 == activity.orderType)
    {
      String rawText = activity.goodsSearchEditView.getText().toString();
      // collapse repeated spaces and drop a single trailing space
      String text = rawText.replaceAll(" {2,}", " ");
      // After the collapse above at most one trailing space is left, e.g. "abc   " becomes "abc "
      // and then "abc".
      if (text.endsWith(" "))
      {
        if (!" ".equals(text))
          text = text.substring(0, -1 + text.length());
        else
          text = "";
      }
      // Blank text triggers no search and the method just returns false.
      if ((text != null) && (!text.trim().equals("")))
      {
        String keyword = text.trim();
        // actionId 3 is EditorInfo.IME_ACTION_SEARCH, the search button of the soft keyboard.
        if (actionId == 3)
        {
          // Only 12- or 13-character text that passes RegexUtil.checkDigit counts as a barcode;
          // e.g. a 10-digit number goes to the keyword search.
          if ((RegexUtil.checkDigit(keyword)) && ((13 == keyword.length()) || (12 == keyword.length())))
          {
            activity.searchGoodsByBarcode(keyword.trim());
            ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            return false;
          }
          activity.searchGoodsByKey(keyword);
          ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
          return false;
        }
        // 66 and 84 are KeyEvent.KEYCODE_ENTER and KEYCODE_SEARCH, and action 0 is ACTION_DOWN, so
        // only the key press searches, not the release.
        if ((event != null) && ((66 == event.getKeyCode()) || (84 == event.getKeyCode())) && (0 == event.getAction()))
        {
          if ((RegexUtil.checkDigit(keyword)) && ((13 == keyword.length()) || (12 == keyword.length())))
          {
            activity.searchGoodsByBarcode(keyword.trim());
            ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            return false;
          }
          activity.searchGoodsByKey(keyword);
          ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
        }
      }
    }
    return false;
  }
}
