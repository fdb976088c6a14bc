/*
 * Holds one assignment as Gson maps it from the server reply. All fields stay the strings
 * received, and the due-day count is worked out from a date the caller supplies.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * An assignment for a class, with an optional deadline and attached file.
 */
public class Assignment {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("classes_id")
    @Expose
    private String classesId;

    /**
     * Kept as the raw string; callers parse it into a Date before calling getDueInDays.
     */
    @SerializedName("deadline")
    @Expose
    private String deadline;

    @SerializedName("file_path")
    @Expose
    private String filePath;

    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClassesId() {
        return classesId;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Calendar days from today to the given deadline: 0 for today, negative once it has passed.
     */
    public int getDueInDays(Date deadlineDate) {
        // The deadline field is not read here; for example, a parsed deadline of tomorrow gives 1.
        return CommonUtilities.getDaysFromToday(deadlineDate);
    }
}
