/*
 * Static helpers for Android UI work. It turns brace-marked search snippets into bold text and
 * shows text that may be HTML. It launches dialer, email, SMS and browser intents, logging and
 * toasting when no app can handle them. It keeps the last used track id in the default shared
 * preferences and checks tablet layout, SDK level and colour darkness. The methods do not depend
 * on each other, except that getLastUsedTrackID and setLastUsedTrackID share the "last_track_id"
 * key.
 */
package com.obverix.xuanyuan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 有关UI的方法类型。
 *
 */
public class UIUtils {

    private static final String TAG = "UiUtils";
    private static final int TIME_FLAGS = 32771;

    /**
     * 2011年Google I/O大会的时区和网址。
     */
    public static final TimeZone CONFERENCE_TIME_ZONE = TimeZone.getTimeZone("America/Los_Angeles");
    public static final Uri CONFERENCE_URL = Uri.parse("http://www.google.com/events/io/2011/");

    private static StringBuilder sBuilder = new StringBuilder(50);

    /**
     * sFormatter appends into the shared sBuilder, so its output piles up in that one buffer until
     * the builder is cleared.
     */
    private static Formatter sFormatter = new Formatter(sBuilder, Locale.getDefault());
    private static StyleSpan sBoldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

    /**
     * Cut-off on the 0 to 255 weighted brightness scale that isColorDark computes.
     */
    private static final int BRIGHTNESS_THRESHOLD = 130;

    /**
     * Each {…} pair becomes bold text with its braces removed, so "a{bc}d{e}" yields "abcde" with
     * "bc" and "e" bold; a '{' with no later '}' ends the loop and stays in the text.
     */
    public static Spannable buildStyledSnippet(String snippet) {
        SpannableStringBuilder builder = new SpannableStringBuilder(snippet);
        // 完成搜索关键字加粗加黑
        int start;
        // indexOf treats a negative start as 0, so the first search scans the whole snippet.
        int end = -1;
        int index = 0;
        // Searches run on the unchanged snippet while deletions happen in builder, so positions
        // must be shifted before they are used on builder.
        while ((start = snippet.indexOf('{', end)) != -1
                && (end = snippet.indexOf('}', start)) != -1) {
            // index holds the number of braces already deleted; once '{' is gone, the '}' sits one
            // further left, hence the extra -1 on the next lines. For "a{bc}d{e}", the second pair
            // has start 6 and end 8, and deletes at 4 and 5.
            builder.delete(start-index, start-index+1);
            builder.delete(end-index-1, end-index);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start-index, end-index-1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each pair removes two characters from builder.
            index+=2;
        }
        return builder;
    }

    /**
     * context is not used; the value is wall-clock milliseconds.
     */
    public static long getCurrentTime(final Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Returns the icon of the first activity that resolves the intent, or null when none does.
     */
    public static Drawable getIconForIntent(Context mActivity, Intent intent) {
        PackageManager pm = mActivity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.size()>0) {
            return infos.get(0).loadIcon(pm);
        }
        return null;
    }

    public static String getLastUsedTrackID(Context context) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null if no track id was ever saved.
        return sp.getString("last_track_id", null);
    }

    /**
     * Wraps the request in a map under the key "request" and returns it as a plain Object.
     */
    public static Object getRequestParams(final Object request) {
        Map<String , Object> params = new HashMap<String, Object>();
        params.put("request", request);
        return params;
    }
    public static int sdkVersion() {
        // Build.VERSION.SDK is a string, so it is parsed to an int here.
        return new Integer(Build.VERSION.SDK).intValue();
    }

    /**
     * 获取是否在平板系统中运行。
     *
     * @param context
     * @return 如果在平板中返回<code>true</code>，否则返回<code>false</code>。
     */
    public static boolean isTablet(Context context) {
        // Screen size classes are ordered numbers, so large and xlarge screens both count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setLastUsedTrackID(Context context, String trackID) {
        SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to storage synchronously before it returns.
        sp.edit().putString("last_track_id", trackID).commit();
    }

    public static void setTextMaybeHtml(TextView view, String text) {
        // Null or empty text clears the view instead of leaving the old text.
        if (android.text.TextUtils.isEmpty(text)) {
            view.setText("");
            return;
        }
        // Any text containing both '<' and '>' is parsed as HTML, and LinkMovementMethod makes its
        // links clickable; all other text is set literally.
        if (text.contains("<") && text.contains(">")) {
            view.setText(Html.fromHtml(text));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(text);
        }
    }

    /**
     * 通过调用系统拨号应用，打开拨打电话的窗口，将电话号码预先填入，让用户确认拨打。
     *
     * @param context 调用该操作的Activity。
     * @param phoneNumber 要拨打的电话号码。
     */
    public static void startDialer(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity, such as no matching app, is logged and reported
            // in a short toast instead of being thrown.
            LogUtil.e(TAG, "Error starting phone dialer intent.", e);
            Toast.makeText(context,
                    "Sorry, we couldn't find any app to place a phone call!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void startEmailIntent(Context context, String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The recipient is passed in the EXTRA_EMAIL array; no subject or body is set.
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error starting email intent.", e);
            Toast.makeText(context,
                    "Sorry, we couldn't find any app for sending emails!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void startSmsIntent(Context context, String phoneNumber) {
        try {
            // The number is given both in the sms: URI and in the "address" extra.
            Uri smsUri = Uri.parse("sms:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
            intent.putExtra("address", phoneNumber);
            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error starting sms intent.", e);
            Toast.makeText(context,
                    "Sorry, we couldn't find any app to send an SMS!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void startWebIntent(Context context, String url) {
        try {
            // The url is parsed exactly as given, so its scheme decides which app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error starting url intent.", e);
            Toast.makeText(context,
                    "Sorry, we couldn't find any app for viewing this url!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * 触摸即关闭的AlertDialog
     *
     */
    static class PopAlertDialog extends AlertDialog {
        protected PopAlertDialog(Context context, View layout) {
            super(context);
        }
        /*
         * 触摸时关闭对话框
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch event that reaches the dialog cancels it, and returning false reports the
            // event as not handled.
            this.cancel();
            return false;
        }
    }

    public static boolean isColorDark(int color) {
        // Weighted brightness is (30R + 59G + 11B) / 100, so white gives 255 (light), pure red
        // gives 76 (dark), and grey 130 gives exactly 130, which counts as dark.
        return (30*Color.red(color)+59*Color.green(color)+11*Color.blue(color))/100<=BRIGHTNESS_THRESHOLD;
    }
   
}
