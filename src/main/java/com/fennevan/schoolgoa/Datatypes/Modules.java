/*
 * Gson-decoded set of integer module flags, one per WF_ key in the response, each read through its
 * own getter with no conversion. A key absent from the JSON leaves its field at 0, since int
 * fields default to 0 and no initializer sets another value. The getters are named after the Java
 * fields, not the JSON keys. So WF_CIRCULARS, WF_ACHIEVEMENTS, WF_FEEDBACK and WF_GPS_TRACKING are
 * read through getCirculars, getAchievements, getFeedback and getTracking.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Modules {

    /**
     * Field names differ from their keys only in case and underscores, for example WF_EXAM_GB maps
     * to wFEXAMGB; the annotation, not the field name, fixes the key.
     */
    @SerializedName("WF_SCHOOL")
    @Expose
    private int wFSCHOOL;
    @SerializedName("WF_LIBRARY")
    @Expose
    private int wFLIBRARY;
    @SerializedName("WF_STUDENT")
    @Expose
    private int wFSTUDENT;
    @SerializedName("WF_TRANSPORT")
    @Expose
    private int wFTRANSPORT;
    @SerializedName("WF_SMS")
    @Expose
    private int wFSMS;
    @SerializedName("WF_CALENDAR")
    @Expose
    private int wFCALENDAR;
    @SerializedName("WF_LEAVE")
    @Expose
    private int wFLEAVE;
    @SerializedName("WF_SETTINGS")
    @Expose
    private int wFSETTINGS;
    @SerializedName("WF_EXAM_GB")
    @Expose
    private int wFEXAMGB;
    @SerializedName("WF_FEE")
    @Expose
    private int wFFEE;
    @SerializedName("WF_PARENTS")
    @Expose
    private int wFPARENTS;
    @SerializedName("WF_ASSIGNMENTS")
    @Expose
    private int wFASSIGNMENTS;
    @SerializedName("WF_STAFF")
    @Expose
    private int wFSTAFF;
    @SerializedName("WF_ATTENDANCE")
    @Expose
    private int wFATTENDANCE;
    @SerializedName("WF_CERTIFICATE")
    @Expose
    private int wFCERTIFICATE;
    @SerializedName("WF_MEDIA")
    @Expose
    private int wFMEDIA;
    @SerializedName("WF_TIMETABLE")
    @Expose
    private int wFTIMETABLE;

    /**
     * WF_TIMETABLE_APP is a separate key from WF_TIMETABLE; the two flags are stored and read
     * independently.
     */
    @SerializedName("WF_TIMETABLE_APP")
    @Expose
    private int wFTIMETABLEAPP;
    @SerializedName("WF_EXAM_ROUTINE")
    @Expose
    private int wFEXAMROUTINE;
    @SerializedName("WF_HOMEWORK")
    @Expose
    private int wFHOMEWORK;
    @SerializedName("WF_RESULT")
    @Expose
    private int wFRESULT;
    /**
     * Mixed case here, wFYoutube and getwFYoutube, unlike the all-caps siblings.
     */
    @SerializedName("WF_YOUTUBE")
    @Expose
    private int wFYoutube;

    /**
     * From here the fields drop the wF prefix, but the annotations still carry the WF_ keys.
     * Renaming a field leaves decoding unchanged, while changing a key string changes which JSON
     * value is read.
     */
    @SerializedName("WF_CIRCULARS")
    @Expose
    private int circulars;

    @SerializedName("WF_ACHIEVEMENTS")
    @Expose
    private int achievements;

    @SerializedName("WF_FEEDBACK")
    @Expose
    private int feedback;

    /**
     * WF_GPS_TRACKING is stored as tracking and read through getTracking.
     */
    @SerializedName("WF_GPS_TRACKING")
    @Expose
    private int tracking;

    /**
     * Getter names are get plus the exact field name, so it is getwFSCHOOL, not getWFSCHOOL.
     */
    public int getwFSCHOOL() {
        return wFSCHOOL;
    }

    public int getwFLIBRARY() {
        return wFLIBRARY;
    }

    public int getwFSTUDENT() {
        return wFSTUDENT;
    }

    public int getwFCALENDAR() {
        return wFCALENDAR;
    }

    public int getwFSETTINGS() {
        return wFSETTINGS;
    }

    public int getwFTRANSPORT() {
        return wFTRANSPORT;
    }

    public int getwFSMS() {
        return wFSMS;
    }

    public int getwFLEAVE() {
        return wFLEAVE;
    }

    public int getwFEXAMGB() {
        return wFEXAMGB;
    }

    public int getwFFEE() {
        return wFFEE;
    }

    public int getwFPARENTS() {
        return wFPARENTS;
    }

    public int getwFASSIGNMENTS() {
        return wFASSIGNMENTS;
    }

    public int getwFSTAFF() {
        return wFSTAFF;
    }

    public int getwFATTENDANCE() {
        return wFATTENDANCE;
    }

    public int getwFCERTIFICATE() {
        return wFCERTIFICATE;
    }

    public int getwFMEDIA() {
        return wFMEDIA;
    }

    public int getwFTIMETABLE() {
        return wFTIMETABLE;
    }

    public int getwFTIMETABLEAPP() {
        return wFTIMETABLEAPP;
    }

    public int getwFEXAMROUTINE() {
        return wFEXAMROUTINE;
    }

    public int getwFHOMEWORK() {
        return wFHOMEWORK;
    }

    public int getwFRESULT() {
        return wFRESULT;
    }

    public int getwFYoutube() {
        return wFYoutube;
    }

    public int getCirculars() {
        return circulars;
    }

    public int getAchievements() {
        return achievements;
    }

    public int getFeedback() {
        return feedback;
    }

    public int getTracking() {
        return tracking;
    }
}
