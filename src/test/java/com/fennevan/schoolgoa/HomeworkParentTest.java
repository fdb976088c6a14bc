/*
 * Tests the parent homework list. Homework seeded with created dates 0, 4 and 20 days ago is
 * filtered by a date range picked through DatePickerDialogs. A reversed range is rejected with a
 * toast, and a row opens its detail screen. The second test shows that a row with an unmatched
 * optional subject is still listed, and that a fetch failing after the server stops clears the
 * list.
 */
package com.fennevan.schoolgoa;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.HomeworkActivity;
import com.fennevan.schoolgoa.Activities.HomeworkViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class HomeworkParentTest extends AppTestCase {
    /**
     * Returns a Calendar moved back by days from the current moment, so the time of day stays as
     * now.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c;
    }

    /**
     * Adds a homework with this id to the fake server, created daysAgo days before today. It
     * returns the live object so a caller can add fields such as opt_subject_id.
     */
    private JsonObject homework(String id, int daysAgo) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("class_id", "3");
        h.addProperty("section_id", "1");
        h.addProperty("subject_id", "2");
        h.addProperty("description", "Homework " + id);
        h.addProperty("status", "1");
        h.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysAgo(daysAgo).getTime()));
        server.state().getAsJsonArray("homework").add(h);
        return h;
    }

    /**
     * Opens the date picker behind the view, sets the given day and confirms. Calendar.MONTH is
     * zero-based, as updateDate expects, so it is passed unchanged.
     */
    private static void pick(HomeworkActivity screen, int view, Calendar day) {
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void rangeListsHomeworkAndAnItemOpensItsView() throws Exception {
        server.state().add("homework", new JsonArray());
        homework("11", 0);
        homework("12", 4);
        homework("13", 20);
        loginAsParent();
        HomeworkActivity screen = start(HomeworkActivity.class, tapTile(R.string.homework));
        RecyclerView list = screen.findViewById(R.id.rv_homework);
        // Only 2 of the 3 appear at first: the default range takes in the items from 0 and 4 days
        // ago but not the one from 20 days ago.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // With the start moved to 2 days ago, only homework 11, created today, remains.
        pick(screen, R.id.tv_start_date, daysAgo(2));
        screen.findViewById(R.id.ll_show_homework).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // An end date 3 days ago falls before the start date 2 days ago, so the toast appears and
        // the one-item list is left as it was.
        pick(screen, R.id.tv_end_date, daysAgo(3));
        screen.findViewById(R.id.ll_show_homework).performClick();
        assertEquals(screen.getString(R.string.start_date_cannot_be_greater_than_end_date), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        idle(50);
        // The view icon on the only row starts the detail screen for homework 11.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_view_homework).performClick();
        HomeworkViewActivity homework = start(HomeworkViewActivity.class, next(screen));
        assertEquals("Homework 11", ((TextView) homework.findViewById(R.id.tv_description_ahv)).getText().toString());
    }

    @Test
    public void unknownOptionalSubjectIsListedAndAFailedFetchEmptiesTheList() throws Exception {
        server.state().add("homework", new JsonArray());
        homework("11", 0);
        // opt_subject_id 9 matches no subject the test sets up, yet both rows must still be laid
        // out as children.
        homework("12", 1).addProperty("opt_subject_id", "9");
        loginAsParent();
        HomeworkActivity screen = start(HomeworkActivity.class, tapTile(R.string.homework));
        RecyclerView list = screen.findViewById(R.id.rv_homework);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle(50);
        assertEquals(2, list.getChildCount());

        // With the server stopped the fetch fails, and the list must empty rather than keep the
        // old rows.
        server.stop();
        screen.findViewById(R.id.ll_show_homework).performClick();
        waitFor(() -> list.getChildCount() == 0);
    }
}
