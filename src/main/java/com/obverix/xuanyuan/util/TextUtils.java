/*
 * Builds a short initials string for a contact's nickname with pinyin4j, and reads the status bar
 * height from the system dimension resource. Each Han character is reduced to the first letter of
 * its first uppercase, toneless pinyin reading, while other characters are copied unchanged. A
 * private helper measures the window instead, returning the content view's top offset.
 */
package com.obverix.xuanyuan.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import com.obverix.xuanyuan.rest.entity.ContactInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class TextUtils {
    private final static String TAG = "TextUtils";
   public static String converterToFirstSpell(ContactInfo info) {
        // The nickname is split before the type check, so a nickname is required even for type 1
        // contacts.
        char[] nickNameCharArray=info.getNickName().toCharArray();
        String pinyinName = "";
        // Type 1 contacts get a fixed one-character label and their nickname is ignored.
        if (info.getType() == 1) {
            pinyinName ="队";
        }else{
            for (int i = 0; i < nickNameCharArray.length; i++) {
                // Only chars above 128 go through pinyin; ASCII and char 128 are appended as is,
                // so "张a" becomes "Za".
                if (nickNameCharArray[i] > 128) {
                    try {
                        HanyuPinyinOutputFormat options = new HanyuPinyinOutputFormat();
                        options.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                        options.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

                        // The library returns null for a character with no pinyin reading, and
                        // that character is then dropped from the result.
                        if (PinyinHelper.toHanyuPinyinStringArray(nickNameCharArray[i], options) != null) {
                            pinyinName += PinyinHelper.toHanyuPinyinStringArray(nickNameCharArray[i], options)[0].charAt(0);
                        }

                    } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }

                } else {
                    pinyinName += nickNameCharArray[i];
                }
            }

        }
        return pinyinName;
    }

   public static int getStatusBarHeight(final Activity activity) {
        int result = 0;
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // The identifier is 0 when the platform has no such dimension, and the method then returns
        // 0.
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

  private static int getStatusBarHeightByWindow(final Activity activity) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // rect.top is the top edge of the visible display frame, but the value returned is the
        // content view's top within the window.
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        return contentViewTop;
    }
}
