/*
 * Builds one calendar month page for each ViewPager position, turning the position into a year and
 * month counted from the start date in attrs. Each page is a grid of day cells: the trailing days
 * of the previous month, every day of the current month, then leading days of the next month to
 * fill whole weeks. Pages that leave the screen are queued and reused by the next instantiateItem.
 * The views map tracks the pages currently shown, by position. attrs must be set before the first
 * page is built; layoutRes and renderer are optional.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.helper.AppHelper;

import com.dramevan.writing.R;
import com.dramevan.writing.bean.AttrsBean;
import com.dramevan.writing.bean.DateBean;
import com.dramevan.writing.ui.view.MonthView;

import app.ui.callback.DateViewBinder;
import app.util.AppUtils;
import ui.listener.MonthDayClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MonthAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * This is the number of month pages the pager can scroll through, set once at construction.
     */
    public int count;
    /**
     * Only when layoutRes is nonzero and a renderer is set is each day cell inflated from this
     * layout, with the renderer supplying its two text views. Otherwise the built-in item_day
     * layout is used.
     */
    public int layoutRes;
    public DateViewBinder renderer;
    /**
     * Holds month views removed by destroyItem. instantiateItem takes them first-in first-out
     * before it creates a new view.
     */
    public LinkedList<MonthView> recycled = new LinkedList<>();
    public AttrsBean attrs;
    /**
     * Holds the pages currently attached, keyed by position. They are added in instantiateItem and
     * removed in destroyItem.
     */
    public SparseArray<MonthView> views = new SparseArray<>();

    public MonthAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthView item = (MonthView) object;
        container.removeView(item);
        // The removed page is queued with its old cells still attached. instantiateItem clears its
        // children and counters before filling it again.
        this.recycled.addLast(item);
        this.views.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView monthView = null;
        if (!this.recycled.isEmpty()) {
            monthView = this.recycled.removeFirst();
        } else {
            monthView = new MonthView(container.getContext());
        }
        Log.d("a", "instantiateItem_position: " + position);
        // A null attrs throws here. getStartDate is read with the year at index 0 and the month at
        // index 1.
        int startYear = this.attrs.getStartDate()[0];
        int startMonth = attrs.getStartDate()[1];
        // 当前页对应的年和月
        int[] ym = AppHelper.positionToDate(position, startYear, startMonth);
        monthView.setAttrsBean(this.attrs);

        MonthView view = monthView;
        view.layoutRes = this.layoutRes;
        view.renderer = this.renderer;


        int currYear = ym[0];
        int currMonth = ym[1];

        Map<String, String> specifyMap = this.attrs.getSpecifyMap();


        List<DateBean> mListData = new ArrayList<>();
        int prevMonth = currMonth - 1;
        // 前一个月在本页显示的天数
        int prevCount = AppUtils.getFirstWeekdayOffset(currYear, prevMonth);
        int prevYear = 0;
        if (currMonth == 1) {
            prevYear = currYear - 1;
            prevMonth = 12;
        } else {
            prevYear = currYear;
        }
        // For example, if the previous month has 30 days and prevCount is 3, the leading cells
        // show days 28, 29 and 30.
        int prevStart = AppUtils.getDaysInMonth(prevYear, prevMonth) - prevCount + 1;
        int nextYear = 0;
        int nextMonth = 0;
        int currCount = AppUtils.getDaysInMonth(currYear, currMonth);

        // December rolls over to January of the next year, just as January's previous month rolled
        // back above.
        if (currMonth == 12) {
            nextYear = currYear + 1;
            nextMonth = 1;
        } else {
            nextYear = currYear;
            nextMonth = currMonth + 1;
        }
        // Type 0 marks previous-month cells, 1 marks current-month cells and 2 marks next-month
        // cells. The cell loop below branches on these codes.
        for (int n = 0; n < prevCount; n++) {
            mListData.add(AppHelper.initDateBean(prevYear, prevMonth, prevStart + n, 0, specifyMap));
        }
        for (int n = 0; n < currCount; n++) {
            mListData.add(AppHelper.initDateBean(currYear, currMonth, n + 1, 1, specifyMap));
        }

        // 下个月补齐整行的天数（至少五行）
        int totalDays = AppUtils.getFirstWeekdayOffset(currYear, currMonth - 1) + AppUtils.getDaysInMonth(currYear, currMonth);
        // For example, an offset of 6 plus 31 days gives 37 cells, which is 5 full rows plus a
        // partial one, so 6 rows. A 28-day month with offset 0 gives exactly 4 rows, which is
        // raised to 5, so every page keeps at least five rows.
        int rows = totalDays / 7;
        if (totalDays % 7 != 0) {
            rows++;
        }
        if (rows == 4) {
            rows = 5;
        }
        // Continuing the example, 6 rows with 31 current cells and 6 leading cells leave 42 - 31 -
        // 6 = 5 next-month cells.
        for (int n = 0; n < rows * 7 - currCount - prevCount; n++) {
            mListData.add(AppHelper.initDateBean(nextYear, nextMonth, n + 1, 2, specifyMap));
        }

        int daysOfMonth = AppUtils.getDaysInMonth(ym[0], ym[1]);
        // A reused page still holds the last month's cells, counters and chosen days, so all of
        // them are reset before refilling.
        if (view.getChildCount() > 0) {
            view.removeAllViews();
        }
        view.prevCount = (0);
        view.nextCount = (0);
        view.chooseDays.clear();
        view.daysInMonth = daysOfMonth;
        // This ensures that at most one cell on the page is marked from the single preset date.
        boolean isSelectedSentDate = false;
        for (int n = 0; n < mListData.size(); n++) {
            DateBean date = mListData.get(n);
            if (date.getType() == 0) {
                view.prevCount++;
                // When adjacent-month days are hidden, a blank View still takes the slot. This
                // keeps the grid's weekday columns aligned, and the cell is still counted in
                // prevCount or nextCount.
                if (!view.attrs.isShowLastNext()) {
                    view.addView(new View(view.context), n);
                    continue;
                }
            }
            if (date.getType() == 2) {
                view.nextCount++;
                if (!view.attrs.isShowLastNext()) {
                    view.addView(new View(view.context), n);
                    continue;
                }
            }
            View item = null;
            TextView tvSolar = null;
            TextView tvLunar = null;

            if (view.layoutRes != 0 && view.renderer != null) {
                item = LayoutInflater.from(view.context).inflate(view.layoutRes, null);
                TextView[] dayViews = view.renderer.createViews(item, date);
                tvSolar = dayViews[0];
                tvLunar = dayViews[1];
            } else {
                item = LayoutInflater.from(view.context).inflate(R.layout.item_day, null);
                tvSolar = item.findViewById(R.id.tv_solar);
                tvLunar = item.findViewById(R.id.tv_lunar);
            }
            tvSolar.setTextColor(view.attrs.getColorSolar());
            tvSolar.setTextSize(view.attrs.getSizeSolar());
            tvLunar.setTextColor(view.attrs.getColorLunar());
            tvLunar.setTextSize(view.attrs.getSizeLunar());
            // Adjacent-month days take the lunar color for their day number, which sets them apart
            // from current-month days.
            if (date.getType() == 0 || date.getType() == 2) {
                tvSolar.setTextColor(view.attrs.getColorLunar());
            }
            tvSolar.setText(String.valueOf(date.getSolar()[2]));
            // For the lower label, a lunar first-day shows the month name, and the first month's
            // first day shows 春节 when holidays are on. After that come the solar holiday, the
            // lunar holiday, the solar term, and finally the lunar day name. An empty lunar day
            // hides the label.
            if (view.attrs.isShowLunar()) {
                if ("初一".equals(date.getLunar()[1])) {
                    tvLunar.setText(date.getLunar()[0]);
                    if ("正月".equals(date.getLunar()[0]) && view.attrs.isShowHoliday()) {
                        tvLunar.setTextColor(view.attrs.getColorHoliday());
                        tvLunar.setText("春节");
                    }
                } else if (!TextUtils.isEmpty(date.getSolarHoliday()) && view.attrs.isShowHoliday()) {
                    view.drawHoliday(date.getSolarHoliday(), tvLunar, date.getType());
                } else if (!TextUtils.isEmpty(date.getLunarHoliday()) && view.attrs.isShowHoliday()) {
                    view.drawHoliday(date.getLunarHoliday(), tvLunar, date.getType());
                } else if (!TextUtils.isEmpty(date.getTerm()) && view.attrs.isShowTerm()) {
                    view.drawHoliday(date.getTerm(), tvLunar, date.getType());
                } else {
                    if (TextUtils.isEmpty(date.getLunar()[1])) {
                        tvLunar.setVisibility(View.GONE);
                    } else {
                        tvLunar.setText(date.getLunar()[1]);
                    }
                }
            } else {
                tvLunar.setVisibility(View.GONE);
            }
            // In choose type 1, the type that reads the multiple dates below, today's cell gets
            // the day background, but only when it falls in the current month.
            if (view.attrs.getChooseType() == 1 && date.getType() == 1 && view.attrs.getToday()[0] == date.getSolar()[0] && view.attrs.getToday()[1] == date.getSolar()[1] && view.attrs.getToday()[2] == date.getSolar()[2]) {
                item.setBackgroundResource(view.attrs.getDayBg());
            }

            // In choose type 0, the single preset date is marked selected and recorded as
            // lastClickView. The flag stops any later cell from matching again.
            if (view.attrs.getChooseType() == 0 && (view.attrs.getSingleDate() != null) && !isSelectedSentDate && date.getType() == 1
                    && view.attrs.getSingleDate()[0] == date.getSolar()[0]
                    && view.attrs.getSingleDate()[1] == date.getSolar()[1]
                    && view.attrs.getSingleDate()[2] == date.getSolar()[2]) {
                view.lastClickView = item;
                view.setDayState(item, 1);
                isSelectedSentDate = true;
            }

            // In choose type 1, each preset date that falls on this cell marks it and adds its day
            // number to chooseDays. The break stops after the first match for a cell.
            if (view.attrs.getChooseType() == 1 && (view.attrs.getMultiDates() != null)) {
                for (int[] mulDate : view.attrs.getMultiDates()) {
                    if ((date.getType() == 1) && (mulDate[0] == date.getSolar()[0])
                            && (mulDate[1] == date.getSolar()[1])
                            && (mulDate[2] == date.getSolar()[2])) {
                        view.setDayState(item, 1);
                        view.chooseDays.add(mulDate[2]);
                        break;
                    }
                }
            }
            if (date.getType() == 1) {
                // Current-month cells are tagged with their day number. Cells outside the enabled
                // range are retagged -1, greyed out, and added without a click listener.
                item.setTag(date.getSolar()[2]);

                if (view.attrs.getDisableStartDate() != null) {
                    // Dates are compared as millisecond values. A cell strictly earlier than
                    // getDisableStartDate, or strictly later than getDisableEndDate below, is
                    // disabled.
                    if (AppHelper.dateToMillis(view.attrs.getDisableStartDate()) > AppHelper.dateToMillis(date.getSolar())) {
                        tvSolar.setTextColor(view.attrs.getColorLunar());
                        tvLunar.setTextColor(view.attrs.getColorLunar());
                        item.setTag(-1);
                        view.addView(item, n);
                        continue;
                    }
                }
                if (view.attrs.getDisableEndDate() != null) {
                    if (AppHelper.dateToMillis(view.attrs.getDisableEndDate()) < AppHelper.dateToMillis(date.getSolar())) {
                        tvSolar.setTextColor(view.attrs.getColorLunar());
                        tvLunar.setTextColor(view.attrs.getColorLunar());
                        item.setTag(-1);
                        view.addView(item, n);
                        continue;
                    }
                }
            }
            // Adjacent-month cells that are shown also get a listener, which carries their
            // DateBean with type 0 or 2.
            item.setOnClickListener(new MonthDayClickListener(monthView, date));
            view.addView(item, n);
        }

        // The page is recorded in views and added to the container. It is returned as the key
        // object that isViewFromObject compares against the view itself.
        monthView.requestLayout();
        this.views.put(position, monthView);
        container.addView(monthView);
        return monthView;
    }
}
