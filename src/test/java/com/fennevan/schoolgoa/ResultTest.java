/*
 * Checks the result screen for a parent with two children. Each exam of the chosen child becomes
 * one tab. marks renders a tab as its title followed by each row as subject marks/max. Choosing
 * the second child in the spinner rebuilds the tabs and the class field.
 */
package com.fennevan.schoolgoa;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennevan.schoolgoa.Activities.ResultActivity;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ResultTest extends AppTestCase {
    /** Taps the exam's tab and reads its rows below the header as "subject marks/max". */
    private static String marks(ResultActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabs_nutshell_result)).getTabAt(tab).select();
        idle(100);
        ViewPager pager = a.findViewById(R.id.viewpager_nutshell_result);
        RecyclerView rows = ((ViewPagerAdapterNotice) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_nutshell_fragment);
        // The text starts with the tab title, and each row is appended after it.
        StringBuilder s = new StringBuilder(((TabLayout) a.findViewById(R.id.tabs_nutshell_result)).getTabAt(tab).getText());
        // Starts at child 1 to skip the header row. Only rows the RecyclerView has laid out are
        // read.
        for (int i = 1; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // exam2 is read as the marks and exam1 as the maximum, matching the marks/max layout.
            s.append(", ").append(text(row, R.id.tv_subject_nutshell_row)).append(' ')
                    .append(text(row, R.id.tv_exam2_nutshell_row)).append('/').append(text(row, R.id.tv_exam1_nutshell_row));
        }
        return s.toString();
    }

    @Test
    public void eachExamOfTheChosenStudentIsATabWithItsMarks() throws Exception {
        JsonObject exam = new JsonObject();
        exam.addProperty("id", "3");
        exam.addProperty("student_id", "201");
        exam.addProperty("exam_name", "Term 2");
        // result_data is JSON stored as a string. English has show_grade 1, so its grade B is
        // expected in place of 41. Environmental Studies has show_grade 0, so it shows 45.
        exam.addProperty("result_data", "[{\"subject_id\":\"1\",\"subject\":\"English\",\"max_marks\":\"50\",\"exam_marks\":\"41\",\"grade\":\"B\",\"show_grade\":1},"
                + "{\"subject_id\":\"3\",\"subject\":\"Environmental Studies\",\"max_marks\":\"50\",\"exam_marks\":\"45\",\"grade\":\"A\",\"show_grade\":0}]");
        server.state().getAsJsonArray("results").add(exam);
        loginAsParent();

        ResultActivity a = start(ResultActivity.class, tapTile(R.string.result));
        View root = a.getWindow().getDecorView();
        TabLayout tabs = a.findViewById(R.id.tabs_nutshell_result);
        // Two tabs: the first child's seeded Term 1 plus the Term 2 added above.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("III A", text(root, R.id.tv_class_result));
        assertEquals("4", text(root, R.id.tv_rollno_result));
        assertEquals("Term 1, English 86/100, Mathematics 92/100", marks(a, 0));
        assertEquals("Term 2, English B/50, Environmental Studies 45/50", marks(a, 1));

        ((Spinner) a.findViewById(R.id.sp_student_result)).setSelection(1);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("VII B", text(root, R.id.tv_class_result));
        assertEquals("Term 1, English 74/100, Science 81/100", marks(a, 0));
    }
}
