/*
 * Serializable document record decoded by Gson from JSON keys such as title, file_path and
 * updated_date; the type field has no annotation and is set through setType. Display helpers
 * derive a month/year label from updatedDate by splitting it on hyphens, and getBriefDescription
 * falls back to that label when there is no description.
 */
package com.fennevan.schoolgoa.Datatypes;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDocumentData implements Serializable {
    @SerializedName("id")
    @Expose
    protected String id;
    @SerializedName("title")
    @Expose
    protected String name;
    @SerializedName("description")
    @Expose
    protected String description;
    @SerializedName("file_path")
    @Expose
    private String filePath;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;
    @SerializedName("status")
    @Expose
    private String status;
    private String type;

    /**
     * Joins the second and first hyphen-separated parts of updatedDate, so "A-B-C" gives "B/A".
     */
    public String getFormattedDisplayDate(){
        return getMonth() + "/" + getYear();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Needs a non-null updatedDate; with no hyphen getYear returns the whole string, while
     * getMonth needs at least one hyphen to find index 1.
     */
    public String getYear(){
        return updatedDate.split("-")[0];
    }

    public String getMonth(){
        return updatedDate.split("-")[1];
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only a status of "0", ignoring case, marks the document invalid; a null or empty status
     * counts as valid.
     */
    public boolean isValid(){
        return TextUtils.isEmpty(status) || !status.equalsIgnoreCase("0");
    }

    /**
     * Returns the description if non-empty, else the month/year label, always followed by a
     * newline.
     */
    public String getBriefDescription(Context context){
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(description)){
            sb.append(description);
        } else {
            sb.append(getFormattedDisplayDate());
        }
        sb.append("\n");
        return sb.toString();
    }
}
