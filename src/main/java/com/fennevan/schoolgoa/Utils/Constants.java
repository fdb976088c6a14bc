package com.fennevan.schoolgoa.Utils;

import android.util.Size;

import com.fennevan.schoolgoa.BuildConfig;
import com.fennevan.schoolgoa.Datatypes.Album;
import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.Datatypes.Syllabus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats, limits and build switches, plus the item a list screen hands to its detail
 * screen. The formats are shared SimpleDateFormat instances, which are not thread-safe.
 */
public class Constants {

    public static final SimpleDateFormat DATE_FORMAT_YYYYMMDD_HHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_FORMAT_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_FORMAT_MMMDDYYYY = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_FORMAT_MMMDDYYYY_HHMM_A = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Day and short month separated by a space, e.g. "05 Mar".
     */
    public static final SimpleDateFormat DATE_FORMAT_DDMMM = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT_DDMMYYYY = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Dates sent to the server, e.g. attendance and due dates.
     */
    public static final SimpleDateFormat SERVER_DATE_FORMAT_TO_SEND = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Timestamps the server sends, also used for the updated_date parameter.
     */
    public static final SimpleDateFormat SERVER_DATE_FORMAT_TO_RECEIVE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Short day name, e.g. "Mon", matching the day names of the class routine.
     */
    public static final SimpleDateFormat DAY_FORMAT_EEE = new SimpleDateFormat("EEE", Locale.ENGLISH);

    /**
     * Sorts after every real date.
     */
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    /**
     * Largest size of a homework image before it goes into the PDF (A4 at 150 dpi).
     */
    public static final Size HW_IMAGE_MAX_SIZE = new Size(1240, 1754);

    public static Album album;
    public static Assignment assignment;
    public static Syllabus syllabus;

    public static boolean isParentApp() {
        return "parent".equalsIgnoreCase(BuildConfig.User);
    }

    public static boolean isTeacherApp() {
        return "teacher".equalsIgnoreCase(BuildConfig.User);
    }

    /**
     * High school builds, and schools whose ATTENDANCE_TYPE setting is other than "Regular", mark
     * attendance per lecture.
     */
    public static boolean isLectureBasedAttendance() {
        return BuildConfig.isHighSchool
                || !"Regular".equalsIgnoreCase(SessionData.I().GetUser().getSettings().getAttendanceType());
    }

    /**
     * The dashboard offers a manual refresh of its data.
     */
    public static boolean showRefreshButtonOnDashboard() {
        return true;
    }
}
