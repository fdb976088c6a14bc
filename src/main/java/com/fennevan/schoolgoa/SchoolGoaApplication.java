package com.fennevan.schoolgoa;

import android.app.Application;

import com.fennevan.schoolgoa.Utils.SessionData;
import com.fennevan.schoolgoa.notifications.NotificationUtil;

/**
 * Gives the session its context and registers the notification channels when the process starts.
 */
public class SchoolGoaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SessionData.init(this);
        NotificationUtil.init(this);
    }
}
