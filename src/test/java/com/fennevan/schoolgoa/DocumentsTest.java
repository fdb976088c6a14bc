/*
 * Tests BaseDocumentActivity for two document types selected by an intent extra. doc registers a
 * file's content on the server and returns one document's JSON, and open seeds both lists, logs
 * in, starts the screen and waits for the row count. Circulars download the tapped file and open
 * it through a chooser intent. Achievements open AchievementDetailActivity's slider at the tapped
 * item.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.fennevan.schoolgoa.Activities.AchievementDetailActivity;
import com.fennevan.schoolgoa.Activities.BaseDocumentActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends AppTestCase {
    private String doc(int id, String title, String file) {
        server.state().getAsJsonObject("files").addProperty("files/" + file, title);
        // The id becomes the last digit of the day in updated_date, so each document gets a
        // distinct date.
        return "{\"id\": \"" + id + "\", \"title\": \"" + title + "\", \"file_path\": \"{base}files/" + file + "\", \"updated_date\": \"2024-11-1" + id + " 09:00:00\", \"status\": \"1\"}";
    }

    private RecyclerView open(String type, int count) throws Exception {
        server.state().add("documents", new JsonParser().parse("{\"circular\": [" + doc(1, "Fees", "c1.pdf") + ", " + doc(2, "Uniform", "c2.pdf") + "], \"achvt\": ["
                + doc(1, "Quiz", "a1.jpg") + ", " + doc(2, "Chess", "a2.jpg") + ", " + doc(3, "Relay", "a3.jpg") + "]}"));
        loginAsParent();
        BaseDocumentActivity activity = start(BaseDocumentActivity.class, new Intent().putExtra(BaseDocumentActivity.KEY_DOCUMENT_TYPE, type));
        RecyclerView list = activity.findViewById(R.id.rv_data_anfd);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // idle(50) lets the list lay out its rows, so findViewHolderForAdapterPosition finds them.
        idle(50);
        return list;
    }

    private static String title(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void circularsListAndTheTappedFileDownloadsAndOpens() throws Exception {
        RecyclerView list = open("circular", 2);
        assertEquals("Uniform", title(list, 1, R.id.tv_document_title_list_row));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_download_document_list_row).performClick();
        BaseDocumentActivity activity = (BaseDocumentActivity) list.getContext();
        Intent[] chooser = new Intent[1];
        // The assignment inside the lambda keeps the chooser intent once one has been started.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The chooser wraps the real view intent in EXTRA_INTENT, and its data is the URI shared
        // with the viewer app.
        Uri uri = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        // The document's URL is the server base with its API path replaced by the file path, which
        // is how getDownloadedFile locates the saved copy.
        File saved = new File(SessionData.I().getDownloadedFile(server.baseUrl().replace("sms/posapp/", "files/c2.pdf")).getPath());
        assertEquals("com.fennevan.olshs.provider", uri.getAuthority());
        assertEquals(saved.getName(), uri.getLastPathSegment());
        // ISO-8859-1 maps each byte to one character, so the PDF bytes can be searched for the
        // title as written in the file.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("(Uniform)"));
        // A second tap opens the kept copy without downloading again.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_download_document_list_row).performClick();
        assertEquals(uri, ((Intent) next(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void achievementsGridOpensSliderAtTappedItemWithItsTitle() throws Exception {
        RecyclerView grid = open("achvt", 3);
        assertEquals("Chess", title(grid, 1, R.id.tv_album_title_media));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Not idled yet, so the slider's own auto-cycle has not moved on.
        ActivityController<AchievementDetailActivity> screen = Robolectric.buildActivity(AchievementDetailActivity.class, next((BaseDocumentActivity) grid.getContext()))
                .create().start().resume();
        AchievementDetailActivity detail = screen.get();
        SliderLayout slider = detail.findViewById(R.id.iv_achievement);
        TextView title = detail.findViewById(R.id.tv_album_title_media);
        // Tapping position 2 opens the slider at index 2, "Relay", and moving the slider updates
        // the title to match.
        assertEquals(2, slider.getCurrentPosition());
        assertEquals("Relay", title.getText().toString());
        slider.setCurrentPosition(0);
        assertEquals("Quiz", title.getText().toString());

        // The storage permission dialog only pauses the screen; leaving it ends it.
        screen.pause();
        assertFalse(detail.isFinishing());
        screen.stop();
        assertTrue(detail.isFinishing());
    }
}
