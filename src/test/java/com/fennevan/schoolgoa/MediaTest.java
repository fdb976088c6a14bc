/*
 * Walks the gallery with server data seeded here: album grid, then the album's photo grid, then
 * the photo slider, then the download. The empty album must not be listed, so the grid holds one
 * album. Clicking the second photo must open the slider on index 1. The downloaded file must match
 * the server's bytes for that photo. Pausing the photo screen must leave it alive, and stopping it
 * must finish it.
 */
package com.fennevan.schoolgoa;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.fennevan.schoolgoa.Activities.AlbumViewActivity;
import com.fennevan.schoolgoa.Activities.MediaActivity;
import com.fennevan.schoolgoa.Activities.PhotoDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends AppTestCase {
    @Test
    public void albumGridPhotoGridSliderAndDownload() throws Exception {
        // The first album has no files and the second has three, so the waitFor below expecting a
        // count of 1 shows that the empty album is left out.
        server.state().add("albums", new JsonParser().parse("[{\"gallery\": \"Empty\", \"gallery_files\": [], \"updated_date\": \"2024-11-16 10:00:00\"},"
                + "{\"gallery\": \"Annual Day\", \"gallery_files\": [\"{base}files/a1.jpg\", \"{base}files/a2.jpg\", \"{base}files/a3.jpg\"], \"updated_date\": \"2024-11-16 10:00:00\"}]"));
        for (String name : new String[]{"a1", "a2", "a3"}) {
            // Registers each photo under the server's files object, with its own name as content,
            // so each file has distinct bytes to compare.
            server.state().getAsJsonObject("files").addProperty("files/" + name + ".jpg", name);
        }
        loginAsParent();
        MediaActivity media = start(MediaActivity.class);
        GridView albums = media.findViewById(R.id.gv_albums);
        waitFor(() -> albums.getAdapter().getCount() == 1);
        assertEquals("Annual Day", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.tv_album_title_media)).getText().toString());

        albums.performItemClick(null, 0, 0);
        // Starts the album screen with the intent the grid click produced, so it opens on the
        // clicked album.
        AlbumViewActivity album = start(AlbumViewActivity.class, next(media));
        assertEquals("Annual Day", album.getSupportActionBar().getTitle());
        RecyclerView photos = album.findViewById(R.id.gv_photos_album_view);
        idle(50);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Position 1 is a2. The slider must open on that same index, and the download is compared
        // with a2.jpg.
        View cell = photos.findViewHolderForAdapterPosition(1).itemView;
        // Clicks only once the thumbnail holds a loaded bitmap.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.iv_album_thumbnail_media)).getDrawable() instanceof BitmapDrawable);
        cell.performClick();

        allowStorage();
        // Not idled yet, so the slider's own auto-cycle has not moved on.
        ActivityController<PhotoDetailActivity> photoScreen = Robolectric.buildActivity(PhotoDetailActivity.class, next(album)).create().start().resume();
        PhotoDetailActivity photo = photoScreen.get();
        assertEquals(1, ((SliderLayout) photo.findViewById(R.id.iv_photo_detail)).getCurrentPosition());
        shadowOf(photo).clickMenuItem(R.id.action_download);
        String prefix = photo.getString(R.string.image_saved_to_s, "");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        // The toast is the saved-to message with the file path in place of its argument.
        // Formatting the message with an empty argument gives the fixed prefix, and cutting that
        // prefix off leaves the path.
        File saved = new File(ShadowToast.getTextOfLatestToast().toString().substring(prefix.length()));
        // Swaps the API path of the base URL for files/a2.jpg, which fetches the same photo
        // straight from the server.
        try (InputStream in = new URL(server.baseUrl().replace("sms/posapp/", "files/a2.jpg")).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }

        // A permission dialog only pauses the screen; leaving it ends it.
        photoScreen.pause();
        assertFalse(photo.isFinishing());
        photoScreen.stop();
        assertTrue(photo.isFinishing());
    }
}
