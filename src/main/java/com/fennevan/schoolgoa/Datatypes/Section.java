package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A section of a class: the subject ids taught in it and, per subject id, the ids of its optional
 * subjects. hasAccess (attendance) and hwAccess (homework) are 0 when the user may not use it.
 */
public class Section {

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("section_name")
    @Expose
    private String sectionName;

    @SerializedName("has_access")
    @Expose
    private int hasAccess;

    @SerializedName("hw_access")
    @Expose
    private int hwAccess;

    @SerializedName("subjects")
    @Expose
    private ArrayList<String> subjects = new ArrayList<>();

    @SerializedName("opt_subjects")
    @Expose
    private HashMap<String, ArrayList<String>> optSubjects = new HashMap<>();

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getHasAccess() {
        return hasAccess;
    }

    public int getHwAccess() {
        return hwAccess;
    }

    public ArrayList<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<String> subjects) {
        this.subjects = subjects;
    }

    public HashMap<String, ArrayList<String>> getOptSubjects() {
        return optSubjects;
    }
}
