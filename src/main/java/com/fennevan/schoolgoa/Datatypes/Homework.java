package com.fennevan.schoolgoa.Datatypes;

import android.text.TextUtils;

import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Homework for a class and section. Parents receive it from the server; a teacher creates it
 * locally, where it waits with its own sync state and PDF until it is uploaded. A locally created
 * one keeps its created date in the display format; the due date is in the server send format.
 */
public class Homework {

    @SerializedName("id")
    @Expose
    private String mainId;

    @SerializedName("class_id")
    @Expose
    private String classId;

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("subject_id")
    @Expose
    private String subjectId;

    @SerializedName("opt_subject_id")
    @Expose
    private String optSubjectId;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * 0 marks the homework deleted.
     */
    @SerializedName("status")
    @Expose
    private int status = 1;

    @SerializedName("created_date")
    @Expose
    private String createdDate;

    @SerializedName("due_date")
    @Expose
    private String dueDate;

    /**
     * Location of the uploaded file on the server.
     */
    @SerializedName("file_path")
    @Expose
    private String filePath;

    /**
     * Local identity, used to find a saved homework again before it has a server id.
     */
    private long specialId = System.currentTimeMillis();
    private String pdfFilePath;
    private String className;
    private String sectionName;
    private String subjectName;
    private String studentName;
    /**
     * Ids of every section when the homework was given to all sections of the class.
     */
    private ArrayList<String> allSections;
    private String syncStatus = "pending";

    public long getSpecialId() {
        return specialId;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getOptSubjectId() {
        return optSubjectId;
    }

    public void setOptSubjectId(String optSubjectId) {
        this.optSubjectId = optSubjectId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPdfFilePath() {
        return pdfFilePath;
    }

    public void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public ArrayList<String> getAllSections() {
        return allSections;
    }

    public void setAllSections(ArrayList<String> allSections) {
        this.allSections = allSections;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * For example "Class 5 A".
     */
    public String getClassAndSection() {
        return className + " " + sectionName;
    }

    public boolean hasValidCloudFile() {
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * Calendar days from today to the due date, negative once it has passed; Integer.MAX_VALUE
     * when there is no usable due date.
     */
    public int getDueInDays() {
        return CommonUtilities.isInvalidDate(dueDate) ? Integer.MAX_VALUE
                : CommonUtilities.getDaysFromToday(CommonUtilities.stringToDate(dueDate, Constants.SERVER_DATE_FORMAT_TO_SEND));
    }

    /**
     * "syncing" still counts, so an interrupted upload is retried.
     */
    public boolean isToBeSynced() {
        return syncStatus.equals("pending") || syncStatus.equals("syncing");
    }

    /**
     * A homework cannot be deleted while it is being uploaded.
     */
    public boolean isDeletionAllowed() {
        return !syncStatus.equals("syncing");
    }
}
