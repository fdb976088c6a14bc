/*
 * Checks the syllabus screen. The class spinner filters entries. An entry opens a detail screen.
 * The download icon saves the file and opens it through a chooser. openedPdf reads back the saved
 * bytes. After SessionData is rebuilt from storage, the saved file is still listed and opens with
 * the same content. A second test checks that classes sharing a name appear as one spinner entry.
 */
package com.fennevan.schoolgoa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.SyllabusActivity;
import com.fennevan.schoolgoa.Activities.SyllabusDetailActivity;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyllabusTest extends AppTestCase {
    /** The content of the downloaded PDF, after checking that the app asked to open that file. */
    static String openedPdf(Activity a, FileDownload file) throws Exception {
        // The started intent is a chooser wrapping a view intent for a PDF. Its last path segment
        // must match the saved file's name. The bytes are read as ISO-8859-1 so each byte maps to
        // one character.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        File pdf = new File(file.getPath());
        assertEquals(pdf.getName(), view.getData().getLastPathSegment());
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * Changes the class spinner and idles so the list can refresh.
     */
    private static void select(SyllabusActivity a, int position) {
        ((Spinner) a.findViewById(R.id.sp_class_syllabus)).setSelection(position);
        idle(50);
    }

    @Test
    public void spinnerSwitchesClassesDetailShowsEntryAndFileDownloadsOnce() throws Exception {
        // Single quotes and unquoted names are accepted because parseString reads leniently. Entry
        // 11 is class 3 with a file, and entry 12 is class 7 without one.
        server.state().add("syllabus", JsonParser.parseString("["
                + "{id:'11',title:'English term 3',description:'Poetry',class:'3',section:'A',syllabus:'Poems 1-5',file_path:'{base}files/s11.pdf',status:'1',created_date:'2025-01-02 09:00:00',updated_date:'2025-01-03 09:00:00'},"
                + "{id:'12',title:'Science term 3',description:'Plants',class:'7',section:'B',syllabus:'Chapters 1-4',file_path:'',status:'1'}]"));
        server.state().getAsJsonObject("files").addProperty("files/s11.pdf", "English term 3 syllabus");
        allowStorage();
        loginAsParent();
        SyllabusActivity a = start(SyllabusActivity.class, tapTile(R.string.syllabus));
        waitFor(() -> SessionData.I().GetSyllabus().size() == 2);
        // Position 1 shows the class 7 entry. Position 0 then shows only the class 3 entry, so the
        // count is 1.
        select(a, 1);
        assertEquals("Science term 3", text(row(a, R.id.rv_syllabus, 0), R.id.tv_assignment_title_list_row));
        select(a, 0);
        View english = row(a, R.id.rv_syllabus, 0);
        assertEquals("English term 3", text(english, R.id.tv_assignment_title_list_row));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_syllabus)).getAdapter().getItemCount());

        english.performClick();
        View detail = start(SyllabusDetailActivity.class, next(a)).findViewById(android.R.id.content);
        assertEquals("English term 3", text(detail, R.id.tv_title_syllabus_dialog));
        assertEquals("III", text(detail, R.id.tv_class_syllabus_dialog));
        assertEquals("Poems 1-5", text(detail, R.id.tv_syllabus_syllabus_details));
        // The detail screen shows updated_date, not created_date.
        assertEquals("2025-01-03 09:00:00", text(detail, R.id.tv_updated_date_syllabus_dialog));

        english.findViewById(R.id.iv_download_assignment_list_row).performClick();
        // The download is recorded under id 11. The short idle lets the chooser start before it is
        // read.
        waitFor(() -> SessionData.I().GetSyllabusFiles().containsKey("11"));
        idle(50);
        String pdf = openedPdf(a, SessionData.I().GetSyllabusFiles().get("11"));
        // The saved file must be a PDF whose bytes include the text registered for it on the
        // server.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("English term 3 syllabus"));

        // Removes the class 7 entry, then rebuilds SessionData as on a fresh app start.
        server.state().getAsJsonArray("syllabus").remove(1);
        // The app is started again: the session comes back from storage.
        SessionData.init(RuntimeEnvironment.getApplication());
        SyllabusActivity again = start(SyllabusActivity.class);
        waitFor(() -> SessionData.I().GetSyllabus().size() == 1);
        // Position 1 now has no entries, so the empty view must show its message.
        select(again, 1);
        View empty = again.findViewById(R.id.tv_no_data_as);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No Syllabus for the selected Class", ((TextView) empty).getText().toString());
        select(again, 0);
        row(again, R.id.rv_syllabus, 0).findViewById(R.id.iv_download_assignment_list_row).performClick();
        // The entry for id 11 survives the rebuild, and the file it opens has the same content as
        // before.
        assertEquals(pdf, openedPdf(again, SessionData.I().GetSyllabusFiles().get("11")));
    }

    @Test
    public void classesSharingANameShareOneEntry() throws Exception {
        // Seeds a class that shares a name. Entries for classes 3 and 5 must both appear under
        // spinner position 0, while position 1 holds only the class 7 entry.
        addClassSharingAName();
        server.state().add("syllabus", JsonParser.parseString("["
                + "{id:'11',title:'English term 3',class:'3',section:'A',file_path:'',status:'1'},"
                + "{id:'13',title:'Geography term 3',class:'5',section:'A',file_path:'',status:'1'},"
                + "{id:'12',title:'Science term 3',class:'7',section:'B',file_path:'',status:'1'}]"));
        loginAsParent();
        SyllabusActivity a = start(SyllabusActivity.class, tapTile(R.string.syllabus));
        waitFor(() -> SessionData.I().GetSyllabus().size() == 3);
        RecyclerView list = a.findViewById(R.id.rv_syllabus);
        select(a, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Science term 3", text(row(a, R.id.rv_syllabus, 0), R.id.tv_assignment_title_list_row));
        select(a, 0);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
