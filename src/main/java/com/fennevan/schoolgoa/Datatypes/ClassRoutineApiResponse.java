/*
 * Gson-shaped response holding a pdate string and a list of per-day entries, each pairing a day
 * string with a list of TimeTable routines.
 */
package com.fennevan.schoolgoa.Datatypes;

import java.util.ArrayList;

public class ClassRoutineApiResponse {
    /**
     * The initializer supplies a fixed fallback value when the response lacks a pdate key.
     */
    String pdate = "2019-09-07 18:30:21";
    ArrayList<DayRoutineData> data;

    public String getPdate() {
        return pdate;
    }

    public ArrayList<DayRoutineData> getData() {
        return data;
    }

    public class DayRoutineData {
        String day;
        ArrayList<TimeTable> routine;

        public String getDay() {
            return day;
        }

        public ArrayList<TimeTable> getRoutine() {
            return routine;
        }
    }
}
