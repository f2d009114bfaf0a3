package common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramevan.writing.app.WritingApp;
import com.dramevan.writing.bean.DateBean;
import com.dramevan.writing.login.bean.response.User;

import java.util.Calendar;
import java.util.Collections;

import app.prefs.PrefsHelper;
import app.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private SharedPreferences store() {
        return WritingApp.context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test public void prefsWritesReachTheAppStore() {
        PrefsHelper.getInstance().putValue("sxs_book_num", 7);
        assertEquals(7, store().getInt("sxs_book_num", 0));
        assertEquals(Integer.valueOf(7), PrefsHelper.getInstance().getValue("sxs_book_num", 0));
        PrefsHelper.getInstance().clear();
        assertEquals(0, store().getInt("sxs_book_num", 0));
    }

    @Test public void currentUserIsSavedAndCleared() {
        User user = new User();
        user.setUserId("42");
        user.setNickName("小明");
        AppHelper.saveUser(user, true);
        assertEquals("42", store().getString("sxs_user_id", null));
        assertEquals("小明", store().getString("sxs_nike_name", null));
        AppHelper.saveUser(null, true);
        assertNull(AppHelper.currentUser);
        assertEquals("", store().getString("sxs_user_id", null));
    }

    @Test public void startCountsTodayOnce() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        AppUtils.recordDayUsage(); // the app's start already counted today
        assertEquals(1, store().getInt("sxs_total_day", 0));
        assertEquals(String.valueOf(day), store().getString("sxs_total_day_per_month_" + year + "_" + month, ""));
    }

    @Test public void monthPositionsRoundTrip() {
        int[] start = AppHelper.parseDate("2022.1");
        int position = AppHelper.getMonthPosition(2023, 12, start[0], start[1]);
        assertEquals(23, position);
        assertArrayEquals(new int[]{2023, 12}, AppHelper.positionToDate(position, start[0], start[1]));
        assertArrayEquals(new int[]{2024, 1}, AppHelper.positionToDate(24, 2022, 1));
        assertTrue(AppHelper.dateToMillis(new int[]{2023, 12, 31}) < AppHelper.dateToMillis(AppHelper.parseDate("2024.1.1")));
        assertEquals(29, AppUtils.getDaysInMonth(2024, 2));
        assertEquals(4, AppUtils.getFirstWeekdayOffset(2024, 1)); // 1 Feb 2024 was a Thursday
    }

    @Test public void cellsCarryLunarTextsAndTerms() {
        DateBean newYear = AppHelper.initDateBean(2024, 2, 10, 1, Collections.emptyMap());
        assertArrayEquals(new String[]{"正月", "初一"}, newYear.getLunar());
        assertEquals("春节", newYear.getLunarHoliday());
        assertEquals("冬至", AppHelper.initDateBean(2024, 12, 21, 2, null).getTerm());
        assertEquals("元旦", AppHelper.initDateBean(2025, 1, 1, 0, null).getSolarHoliday());
    }

    @Test public void codecRoundTrips() {
        String json = "{\"userPhone\":\"13800000000\",\"nickName\":\"写字\"}";
        assertEquals(json, AppHelper.decode(AppHelper.encrypt(json)));
    }
}
