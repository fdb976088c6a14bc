/*
 * Gson-decoded response with two lists, class-section access entries under teacher_class_access
 * and lecture entries under attendance_lecture; either list is null when its key is absent.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HSAccessApiResponse {
    @SerializedName("teacher_class_access")
    ArrayList<HSClassSectionData> classAccess;

    @SerializedName("attendance_lecture")
    ArrayList<LectureData> attendanceLecture;

    public ArrayList<HSClassSectionData> getClassAccess() {
        return classAccess;
    }

    public ArrayList<LectureData> getAttendanceLecture() {
        return attendanceLecture;
    }
}
