/*
 * Models one student as read from JSON by Gson, with each exposed field bound to a snake_case key,
 * and adds attendance flags that carry no JSON key annotation. The three flags together form one
 * status: setAttendStatus writes all three from a code, and getAttendStatus reads them back in a
 * fixed order, so a screen can store and restore a choice as an int. isThirdOpt groups codes 2 and
 * 3. The name and vehicle getters derive display strings from the parsed fields.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student {

    @SerializedName("student_id")
    @Expose
    private String studentId;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("classes_id")
    @Expose
    private String classesId;

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("roll_no")
    @Expose
    private String rollNo;

    @SerializedName("reg_number")
    @Expose
    private String regNumber;

    @SerializedName("class_name")
    @Expose
    private String className;

    @SerializedName("section")
    @Expose
    private String section;

    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

    @SerializedName("father_name")
    @Expose
    private String fatherName;

    @SerializedName("vh_no")
    @Expose
    private String vechicleNumber;

    @SerializedName("vh_route")
    @Expose
    private String vechicleRoute;

    /**
     * A new student starts as present, so getAttendStatus returns 1 until setAttendStatus is
     * called. After any setAttendStatus call, at most one of these three flags is true.
     */
    private boolean isPresent = true;
    private boolean isNa = false;
    private boolean isLate = false;

    public Student() {
    }

    /**
     * @return Whether the student is marked present
     */
    public boolean isPresent() {
        return isPresent;
    }

    /**
     * @return The className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className The class_name
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return The section
     */
    public String getSection() {
        return section;
    }

    /**
     * @param section The section
     */
    public void setSection(String section) {
        this.section = section;
    }

    /**
     * @return The studentId
     */
    public String getStudentId() {
        return studentId;
    }

    /**
     * @param studentId The student_id
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The classesId
     */
    public String getClassesId() {
        return classesId;
    }

    /**
     * @param classesId The classes_id
     */
    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    /**
     * @return The sectionId
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * @param sectionId The section_id
     */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * @return The rollNo
     */
    public String getRollNo() {
        return rollNo;
    }

    /**
     * @param rollNo The roll_no
     */
    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    /**
     * @return The regNumber
     */
    public String getRegNumber() {
        return regNumber;
    }

    /**
     * @param regNumber The reg_number
     */
    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    /**
     * @return The updatedDate
     */
    public String getUpdatedDate() {
        return updatedDate;
    }

    /**
     * @param updatedDate The updated_date
     */
    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * @return The fatherName
     */
    public String getFatherName() {
        return fatherName;
    }

    /**
     * @param fatherName The father_name
     */
    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getVechicleRoute() {
        return vechicleRoute;
    }

    @Override
    public String toString() {
        // Lists the identity and attendance fields but leaves out the vehicle number and route.
        return "Student{" +
                "studentId='" + studentId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", classesId='" + classesId + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", rollNo='" + rollNo + '\'' +
                ", regNumber='" + regNumber + '\'' +
                ", className='" + className + '\'' +
                ", section='" + section + '\'' +
                ", updatedDate='" + updatedDate + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", isPresent=" + isPresent +
                ", isNa=" + isNa +
                ", isLate=" + isLate +
                '}';
    }

    /**
     * Joins the two names with one space. A null name appears as the text null, because string
     * concatenation turns null into that word.
     */
    public String getFullName() {
        return getFirstName() + " " +getLastName();
    }

    /**
     * Builds the same string as getFullName.
     */
    public String getFullNameForAttendance() {
        return getFirstName() + " " +getLastName();
    }

    /**
     * Sets each flag from its own code: 1 marks present, 2 marks isNa, 3 marks late, and any other
     * value, such as 0, clears all three. Example: setAttendStatus(3) leaves isPresent and isNa
     * false and isLate true.
     */
    public void setAttendStatus(int status) {
        isPresent = (status == 1 ? true: false);
        isNa = (status == 2 ? true: false);
        isLate = (status == 3 ? true: false);
    }

    /**
     * Checks the flags in the order present, isNa, late and returns the first match. A code passed
     * to setAttendStatus therefore comes back unchanged for 1 to 3 and as 0 for anything else; for
     * example, 7 gives 0.
     */
    public int getAttendStatus() {
        if(isPresent) return 1;
        if(isNa) return 2;
        if(isLate) return 3;

        return 0;
    }

    /**
     * True when the status is 2 or 3, meaning any marked state other than present or cleared.
     */
    public boolean isThirdOpt() {
        return isNa || isLate ? true: false;
    }

    /**
     * Lowercases the vh_no value, so AB12 becomes ab12. A null value stays null instead of
     * throwing.
     */
    public String getVechicleNumber() {
        return vechicleNumber==null ? null: vechicleNumber.toLowerCase();
    }
}
