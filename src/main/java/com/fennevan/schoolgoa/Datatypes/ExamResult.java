/*
 * Holds one subject line of a result with string marks and a grade. Setters let rows be built
 * locally as well as mapped by Gson.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subject row of an exam result. showGrade 1 shows the grade instead of the marks.
 */
public class ExamResult {

    @SerializedName("subject_id")
    @Expose
    private String subjectId;

    @SerializedName("subject")
    @Expose
    private String subject;

    /**
     * Marks stay strings as received, so any arithmetic on them needs parsing first.
     */
    @SerializedName("max_marks")
    @Expose
    private String maxMarks;

    @SerializedName("exam_marks")
    @Expose
    private String examMarks;

    @SerializedName("grade")
    @Expose
    private String grade;

    /**
     * When show_grade is absent, this stays 0, so the marks are shown.
     */
    @SerializedName("show_grade")
    @Expose
    private int showGrade;

    /**
     * Only a setter exists for the subject id; nothing here reads it back.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getExamMarks() {
        return examMarks;
    }

    public void setExamMarks(String examMarks) {
        this.examMarks = examMarks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getShowGrade() {
        return showGrade;
    }

    public void setShowGrade(int showGrade) {
        this.showGrade = showGrade;
    }
}
