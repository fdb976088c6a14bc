/*
 * Holds one timetable slot, with the period read from the JSON key lec and the subject from sub;
 * the two-argument constructor builds a slot directly without parsing.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeTable {

    @SerializedName("lec")
    @Expose
    private String weekDayPeroid;

    @SerializedName("sub")
    @Expose
    private String weekDaySubject;

    public TimeTable() {
    }

    public TimeTable(String weekDayPeroid, String weekDaySubject) {
        this.weekDayPeroid = weekDayPeroid;
        this.weekDaySubject = weekDaySubject;
    }

    public String getWeekDayPeroid() {
        return weekDayPeroid;
    }

    public String getWeekDaySubject() {
        return weekDaySubject;
    }
}
