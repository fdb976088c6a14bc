/*
 * Shows one weekday's timetable as a list. The creating code fills timeTableArrayList through its
 * getter before the view exists. onCreateView then builds a WeekDayListAdapter over that list
 * together with the timeTableColors color array.
 */
package com.fennevan.schoolgoa.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.WeekDayListAdapter;
import com.fennevan.schoolgoa.Datatypes.TimeTable;
import com.fennevan.schoolgoa.R;

import java.util.ArrayList;
import java.util.List;

public class WeekDayFragment extends Fragment {

    /**
     * Kept empty for the framework, which recreates fragments through a public no-argument
     * constructor. A fragment created this way starts with an empty list, since nothing here
     * restores it.
     */
    public WeekDayFragment() {
    }

    RecyclerView rvWeekDay;
    View rootView;
    String TAG = "WeekDayFragment";
    WeekDayListAdapter weekDayListAdapter;

    List<TimeTable> timeTableArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_week_day, container, false);


        rvWeekDay = rootView.findViewById(R.id.rvWeekDay);
        setList();

        return rootView;
    }

    /**
     * Returns the live list, not a copy, so whatever the caller adds is what the adapter shows.
     */
    public List<TimeTable> getTimeTableArrayList() {
        return timeTableArrayList;
    }

    private void setList() {

        weekDayListAdapter = new WeekDayListAdapter(timeTableArrayList, getResources().getIntArray(R.array.timeTableColors));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvWeekDay.setLayoutManager(mLayoutManager);
        rvWeekDay.setAdapter(weekDayListAdapter);
        weekDayListAdapter.notifyDataSetChanged();
    }
}
