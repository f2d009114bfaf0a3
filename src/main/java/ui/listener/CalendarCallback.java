package ui.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import common.helper.AppHelper;

import com.dramevan.writing.ui.activity.MainActivity;
import com.dramevan.writing.ui.view.CalendarView;
import com.dramevan.writing.ui.view.MonthView;

import app.ui.binding.CalendarHomeBinding;
import app.ui.callback.PagerChangeListener;

public class CalendarCallback extends ViewPager.SimpleOnPageChangeListener {

    public final CalendarView calendar;

    public CalendarCallback(CalendarView calendar) {
        this.calendar = calendar;
    }

    // Page selected: restores the day highlights of the page and updates the month title
    @Override
    public void onPageSelected(int position) {
        CalendarView calendarView = calendar;
        // The view for this page may be null; then the highlights are skipped, but currentPosition
        // and the title are still updated.
        MonthView cv = calendarView.monthAdapter.views.get(position);
        if (cv != null) {
            // Choose type 1 keeps a set of days per page. Each stored day is marked again and
            // added to the view's chooseDays.
            if (calendarView.dateSelector.getChooseType() == 1) {
                if (calendarView.chooseDayMap.get(position) != null) {
                    for (Integer integer : calendar.chooseDayMap.get(position)) {
                        View view = cv.findDayView(integer);
                        cv.setDayState(view, 1);
                        cv.chooseDays.add(integer);
                    }
                    cv.invalidate();
                }
            } else {
                boolean mShowCircle = false;
                // True when switch-choose is on or the last click was on this page. With
                // switch-choose, the same day number is circled on every page.
                if ((!calendarView.dateSelector.isSwitchChoose() && calendarView.lastClickDate[0] == position) || calendarView.dateSelector.isSwitchChoose()) {
                    mShowCircle = true;
                }
                int lastClickDay = calendarView.lastClickDate[1];
                if (cv.lastClickView != null) {
                    // The old circle is cleared first, so at most one day stays circled.
                    cv.setDayState(cv.lastClickView, 0);
                }
                if (mShowCircle) {
                    View onUpdateSelectCircle = cv.findDayView(lastClickDay);
                    // The day may not exist on this page; then nothing is circled.
                    if (onUpdateSelectCircle != null) {
                        cv.setDayState(onUpdateSelectCircle, 1);
                        cv.lastClickView = onUpdateSelectCircle;
                        cv.invalidate();
                    }
                }
            }
        }

        calendarView = calendar;
        calendarView.currentPosition = position;
        if (calendarView.pagerChangeListener != null) {
            int[] h = AppHelper.positionToDate(position, calendarView.minDate[0], calendar.minDate[1]);
            // The listener must be a MainActivity.PagerCallback, or the cast below throws.
            PagerChangeListener pagerChangeListener = calendar.pagerChangeListener;
            int[] currentMonth = new int[]{h[0], h[1], calendar.lastClickDate[1]};
            ((CalendarHomeBinding) ((MainActivity.PagerCallback) pagerChangeListener).activity.binding).monthText.setText(currentMonth[0] + "年" + currentMonth[1] + "月");
        }
    }

}
