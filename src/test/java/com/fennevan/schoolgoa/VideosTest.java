/*
 * Checks the videos list for a parent. An added entry with status "0" must be left out and the two
 * remaining titles listed in order. A tap on the second must start an ACTION_VIEW intent for its
 * link, and an empty videos array must show the empty text.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.VideosActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends AppTestCase {
    @Test
    public void listsTitlesLeavesOutWithdrawnAndATapViewsThatVideo() throws Exception {
        server.state().getAsJsonArray("videos").add(JsonParser.parseString(
                "{\"id\": \"3\", \"title\": \"Withdrawn\", \"url\": \"https://youtu.be/x\", \"status\": \"0\"}"));
        loginAsParent();
        VideosActivity a = start(VideosActivity.class, tapTile(R.string.videos));
        ListView list = a.findViewById(R.id.lv_videos);
        waitFor(() -> list.getAdapter() != null);
        // Idling after the adapter is set lets the rows be laid out, since a ListView's children
        // are only the rows it has laid out.
        idle(100);
        assertEquals(2, list.getChildCount());
        assertEquals("Annual Day 2024", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("School choir", ((TextView) list.getChildAt(1)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/kLmNoPqRsTu", view.getDataString());
    }

    @Test
    public void noVideosShowsTheEmptyText() throws Exception {
        server.state().add("videos", new JsonArray());
        loginAsParent();
        VideosActivity a = start(VideosActivity.class);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_videos)).getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data_videos).getVisibility());
    }
}
