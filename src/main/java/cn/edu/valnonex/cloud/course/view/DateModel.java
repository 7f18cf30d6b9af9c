/*
 * Holds one calendar cell: its date, whether it falls in the month being shown (DateAdapter dims
 * it otherwise), and isHave, which DateAdapter shows as a dot.
 */
package cn.edu.valnonex.cloud.course.view;

import java.util.Date;

/**
 * 实体类
 */
class DateModel {

    private Date    date;
    private boolean isThisMonth;
    private boolean isHave;

    public boolean isThisMonth() {
        return isThisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        isThisMonth = thisMonth;
    }

    public boolean isHave() {
        return isHave;
    }

    public void setHave(boolean have) {
        isHave = have;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
