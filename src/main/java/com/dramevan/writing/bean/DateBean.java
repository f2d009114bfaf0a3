package com.dramevan.writing.bean;

/**
 * One day cell of a month page: solar {year, month, day}, lunar {month name, day name}, the solar
 * and lunar holidays and solar term falling on it (or null), and its type: 0 a day of the
 * previous month, 1 of the shown month, 2 of the next month.
 */
public class DateBean {
    private int[] solar;
    private String[] lunar;
    private String solarHoliday;
    private String lunarHoliday;
    private String term;
    private int type;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int[] solar) {
        this.solar = solar;
    }

    public String[] getLunar() {
        return lunar;
    }

    public void setLunar(String[] lunar) {
        this.lunar = lunar;
    }

    public String getSolarHoliday() {
        return solarHoliday;
    }

    public void setSolarHoliday(String solarHoliday) {
        this.solarHoliday = solarHoliday;
    }

    public String getLunarHoliday() {
        return lunarHoliday;
    }

    public void setLunarHoliday(String lunarHoliday) {
        this.lunarHoliday = lunarHoliday;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
