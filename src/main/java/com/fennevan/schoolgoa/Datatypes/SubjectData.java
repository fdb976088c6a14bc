/*
 * Holds one subject's id and name as Gson maps them.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subject taught in the school.
 */
public class SubjectData {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("subject")
    @Expose
    private String subject;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }
}
