/*
 * Checks the parent's attendance calendar by seeding attendance records and a holiday, then
 * reading each day cell's background colour through the Caldroid helpers of EventsHolidaysTest.
 * After the current month, it pages back one month at a time and stops the server for one page.
 * This shows that a failed month fetch does not block later ones.
 */
package com.fennevan.schoolgoa;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.AttendanceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.fennevan.schoolgoa.EventsHolidaysTest.cell;
import static com.fennevan.schoolgoa.EventsHolidaysTest.day;
import static com.fennevan.schoolgoa.EventsHolidaysTest.item;
import static com.fennevan.schoolgoa.EventsHolidaysTest.page;
import static org.junit.Assert.assertEquals;

public class AttendanceCalendarTest extends AppTestCase {

    /**
     * Every record belongs to student 201. Going by the assertions, status "1" paints a day green
     * and "3" paints it red.
     */
    private static JsonObject record(String date, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("student_id", "201");
        o.addProperty("attendance_date", date);
        o.addProperty("attendance_status", status);
        return o;
    }

    /**
     * A cell without a plain colour background reads as 0, so unmarked days compare equal to 0.
     */
    private static int colour(Drawable background) {
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Test
    public void eachMonthShowsItsPresentAbsentAndHolidayDays() throws Exception {
        JsonArray records = new JsonArray();
        records.add(record(day(0, 1), "1"));
        records.add(record(day(0, 2), "1"));
        records.add(record(day(0, 3), "3"));
        records.add(record(day(-1, 15), "1"));
        records.add(record(day(-3, 10), "1"));
        server.state().add("attendance", records);
        JsonArray holidays = new JsonArray();
        holidays.add(item(day(0, 4), "", "0", "Founders' day", ""));
        server.state().getAsJsonObject("events_holidays").add("holidays", holidays);
        loginAsParent();

        AttendanceActivity attendance = start(AttendanceActivity.class, tapTile(R.string.attendance));
        // The fetch is asynchronous, so the wait is on the first coloured cell before the other
        // cells are checked.
        waitFor(() -> colour(cell(attendance, 1)) == Color.GREEN);
        assertEquals(Color.GREEN, colour(cell(attendance, 2)));
        assertEquals(Color.RED, colour(cell(attendance, 3)));
        assertEquals(Color.GRAY, colour(cell(attendance, 4)));
        // Day 15's record is in last month, so this month's 15th stays unmarked.
        assertEquals(0, colour(cell(attendance, 15)));
        // Days 1 and 2 count as present and day 3 as absent; the holiday on day 4 is coloured grey
        // and is in neither count.
        assertEquals("Present 2", ((TextView) attendance.findViewById(R.id.tv_present_no)).getText().toString());
        assertEquals("Absent 1", ((TextView) attendance.findViewById(R.id.tv_absent_attendance)).getText().toString());

        page(attendance, false);
        // One page back shows last month, where day 15 is present.
        waitFor(() -> colour(cell(attendance, 15)) == Color.GREEN);

        // A month whose fetch failed does not stop the next month's fetch.
        server.stop();
        page(attendance, false);
        // The loading dialog closing marks the end of the failed fetch for two months back, so the
        // restart does not race it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server = SessionDataTest.restart(server);
        page(attendance, false);
        // This third page is three months back, where the record on day 10 must appear even though
        // the page before it failed.
        waitFor(() -> colour(cell(attendance, 10)) == Color.GREEN);
    }
}
