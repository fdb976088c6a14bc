package com.fennevan.schoolgoa.Datatypes;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An event or holiday. Class and section id "0" mean it applies to every class or section.
 */
public class Event {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    @SerializedName("venue")
    @Expose
    private String venue;

    @SerializedName("class_id")
    @Expose
    private String classId;

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("status")
    @Expose
    private String status;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVenue() {
        return venue;
    }

    public String getClassId() {
        return classId;
    }

    public String getSectionId() {
        return sectionId;
    }

    /**
     * Only status "0" marks the entry withdrawn; a missing status counts as valid.
     */
    public boolean isValidStatus() {
        return TextUtils.isEmpty(status) || !status.equals("0");
    }
}
