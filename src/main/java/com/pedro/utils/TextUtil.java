/*
 * Static helpers shared across the app: checking strings and lists, formatting times, prices and
 * countdowns, building styled spannable text, sizing views against the screen width, rewriting
 * image URLs to a size variant, and small device chores such as keyboard control, Wi-Fi detection
 * and asset reading. The methods keep no state of their own. Several layout helpers read the
 * screen width from MyApplication.dm, and getStrikeString, formatTime and autoSplitText build on
 * getPrice, getAppend and ToDBC. Methods that produce text take their templates from string
 * resources through the given Context.
 */
package com.pedro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.entity.OrderListObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TextUtil {
    /**
     * Size variants that getImageUrl swaps into a URL; each constant name is the exact token
     * written into the URL.
     */
    public enum IMG {
        source, large, medium, thumbnail
    }

    /**
     * Treats null, empty and the literal text "null" as missing, so a value serialized as "null"
     * is rejected like an absent one.
     */
    public static boolean isString(String s) {
        return s != null && !s.equals("") && s.length() != 0 && !s.equals("null");
    }

    public static boolean isList(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default time zone;
     * a new formatter is built on each call, so no formatter is shared between callers.
     */
    public static String getTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(time);
    }

    public static boolean isSameDay(long time) {
        // Zero is treated as no time and never counts as today.
        if (time == 0) return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Same day means same year and same day-of-year, both taken in the default time zone.
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static int getColor(String color) {
        // Missing values become black, and a value without '#' gets one prefixed, so "ff0000"
        // becomes "#ff0000".
        color = isString(color) ? color.contains("#") ? color : "#" + color : "#000000";
        int black = Color.parseColor("#000000");
        // Color.parseColor throws on an unknown format; the exception is logged and black is
        // returned instead.
        try {
            black = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return black;
    }

    public static String getImageUrl(String url, IMG img) {
        if (!isString(url)) return "";
        // Any URL containing "gif" is forced to the source size whatever img asks for, e.g.
        // ".../large/a.gif" becomes ".../source/a.gif"; a GIF URL with no size token comes back
        // unchanged.
        if (url.contains("gif")) {
            if (url.contains("large")) {
                url = url.replace("large", "source");
            } else if (url.contains("medium")) {
                url = url.replace("medium", "source");
            } else if (url.contains("thumbnail")) {
                url = url.replace("thumbnail", "source");
            }
            return url;
        }
        String s = "";
        // Finds which size token the URL currently carries, checked in this order; the first match
        // wins.
        if (url.contains("source")) {
            s = "source";
        } else if (url.contains("large")) {
            s = "large";
        } else if (url.contains("medium")) {
            s = "medium";
        } else if (url.contains("thumbnail")) {
            s = "thumbnail";
        }
        // replace swaps every occurrence of the found token, e.g. ".../large/a.jpg" with medium
        // gives ".../medium/a.jpg"; a URL with no token is returned untouched.
        if (isString(s)) {
            switch (img) {
                case source:
                    url = url.replace(s, "source");
                    break;
                case large:
                    url = url.replace(s, "large");
                    break;
                case medium:
                    url = url.replace(s, "medium");
                    break;
                case thumbnail:
                    url = url.replace(s, "thumbnail");
                    break;
            }
        }
        return url;
    }

    public static void setProductViewParams(int width, View view) {
        // Square base: the height equals the width before the 5:4 stretch.
        setProductViewParams(width, width, view);
    }

    public static void setProductViewParams(int width, int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Height is 5/4 of the given height using integer division, e.g. 200 becomes 250 and 201
        // becomes 251.
        params.height = (height * 5) / 4;
        view.setLayoutParams(params);
    }

    /**
     * Makes the view square, with both sides set to width pixels.
     */
    public static void setImageViewParams(int width, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);
    }

    public static void setImageViewParams(int width, int height, View view) {
        setImageViewParams(width, height, 0, view);
    }

    public static void setImageViewParams(int width, int height, int px, View view) {
        setImageViewParams(width, height, px, false, view);
    }

    /**
     * Sizes the view so its width is the screen width (less px dp) and its height keeps the
     * width:height ratio of the source size.
     */
    public static void setImageViewParams(int width, int height, int px, boolean isMatchParent, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A zero width or height collapses the view to 0x0 instead of dividing by zero.
        if (width != 0 && height != 0) {
            int w = MyApplication.dm.widthPixels;
            // px is in dp and is converted to pixels before it is subtracted from the screen
            // width.
            if (px > 0) w = MyApplication.dm.widthPixels - dp2px(view.getContext(), px);
            // Example: a 750x375 source on a 1080-pixel-wide screen with px 0 gives w 1080 and a
            // height of 375 * 1.44 = 540.
            int i = (int) (height * (((float) w) / width));
            // With isMatchParent the width is the full screen while the height still follows the
            // reduced w.
            params.width = isMatchParent ? MyApplication.dm.widthPixels : w;
            params.height = i;
        } else {
            params.width = 0;
            params.height = 0;
        }
        view.setLayoutParams(params);
    }

    public static SpannableString getArrow(Context context, boolean isUp, String text) {
        String str = "";
        if (isUp) {
            // The text is passed into the resource template through String.format; isUp picks the
            // up or down template.
            str = String.format(context.getResources().getString(R.string.arrow_up), text);
        } else {
            str = String.format(context.getResources().getString(R.string.arrow_down), text);
        }
        SpannableString ss = new SpannableString(str);
        // Only the last two characters of the formatted string get the arrow text appearance.
        ss.setSpan(new TextAppearanceSpan(context, R.style.pdt_list_function_arrow), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String getPrice(Context context, float price) {
        // The pattern groups thousands and always shows two decimals, e.g. 1234.5 gives "1,234.50"
        // and 0.5 gives "0.50"; the separators follow the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        return String.format(context.getResources().getString(R.string.price), decimalFormat.format(price));
    }

    /**
     * data is a time in epoch milliseconds.
     */
    public static String getTimeText(Context context, long data) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        Calendar msgTime = Calendar.getInstance();
        msgTime.setTime(new Date(data));

        if (msgTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Within the same year a difference of 0 uses the today template with HH:mm, -1 uses
            // the yesterday template, and any other difference, earlier or later, gives MM-dd
            // HH:mm; other years show the full date.
            int dayOfYear_diff = msgTime.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            if (dayOfYear_diff == 0) {
                return String.format(context.getString(R.string.msg_today), getTime(data, "HH:mm"));
            } else if (dayOfYear_diff == -1) {
                return String.format(context.getString(R.string.msg_yesterday), getTime(data, "HH:mm"));
            } else {
                return getTime(data, "MM-dd HH:mm");
            }
        } else {
            return getTime(data, "yyyy-MM-dd HH:mm");
        }
    }

    public static SpannableString getStrikeString(Context context, float s) {
        String price = getPrice(context, s);
        SpannableString str = new SpannableString(price);
        // The strike-through covers the whole formatted price, template text included.
        str.setSpan(new StrikethroughSpan(), 0, price.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    public static SpannableString getUnderLineString(String s) {
        SpannableString str = new SpannableString(s);
        str.setSpan(new UnderlineSpan(), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * @param ms 毫秒数
     * @return xx:xx
     * @function : 将毫秒转时分秒字符串
     */
    public static String formatTime(long ms) {
        // Unit sizes in milliseconds; a day is 86,400,000, which still fits an int.
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Splits ms into days, hours, minutes and seconds by removing each larger unit first and
        // dropping leftover milliseconds, e.g. 3,723,500 gives 0, 1, 2 and 3.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuilder sb = new StringBuilder();
        // Leading zero units are left out, so 3,723,000 gives "01:02:03" and 63,000 gives "01:03";
        // the day count is not padded, and under one second nothing is appended.
        if (day > 0) {
            sb.append(day + ":");
            sb.append(getAppend(hour, false));
            sb.append(getAppend(minute, false));
            sb.append(getAppend(second, true));
        } else if (hour > 0) {
            sb.append(getAppend(hour, false));
            sb.append(getAppend(minute, false));
            sb.append(getAppend(second, true));
        } else if (minute > 0) {
            sb.append(getAppend(minute, false));
            sb.append(getAppend(second, true));
        } else if (second > 0) {
            sb.append(getAppend(second, true));
        }
        return sb.toString();
    }

    /**
     * @param ms 毫秒数
     * @return xx:xx
     * @function : 将毫秒转时分秒字符串
     */
    public static String formatTime(long ms, int model) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuilder sb = new StringBuilder();
        // Model 1 always prints days, e.g. "0:01:02:03"; model 2 always prints hours, e.g.
        // "00:01:03"; model 3 matches formatTime(ms); any other model appends nothing.
        switch (model) {
            case 1:
                sb.append(day + ":");
                sb.append(getAppend(hour, false));
                sb.append(getAppend(minute, false));
                sb.append(getAppend(second, true));
                break;

            case 2:
                if (day > 0) {
                    sb.append(day + ":");
                    sb.append(getAppend(hour, false));
                    sb.append(getAppend(minute, false));
                    sb.append(getAppend(second, true));
                } else {
                    sb.append(getAppend(hour, false));
                    sb.append(getAppend(minute, false));
                    sb.append(getAppend(second, true));
                }
                break;

            case 3:
                if (day > 0) {
                    sb.append(day + ":");
                    sb.append(getAppend(hour, false));
                    sb.append(getAppend(minute, false));
                    sb.append(getAppend(second, true));
                } else if (hour > 0) {
                    sb.append(getAppend(hour, false));
                    sb.append(getAppend(minute, false));
                    sb.append(getAppend(second, true));
                } else if (minute > 0) {
                    sb.append(getAppend(minute, false));
                    sb.append(getAppend(second, true));
                } else if (second > 0) {
                    sb.append(getAppend(second, true));
                }
                break;
        }
        return sb.toString();
    }

    /**
     * @param i      数据
     * @param isLast 是否是最后一位
     * @return 如果小于10则在前边加0
     */
    private static String getAppend(long i, boolean isLast) {
        // Pads values below 10 with a zero, e.g. 5 becomes "05:", or "05" when it is the last
        // part.
        String r = String.valueOf(i);
        if (i < 10) r = "0" + i;
        r = r + (isLast ? "" : ":");
        return r;
    }

    public static String getOrderTitle(Context context, OrderListObject.Order item) {
        // Starts from the status name carried by the order; only the codes listed below replace it
        // with a local string.
        String status = item.getOrderStatusName();
        switch (item.getOrderStatusNumber()) {
            default:
                break;

            case 7:
                status = context.getString(R.string.order_past);
                break;

            case 8:
                status = context.getString(R.string.order_pendingPayment);
                break;

            case 9:
                status = context.getString(R.string.order_pending_audit);
                break;

            case 10:
                status = context.getString(R.string.order_pendingShipment);
                // Codes 10, 11, 12, 13 and 15 also get a payment-type suffix from addStatus.
                status = addStatus(context, status, item);
                break;

            case 11:
                status = context.getString(R.string.order_shipped);
                status = addStatus(context, status, item);
                break;

            case 12:
                status = context.getString(R.string.order_received);
                status = addStatus(context, status, item);
                break;

            case 13:
                status = context.getString(R.string.order_completed);
                status = addStatus(context, status, item);
                break;

            case 14:
                status = context.getString(R.string.order_failed);
                break;

            case 15:
                status = context.getString(R.string.order_canceled);
                status = addStatus(context, status, item);
                break;

            case 18:
                status = context.getString(R.string.order_deposited);
                break;
        }
        return status;
    }

    private static String addStatus(Context context, String status, OrderListObject.Order item) {
        // Pre-sale takes priority over cash on delivery when both apply; getOrderType must not be
        // null, since equals is called on it.
        if (item.getOrderType().equals("preSale")) {
            status += context.getString(R.string.order_p_t);
        } else if (isString(item.getCod())) {
            status += context.getString(R.string.order_p_c);
        }
        return status;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, which counts as not Wi-Fi.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String cutString(String s, int num) {
        StringBuilder sb = new StringBuilder();
        if (isString(s)) {
            // Keeps the first num characters and adds an ellipsis, e.g. ("abcdef", 3) gives
            // "abc…"; a missing string gives an empty result.
            if (s.length() > num) {
                sb.append(s.substring(0, num)).append("…");
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static SpannableStringBuilder spannableString(String s1, String s2) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s1);
        // s1 is bold; when s2 is present it follows a space, and the normal span covers that space
        // and s2, e.g. ("Total", "12") gives "Total 12" with bold over 0-5 and normal over 5-8.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isString(s2)) {
            ssb.append(" ").append(s2);
            ssb.setSpan(new StyleSpan(Typeface.NORMAL), s1.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder spannableString(String s1) {
        return spannableString(s1, "");
    }

    /*
    将全角字符转换成半角字符
     */
    private static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 maps to 32, and values strictly between 65280 and 65375 are shifted down by
            // 65248, e.g. 65281 becomes 33; every other char is kept.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 文字逐个字计算换行
     */
    public static String autoSplitText(String content, float width, Paint p) {
        // The text is first converted by ToDBC, then each source line is wrapped on its own.
        String res = TextUtil.ToDBC(content);

        // Carriage returns are removed so that only \n separates source lines.
        String[] rawText = res.replaceAll("\r", "").split("\n");
        StringBuilder sbText = new StringBuilder();
        for (String rawTextLine : rawText) {
            if (p.measureText(rawTextLine) <= width) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测试，超过可用宽度则与上一字符之间加入换行符
                float lineWidth = 0;
                // The --cnt after a break makes the loop measure the same character again on the
                // new line, so no character is lost.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = p.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // lineWidth == chWidth lets a single character wider than width sit alone on a
                    // line; without it that character would keep forcing breaks and the loop would
                    // never advance.
                    if (lineWidth <= width || lineWidth == chWidth) {
                        sbText.append(ch);
                    } else {
                        sbText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Every source line ends with \n, putting back the breaks that split removed.
            sbText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!res.endsWith("\n")) {
            // Drops the last added \n unless the converted text itself ended with one; empty
            // content gives an empty result.
            sbText.deleteCharAt(sbText.length() - 1);
        }

        return sbText.toString();
    }

    /**
     * @return 日期信息+星期信息
     */
    public static String getDateAndWeek() {
        /* 获取当前日期的所有信息 */
        Calendar mCalendar = Calendar.getInstance();
        /* 设置日期格式的格式 */
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        /* 星期编号为1时为星期日,所以创建星期数组长度为8 */
        String[] weeks = new String[]{"Error", "日", "一", "二", "三", "四", "五", "六"};
        // The date and the weekday are joined by a tab.
        return mFormatter.format(System.currentTimeMillis()) + "\t" + "星期" + weeks[mCalendar.get(Calendar.DAY_OF_WEEK)];
    }

    public static String getAssetsText(Context context, String fileName) {
        String str = "";
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized by available() and filled with a single read, then the bytes are
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            str = new String(buffer, StandardCharsets.UTF_8);
            is.close();
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and the initial empty value is
            // returned.
            e.printStackTrace();
        }
        return str;
    }

    public static void showInput(Context context, EditText editText) {
        // Focus is requested first so the keyboard has a focused editor to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 1);
    }

    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is hidden.
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
