/*
 * Tests teacher attendance marking end to end. Each test logs in as teacher1 and makes sure
 * classes and sections are loaded. It then opens AttendanceTeacherActivity, taps the mark button
 * and, through markSecondStudentAbsent, marks the second listed student absent. Saving goes
 * through the button in the action bar's custom view. Results are read back from the server's
 * "attendance" array by student and today's date with mark. The cases cover daily marking and
 * reopening, lecture-wise marking behind a confirmation dialog, and a student list that arrives
 * after the tap.
 */
package com.fennevan.schoolgoa;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AttendanceTeacherActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AttendanceTeacherTest extends AppTestCase {
    /**
     * Formatted once as yyyy-MM-dd, the same form as attendance_date, so mark can match records
     * with a plain string comparison.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Test
    public void absentMarkIsSavedToServerAndShownWhenTheDayReopens() throws Exception {
        login("teacher1", "teacher123");
        // Classes and sections are fetched synchronously with execute() and stored before the
        // screen starts, so the screen finds them already present.
        SessionData.I().setClassesSectionsData(SessionData.I().apiInterface.getClassesSections(SessionData.I().GetUser().getToken()).execute().body());
        AttendanceTeacherActivity screen = markSecondStudentAbsent();
        saveButton(screen).performClick();
        waitFor(() -> mark("203") != null);
        assertEquals("0", mark("203").get("attendance_status").getAsString());
        // The unmarked first student, 201, is saved as present ("1") and the one marked absent,
        // 203, as "0".
        assertEquals("1", mark("201").get("attendance_status").getAsString());

        AttendanceTeacherActivity reopened = start(AttendanceTeacherActivity.class);
        reopened.findViewById(R.id.btn_mark_attendance).performClick();
        assertTrue(((RadioButton) row(reopened, R.id.rv_mark_attendance, 1).findViewById(R.id.rb_absent)).isChecked());
        assertTrue(((RadioButton) row(reopened, R.id.rv_mark_attendance, 0).findViewById(R.id.rb_present)).isChecked());
        // A day that already has saved marks reopens with those marks checked and saving disabled.
        assertFalse(saveButton(reopened).isEnabled());
    }

    @Test
    public void lectureWiseAttendanceIsSavedForTheFirstLecture() throws Exception {
        // A deep copy is taken so that setting ATTENDANCE_TYPE changes only the settings attached
        // to that user, not the shared settings object.
        JsonObject settings = server.state().getAsJsonObject("settings").deepCopy();
        settings.addProperty("ATTENDANCE_TYPE", "Lecture");
        server.state().getAsJsonArray("users").get(1).getAsJsonObject().add("settings", settings);
        login("teacher1", "teacher123");
        SessionData.I().FetchLectureData(null);
        // The lecture data arrives asynchronously, so the wait is for the class sections it fills
        // before the screen opens.
        waitFor(() -> !SessionData.I().GetClassesSection().isEmpty());
        AttendanceTeacherActivity screen = markSecondStudentAbsent();
        // Cancel only closes the confirmation; the marks stay to be saved.
        saveButton(screen).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(screen.isFinishing());
        saveButton(screen).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mark("203") != null);
        assertEquals("0", mark("203").get("attendance_status").getAsString());
        // Lecture mode stores the lecture id with each mark, here "1".
        assertEquals("1", mark("203").get("lecture_id").getAsString());
    }

    @Test
    public void studentsArrivingAfterTheMarkTapAreListedForMarking() throws Exception {
        login("teacher1", "teacher123");
        SessionData.I().setClassesSectionsData(SessionData.I().apiInterface.getClassesSections(SessionData.I().GetUser().getToken()).execute().body());
        AttendanceTeacherActivity screen = start(AttendanceTeacherActivity.class);
        // The first fetch is allowed to finish, and then its result is cleared below.
        waitFor(() -> !SessionData.I().GetStudentTeacherAttendance().isEmpty());
        // As if the first fetch of the students had not answered yet.
        SessionData.I().setStudentTeacherAttendance(new ArrayList<>());
        screen.findViewById(R.id.btn_mark_attendance).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_mark_attendance);
        // The list fills in after the tap once the students arrive, and saving becomes possible.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(saveButton(screen).isEnabled());
    }

    private AttendanceTeacherActivity markSecondStudentAbsent() {
        AttendanceTeacherActivity screen = start(AttendanceTeacherActivity.class);
        waitFor(() -> !SessionData.I().GetStudentTeacherAttendance().isEmpty());
        screen.findViewById(R.id.btn_mark_attendance).performClick();
        // The order is Asha Fernandes, then Maya Naik, so row 1, the one marked absent, is the
        // student saved as 203.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_mark_attendance)).getAdapter().getItemCount());
        assertEquals("Asha Fernandes", ((TextView) row(screen, R.id.rv_mark_attendance, 0).findViewById(R.id.tv_name_mark_attendance)).getText().toString());
        assertEquals("Maya Naik", ((TextView) row(screen, R.id.rv_mark_attendance, 1).findViewById(R.id.tv_name_mark_attendance)).getText().toString());
        row(screen, R.id.rv_mark_attendance, 1).findViewById(R.id.rb_absent).performClick();
        return screen;
    }

    private static Button saveButton(AttendanceTeacherActivity screen) {
        return screen.getSupportActionBar().getCustomView().findViewById(R.id.btn_tb_add);
    }

    /** Today's mark for the student on the server. */
    private JsonObject mark(String studentId) {
        // This is a linear scan that returns null when no record matches, which lets waitFor poll
        // until the save reaches the server.
        for (JsonElement r : server.state().getAsJsonArray("attendance")) {
            JsonObject o = r.getAsJsonObject();
            if (studentId.equals(o.get("student_id").getAsString()) && today.equals(o.get("attendance_date").getAsString())) return o;
        }
        return null;
    }
}
