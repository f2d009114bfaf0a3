/*
 * Plain holder of one calendar's settings with getters and setters; it does no checks or
 * conversion, so values are read as stored. The defaults give a calendar that marks many days and
 * shows lunar text, holidays, terms and neighbouring-month days, with switchChoose off.
 */
package com.dramevan.writing.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a month calendar. Dates are {year, month[, day]} with 1-based months. chooseType 0
 * keeps one chosen day, 1 marks many (the home calendar marks every practised day); text sizes are
 * in sp, colours are ARGB and dayBg is the drawable behind today (0 for none).
 */
public class AttrsBean {
    /**
     * Date arrays are kept by reference: setters store the caller's array and getters return it,
     * so editing that array afterwards changes the bean too. Unset dates, and multiDates, stay
     * null.
     */
    private int[] startDate;
    private int[] endDate;
    private int[] singleDate;
    private List<int[]> multiDates;
    private int[] disableStartDate;
    private int[] disableEndDate;
    private int[] today;
    /**
     * Created empty with no setter; callers fill it through getSpecifyMap, which returns this same
     * map.
     */
    private Map<String, String> specifyMap = new HashMap<>();
    /**
     * Starts at 1, the many-day mode; like the flags, colours and sizes below, nothing in this
     * class changes it after construction.
     */
    private int chooseType = 1;
    private boolean showLastNext = true;
    private boolean showLunar = true;
    private boolean showHoliday = true;
    private boolean showTerm = true;
    private boolean switchChoose = false;
    /**
     * Each colour's top byte is FF, so all three are fully opaque.
     */
    private int colorSolar = 0xFF333333;
    private int colorLunar = 0xFF999999;
    private int colorHoliday = 0xFFE8541E;
    /**
     * In sp: 14 for solar text and 8 for lunar text.
     */
    private int sizeSolar = 14;
    private int sizeLunar = 8;
    private int dayBg = 0;

    public int[] getStartDate() {
        return startDate;
    }

    public void setStartDate(int[] startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(int[] endDate) {
        this.endDate = endDate;
    }

    public int[] getSingleDate() {
        return singleDate;
    }

    public void setSingleDate(int[] singleDate) {
        this.singleDate = singleDate;
    }

    public List<int[]> getMultiDates() {
        return multiDates;
    }

    public void setMultiDates(List<int[]> multiDates) {
        this.multiDates = multiDates;
    }

    public int[] getDisableStartDate() {
        return disableStartDate;
    }

    public void setDisableStartDate(int[] disableStartDate) {
        this.disableStartDate = disableStartDate;
    }

    public int[] getDisableEndDate() {
        return disableEndDate;
    }

    public void setDisableEndDate(int[] disableEndDate) {
        this.disableEndDate = disableEndDate;
    }

    public int[] getToday() {
        return today;
    }

    public void setToday(int[] today) {
        this.today = today;
    }

    public Map<String, String> getSpecifyMap() {
        return specifyMap;
    }

    public int getChooseType() {
        return chooseType;
    }

    public boolean isShowLastNext() {
        return showLastNext;
    }

    public boolean isShowLunar() {
        return showLunar;
    }

    public boolean isShowHoliday() {
        return showHoliday;
    }

    public boolean isShowTerm() {
        return showTerm;
    }

    public boolean isSwitchChoose() {
        return switchChoose;
    }

    public int getColorSolar() {
        return colorSolar;
    }

    public int getColorLunar() {
        return colorLunar;
    }

    public int getColorHoliday() {
        return colorHoliday;
    }

    public int getSizeSolar() {
        return sizeSolar;
    }

    public int getSizeLunar() {
        return sizeLunar;
    }

    public int getDayBg() {
        return dayBg;
    }
}
