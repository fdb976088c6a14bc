/*
 * Tests the events and holidays calendar screens and provides helpers that AttendanceCalendarTest
 * reuses. day builds dates relative to the current month, item builds one event or holiday row,
 * cell reads a day cell's background from the Caldroid fragment, and page taps its month arrows.
 * Each test seeds the server's "events_holidays" object, opens a screen, and compares the listed
 * names and day markers as the month and the selected student change.
 */
package com.fennevan.schoolgoa;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.EventsActivity;
import com.fennevan.schoolgoa.Activities.HolidaysActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class EventsHolidaysTest extends AppTestCase {

    /** yyyy-MM-dd of a day in the month that is months away from this one. */
    static String day(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        // A day of 0 or less keeps today's day of the month, so day(0, 0) is today and day(-1, 15)
        // is the 15th of last month.
        if (day > 0) c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static JsonObject item(String date, String end, String classId, String name, String venue) {
        JsonObject o = new JsonObject();
        // Only the start date gets a time appended; end_date is stored exactly as given, empty for
        // single-day items.
        o.addProperty("date", date + " 00:00:00");
        o.addProperty("end_date", end);
        o.addProperty("class_id", classId);
        o.addProperty("section_id", "0");
        o.addProperty("status", "1");
        o.addProperty("name", name);
        o.addProperty("venue", venue);
        return o;
    }

    private void calendar(String key, JsonObject... items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) list.add(o);
        server.state().getAsJsonObject("events_holidays").add(key, list);
    }

    /** The background of a day's cell in the month the calendar shows. */
    static Drawable cell(AppCompatActivity activity, int day) {
        CaldroidFragment cal = (CaldroidFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Caldroid cycles four page fragments, so the virtual position modulo 4 picks the one
        // showing the current month.
        DateGridFragment page = cal.getFragments().get(cal.getCurrentVirtualPosition() % 4);
        CaldroidGridAdapter grid = page.getGridAdapter();
        // The shown grid also holds days from the neighbouring months, so the cell is found by the
        // full date of the shown year and month.
        int i = grid.getDatetimeList().indexOf(new DateTime(cal.getYear(), cal.getMonth(), day, 0, 0, 0, 0));
        // Building the cell view anew reflects the adapter's current markings rather than a stale
        // recycled view.
        return grid.getView(i, null, page.getGridView()).getBackground();
    }

    static void page(AppCompatActivity activity, boolean next) {
        CaldroidFragment cal = (CaldroidFragment) activity.getSupportFragmentManager().getFragments().get(0);
        (next ? cal.getRightArrowButton() : cal.getLeftArrowButton()).performClick();
        idle(50);
    }

    private static List<String> rows(AppCompatActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_events);
        // Measuring with an unspecified height and laying out the full height makes every row a
        // child view, so none is missed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_event_title_events)).getText().toString());
        }
        return names;
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void eventsOfTheShownMonthAndStudentAreMarkedListedAndTapped() throws Exception {
        // Two events fall today, one for the whole school (class 0) and one for class 7; a third
        // falls on the 10th of next month for class 3.
        calendar("events", item(day(0, 0), "", "0", "Parents' day", "Hall"),
                item(day(0, 0), "", "7", "Science fair", "Lab"),
                item(day(1, 10), "", "3", "Sports day", "Ground"));
        loginAsParent();
        EventsActivity events = start(EventsActivity.class, tapTile(R.string.events));
        waitFor(() -> rows(events).size() == 1);
        // The first student is not in class 7, so only the whole-school event is listed today.
        assertEquals("[Parents' day]", rows(events).toString());
        Drawable dot = events.getResources().getDrawable(R.drawable.ic_brightness_1_red_900_18dp);
        assertEquals(dot.getConstantState(), cell(events, today()).getConstantState());

        RecyclerView rv = events.findViewById(R.id.rv_events);
        rv.getChildAt(0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Parents' day", ((TextView) details.findViewById(android.R.id.title)).getText().toString());
        assertTrue(((TextView) details.findViewById(android.R.id.message)).getText().toString().endsWith(" : Hall"));

        ((Spinner) events.findViewById(R.id.sp_student_events)).setSelection(1);
        idle(50);
        // The second student is in class 7, so that class's event joins the whole-school one.
        assertEquals("[Parents' day, Science fair]", rows(events).toString());

        ((Spinner) events.findViewById(R.id.sp_student_events)).setSelection(0);
        idle(50);
        page(events, true);
        // Back on the first student, next month shows the class 3 event, so that student belongs
        // to class 3.
        assertEquals("[Sports day]", rows(events).toString());
        assertEquals(dot.getConstantState(), cell(events, 10).getConstantState());
        assertNotEquals(dot.getConstantState(), cell(events, 11).getConstantState());
    }

    @Test
    public void withoutAStudentsListOnlyTheWholeSchoolsDaysShow() throws Exception {
        calendar("events", item(day(0, 0), "", "0", "Parents' day", "Hall"), item(day(0, 0), "", "7", "Science fair", "Lab"));
        calendar("holidays", item(day(0, 0), "", "0", "Founders' day", ""), item(day(0, 0), "", "3", "Class picnic", ""));
        loginAsParent();
        tapTile(R.string.events);
        // With the student list cleared before the screen starts, only class 0 items show on both
        // screens.
        SessionData.I().setStudentsParent(null);
        EventsActivity events = start(EventsActivity.class);
        waitFor(() -> rows(events).size() == 1);
        assertEquals("[Parents' day]", rows(events).toString());
        HolidaysActivity holidays = start(HolidaysActivity.class);
        waitFor(() -> rows(holidays).size() == 1);
        assertEquals("[Founders' day]", rows(holidays).toString());
    }

    @Test
    public void holidaysOfEachMonthAreMarkedAndListed() throws Exception {
        calendar("holidays", item(day(0, 0), "", "0", "Founders' day", ""),
                item(day(-1, 5), day(-1, 7), "0", "Mid-term break", ""));
        loginAsParent();
        HolidaysActivity holidays = start(HolidaysActivity.class, tapTile(R.string.holidays));
        waitFor(() -> rows(holidays).size() == 1);
        assertEquals("[Founders' day]", rows(holidays).toString());
        Drawable dot = holidays.getResources().getDrawable(R.drawable.ic_brightness_1_red_900_18dp);
        assertEquals(dot.getConstantState(), cell(holidays, today()).getConstantState());

        page(holidays, false);
        assertEquals("[Mid-term break]", rows(holidays).toString());
        // Every day of the range is marked, and the day after it is not.
        for (int d = 5; d <= 7; d++) assertEquals(dot.getConstantState(), cell(holidays, d).getConstantState());
        assertNotEquals(dot.getConstantState(), cell(holidays, 8).getConstantState());
    }
}
