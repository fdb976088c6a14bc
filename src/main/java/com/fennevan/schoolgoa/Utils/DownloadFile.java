/*
 * Downloads the file at a FileDownload's URL into an app-named folder on external storage, or into
 * the app's private files folder if that folder cannot be made. While it runs, it shows a progress
 * dialog and holds a partial wake lock. The static entry method builds the dialog, names the file
 * and starts a background DownloadTask, whose result string is either the saved file's absolute
 * path or an error text. A wrapping listener checks that path, records the FileDownload through
 * SessionData according to its class type, saves session data, and then tells the caller's
 * listener. All listener calls come from AsyncTask's post-execute step on the main thread.
 */
package com.fennevan.schoolgoa.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The progress dialog is static, so starting a second download replaces it there; each task keeps
 * the dialog made for it, and shows and dismisses that one.
 */
public class DownloadFile {

    /**
     * Each DownloadTask copies this field when it is constructed, so the dialog must be assigned
     * before the task is created.
     */
    static ProgressDialog mProgressDialog;
    Context context;
    FileDownload fileDownload;

    /**
     * extension must be non-null. Only "pdf" and "jpg" produce a file name; any other value leaves
     * the name empty.
     */
    public static void DownloadFile(final Context context, final FileDownload fileDownload, final OnFileDownloadCompleteListener listener,
                                    String extension) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        String name = "";
        if(extension.equals("pdf")) {
            // Adding the current millis to the id keeps repeated downloads of the same item apart;
            // for example, id 7 gives "7_<millis>.pdf".
            name = fileDownload.getId() + "_" + System.currentTimeMillis() + ".pdf";
        } else if(extension.equals("jpg")) {
            name = fileDownload.getId() + "_" + System.currentTimeMillis() + ".jpg";
        }
        final DownloadTask downloadTask = new DownloadTask(context, new OnFileDownloadCompleteListener() {
            @Override
            public void onComplete(String path) {
                // Only a path to an existing file marks the download as done. Otherwise the caller
                // gets the generic error string instead of the task's message.
                if(path == null || path.isEmpty() || !new File(path).exists()) {
                    if(listener != null) {
                        listener.onFailure(context.getString(R.string.error));
                    }
                } else {
                    // This changes the caller's own FileDownload object before it is stored.
                    fileDownload.setPath(path);
                    fileDownload.setDownloaded(true);

                    // A null class type would throw here. Types other than the three named ones go
                    // to the general completed-downloads record.
                    if (fileDownload.getClassType().equals("syllabus")) {
                        SessionData.I().GetSyllabusFiles().put(fileDownload.getId(), fileDownload);
                    } else if (fileDownload.getClassType().equals("assignment")) {
                        SessionData.I().GetAssignmentFiles().put(fileDownload.getId(), fileDownload);
                    } else if (fileDownload.getClassType().equals("exam")) {
                        SessionData.I().GetExamRoutineFiles().put(fileDownload.getId(), fileDownload);
                    } else {
                        SessionData.I().addCompletedDownload(fileDownload);
                    }
                    // Saves after storing so the recorded download persists; the caller's listener
                    // is notified last.
                    SessionData.I().SaveLocalData();
                    if(listener != null) {
                        listener.onComplete(path);
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(listener != null) {
                    listener.onFailure(errorMsg);
                }
            }
        }, name);
        // execute runs doInBackground on AsyncTask's serial executor, so a second download waits
        // for this one to finish.
        downloadTask.execute(fileDownload.getUrl());

        // Because the dialog is cancelable, backing out of it cancels the task with interruption,
        // and the read loop sees this through isCancelled.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                downloadTask.cancel(true); //cancel the task
            }
        });
    }

    /**
     * The String result serves as either the success path or the error text, and onPostExecute
     * tells the two apart.
     */
    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        OnFileDownloadCompleteListener mListener;
        private PowerManager.WakeLock mWakeLock;
        private String fileName;
        private final ProgressDialog mDialog = mProgressDialog;

        public DownloadTask(Context context, OnFileDownloadCompleteListener listener, String fName) {
            this.context = context;
            this.mListener = listener;
            this.fileName = fName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Acquired without a timeout, so the lock stays held until onPostExecute or
            // onCancelled releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            mDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mDialog.setIndeterminate(false);
            mDialog.setMax(100);
            // progress[0] is the 0 to 100 percentage computed in doInBackground.
            mDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released first so the lock is freed whatever the result.
            mWakeLock.release();
            mDialog.dismiss();

            // Failure covers a null result, an HTTP status message, or a path whose file is
            // missing; the listener gets the raw result text.
            if (result == null || result.contains("Server returned HTTP") || !new File(result).exists()) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                if(mListener != null) {
                    mListener.onFailure(result);
                }
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                if(mListener != null) {
                    mListener.onComplete(result);
                }
            }
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // onPostExecute is skipped after cancelling, so release the lock here
            if (mWakeLock != null && mWakeLock.isHeld()) {
                // The listener is not told about a cancelled download.
                mWakeLock.release();
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            File destfile;
            try {

                // Tries a folder named after the app on external storage first. If it cannot be
                // found or created, it falls back to the internal files folder, and it returns an
                // error text only if that is missing too.
                File destination_Directory = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
                boolean isDirCreated = destination_Directory.exists() && destination_Directory.isDirectory();
                if (!isDirCreated) {
                    isDirCreated = destination_Directory.mkdirs();
                }

                if(!isDirCreated) {
                    destination_Directory = context.getFilesDir();
                    isDirCreated = destination_Directory.exists() && destination_Directory.isDirectory();
                }

                if(!isDirCreated) {
                    return "Unable to write to storage.";
                }

                try {
                    //create file with the name
                    destfile = new File(destination_Directory, fileName);
                    // create new file
                    destfile.createNewFile();

                } catch (Exception ex) {
                    System.out.println("ex: " +  ex);
                    return  ex.toString();
                }
            } catch (Exception e) {
                System.out.println("e: " + e);
                return e.toString();
            }

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The status text becomes the result, and onPostExecute recognizes it by the
                    // "Server returned HTTP" prefix.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(destfile);

                // A 4 KB buffer is used; total counts the bytes read so far, which drives the
                // percentage.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // Returning here is enough because a cancelled task runs onCancelled
                        // instead of onPostExecute.
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow int on files above about 21
                    // MB. For example, 2048 of 4096 bytes publishes 50.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // This absolute path is the success result that the listener chain stores in the
                // session.
                return destfile.getAbsolutePath();
            } catch (Exception e) {
                // Any exception, including a malformed URL, becomes its toString as the result.
                return e.toString();
            } finally {
                // Closes the output before the input; an IOException from closing is dropped.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
        }
    }

    /**
     * onComplete receives the absolute path of the saved file, not just its name.
     */
    public interface OnFileDownloadCompleteListener {
        void onComplete(String fileName);
        void onFailure(String errMsg);
    }
}
