/*
 * Checks that homework saved while the server is down stays pending. A pending item deleted before
 * upload is dropped without reaching the server. After restarting the server and calling SyncData,
 * the kept item becomes synced and appears on the server.
 */
package com.fennevan.schoolgoa;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionDataTest extends AppTestCase {
    /**
     * Saves a homework item for class 3, section 1, dated today in dd-MM-yyyy form. It is static
     * so other test classes can reuse it.
     */
    static Homework saveHomework(String description) {
        Homework homework = new Homework();
        homework.setClassId("3");
        homework.setSectionId("1");
        homework.setSubjectId("1");
        homework.setDescription(description);
        homework.setStatus(1);
        homework.setCreatedDate(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        SessionData.I().saveHomework(homework, false);
        return homework;
    }

    /** Brings the stopped server back on its port with the data it had. */
    static SchoolServer restart(SchoolServer stopped) throws Exception {
        // Copies the stopped server's state to a temp file and starts on the same port, so the
        // app's base URL reaches the new server.
        Path data = Files.createTempFile("school", ".json");
        Files.write(data, stopped.state().toString().getBytes(StandardCharsets.UTF_8));
        return SchoolServer.start(stopped.port(), data);
    }

    private boolean onServer(String description) {
        // Holds the server's monitor while scanning its homework array, so the scan does not
        // overlap other code that locks the same object.
        synchronized (server) {
            for (JsonElement h : server.state().getAsJsonArray("homework")) {
                if (description.equals(h.getAsJsonObject().get("description").getAsString())) return true;
            }
            return false;
        }
    }

    @Test
    public void failedUploadStaysPendingAndADeletionTheServerNeverHadIsDropped() throws Exception {
        login("teacher1", "teacher123");
        // Stopping the server first makes every upload fail, so both items must reach pending.
        server.stop();
        Homework kept = saveHomework("Revise fractions");
        waitFor(() -> "pending".equals(kept.getSyncStatus()));
        Homework dropped = saveHomework("Draw a map of the coast");
        waitFor(() -> "pending".equals(kept.getSyncStatus()) && "pending".equals(dropped.getSyncStatus()));
        // The deleted item was never uploaded, so only the kept one stays in local data.
        SessionData.I().DeleteHomework(dropped);
        assertEquals(Collections.singletonList(kept), SessionData.I().localData.getHomeworkData());
        // Checks the deletion did not change the kept item's status.
        waitFor(() -> "pending".equals(kept.getSyncStatus()));

        server = restart(server);
        SessionData.I().SyncData();
        waitFor(() -> "synced".equals(kept.getSyncStatus()));
        // After syncing, the kept item's main id must equal its special id as a string.
        assertEquals("" + kept.getSpecialId(), kept.getMainId());
        assertTrue(onServer("Revise fractions"));
        assertFalse(onServer("Draw a map of the coast"));
    }
}
