/*
 * Holds the events list and the holidays list from one reply, both using the Event shape.
 */
package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The events and the holidays of the school calendar, fetched together.
 */
public class EventsHolidays {

    /**
     * Both lists start empty, so an absent key gives an empty list, not null.
     */
    @SerializedName("events")
    @Expose
    private ArrayList<Event> events = new ArrayList<>();

    @SerializedName("holidays")
    @Expose
    private ArrayList<Event> holidays = new ArrayList<>();

    public ArrayList<Event> getEvents() {
        return events;
    }

    public ArrayList<Event> getHolidays() {
        return holidays;
    }
}
