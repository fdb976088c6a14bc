/*
 * Server settings decoded by Gson: a homework image upload count, last-days and delete-days
 * counts, and an attendance type string. The initializers give 0 for each count and Regular for
 * the type. They apply to keys missing from the JSON, since the implicit no-arg constructor runs,
 * and to the default instance that Login shares.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerSettingsData {
    @SerializedName("HW_IMAGE_UPLOAD_COUNT")
    @Expose
    private int hwImgUploadCount = 0;
    @SerializedName("HW_IMAGE_LAST_DAYS")
    @Expose
    private int hwLastDaysCount = 0;

    @SerializedName("HW_DELETE_DAYS")
    @Expose
    private int hwDeleteDaysCount = 0;

    @SerializedName("ATTENDANCE_TYPE")
    @Expose
    private String attendanceType = "Regular";

    public int getHwImgUploadCount() {
        return hwImgUploadCount;
    }

    public int getHwLastDaysCount() {
        return hwLastDaysCount;
    }

    public int getHwDeleteDaysCount() {
        return hwDeleteDaysCount;
    }

    public String getAttendanceType() {
        return attendanceType;
    }
}
