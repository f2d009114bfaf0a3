/*
 * Keeps a paged month calendar in step as the user swipes between pages. Multi-choose pages get
 * their chosen days back from calendar.chooseDayMap, keyed by page position. Other pages get the
 * single remembered click in calendar.lastClickDate as {page, day}. The new page index is then
 * stored in calendar.currentPosition, which MonthDayClickListener reads when it moves the pager.
 */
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
        // The adapter may hold no view for this position yet; then only the position and title are
        // updated.
        MonthView cv = calendar.monthAdapter.views.get(position);
        if (cv != null) {
            if (calendar.dateSelector.getChooseType() == 1) {
                if (calendar.chooseDayMap.get(position) != null) {
                    for (Integer integer : calendar.chooseDayMap.get(position)) {
                        View view = cv.findDayView(integer);
                        cv.setDayState(view, 1);
                        // Adding the day to chooseDays lets the page's own click handling treat it
                        // as chosen, so a later tap toggles it off.
                        cv.chooseDays.add(integer);
                    }
                    cv.invalidate();
                }
            } else {
                boolean mShowCircle = false;
                // Reduces to: draw the circle when switch-choose is on, or when the remembered
                // click was made on this same page; with lastClickDate {3, 14}, selecting position
                // 3 circles day 14 and position 4 does not.
                if ((!calendar.dateSelector.isSwitchChoose() && calendar.lastClickDate[0] == position) || calendar.dateSelector.isSwitchChoose()) {
                    mShowCircle = true;
                }
                int lastClickDay = calendar.lastClickDate[1];
                if (cv.lastClickView != null) {
                    // The old highlight is cleared first so at most one day per page stays marked.
                    cv.setDayState(cv.lastClickView, 0);
                }
                if (mShowCircle) {
                    View onUpdateSelectCircle = cv.findDayView(lastClickDay);
                    if (onUpdateSelectCircle != null) {
                        cv.setDayState(onUpdateSelectCircle, 1);
                        cv.lastClickView = onUpdateSelectCircle;
                        cv.invalidate();
                    }
                }
            }
        }

        calendar.currentPosition = position;
        if (calendar.pagerChangeListener != null) {
            // positionToDate turns the page index into a date counted from calendar.minDate; h[0]
            // and h[1] become the year and month shown in the title.
            int[] h = AppHelper.positionToDate(position, calendar.minDate[0], calendar.minDate[1]);
            // The listener is cast to MainActivity.PagerCallback to reach its activity's binding,
            // so the listener set here must be of that type.
            PagerChangeListener pagerChangeListener = calendar.pagerChangeListener;
            int[] currentMonth = new int[]{h[0], h[1], calendar.lastClickDate[1]};
            ((CalendarHomeBinding) ((MainActivity.PagerCallback) pagerChangeListener).activity.binding).monthText.setText(currentMonth[0] + "年" + currentMonth[1] + "月");
        }
    }

}
