/*
 * Carries one fund's row: its identity, type, nav and seven return rates, all kept as strings,
 * plus a sort key. setSort_type copies one of the rates into sort_rate. getDSortRate and getDNav
 * turn sort_rate and nav into doubles, using -1000.0 when the value is empty, so rows can be
 * compared as numbers. Equality depends on fund_id alone, and uid and position are public fields
 * that are read and written directly.
 */
package com.solvino.module.userhall.myfunds.bean;

public class ZiXuanFundsInfo {

    private int id;
    private String fund_id;
    private String fund_name;
    private String type;
    private String nav;
    private String day_rate;
    private String week_rate;
    private String mon_rate1;
    private String mon_rate3;
    private String mon_rate6;
    private String year_rate1;
    private String year_rate0;
    private int sort_type; //排序指标类型，取值 0-6，见 setSort_type
    private String sort_rate; //用于根据指标排序
    private String url;

    public String uid;
    public int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFund_id() {
        return fund_id;
    }

    public void setFund_id(String fund_id) {
        this.fund_id = fund_id;
    }

    public String getFund_name() {
        return fund_name;
    }

    public void setFund_name(String fund_name) {
        this.fund_name = fund_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getDay_rate() {
        return day_rate;
    }

    public void setDay_rate(String day_rate) {
        this.day_rate = day_rate;
    }

    public String getWeek_rate() {
        return week_rate;
    }

    public void setWeek_rate(String week_rate) {
        this.week_rate = week_rate;
    }

    public String getMon_rate1() {
        return mon_rate1;
    }

    public void setMon_rate1(String mon_rate1) {
        this.mon_rate1 = mon_rate1;
    }

    public String getMon_rate3() {
        return mon_rate3;
    }

    public void setMon_rate3(String mon_rate3) {
        this.mon_rate3 = mon_rate3;
    }

    public String getMon_rate6() {
        return mon_rate6;
    }

    public void setMon_rate6(String mon_rate6) {
        this.mon_rate6 = mon_rate6;
    }

    public String getYear_rate1() {
        return year_rate1;
    }

    public void setYear_rate1(String year_rate1) {
        this.year_rate1 = year_rate1;
    }

    public String getYear_rate0() {
        return year_rate0;
    }

    public void setYear_rate0(String year_rate0) {
        this.year_rate0 = year_rate0;
    }

    /**
     * A null or empty sort_rate gives -1000.0, so such a row orders below any real rate above that
     * number; for example, "2.35" gives 2.35 and "" gives -1000.0. A non-numeric string makes
     * Double.valueOf throw NumberFormatException.
     */
    public double getDSortRate(){
        return (sort_rate == null || "".equals(sort_rate))?-1000.0:Double.valueOf(sort_rate);
    }

    /**
     * Only the empty string maps to -1000.0 here, and any other text goes to Double.valueOf; for
     * example, "1.0230" gives 1.023.
     */
    public double getDNav(){
        return "".equals(nav)?-1000.0:Double.valueOf(nav);
    }

    public String getSort_rate() {
        return sort_rate;
    }

    public void setSort_rate(String sort_rate) {
        this.sort_rate = sort_rate;
    }

    public int getSort_type() {
        return sort_type;
    }

    /**
     * sort_rate gets the value that the chosen rate field holds at this moment, so the rates must
     * be set first, and later rate setters do not update sort_rate. For example, with week_rate
     * "0.8", setSort_type(1) makes getDSortRate return 0.8. A value outside 0-6 is stored but
     * leaves sort_rate unchanged.
     */
    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;

        switch (sort_type){
            case 0:
                this.sort_rate = day_rate;
                break;
            case 1:
                this.sort_rate = week_rate;
                break;
            case 2:
                this.sort_rate = mon_rate1;
                break;
            case 3:
                this.sort_rate = mon_rate3;
                break;
            case 4:
                this.sort_rate = mon_rate6;
                break;
            case 5:
                this.sort_rate = year_rate1;
                break;
            case 6:
                this.sort_rate = year_rate0;
                break;
        }
    }

    /**
     * Two rows are equal when their fund_id strings match, whatever their other fields hold, so
     * list lookups such as contains or indexOf find a fund by its id alone.
     */
    @Override
    public boolean equals(Object o) {
         return ((ZiXuanFundsInfo)o).getFund_id().equals(fund_id);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
