/*
 * Checks the due-date note on each homework row. The cases are due dates of today, tomorrow, five
 * days ahead and two days past, plus two unset forms. Rows are bound by hand through the adapter,
 * and each row's description gives back its case index, so the check does not depend on the list's
 * order.
 */
package com.fennevan.schoolgoa;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.HomeworkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class HomeworkDueNoteTest extends AppTestCase {
    /**
     * Returns the date fromToday days from now as yyyy-MM-dd. Locale.US keeps ASCII digits
     * whatever the default locale is.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void eachRowTellsTheDaysLeftAndHidesAnUnsetDueDate() throws Exception {
        // Each case pairs a due_date with the expected note. null means the note must be hidden,
        // as for the all-zero date and the empty string.
        String[][] cases = {{day(0), "Due today"}, {day(1), "Due in 1 day"}, {day(5), "Due in 5 days"},
                {day(-2), "Past due date"}, {"0000-00-00", null}, {"", null}};
        server.state().add("homework", new JsonArray());
        // Ids start at 30, and the description "Homework i" carries the case index for the check
        // below.
        for (int i = 0; i < cases.length; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("id", "" + (30 + i));
            h.addProperty("class_id", "3");
            h.addProperty("section_id", "1");
            h.addProperty("subject_id", "2");
            h.addProperty("description", "Homework " + i);
            h.addProperty("status", "1");
            h.addProperty("created_date", day(0));
            h.addProperty("due_date", cases[i][0]);
            server.state().getAsJsonArray("homework").add(h);
        }
        loginAsParent();
        HomeworkActivity screen = start(HomeworkActivity.class, tapTile(R.string.homework));
        RecyclerView list = screen.findViewById(R.id.rv_homework);
        waitFor(() -> list.getAdapter().getItemCount() == cases.length);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < cases.length; i++) {
            // Creating and binding a holder directly covers every position, even ones the
            // RecyclerView has not laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // "Homework " is nine characters long, so substring(9) yields the index. For example,
            // "Homework 3" maps to case 3, the past due date.
            String[] c = cases[Integer.parseInt(text(row.itemView, R.id.tv_description_homework).substring(9))];
            TextView note = row.itemView.findViewById(R.id.tv_due_date_homework);
            // The due date is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1] == null ? View.GONE : View.VISIBLE, note.getVisibility());
            if (c[1] != null) assertEquals(c[1], note.getText().toString());
        }
    }
}
