/*
 * Checks syncing against the test server. Attendance saved while the server is stopped must be
 * marked pending. After a server is restarted from the same data on the same port and a sync runs,
 * the record must be in the server's attendance records and no longer flagged. Homework cleanup,
 * with a seven-day delete window, must leave just the pending and recent entries in the list. It
 * must also delete the PDFs of the old entry and the pending one, keeping the recent one's.
 */
package com.fennevan.schoolgoa;

import com.fennevan.schoolgoa.Datatypes.AttendanceSaveData;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Services.HwDataManager;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestCase {
    /**
     * Student and date are compared as strings, so a JSON number 201 also matches "201". The scan
     * holds the server's monitor so it does not interleave with other code locked on the same
     * object.
     */
    private boolean onServer(String studentId, String date) {
        synchronized (server) {
            for (JsonElement r : server.state().getAsJsonArray("attendance")) {
                JsonElement s = r.getAsJsonObject().get("student_id"), d = r.getAsJsonObject().get("attendance_date");
                if (studentId.equals(s.getAsString()) && date.equals(d.getAsString())) return true;
            }
            return false;
        }
    }

    @Test
    public void attendanceSavedOfflineReachesServerOnNextSync() throws Exception {
        // Login happens while the server is still up; the port is kept so the restarted server
        // comes back on the same one.
        login("teacher1", "teacher123");
        int port = server.port();
        server.stop();
        AttendanceSaveData attendance = new AttendanceSaveData();
        attendance.setClassId("3");
        attendance.setSectionId("1");
        attendance.setAttendanceDate("2024-11-25");
        attendance.getStudents().put("201", 3);
        SessionData.I().saveAttendance(attendance);
        waitFor(() -> "pending".equals(attendance.getSyncStatus()));
        assertTrue(SessionData.I().GetSavedAttendance("2024-11-25", "", "3", "1").isToBeSynced());

        // The stopped server's state is written to a temp file and a new server is started from
        // it, so it keeps the same data.
        Path data = Files.createTempFile("school", ".json");
        Files.write(data, server.state().toString().getBytes(StandardCharsets.UTF_8));
        server = SchoolServer.start(port, data);
        SessionData.I().SyncData();
        waitFor(() -> onServer("201", "2024-11-25"));
        // The flag is checked on the same attendance object that was saved, so the sync has to
        // update that instance.
        waitFor(() -> !attendance.isToBeSynced());
    }

    private Homework homework(int daysAgo, int status, String syncStatus) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        Homework homework = new Homework();
        homework.setCreatedDate(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(day.getTime()));
        homework.setStatus(status);
        homework.setSyncStatus(syncStatus);
        homework.setPdfFilePath(File.createTempFile("homework", ".pdf").getPath());
        SessionData.I().localData.getHomeworkData().add(homework);
        return homework;
    }

    @Test
    public void cleanUpKeepsUnsyncedDeletionsAndRecentHomework() throws Exception {
        server.state().getAsJsonObject("settings").addProperty("HW_DELETE_DAYS", 7);
        login("teacher1", "teacher123");
        Homework deleted = homework(0, 0, "pending");
        Homework old = homework(10, 1, "synced");
        Homework recent = homework(0, 1, "synced");
        boolean[] done = {false};
        new HwDataManager(() -> done[0] = true).execute();
        waitFor(() -> done[0]);
        assertEquals(new ArrayList<>(Arrays.asList(deleted, recent)), SessionData.I().localData.getHomeworkData());
        assertFalse(new File(old.getPdfFilePath()).exists());
        assertFalse(new File(deleted.getPdfFilePath()).exists());
        assertTrue(new File(recent.getPdfFilePath()).exists());
    }
}
