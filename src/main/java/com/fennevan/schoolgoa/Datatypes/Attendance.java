/*
 * Holds one attendance entry as Gson maps it, with the date and status kept as received strings.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a student's attendance; status "1" means present.
 */
public class Attendance {

    @SerializedName("attendance_date")
    @Expose
    private String attendanceDate;

    @SerializedName("attendance_status")
    @Expose
    private String attendanceStatus;

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }
}
