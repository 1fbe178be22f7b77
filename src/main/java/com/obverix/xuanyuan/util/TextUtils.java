package com.obverix.xuanyuan.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import com.obverix.xuanyuan.rest.entity.ContactInfo;

import net.sourceforge.a.a.a_2;
import net.sourceforge.a.a.b_2;
import net.sourceforge.a.a.c_2;
import net.sourceforge.fenroro.e_2;

public class TextUtils {
    private final static String TAG = "TextUtils";
   /**
    * Builds an initials string for sorting or indexing. Team entries (type 1) always get "队",
    * whatever their nickname is. The nickname must not be null.
    */
   public static String converterToFirstSpell(ContactInfo info) {
        char[] nickNameCharArray=info.getNickName().toCharArray();
        String pinyinName = "";
        if (info.getType() == 1) {
            pinyinName ="队";
        }else{
            for (int i = 0; i < nickNameCharArray.length; i++) {
                // Characters up to 128 are copied unchanged. Higher ones are replaced by the first
                // letter of their first lookup result, or dropped if the lookup returns null or
                // throws.
                if (nickNameCharArray[i] > 128) {
                    try {
                        b_2 options = new b_2();
                        options.a(a_2.a);
                        options.a(c_2.b);

                        if (e_2.a(nickNameCharArray[i], options) != null) {
                            pinyinName += e_2.a(nickNameCharArray[i], options)[0].charAt(0);
                        }

                    } catch (net.sourceforge.a.a.a.a_2 e) {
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
        // Reads the system dimension by name. It returns 0 when the identifier is not found.
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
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
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        return contentViewTop;
    }
}
