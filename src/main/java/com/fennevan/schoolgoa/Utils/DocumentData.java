package com.fennevan.schoolgoa.Utils;

import java.util.ArrayList;

/**
 * What a generated PDF holds: the class, subject and date of its details line, the image files of
 * its pages, and the tag naming the folder it is saved in.
 */
public class DocumentData {
    private final String className;
    private final String subjectName;
    private final String formattedDate;
    private ArrayList<String> filesPath;
    private String tags;

    public DocumentData(String className, String subjectName, String formattedDate) {
        this.className = className;
        this.subjectName = subjectName;
        this.formattedDate = formattedDate;
    }

    public String getClassName() {
        return className;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public ArrayList<String> getFilesPath() {
        return filesPath;
    }

    public void setFilesPath(ArrayList<String> filesPath) {
        this.filesPath = filesPath;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * File name part, e.g. "Class 5 A_Maths_05-03-2024"; a "/" would start a folder, so it becomes
     * "-".
     */
    public String getDocumentName() {
        return (className + "_" + subjectName + "_" + formattedDate).replace('/', '-');
    }
}
