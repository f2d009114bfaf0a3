/*
 * A plain data holder for one calendar cell with public fields and matching accessors, and no
 * logic of its own.
 */
package com.dramevan.writing.bean;

/** One month-calendar cell: solar {y, m, d}, lunar {month, day} texts, holidays, solar term and type (0/1/2 = previous/current/next month). */
public class DateBean {
    /**
     * Three ints in the order year, month, day.
     */
    public int[] solar;
    public String[] lunar;
    public String solarHoliday;
    public String lunarHoliday;
    public String term;
    public int type;

    /**
     * The array accessors hand out and store the same array instance, so a change through one
     * reference is seen by every holder.
     */
    public int[] getSolar() { return solar; }
    public void setSolar(int[] solar) { this.solar = solar; }
    public String[] getLunar() { return lunar; }
    public void setLunar(String[] lunar) { this.lunar = lunar; }
    public String getSolarHoliday() { return solarHoliday; }
    public void setSolarHoliday(String solarHoliday) { this.solarHoliday = solarHoliday; }
    public String getLunarHoliday() { return lunarHoliday; }
    public void setLunarHoliday(String lunarHoliday) { this.lunarHoliday = lunarHoliday; }
    public String getTerm() { return term; }
    public void setTerm(String term) { this.term = term; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
