/*
 * Plain data holder for a phase, a show time, an interval time and two string values; setFruitTime
 * assigns both time fields together.
 */
package com.valrera.android.xsbusi.module;

public class GuideBean {
    public int phase;
    public int showTime;
    public int intervalTime;
    public String firstValue;
    public String secondValue;

    public GuideBean() {}

    public void setFruitTime(int showTime, int intervalTime) {
        this.showTime = showTime;
        this.intervalTime = intervalTime;
    }

    public GuideBean(boolean init) {
        setFruitTime(showTime, intervalTime);
    }
}
