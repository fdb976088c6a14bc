package com.fennevan.schoolgoa;

import android.os.AsyncTask;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Services.DataSyncService;
import com.fennevan.schoolgoa.Services.HwDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class DataSyncServiceTest extends AppTestCase {
    @Test
    public void timerSyncWaitsUntilTheHomeworkCleaningIsDone() throws Exception {
        login("teacher1", "teacher123");
        server.stop();
        Homework homework = SessionDataTest.saveHomework("Revise fractions");
        waitFor(() -> "pending".equals(homework.getSyncStatus()));
        server = SessionDataTest.restart(server);

        DataSyncService service = Robolectric.buildService(DataSyncService.class).create().get();
        Field field = DataSyncService.class.getDeclaredField("hwManager");
        field.setAccessible(true);
        HwDataManager cleaning = (HwDataManager) field.get(service);
        // As a teacher build's start does: the cleaning runs beside the sync timer (first tick at 5 s, then every 10 s).
        cleaning.execute();
        service.onStartCommand(null, 0, 1);
        try {
            Thread.sleep(6000);
            assertEquals("pending", homework.getSyncStatus());
            waitFor(() -> cleaning.getStatus() == AsyncTask.Status.FINISHED);
            Thread.sleep(4000);
            waitFor(() -> "synced".equals(homework.getSyncStatus()));
        } finally {
            // The timer outlives the test; keep it skipping, as while a cleaning runs.
            Field deleting = HwDataManager.class.getDeclaredField("isDeletingHw");
            deleting.setAccessible(true);
            deleting.setBoolean(cleaning, true);
        }
    }
}
