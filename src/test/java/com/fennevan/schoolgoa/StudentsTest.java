/*
 * Checks the student list and details for a parent with two children and homework switched off.
 * Rows show both children. The second child's details lead to a result screen for that child's
 * class. The homework link shows a toast and opens nothing.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.ResultActivity;
import com.fennevan.schoolgoa.Activities.StudentDetailsActivity;
import com.fennevan.schoolgoa.Activities.StudentListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StudentsTest extends AppTestCase {
    @Test
    public void listShowsBothChildrenAndDetailsOpenTheSecondChildsScreens() throws Exception {
        // The first user in the server state is the parent. A deep copy of the shared modules with
        // WF_HOMEWORK set to 0 turns homework off for this user only.
        JsonObject parent = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject modules = server.state().getAsJsonObject("modules").deepCopy();
        modules.addProperty("WF_HOMEWORK", 0);
        parent.add("modules", modules);
        loginAsParent();

        StudentListActivity list = start(StudentListActivity.class, tapTile(R.string.student));
        idle(100);
        RecyclerView rows = list.findViewById(R.id.rv_student_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Asha Fernandes", text(rows.getChildAt(0), R.id.tv_student_name_student));
        assertEquals("Rohan Fernandes", text(rows.getChildAt(1), R.id.tv_student_name_student));
        assertEquals("VII", text(rows.getChildAt(1), R.id.tv_class_student));

        // Opens the details of the second row.
        rows.getChildAt(1).findViewById(R.id.b_view_details_student).performClick();
        StudentDetailsActivity details = start(StudentDetailsActivity.class, next(list));
        View root = details.getWindow().getDecorView();
        assertEquals("Rohan Fernandes", text(root, R.id.tv_student_name_student_details));
        assertEquals("VII B", text(root, R.id.tv_class_student_details));
        assertEquals("12", text(root, R.id.tv_roll_no_student_details));

        // The result link must open ResultActivity, whose class field shows the second child's
        // class.
        details.findViewById(R.id.tv_result_student_details).performClick();
        Intent result = next(details);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity results = start(ResultActivity.class, result);
        idle(100);
        assertEquals("VII B", text(results.getWindow().getDecorView(), R.id.tv_class_result));

        // With homework off, the link only shows a toast and starts no activity.
        details.findViewById(R.id.tv_homework_student_details).performClick();
        assertEquals("This feature not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
