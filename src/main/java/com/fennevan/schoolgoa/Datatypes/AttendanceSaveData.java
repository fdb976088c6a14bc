/*
 * Serializable attendance record for one class, section, date and optional lecture, with a
 * per-student map of integer values and a local sync status. Six fields map to JSON keys through
 * Gson annotations; the student map and sync status carry no SerializedName or Expose annotation,
 * so how they appear in JSON depends on the Gson setup. The isMatch overloads find a saved record
 * by date or alternative date, class and section, and isToBeSynced decides whether it still needs
 * sending.
 */
package com.fennevan.schoolgoa.Datatypes;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class AttendanceSaveData implements Serializable {

    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("attendance_date")
    @Expose
    private String attendanceDate;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_role")
    @Expose
    private String userRole;

    @SerializedName("lecture_id")
    @Expose
    private String lectureId;
    /**
     * Maps a string key to an integer value; the constructor creates it empty, so getStudents is
     * non-null unless setStudents is passed null.
     */
    private HashMap<String,Integer> students;
    /**
     * New records start as pending; isToBeSynced treats only pending and syncing as unsent, so any
     * other status string ends retries.
     */
    private String syncStatus = "pending";


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public HashMap<String, Integer> getStudents() {
        return students;
    }

    public void setStudents(HashMap<String, Integer> students) {
        this.students = students;
    }

    public void setSyncStatus(String status) {
        syncStatus = status;
    }

    public String getSyncStatus(){
        return syncStatus;
    }

    public AttendanceSaveData(){
        students = new HashMap<>();
    }

    public void setClassId(String classIdArg) {
        this.classId = classIdArg;
    }

    public String getClassId() {
        return classId;
    }

    public void setSectionId(String sectionIdArg) {
        this.sectionId = sectionIdArg;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setAttendanceDate(String attendanceDateArg) {
        this.attendanceDate = attendanceDateArg;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    /**
     * Because && binds tighter than ||, the date matches when it equals date, or when altDate is
     * non-empty and equals it; class and section must then both match exactly, case-sensitive.
     */
    public boolean isMatch(String date,String altDate, String clsId, String secId){
        boolean match = attendanceDate.equals(date) || !TextUtils.isEmpty(altDate) && attendanceDate.equals(altDate);
        match = match && classId.equals(clsId) && sectionId.equals(secId);
        return match;
    }

    /**
     * Same date rule as the four-argument overload, plus an exact lectureId match.
     */
    public boolean isMatch(String date,String altDate, String clsId, String secId, String lectureId){
        boolean match = attendanceDate.equals(date)|| !TextUtils.isEmpty(altDate) && attendanceDate.equals(altDate);
        match = match && classId.equals(clsId) && sectionId.equals(secId) && this.lectureId.equals(lectureId);
        return match;
    }

    /**
     * Syncing still counts as unsent, so a record left mid-sync is picked up again.
     */
    public boolean isToBeSynced() {
        return getSyncStatus().equals("pending") || getSyncStatus().equals("syncing");
    }
}
