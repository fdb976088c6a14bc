/*
 * Drives the parent feedback flow. A blank description is refused, two messages are posted through
 * the add screen and its confirmation dialog, and the resumed list shows the newer one first. A
 * reply put straight into server state with the posted item's id as parent_id then shows in the
 * thread screen opened from that row. A message typed there must be posted as a child of the same
 * feedback. The helpers send, feedback and text work on the shared list activity and the fake
 * server state.
 */
package com.fennevan.schoolgoa;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AddFeedbackActivity;
import com.fennevan.schoolgoa.Activities.FeedbackListActivity;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTestCase {
    @Test
    public void newFeedbackIsListedAndPostedAndShowsTheSchoolsReply() throws Exception {
        loginAsParent();
        ActivityController<FeedbackListActivity> listScreen = Robolectric.buildActivity(FeedbackListActivity.class, tapTile(R.string.feedback)).setup();
        FeedbackListActivity list = listScreen.get();
        // A description of only spaces must set an error on the field and leave the local feedback
        // store empty, so whitespace counts as blank.
        AddFeedbackActivity blank = send(list, "Canteen", "  ");
        assertNotNull(((EditText) blank.findViewById(R.id.et_description_aaf)).getError());
        assertTrue(SessionData.I().localData.feedbacks.isEmpty());
        for (String msg : new String[]{"The gate opens late.", "Please add fruit to the menu."}) {
            AddFeedbackActivity add = send(list, "Canteen", msg);
            // Pressing the positive button of the confirmation alert must finish the add screen.
            // The loop then waits until every locally stored feedback carries a non-null main id
            // before sending the next one.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            assertTrue(add.isFinishing());
            waitFor(() -> SessionData.I().localData.feedbacks.stream().allMatch(f -> f.getMainId() != null));
        }
        JsonObject posted = feedback("Please add fruit to the menu.");
        assertEquals("Canteen", posted.get("title").getAsString());
        // created_by must be the logged-in parent's id, 501.
        assertEquals("501", posted.get("created_by").getAsString());

        // Cycling pause and resume brings the posted items into the list. Position 0 holds the
        // later message and position 1 the earlier, so rows run newest first.
        listScreen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_data_afl);
        assertEquals("Please add fruit to the menu.", text(rows, 0, R.id.tv_msg_mlr));
        assertEquals("Canteen", text(rows, 0, R.id.tv_title_mlr));
        assertEquals("The gate opens late.", text(rows, 1, R.id.tv_msg_mlr));

        // The reply is built like a server row. parent_id ties it to the posted feedback, and
        // created_date uses the app's own format so it reads like real data.
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "90");
        reply.addProperty("parent_id", posted.get("id").getAsInt());
        reply.addProperty("descrp", "Fruit will be served from Monday.");
        reply.addProperty("created_by", "1");
        reply.addProperty("created_date", Constants.DATE_FORMAT_YYYYMMDD_HHMMSS.format(new Date()));
        reply.addProperty("name", "School office");
        server.state().getAsJsonArray("feedback").add(reply);
        // Tapping the row sends the intent that next(list) picks up. The thread must show two
        // items, the original plus the reply, and hide the no-data text.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        FeedbackListActivity replies = start(FeedbackListActivity.class, next(list));
        RecyclerView replyRows = replies.findViewById(R.id.rv_data_afl);
        waitFor(() -> replyRows.getAdapter().getItemCount() == 2);
        idle(50);
        assertEquals(View.GONE, replies.findViewById(R.id.tv_no_data_afl).getVisibility());
        assertEquals("Fruit will be served from Monday.", text(replyRows, 1, R.id.tv_msg_mlr));
        assertEquals("School office", text(replyRows, 1, R.id.tv_name_mlr));

        ((EditText) replies.findViewById(R.id.et_input_afl)).setText("Thank you.");
        // Sending from the thread must create a server feedback whose parent_id equals the
        // original's id, rather than a new top-level item.
        replies.findViewById(R.id.btn_send_afl).performClick();
        waitFor(() -> feedback("Thank you.") != null);
        assertEquals(posted.get("id").getAsInt(), feedback("Thank you.").get("parent_id").getAsInt());
    }

    /**
     * Opens the add screen from the list's floating button, fills the title and description, and
     * presses save. The returned activity lets callers check field errors or whether it finished.
     */
    private static AddFeedbackActivity send(FeedbackListActivity list, String title, String msg) {
        list.findViewById(R.id.fab_add_afl).performClick();
        AddFeedbackActivity add = start(AddFeedbackActivity.class, next(list));
        ((EditText) add.findViewById(R.id.et_title_aaf)).setText(title);
        ((EditText) add.findViewById(R.id.et_description_aaf)).setText(msg);
        add.findViewById(R.id.btn_save_aaf).performClick();
        return add;
    }

    /**
     * Searches the server's feedback array for an exact descrp match. Returns the live JsonObject,
     * or null when nothing matches, which the waits rely on.
     */
    private JsonObject feedback(String msg) {
        for (JsonElement f : server.state().getAsJsonArray("feedback")) {
            if (msg.equals(f.getAsJsonObject().get("descrp").getAsString())) return f.getAsJsonObject();
        }
        return null;
    }

    /**
     * The short idle lets the RecyclerView lay out its holders first.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so a row
     * off screen would throw here.
     */
    private static String text(RecyclerView rows, int position, int id) {
        idle(50);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
