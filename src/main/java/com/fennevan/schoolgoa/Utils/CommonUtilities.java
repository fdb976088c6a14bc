package com.fennevan.schoolgoa.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.fennevan.schoolgoa.BuildConfig;
import com.fennevan.schoolgoa.Interfaces.OnPermissionRationalDialogListener;
import com.fennevan.schoolgoa.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtilities {

    /**
     * Only one progress dialog is shown at a time; showing another closes the previous one.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }

    public static void showProgressDialog(Context context, String message) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Builds a dialog without showing it. A negative text of -1 leaves out the negative button;
     * a null listener just closes the dialog.
     */
    public static AlertDialog createPopUp(Context context, String message, int title, int positiveText,
                                          DialogInterface.OnClickListener positiveListener, int negativeText,
                                          DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /**
     * Same as createPopUp, but shows the dialog. Returns null, showing nothing, when the activity
     * is already finishing.
     */
    public static AlertDialog ShowPopUp(Context context, String message, int title, int positiveText,
                                        DialogInterface.OnClickListener positiveListener, int negativeText,
                                        DialogInterface.OnClickListener negativeListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = createPopUp(context, message, title, positiveText, positiveListener, negativeText, negativeListener);
        dialog.show();
        return dialog;
    }

    /**
     * Explains why a permission is needed; "try again" calls onRetryClicked and "cancel" calls
     * onSureClicked.
     */
    public static void showPermissionRationalDialog(Context context, String message, final OnPermissionRationalDialogListener listener) {
        ShowPopUp(context, message, R.string.confirm, R.string.try_again, (dialog, which) -> listener.onRetryClicked(),
                R.string.cancel, (dialog, which) -> listener.onSureClicked());
    }

    /**
     * Returns null when the text is empty or does not match the format.
     */
    public static Date stringToDate(String dateString, SimpleDateFormat format) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null date gives "".
     */
    public static String dateToString(Date date, SimpleDateFormat format) {
        return date == null ? "" : format.format(date);
    }

    /**
     * "05-03-2024" gives "2024-03-05".
     */
    public static String convertDisplayDateToServerSendDate(String displayDate) {
        return dateToString(stringToDate(displayDate, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY), Constants.SERVER_DATE_FORMAT_TO_SEND);
    }

    /**
     * "2024-03-05" gives "05-03-2024".
     */
    public static String convertServerSendDateToDisplayDate(String serverDate) {
        return dateToString(stringToDate(serverDate, Constants.SERVER_DATE_FORMAT_TO_SEND), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
    }

    /**
     * True for an empty date, the server's zero date "0000-00-00" or text that is not a
     * server send date.
     */
    public static boolean isInvalidDate(String serverDate) {
        return TextUtils.isEmpty(serverDate) || serverDate.startsWith("0000-00-00")
                || stringToDate(serverDate, Constants.SERVER_DATE_FORMAT_TO_SEND) == null;
    }

    /**
     * Calendar days from today to the date, ignoring the time of day: 0 for today, 1 for tomorrow,
     * -1 for yesterday.
     */
    public static int getDaysFromToday(Date date) {
        Calendar today = startOfDay(new Date());
        Calendar day = startOfDay(date);
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
    }

    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static boolean checkForNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An http(s) address is opened as it is; anything else is taken as a local file path.
     */
    public static void OpenPdf(String path, Activity activity, String title) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            openPdfUri(Uri.parse(path), activity, title);
        } else {
            OpenPdf(new File(path), activity, title);
        }
    }

    /**
     * From Android 7 a local file is shared through the app's FileProvider
     * (authority APPLICATION_ID + ".provider").
     */
    public static void OpenPdf(File file, Activity activity, String title) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", file)
                : Uri.fromFile(file);
        openPdfUri(uri, activity, title);
    }

    private static void openPdfUri(Uri uri, Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * "pending" gives "Pending".
     */
    public static String CapitalizeWord(String word) {
        return TextUtils.isEmpty(word) ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    /**
     * The clockwise turn, 0, 90, 180 or 270, that the image's EXIF orientation asks for.
     */
    public static int getRotationRequiredInDegrees(Uri imageUri) throws IOException {
        ExifInterface exif = new ExifInterface(imageUri.getPath());
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the bitmap turned upright, or the same bitmap when no turn is needed.
     */
    public static Bitmap rotateImageIfRequired(Bitmap bitmap, Uri imageUri) throws IOException {
        int degrees = getRotationRequiredInDegrees(imageUri);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
