/*
 * Drives the timetable screen as a logged-in parent. One test reads the first child's weekday tabs
 * and periods, then expects the no-data text once the second child is chosen. The other stops the
 * screen while the server holds back a fetch, recreates it and expects two tabs again.
 */
package com.fennevan.schoolgoa;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennevan.schoolgoa.Activities.TimeTableActivity;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TimeTableTest extends AppTestCase {
    /** The weekday's tab title and its periods as "lecture subject". */
    private static String day(TimeTableActivity a, int tab) {
        // Selecting the tab and idling first lets the pager show that day's fragment, whose list
        // is then read. Only rows the RecyclerView has laid out count as children, so a day longer
        // than the screen would be cut short. Example: tab 1 with two rows gives "Tuesday, 1
        // Mathematics, 2 English".
        TabLayout tabs = a.findViewById(R.id.tabsTimeTable);
        tabs.getTabAt(tab).select();
        idle(100);
        ViewPager pager = a.findViewById(R.id.viewpagerTimeTable);
        RecyclerView rows = ((ViewPagerAdapterNotice) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rvWeekDay);
        StringBuilder s = new StringBuilder(tabs.getTabAt(tab).getText());
        for (int i = 0; i < rows.getChildCount(); i++) {
            s.append(", ").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_week_day_period)).getText())
                    .append(' ').append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_Subject_Title)).getText());
        }
        return s.toString();
    }

    @Test
    public void routineOfTheChosenChildsClassByWeekdayElseNoData() throws Exception {
        server.state().getAsJsonArray("class_routine").remove(1);
        loginAsParent();

        TimeTableActivity a = start(TimeTableActivity.class, tapTile(R.string.time_table));
        waitFor(() -> a.findViewById(R.id.tabsTimeTable) != null);
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tabsTimeTable)).getTabCount());
        assertEquals("Monday, 1 English, 2 Mathematics, 3 Environmental Studies", day(a, 0));
        assertEquals("Tuesday, 1 Mathematics, 2 English", day(a, 1));

        ((Spinner) a.findViewById(R.id.sp_student_att)).setSelection(1);
        waitFor(() -> a.findViewById(R.id.tv_no_data_att).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_data_att).getVisibility());
    }

    @Test
    public void switchingChildRecreatingAndLeavingMidFetchKeepTheRoutine() throws Exception {
        loginAsParent();
        // Built through a controller rather than start(), so the test can pause, stop and recreate
        // this screen itself.
        ActivityController<TimeTableActivity> screen = Robolectric.buildActivity(TimeTableActivity.class, tapTile(R.string.time_table)).setup();
        TimeTableActivity a = screen.get();
        waitFor(() -> a.findViewById(R.id.tabsTimeTable) != null);
        ((Spinner) a.findViewById(R.id.sp_student_att)).setSelection(1);
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tabsTimeTable)).getTabCount() == 1);
        assertEquals("Monday, 1 Science, 2 English", day(a, 0));

        // The first child's routine answers after the screen has left the front: the server is held until then.
        synchronized (server) {
            ((Spinner) a.findViewById(R.id.sp_student_att)).setSelection(0);
            // The 50 ms of main-looper time let the fetch for the first child start while the
            // server is still held. The screen is then stopped with its state saved before any
            // reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.pause().stop().saveInstanceState(new Bundle());
        }
        // Once the lock is released, idling lets the held reply reach the stopped screen.
        idle(1000);

        // Rotation recreates the screen with its fragments.
        screen.start().resume().recreate();
        // recreate() makes a new activity, so the old reference no longer shows the screen and it
        // must be fetched again.
        TimeTableActivity again = screen.get();
        waitFor(() -> ((TabLayout) again.findViewById(R.id.tabsTimeTable)).getTabCount() == 2);
    }
}
