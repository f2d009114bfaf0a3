package common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.icu.util.ChineseCalendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.dramevan.writing.R;
import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.DateBean;
import com.dramevan.writing.bean.DownloadBean;
import com.dramevan.writing.login.bean.response.User;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import app.prefs.PrefsHelper;
import app.update.download.AbortClickListener;
import app.update.download.ChannelDownloadClickListener;

/**
 * The app's shared helper: the current user, network and screen helpers, the month-calendar
 * arithmetic, the update prompt and the request/response protocol codec.
 */
public class AppHelper {
    /** The signed-in user; null when logged out. */
    public static User currentUser;

    /** Sets the current user; with persist the user's id, name and avatar are stored (null clears them). */
    public static void saveUser(User user, boolean persist) {
        currentUser = user;
        if (persist) {
            PrefsHelper prefs = PrefsHelper.getInstance();
            prefs.putValue("sxs_user_id", user == null || user.getUserId() == null ? "" : user.getUserId());
            prefs.putValue("sxs_nike_name", user == null || user.getNickName() == null ? "" : user.getNickName());
            prefs.putValue("sxs_head_addr", user == null || user.getUserHeadAddr() == null ? "" : user.getUserHeadAddr());
            prefs.putValue("user_head_str", user == null || user.getUserHeadStr() == null ? "" : user.getUserHeadStr());
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) WritingApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Pager position of a month counted from the start month: position 0 is {startYear, startMonth}. */
    public static int[] positionToDate(int position, int startYear, int startMonth) {
        int months = startYear * 12 + startMonth - 1 + position;
        return new int[]{months / 12, months % 12 + 1};
    }

    public static int getMonthPosition(int year, int month, int startYear, int startMonth) {
        return (year - startYear) * 12 + month - startMonth;
    }

    /** "2022.1" or "2022.1.15" to {year, month[, day]}. */
    public static int[] parseDate(String date) {
        String[] parts = date.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** {year, month, day} as one comparable number (the day's start in local time). */
    public static long dateToMillis(int[] date) {
        return new GregorianCalendar(date[0], date[1] - 1, date.length > 2 ? date[2] : 1).getTimeInMillis();
    }

    public static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    public static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** 21st-century solar-term constants C of day = [Y * 0.2422 + C] - [(Y - 1) / 4], Y = year % 100. */
    public static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
            7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

    /**
     * One calendar cell: type 0, 1 or 2 is a day of the previous, current or next month. The
     * specify map ("y.m.d" to text) replaces the lunar day text of the dates it names.
     */
    public static DateBean initDateBean(int year, int month, int day, int type, Map<String, String> specifyMap) {
        DateBean bean = new DateBean();
        bean.setSolar(new int[]{year, month, day});
        bean.setType(type);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(dateToMillis(new int[]{year, month, day}) + 12 * 3600 * 1000L);
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        String dayText = LUNAR_DAYS[lunarDay - 1];
        if (specifyMap != null && specifyMap.containsKey(year + "." + month + "." + day)) {
            dayText = specifyMap.get(year + "." + month + "." + day);
        }
        bean.setLunar(new String[]{(leap ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1], dayText});
        bean.setSolarHoliday(solarHoliday(month, day));
        bean.setLunarHoliday(leap ? "" : lunarHoliday(lunarMonth, lunarDay));
        int y = year % 100;
        for (int i = month * 2 - 2; i < month * 2; i++) {
            int termDay = (int) (y * 0.2422 + TERM_C[i]) - (i < 4 ? (y - 1) / 4 : y / 4);
            if (termDay == day) {
                bean.setTerm(TERMS[i]);
            }
        }
        return bean;
    }

    public static String solarHoliday(int month, int day) {
        switch (month * 100 + day) {
            case 101: return "元旦";
            case 308: return "妇女节";
            case 501: return "劳动节";
            case 601: return "儿童节";
            case 910: return "教师节";
            case 1001: return "国庆节";
            default: return "";
        }
    }

    public static String lunarHoliday(int month, int day) {
        switch (month * 100 + day) {
            case 101: return "春节";
            case 115: return "元宵节";
            case 505: return "端午节";
            case 707: return "七夕";
            case 815: return "中秋节";
            case 909: return "重阳节";
            case 1208: return "腊八节";
            default: return "";
        }
    }

    /**
     * Update prompt: mode 2 is a forced update (its abort button quits the app), 1 an optional one.
     * The update button opens this channel's APK link.
     */
    public static void showUpdateDialog(Activity activity, int mode, DownloadBean bean) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name) + " " + bean.version)
                .setMessage(bean.vesioninfo == null ? "" : bean.vesioninfo.getCn())
                .setCancelable(false)
                .setPositiveButton("更新", null)
                .setNegativeButton(mode == 2 ? "退出" : "取消", null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ChannelDownloadClickListener(activity, bean));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new AbortClickListener(mode, dialog));
    }

    /** Request codec: Base64 of the UTF-8 JSON (a protocol encoding, shared with the server). */
    public static String encrypt(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Receives the app's hidden "sxsencode_" constants and hands them back as given: nothing is decoded. */
    public static String hidden(String value) {
        return value;
    }
}
