/*
 * Tests DataSyncService's timer sync. A homework item saved while the server is down stays
 * pending. The timer does not sync it while the HwDataManager cleaning task is running, only
 * afterwards. Repeated start commands leave a single Timer thread, which goes away when the
 * service is destroyed. Private fields are reached through reflection to control the cleaning
 * task.
 */
package com.fennevan.schoolgoa;

import android.os.AsyncTask;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Services.DataSyncService;
import com.fennevan.schoolgoa.Services.HwDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class DataSyncServiceTest extends AppTestCase {
    @Test
    public void timerSyncWaitsUntilTheHomeworkCleaningIsDone() throws Exception {
        login("teacher1", "teacher123");
        // Stopping the server makes the save fail, so the homework is left pending; restarting it
        // lets the later sync succeed.
        server.stop();
        Homework homework = SessionDataTest.saveHomework("Revise fractions");
        waitFor(() -> "pending".equals(homework.getSyncStatus()));
        server = SessionDataTest.restart(server);

        DataSyncService service = Robolectric.buildService(DataSyncService.class).create().get();
        // hwManager is private, so reflection fetches the service's own cleaning task instead of a
        // new one.
        Field field = DataSyncService.class.getDeclaredField("hwManager");
        field.setAccessible(true);
        HwDataManager cleaning = (HwDataManager) field.get(service);
        // As a teacher build's start does: the cleaning runs beside the sync timer (first tick at 5 s, then every 10 s).
        cleaning.execute();
        service.onStartCommand(null, 0, 1);
        try {
            Thread.sleep(6000);
            // At 6 s the first tick at 5 s has already passed, yet the homework stays pending
            // because the cleaning is still running.
            assertEquals("pending", homework.getSyncStatus());
            waitFor(() -> cleaning.getStatus() == AsyncTask.Status.FINISHED);
            // Four more seconds bring the run close to the next 10-second tick, and the wait below
            // covers the rest.
            Thread.sleep(4000);
            waitFor(() -> "synced".equals(homework.getSyncStatus()));
        } finally {
            // The timer outlives the test; keep it skipping, as while a cleaning runs.
            Field deleting = HwDataManager.class.getDeclaredField("isDeletingHw");
            deleting.setAccessible(true);
            deleting.setBoolean(cleaning, true);
        }
    }

    @Test
    public void repeatedStartsKeepOneSyncTimerUntilTheServiceEnds() {
        // Threads that already exist are recorded, so only Timer threads created by this service
        // are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<DataSyncService> service = Robolectric.buildService(DataSyncService.class).create();
        for (int i = 1; i <= 3; i++) {
            service.get().onStartCommand(null, 0, i);
        }
        waitFor(() -> newTimers(before) == 1);
        service.destroy();
        waitFor(() -> newTimers(before) == 0);
    }

    private static long newTimers(Set<Thread> before) {
        // java.util.Timer names its threads "Timer-" followed by a number, which is what this
        // filter matches.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
    }
}
