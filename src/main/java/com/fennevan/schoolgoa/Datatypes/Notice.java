package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notice sent to parents, with the time it was created.
 */
public class Notice {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("created_date")
    @Expose
    private String createdDate;

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
