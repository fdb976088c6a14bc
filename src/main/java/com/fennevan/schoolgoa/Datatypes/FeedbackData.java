/*
 * Serializable feedback message that is either created locally or decoded from JSON, tracking a
 * server id, a local id and a sync status. The main constructor stamps the creation time, takes
 * the main user from the session's stored login data, and builds a local id from the clock.
 * setMainId records the server id and marks the record synced. isToBeSynced and the date helpers
 * read those fields, parsing createdDate with the DATE_FORMAT_YYYYMMDD_HHMMSS constant.
 */
package com.fennevan.schoolgoa.Datatypes;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class FeedbackData  implements Serializable {
    /**
     * Accepts either descrp or description in the JSON; Gson writes it back as descrp.
     */
    @SerializedName(value = "descrp", alternate = "description")
    private String msg;
    @SerializedName("id")
    private String mainId;
    /**
     * Not mapped to a JSON key; the constructors set it to the current time in milliseconds as a
     * string.
     */
    private String localId;
    @SerializedName("parent_id")
    private  int parentId = 0;
    @SerializedName("created_by")
    private  String createdBy;
    @SerializedName("created_date")
    private  String createdDate;
    @SerializedName("title")
    private  String title;
    @SerializedName("name")
    private String name;

    private String syncStatus = "pending";

    /**
     * The type argument is stored as the title; createdDate uses the same format that
     * getCreatedDateMillis and getFormattedDisplayDate parse.
     */
    public FeedbackData(String msg,String name, String type) {
        this.msg = msg;
        this.name = name;
        this.title = type;
        createdDate = Constants.DATE_FORMAT_YYYYMMDD_HHMMSS.format(new Date());
        createdBy = SessionData.I().localData.getUserLoginData().getMainUser();
        localId = "" + System.currentTimeMillis();
    }

    /**
     * Delegates with a null title.
     */
    public FeedbackData(String msg, String name) {
        this(msg,name, null);
    }

    public String getMainId() {
        return mainId;
    }

    public void setParentId(int id) {
        parentId = id;
    }

    /**
     * Stores the numeric id as a string and sets status to synced, so isToBeSynced then returns
     * false.
     */
    public void setMainId(int mainId) {
        this.mainId = "" + mainId;
        syncStatus = "synced";
    }

    public String getLocalId() {
        return localId;
    }

    public String getMsg() {
        return msg;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Converts createdDate to epoch milliseconds through CommonUtilities.stringToDate, using the
     * format the constructor writes it in.
     */
    public long getCreatedDateMillis(){
        return CommonUtilities.stringToDate(createdDate, Constants.DATE_FORMAT_YYYYMMDD_HHMMSS).getTime();

    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * True only when there is no server id and the status is still pending; a record set to
     * syncing is not picked again.
     */
    public boolean isToBeSynced() {
        return TextUtils.isEmpty(mainId) && syncStatus.equals("pending");
    }

    public void setSyncStatus(String status) {
        syncStatus = status;
    }

    /**
     * Chooses DATE_FORMAT_MMMDDYYYY_HHMM_A when showTime is true, else
     * DISPLAY_DATE_FORMAT_DDMMYYYY; returns null if createdDate does not parse.
     */
    public String getFormattedDisplayDate(boolean showTime){
        Date date = null;
        try {
            date = Constants.DATE_FORMAT_YYYYMMDD_HHMMSS.parse(createdDate);
            return CommonUtilities.dateToString(date,showTime ? Constants.DATE_FORMAT_MMMDDYYYY_HHMM_A : Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
