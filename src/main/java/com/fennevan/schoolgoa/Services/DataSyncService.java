package com.fennevan.schoolgoa.Services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Long-running sync service. It pulls session data periodically and, in the teacher app, also
 * prunes old homework.
 */
public class DataSyncService extends Service implements HwDataManager.OnCompletionListener {


    /**
     * The current cleanup task. Its status guards against starting it while it is already running;
     * a finished one is replaced, as a task runs only once.
     */
    HwDataManager hwManager = new HwDataManager(this);

    /**
     * The sync timer of the latest start command; a new start replaces it.
     */
    Timer syncTimer;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // First sync after 5 s, then every 10 s. Each start command replaces the earlier Timer.
        if (syncTimer != null)
            syncTimer.cancel();
        syncTimer = new Timer();
        syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // skip syncing while homework cleanup is in progress
                if (hwManager.isDeletingHw()) {
                    return;
                }
                SessionData.I().SyncData();
            }
        }, 5000, 10000);

        // Homework cleanup applies only to the teacher app.
        if (Constants.isTeacherApp()) {
            startHwManageTask();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Schedules the next cleanup pass for half the retention period. For example, with 2 days:
     * 2*86400000/2 = 86,400,000 ms, which is one day.
     */
    void scheduleHwDeletingTask() {
        int hwDeleteDaysCount = SessionData.I().localData.getUserLoginData().getSettings().getHwDeleteDaysCount();
        // milliseconds per days * deleteDaysCount / divide by  2 ;
        long taskDelayMillis = (hwDeleteDaysCount * 24L * 60 * 60 * 1000)/2;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startHwManageTask();
            }
        }, taskDelayMillis);
    }

    /**
     * Returns early if a cleanup is already running, so overlapping passes are not started.
     */
    private void startHwManageTask() {

        if(hwManager.getStatus() == AsyncTask.Status.RUNNING){
            return;
        }
        if(hwManager.getStatus() == AsyncTask.Status.FINISHED){
            hwManager = new HwDataManager(this);
        }
        hwManager.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncTimer != null)
            syncTimer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * After each cleanup pass finishes, the next one is scheduled.
     */
    @Override
    public void onComplete() {
        scheduleHwDeletingTask();
    }
}
