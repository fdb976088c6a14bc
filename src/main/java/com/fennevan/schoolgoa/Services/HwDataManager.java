/*
 * Prunes the locally stored homework list on a background thread and deletes the attached PDF file
 * of each pruned entry. onPreExecute raises a volatile flag that other threads read through
 * isDeletingHw, doInBackground removes entries while holding the SessionData monitor, and
 * onPostExecute clears the flag and notifies the listener on the main thread. An AsyncTask
 * instance can be executed only once, so each run needs a new instance.
 */
package com.fennevan.schoolgoa.Services;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class HwDataManager extends AsyncTask<String,String,String> {

    private static final String TAG = "HwDataManager";

    public HwDataManager(OnCompletionListener listener) {
        this.mListener = listener;
    }

    public interface OnCompletionListener {
        void onComplete();
    }

    private final OnCompletionListener mListener;

    /**
     * Volatile so that a thread other than the main thread sees each change without its own
     * locking.
     */
    private volatile boolean isDeletingHw = false;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isDeletingHw = true;
        Log.e(TAG, "HwDataManager onPreExecute() called hwListLenght : " +
                SessionData.I().localData.getHomeworkData().size());


    }

    @Override
    protected String doInBackground(String... params) {
        Date currData = new Date();

        int hwDeleteDaysCount = SessionData.I().localData.getUserLoginData()
                .getSettings().getHwDeleteDaysCount();

        // The session lock keeps the timer's sync out of the list while it is pruned.
        synchronized (SessionData.I()) {
            // Walks from the end so that removing index i does not shift entries still to be
            // visited.
            for (int i = SessionData.I().localData.getHomeworkData().size()-1; i >=0 ; i--) {
                Homework hw = SessionData.I().localData.getHomeworkData().get(i);
                // Status 0 entries lose their file at once whatever their age, but stay in the
                // list while isToBeSynced is true.
                if (hw.getStatus() == 0) {
                    deleteHwFile(hw);
                    if (!hw.isToBeSynced()) {
                        SessionData.I().localData.getHomeworkData().remove(i);
                    }
                    continue;
                }
                Date createdDate = CommonUtilities.stringToDate(hw.getCreatedDate(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);

                // Compare both dates
                long diff = currData.getTime() - createdDate.getTime();
                // Counts whole days, truncated: 6 days 23 hours gives 6, so with a count of 7 that
                // entry is kept until a later run.
                int differenceInDays = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                if (differenceInDays >= hwDeleteDaysCount) {

                    if (!hw.isToBeSynced()) {
                        deleteHwFile(hw);
                        SessionData.I().localData.getHomeworkData().remove(i);
                    }

                }

            }
        }
        return null;
    }

    /**
     * Deletes only a readable regular file at a non-empty path; any exception is printed and
     * swallowed so the loop goes on.
     */
    private void deleteHwFile(Homework hw) {
        try {
            if (!TextUtils.isEmpty(hw.getPdfFilePath())) {
                File file = new File(hw.getPdfFilePath());
                if (file.exists() && file.isFile() && file.canRead()) {
                    if (file.delete()) {
                        Log.d(TAG, "file deleted at = [" + file.getPath() + "]");
                    } else {
                        Log.e(TAG, "file not deleted at = [" + file.getPath() + "]");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        isDeletingHw = false;
        Log.e(TAG, "HwDataManager onPostExecute() called hwListLenght : " +
                SessionData.I().localData.getHomeworkData().size());
        if(mListener != null){
            mListener.onComplete();
        }
    }

    public boolean isDeletingHw(){
        return isDeletingHw;
    }
}
