/*
 * Holds one syllabus entry as Gson maps it, all as received strings.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A syllabus for a class and section, with an optional attached file; status "0" marks it
 * withdrawn.
 */
public class Syllabus {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * "class" is a Java keyword, so the JSON key is mapped onto a field named class_.
     */
    @SerializedName("class")
    @Expose
    private String class_;

    @SerializedName("section")
    @Expose
    private String section;

    /**
     * This string is separate from filePath, which holds the attached file's location.
     */
    @SerializedName("syllabus")
    @Expose
    private String syllabus;

    @SerializedName("file_path")
    @Expose
    private String filePath;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Both dates stay the strings received, with no parsing here.
     */
    @SerializedName("created_date")
    @Expose
    private String createdDate;

    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClass_() {
        return class_;
    }

    public String getSection() {
        return section;
    }

    public String getSyllabus() {
        return syllabus;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }
}
