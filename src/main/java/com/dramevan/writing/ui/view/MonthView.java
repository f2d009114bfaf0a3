package com.dramevan.writing.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevan.writing.bean.AttrsBean;

import app.ui.callback.DateViewBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * One month page of the calendar: its day cells in rows of seven, Sunday first. The children are
 * added by the pager's adapter: prevCount cells of the previous month, then daysInMonth cells of
 * this month, then nextCount cells of the next one.
 */
public class MonthView extends ViewGroup {
    public static final int CHOSEN_COLOR = 0xFFFFC200;

    public Context context;
    public AttrsBean attrs;
    public int layoutRes;
    public DateViewBinder renderer;
    public int prevCount;
    public int nextCount;
    public int daysInMonth;
    public Set<Integer> chooseDays = new HashSet<>();
    public View lastClickView;

    public MonthView(Context context) {
        super(context);
        this.context = context;
    }

    public void setAttrsBean(AttrsBean attrs) {
        this.attrs = attrs;
    }

    /**
     * State 1 marks the day cell as chosen, 0 clears the mark.
     */
    public void setDayState(View view, int state) {
        if (view == null) {
            return;
        }
        view.setSelected(state == 1);
        view.setBackgroundColor(state == 1 ? CHOSEN_COLOR : 0);
    }

    /**
     * Shows a holiday or solar term in the lunar line, in the holiday colour for a day of this month.
     */
    public void drawHoliday(String holiday, TextView textView, int type) {
        textView.setText(holiday);
        textView.setTextColor(type == 1 ? attrs.getColorHoliday() : attrs.getColorLunar());
    }

    /**
     * The cell of the given day of this month, or null when the month has no such day.
     */
    public View findDayView(int day) {
        if (day < 1 || day > daysInMonth) {
            return null;
        }
        return getChildAt(prevCount + day - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / 7;
        int cellHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        if (cellHeight == 0) {
            cellHeight = cellWidth;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        int rows = (count + 6) / 7;
        setMeasuredDimension(width, rows * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % 7) * child.getMeasuredWidth();
            int top = (i / 7) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
