package com.pelvelio.firesocial.models;

/**
 * One timetable entry: the day of the week (1 = Sunday ... 7 = Saturday), the time span
 * "HH:mm-HH:mm" and the subject name.
 */
public class DaysTimeLine {

    private final int day;
    private final String time;
    private final String name;

    public DaysTimeLine(int day, String time, String name) {
        this.day = day;
        this.time = time;
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
