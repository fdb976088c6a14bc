/*
 * Exam result record decoded by Gson, with ids for the row, student, exam and academic entry, an
 * exam name, a resultData string and an updated date, each with a plain getter and setter.
 * examResultArrayList is the one field without annotations. It is null until assigned.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Result {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("exam_id")
    @Expose
    private String examId;
    @SerializedName("exam_name")
    @Expose
    private String examName;
    @SerializedName("academic_id")
    @Expose
    private String academicId;
    @SerializedName("result_data")
    @Expose
    private String resultData;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

            /**
             * Structured list kept apart from the resultData string; nothing in this class derives
             * one from the other, so callers must keep them consistent.
             */
            private ArrayList<ExamResult> examResultArrayList;

    public ArrayList<ExamResult> getExamResultArrayList() {
        return examResultArrayList;
    }

    public void setExamResultArrayList(ArrayList<ExamResult> examResultArrayList) {
        this.examResultArrayList = examResultArrayList;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters store arguments as given, with no null or format checks.
     */
    public void setId(String idArg) {
        this.id = idArg;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentIdArg) {
        this.studentId = studentIdArg;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examIdArg) {
        this.examId = examIdArg;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examNameArg) {
        this.examName = examNameArg;
    }

    public String getAcademicId() {
        return academicId;
    }

    public void setAcademicId(String academicIdArg) {
        this.academicId = academicIdArg;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultDataArg) {
        this.resultData = resultDataArg;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDateArg) {
        this.updatedDate = updatedDateArg;
    }

}
