/*
 * Handles a tap on one day cell of a MonthView inside its parent CalendarView. A day of the shown
 * month is toggled in multi-choose mode, or else becomes the one highlighted day. A day from the
 * previous or next month moves the pager one page that way. Changes are recorded on the parent,
 * and the parent's single- or multi-choose listener is told about the tapped date.
 */
package ui.listener;

import android.view.View;

import com.dramevan.writing.bean.DateBean;
import com.dramevan.writing.ui.view.CalendarView;
import com.dramevan.writing.ui.view.MonthView;

import app.ui.callback.DateCheckListener;
import app.ui.callback.DateClickListener;

public class MonthDayClickListener implements View.OnClickListener {


    public final MonthView monthView;
    public final DateBean date;

    public MonthDayClickListener(MonthView monthView, DateBean date) {
        this.monthView = monthView;
        this.date = date;
    }

    @Override
    public void onClick(View v) {

        int[] solar = date.getSolar();
        int day = solar[2];

        // The month view's parent must be the CalendarView, since it is cast here.
        CalendarView parent = (CalendarView) monthView.getParent();
        DateClickListener dateClickListener = parent.getSingleChooseListener();
        DateCheckListener multiChooseListener = parent.getMultiChooseListener();
        // type 1: day of the shown month, 0: previous month, 2: next month
        if (date.getType() == 1) {
            // Multi-choose applies only when a multi listener is registered; without one, a tap in
            // choose type 1 falls through to single selection.
            if (monthView.attrs.getChooseType() == 1 && multiChooseListener != null) {
                boolean checked;
                if (monthView.chooseDays.contains(day)) {
                    checked = false;
                    monthView.setDayState(v, 0);
                    monthView.chooseDays.remove(day);
                } else {
                    checked = true;
                    monthView.setDayState(v, 1);
                    monthView.chooseDays.add(day);
                }
                // The toggle is reported to the parent before the listener hears of it.
                parent.updateChooseDay(day, checked, -1);
                multiChooseListener.onCheckChanged(v, date, checked);
            } else {
                // The day is recorded on the parent before the highlight moves to this cell.
                parent.setLastClickDay(day);

                // The previously tapped cell is un-highlighted so only one day stays marked.
                if (monthView.lastClickView != null) {
                    monthView.setDayState(monthView.lastClickView, 0);
                }
                monthView.setDayState(v, 1);
                monthView.lastClickView = v;
                if (dateClickListener != null) {
                    dateClickListener.onClick(v, date);
                }
            }
        } else if (date.getType() == 0) {
            // With switch-choose on, the tapped day is remembered; CalendarCallback draws the
            // remembered day on any page when switch-choose is on, so it shows up on the page
            // moved to.
            if (monthView.attrs.isSwitchChoose()) {
                parent.setLastClickDay(day);
            }

            int i = parent.currentPosition;
            // On the first page there is no earlier month, so the pager stays put, but the
            // listener still receives the date.
            if (i > 0) {
                // currentPosition is updated before the page change, which happens without smooth
                // scrolling.
                parent.setCurrentItem(parent.currentPosition = i - 1, false);
            }
            if (dateClickListener != null) {
                dateClickListener.onClick(v, date);
            }
        } else if (date.getType() == 2) {
            if (monthView.attrs.isSwitchChoose()) {
                parent.setLastClickDay(day);
            }
            int i = parent.currentPosition;
            // The last page is monthCount - 1; with 12 months, a next-month tap on page 11 does
            // not move the pager.
            if (i < parent.monthCount - 1) {
                parent.setCurrentItem(parent.currentPosition = i + 1, false);
            }
            if (dateClickListener != null) {
                dateClickListener.onClick(v, date);
            }
        }

    }
}
