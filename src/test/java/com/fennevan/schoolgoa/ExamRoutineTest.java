/*
 * Checks the exam routine screen end to end against the fake server. Two routines seeded into
 * server state are fetched into SessionData and listed. Tapping a row opens a dialog with its
 * title and update time, and the download icon stores the PDF under the routine's id. After the
 * stored file path changes on the server and the screen restarts, the cached file entry for that
 * routine must be dropped.
 */
package com.fennevan.schoolgoa;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.ExamRoutineActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExamRoutineTest extends AppTestCase {
    @Test
    public void routinesAreListedShowDetailsAndThePdfDownloads() throws Exception {
        // The second routine has an empty file_path, so only routine 31 has a file to download.
        // Its path without the {base} prefix is the key added to "files" below.
        server.state().add("exam_routine", JsonParser.parseString("["
                + "{id:'31',title:'Term 3 examination',file_path:'{base}files/e31.pdf',status:'1',updated_date:'2025-02-10 09:00:00'},"
                + "{id:'32',title:'Unit test 2',file_path:'',status:'1',updated_date:'2025-01-05 09:00:00'}]"));
        server.state().getAsJsonObject("files").addProperty("files/e31.pdf", "Term 3 examination time table");
        allowStorage();
        loginAsParent();
        ExamRoutineActivity a = start(ExamRoutineActivity.class, tapTile(R.string.exam_routine));
        waitFor(() -> SessionData.I().GetExamRoutineList().size() == 2);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_exam_routine)).getAdapter().getItemCount());
        // Row 1 holds the second seeded routine even though it has no file. The width check
        // confirms its title is actually laid out, not merely bound.
        assertEquals("Unit test 2", text(row(a, R.id.rv_exam_routine, 1), R.id.tv_assignment_title_list_row));
        assertTrue(row(a, R.id.rv_exam_routine, 1).findViewById(R.id.tv_assignment_title_list_row).getWidth() > 0);

        row(a, R.id.rv_exam_routine, 0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Term 3 examination", ((TextView) details.findViewById(android.R.id.title)).getText().toString());
        // The dialog's message is the raw updated_date string from the server row.
        assertEquals("2025-02-10 09:00:00", ((TextView) details.findViewById(android.R.id.message)).getText().toString());

        row(a, R.id.rv_exam_routine, 0).findViewById(R.id.iv_download_assignment_list_row).performClick();
        // Wait for the file map to gain id 31, then let the UI settle before reading the opened
        // PDF's text through SyllabusTest's helper.
        waitFor(() -> SessionData.I().GetExamRoutineFiles().containsKey("31"));
        idle(50);
        assertTrue(SyllabusTest.openedPdf(a, SessionData.I().GetExamRoutineFiles().get("31")).contains("Term 3 examination time table"));

        // After the server path for routine 31 changes and the screen starts again, the test
        // expects the entry for "31" to disappear, since the downloaded copy no longer matches the
        // server.
        server.state().getAsJsonArray("exam_routine").get(0).getAsJsonObject().addProperty("file_path", "{base}files/e31-revised.pdf");
        start(ExamRoutineActivity.class);
        waitFor(() -> !SessionData.I().GetExamRoutineFiles().containsKey("31"));
    }
}
