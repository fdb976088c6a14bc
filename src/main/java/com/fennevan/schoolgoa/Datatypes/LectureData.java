package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lecture slot open for attendance, ordered by sortId. slotType picks the slot kind (1 or 2).
 */
public class LectureData {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("slot_name")
    @Expose
    private String slotName;

    @SerializedName("slot_type")
    @Expose
    private int slotType;

    @SerializedName("sort_id")
    @Expose
    private int sortId;

    public String getId() {
        return id;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getSortId() {
        return sortId;
    }
}
