/*
 * Holds one exam routine entry, a titled file with status and update date, as Gson maps it.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An exam routine document; status "0" marks it withdrawn.
 */
public class ExamRoutine {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("file_path")
    @Expose
    private String filePath;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The update date stays the string received.
     */
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }
}
