/*
 * Exercises the assignment list and detail screens against the fake server's state. addAssignment
 * seeds rows into the server's "assignments" array, and each test then logs in, opens
 * AssignmentActivity and drives its class spinner. The note helper selects a spinner position,
 * checks the single row, taps it and starts the detail screen from the intent the tap launched,
 * returning the deadline wording. The tests check deadline notes, a file download kept under the
 * assignment id, and classes sharing a name collapsing into one spinner entry.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AssignmentActivity;
import com.fennevan.schoolgoa.Activities.AssignmentDetailActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AssignmentTest extends AppTestCase {
    /**
     * The deadline is set relative to the moment the test runs, at 17:00 on today plus dueInDays.
     * For example, -1 gives yesterday at 17:00, which the screen reports as past due. The tests
     * first replace the array with an empty one, so only the seeded rows exist.
     */
    private void addAssignment(String id, String title, String classId, int dueInDays, String file) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("title", title);
        a.addProperty("description", "");
        a.addProperty("classes_id", classId);
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, dueInDays);
        // Digits and colons are not SimpleDateFormat pattern letters, so "17:00:00" is copied
        // literally and only the date part varies.
        a.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd 17:00:00", Locale.US).format(deadline.getTime()));
        a.addProperty("file_path", file);
        a.addProperty("status", "1");
        server.state().getAsJsonArray("assignments").add(a);
    }

    /** Picks the class, checks the one row, opens it and returns the deadline note of the detail screen. */
    private static String note(AssignmentActivity a, int position, String title) {
        ((Spinner) a.findViewById(R.id.sp_class_assignment)).setSelection(position);
        View row = row(a, R.id.rv_assignment, 0);
        assertEquals(title, text(row, R.id.tv_assignment_title_list_row));
        row.performClick();
        // The detail screen is built from the intent the row click started, so it receives
        // whatever the list passed along.
        View detail = start(AssignmentDetailActivity.class, next(a)).findViewById(android.R.id.content);
        assertEquals(title, text(detail, R.id.tv_title_assignment_details));
        return text(detail, R.id.tv_deadline_note_assignment_details);
    }

    @Test
    public void listFollowsSpinnerAndDetailTellsTheDeadline() throws Exception {
        // The list starts empty, so the size check below counts exactly the two seeded
        // assignments.
        server.state().add("assignments", new JsonArray());
        addAssignment("21", "Poem recital", "3", -1, "");
        addAssignment("22", "Water cycle model", "7", 3, "{base}files/a22.pdf");
        // The path key matches the assignment's file_path after its "{base}" prefix, which gives
        // the download something to serve.
        server.state().getAsJsonObject("files").addProperty("files/a22.pdf", "Water cycle model sheet");
        allowStorage();
        loginAsParent();
        AssignmentActivity a = start(AssignmentActivity.class, tapTile(R.string.assignment));
        // Both assignments must be fetched before the spinner is used; otherwise note could find
        // no row.
        waitFor(() -> SessionData.I().GetAssignmentsList().size() == 2);
        // Position 1 is class 7, due in 3 days; position 0 is class 3, whose deadline was
        // yesterday at 17:00.
        assertEquals("Due in 3 days", note(a, 1, "Water cycle model"));
        assertEquals("Past due date", note(a, 0, "Poem recital"));

        // The studentId extra of 7 makes the screen preselect that student's class, which is
        // position 1 in the spinner, as the wait shows.
        AssignmentActivity forChild = start(AssignmentActivity.class, new Intent().putExtra("studentId", "7"));
        waitFor(() -> ((Spinner) forChild.findViewById(R.id.sp_class_assignment)).getSelectedItemPosition() == 1);
        row(forChild, R.id.rv_assignment, 0).findViewById(R.id.iv_download_assignment_list_row).performClick();
        // The downloaded file is recorded under the assignment id "22"; idle(50) lets the opening
        // step finish before the PDF is read.
        waitFor(() -> SessionData.I().GetAssignmentFiles().containsKey("22"));
        idle(50);
        assertTrue(SyllabusTest.openedPdf(forChild, SessionData.I().GetAssignmentFiles().get("22")).contains("Water cycle model sheet"));
    }

    @Test
    public void classesSharingANameShareOneEntry() throws Exception {
        addClassSharingAName();
        server.state().add("assignments", new JsonArray());
        addAssignment("21", "Poem recital", "3", 1, "");
        addAssignment("23", "Map of Goa", "5", 1, "");
        addAssignment("22", "Water cycle model", "7", 3, "");
        loginAsParent();
        tapTile(R.string.assignment);
        AssignmentActivity a = start(AssignmentActivity.class, new Intent().putExtra("studentId", "7"));
        waitFor(() -> SessionData.I().GetAssignmentsList().size() == 3);
        Spinner classes = a.findViewById(R.id.sp_class_assignment);
        // Three class ids (3, 5 and 7) yield two entries. Classes 3 and 5 share one, as the count
        // of 2 after selecting position 0 confirms.
        assertEquals(2, classes.getCount());
        waitFor(() -> classes.getSelectedItemPosition() == 1);
        RecyclerView list = a.findViewById(R.id.rv_assignment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Water cycle model", text(row(a, R.id.rv_assignment, 0), R.id.tv_assignment_title_list_row));
        classes.setSelection(0);
        idle(50);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
