package com.dramevan.writing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dramevan.writing.bean.AttrsBean;

import app.ui.adapter.MonthAdapter;
import app.ui.callback.DateCheckListener;
import app.ui.callback.DateClickListener;
import app.ui.callback.PagerChangeListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Month calendar: a pager of MonthViews, page 0 being the month of minDate. Its host sets the
 * range, the settings and the adapter; the view keeps what is chosen on each page.
 */
public class CalendarView extends ViewPager {
    public static final String TAG = "CalendarView";

    public int[] minDate;
    public int[] maxDate;
    public int[] displayDate;
    public AttrsBean dateSelector = new AttrsBean();
    public int monthCount;
    public int currentPosition;
    public MonthAdapter monthAdapter;
    // page and day of the last day clicked
    public int[] lastClickDate = new int[2];
    public Set<Integer> multiPositions = new HashSet<>();
    // chosen days of each page, by page
    public SparseArray<HashSet<Integer>> chooseDayMap = new SparseArray<>();
    public PagerChangeListener pagerChangeListener;
    public DateClickListener singleChooseListener;
    public DateCheckListener multiChooseListener;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the year and month of the date lie within minDate..maxDate.
     */
    public boolean isValidDate(int[] date) {
        if (date == null || date.length < 2) {
            return false;
        }
        int month = date[0] * 12 + date[1];
        return month >= minDate[0] * 12 + minDate[1] && month <= maxDate[0] * 12 + maxDate[1];
    }

    /**
     * Adds or removes a chosen day of a page; page -1 is the current one.
     */
    public void updateChooseDay(int day, boolean checked, int position) {
        if (position == -1) {
            position = currentPosition;
        }
        HashSet<Integer> days = chooseDayMap.get(position);
        if (days == null) {
            days = new HashSet<>();
            chooseDayMap.put(position, days);
        }
        if (checked) {
            days.add(day);
        } else {
            days.remove(day);
        }
    }

    public void setLastClickDay(int day) {
        lastClickDate[0] = currentPosition;
        lastClickDate[1] = day;
    }

    public void setTodayData(int[] today) {
        dateSelector.setToday(today);
    }

    public void setOnPagerChangeListener(PagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public DateClickListener getSingleChooseListener() {
        return singleChooseListener;
    }

    public DateCheckListener getMultiChooseListener() {
        return multiChooseListener;
    }

    /**
     * Without an exact height the pager takes the height of its tallest month page.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
