/*
 * Extends BaseApiResponse with a main_id string, which is null when the response omits it.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.SerializedName;

public class ResponseWithMainId extends BaseApiResponse{
    @SerializedName("main_id")
    private String mainId;

    public String getMainId() {
        return mainId;
    }
}
