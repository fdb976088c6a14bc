package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An optional subject that a section can offer under one of its subjects.
 */
public class OptionalSubjectData {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("subject_name")
    @Expose
    private String subjectName;

    public String getId() {
        return id;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
