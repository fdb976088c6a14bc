/*
 * Holds the school's contact details and a map of its heads, as Gson maps them from the reply.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * School details; headDetails maps a head's title to the name shown for it.
 */
public class School {

    @SerializedName("organisation")
    @Expose
    private String organisation;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("contact1")
    @Expose
    private String contact1;

    /**
     * Starts empty, so a reply without head_details yields an empty map rather than null.
     */
    @SerializedName("head_details")
    @Expose
    private HashMap<String, String> headDetails = new HashMap<>();

    public String getOrganisation() {
        return organisation;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getContact1() {
        return contact1;
    }

    public HashMap<String, String> getHeadDetails() {
        return headDetails;
    }
}
