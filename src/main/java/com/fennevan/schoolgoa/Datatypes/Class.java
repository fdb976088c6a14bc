/*
 * Holds a class as Gson maps it from the server, with its sections and two integer access flags.
 * Setters let the app build or change a class locally.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A school class with its sections. hasAccess (attendance) and classAccess (homework) are 0 when
 * the user may not use the class.
 */
public class Class {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Gson uses the field's initial value when the key is absent, so this stays an empty list
     * rather than null.
     */
    @SerializedName("section")
    @Expose
    private ArrayList<Section> section = new ArrayList<>();

    /**
     * A reply without has_access leaves the int at 0, which reads as no access.
     */
    @SerializedName("has_access")
    @Expose
    private int hasAccess;

    @SerializedName("class_access")
    @Expose
    private int classAccess;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Section> getSection() {
        return section;
    }

    public void setSection(ArrayList<Section> section) {
        this.section = section;
    }

    public int getHasAccess() {
        return hasAccess;
    }

    public int getClassAccess() {
        return classAccess;
    }
}
