/*
 * Turns a list of daily routines into swipeable day tabs. initWithData, run from onCreateView,
 * makes one WeekDayFragment per day and fills its timetable list with that day's entries. It
 * registers each fragment with the day as the tab title, in list order. It then wires the pager to
 * the tab strip and opens the tab whose day matches today's date formatted by DAY_FORMAT_EEE.
 */
package com.fennevan.schoolgoa.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.fennevan.schoolgoa.Datatypes.ClassRoutineApiResponse;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;

import java.util.ArrayList;
import java.util.Date;

public class FragmentTabsWithViewPager extends Fragment {

	public FragmentTabsWithViewPager(ArrayList<ClassRoutineApiResponse.DayRoutineData> mData) {
		this.mData = mData;
	}

	/**
	 * Used when the framework recreates the fragment; it shows no days until the screen's fetch
	 * replaces it.
	 */
	public FragmentTabsWithViewPager() {
		this(new ArrayList<>());
	}

	private final ArrayList<ClassRoutineApiResponse.DayRoutineData> mData;

    private View mView;
    private ViewPagerAdapterNotice adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(
                R.layout.fragment_fragment_tabs_with_view_pager, container,
                false);
		initWithData();
        return mView;
    }

    private void initWithData() {
        ViewPager vpPager = mView.findViewById(R.id.viewpagerTimeTable);


        int index = -1;
        // The comparison below ignores case, so a day of MON matches a formatted Mon.
        String todaysDay = Constants.DAY_FORMAT_EEE.format(new Date());
        adapter = new ViewPagerAdapterNotice(getChildFragmentManager());
        for (int i = 0; i < mData.size(); i++) {

            String day = mData.get(i).getDay();

            WeekDayFragment weekDayFragment = new WeekDayFragment();
            weekDayFragment.getTimeTableArrayList().clear();
            for (int j = 0; j < mData.get(i).getRoutine().size(); j++)
            {
                // Entries are copied before the fragment has a view, which matters because
                // WeekDayFragment builds its adapter from this list in onCreateView.
                weekDayFragment.getTimeTableArrayList().add(mData.get(i).getRoutine().get(j));
            }
            adapter.addFragment(weekDayFragment, day);
            // Open on today's tab when present
            if (day.equalsIgnoreCase(todaysDay)){
                // The loop does not break, so if two days match, the later one is selected.
                index = i;
            }
        }



        TabLayout tlTabs = mView.findViewById(R.id.tabsTimeTable);
        vpPager.setAdapter(adapter);
        vpPager.setOffscreenPageLimit(1);
        adapter.notifyDataSetChanged();
        tlTabs.setupWithViewPager(vpPager);
        tlTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // With no match, or with an empty list, the first tab is shown.
        if (index >= 0){
            vpPager.setCurrentItem(index);
        }else {
            vpPager.setCurrentItem(0);
        }

    }
}
