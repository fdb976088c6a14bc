/*
 * Converts between date strings in several fixed patterns, Date objects, epoch seconds and
 * milliseconds, and builds localized "time ago" text from string resources. The parsing helpers
 * report failure in different ways. Some return null or false, one returns an empty string, one
 * falls back to today, and others throw, so callers must pick one by the failure they can handle.
 * Some methods reuse the shared formatter fields while others build a new formatter per call; no
 * other state is kept.
 */
package com.fennevan.schoolgoa.Utils;

import android.content.Context;

import com.fennevan.schoolgoa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * This formatter has no time zone or locale set, so it formats and parses in the device's
     * default zone and locale, whatever the field name says. Every method that uses it shares this
     * one instance.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT_STANDARDIZED_UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_TIME_FORMAT_DDMMYYYY = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * MMM gives the month's short name in the default locale, for example "Mar 05" in an English
     * locale.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT_MMMDD = new SimpleDateFormat("MMM dd");
    public static final SimpleDateFormat DATE_TIME_FORMAT_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The quoted GMT is literal text that parsing requires to be present, but it does not set a
     * zone. Only getCurrentDateTimeGMT sets GMT on its formatter.
     */
    private static final String DATE_TIME_FORMAT_GMT = "yyyy-MM-dd HH:mm:ss 'GMT'";
    private static final String DATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy";
    private static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
    public static final String DATE_FORMAT_DD_MMM_YYYY = "dd MMM, yyyy";
    public static final String DATE_FORMAT_STANDARDIZED_UTC = "yyyy-MM-dd";
    /**
     * The constructor takes the current time, so the static block below resets it to millisecond
     * 0.
     */
    public static final Date EPOCH = new Date();
    static {
        EPOCH.setTime(0);
    }

    /**
     * These are the thresholds used by getTimeSinceFormatted; 86400 = 24 * 3600.
     */
    public static final long SECONDS_IN_DAY = 86400;
    public static final long SECONDS_IN_HOUR = 3600;
    public static final long SECONDS_IN_MINUTE = 60;

    public static String getCurrentDateTimeGMT() {
        // A new formatter is built on each call with the US locale, so the digits and text do not
        // depend on the device locale.
        SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_FORMAT_GMT, Locale.US);
        // Without this, the wall-clock time would be in the device's zone while the suffix still
        // read GMT.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtTime = df.format(new Date());

        return gmtTime;
    }

    public static String getCurrentDateTime() {
        return DATE_TIME_FORMAT_STANDARDIZED_UTC.format(new Date());
    }

    public static String getCurrentDate() {
        // A new date-only formatter is built on each call, using the default zone and locale.
        return new SimpleDateFormat(DATE_FORMAT_STANDARDIZED_UTC).format(new Date());
    }

    public static String getDateInDDMMMYYYYFormat(String unixTimeStampInSeconds) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DD_MMM_YYYY);
        try {
            // Seconds are converted to milliseconds. A non-numeric string throws
            // NumberFormatException, which is caught below and gives an empty string.
            long unixTimeStampInMillis = Long.parseLong(unixTimeStampInSeconds) * 1000;

            // This locale affects only the calendar; the wording of the output follows the
            // formatter, which uses the default locale.
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(unixTimeStampInMillis);

            return format.format(calendar.getTime());

        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Date convertGMTString(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_GMT);
        try {
            // Parsing stops at the end of the pattern, so text after "GMT" is accepted. Text
            // without the literal GMT fails, and the method returns null.
            Date date = format.parse(dateStr);
            return date;
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
    }

    public static Date convertUTCString(String UTCString) {
        SimpleDateFormat format = DATE_TIME_FORMAT_STANDARDIZED_UTC;
        try {
            // The default lenient parsing means an out-of-range field, such as month 13, rolls
            // into the next year instead of failing.
            Date date = format.parse(UTCString);
            return date;
        } catch (ParseException pe) {
        }
        format = DATE_TIME_FORMAT_STANDARDIZED_UTC;
        try {
            Date date = format.parse(UTCString);
            return date;
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true when the start of the string matches the pattern, including the literal GMT;
     * the parsed Date is discarded.
     */
    public static boolean isGMTString(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_GMT);
        try {
            Date date = format.parse(dateStr);
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    /**
     * A date-only yyyy-MM-dd string fails here because the time fields are missing;
     * isUTCDateString accepts that form.
     */
    public static boolean isUTCString(String dateStr) {
        SimpleDateFormat format = DATE_TIME_FORMAT_STANDARDIZED_UTC;
        try {
            Date date = format.parse(dateStr);
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    /**
     * Full date-time strings also pass, because parsing ignores any text after the date part.
     */
    public static boolean isUTCDateString(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_STANDARDIZED_UTC);
        try {
            Date date = format.parse(dateStr);
            return true;
        } catch (ParseException pe) {
            return false;
        }
    }

    /**
     * Tries day-first, then month-first, both strict. An input whose first two fields are both 12
     * or less is always read day-first, and a string that neither pattern reads yields the current
     * date.
     */
    public static String toUTCDateString(String dateStr) {

        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_DD_MM_YYYY);
        // Strict, so a day above twelve in the month place fails here rather than rolling over.
        df.setLenient(false);
        try {
            Date date = df.parse(dateStr);
            // Parsing and formatting share the default zone, so the calendar day is kept as read.
            String utcStr = new SimpleDateFormat(DATE_FORMAT_STANDARDIZED_UTC).format(date);
            return utcStr;
        } catch (ParseException pe) {
        }

        // This is reached when the day-first read fails. For example, if the middle field is 25,
        // the string is read as month first, then day 25.
        df = new SimpleDateFormat(DATE_FORMAT_MM_DD_YYYY);
        df.setLenient(false);
        try {
            Date date = df.parse(dateStr);
            String utcStr =  new SimpleDateFormat(DATE_FORMAT_STANDARDIZED_UTC).format(date);
            return utcStr;
        } catch (ParseException pe) {
            return getCurrentDate();
        }
    }

    /**
     * Parses in the default zone and formats with the shared formatter in that same zone, so the
     * digits come out unchanged and only the " GMT" suffix and any trailing text are dropped.
     * Unreadable input gives null.
     */
    public static String toStandardizedUTCFromGMT(String gmtDateStr) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT_GMT);
        try {
            Date date = format.parse(gmtDateStr);
            return DATE_TIME_FORMAT_STANDARDIZED_UTC.format(date);
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * Returns a negative, zero or positive value as the first time is earlier than, equal to or
     * later than the second, following Date.compareTo. Seconds are the finest unit compared. A
     * string that does not parse throws an Exception naming that argument.
     */
    public static int compare(String backupDbDateTimeStr, String localDbDateTimeStr) throws Exception {

        SimpleDateFormat format = DATE_TIME_FORMAT_STANDARDIZED_UTC;
        Date backupDbDateTime;
        Date localDbDateTime;
        try {
            backupDbDateTime = format.parse(backupDbDateTimeStr);
        } catch (ParseException pe) {
            throw new Exception("backupDbDateTimeStr '" + backupDbDateTimeStr
                    + "' Is NOT In the UTC Format '" + DATE_TIME_FORMAT_STANDARDIZED_UTC + "'");
        }

        try {
            localDbDateTime = format.parse(localDbDateTimeStr);
        } catch (ParseException pe) {
            throw new Exception("localDbDateTimeStr '" + localDbDateTimeStr
                    + "' Is NOT In the UTC Format '" + DATE_TIME_FORMAT_STANDARDIZED_UTC + "'");
        }
        return backupDbDateTime.compareTo(localDbDateTime);
    }

    /**
     * Unlike convertUTCString, this lets the ParseException reach the caller.
     */
    public static Date dateTimeStringInUtcFormat2Date(String dateTimeStr) throws ParseException {
        Date date = DATE_TIME_FORMAT_STANDARDIZED_UTC.parse(dateTimeStr);
        return date;
    }

    public static String getCurrentLocalDateTime() {
        String currentDateTimeStr;
        try {
            // Uses the default date-time style in the device's locale and zone; any exception
            // yields null.
            currentDateTimeStr = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            currentDateTimeStr = null;
        }
        return currentDateTimeStr;
    }

    public static String millis2LocalDateString(long millis) {
        return DateFormat.getDateInstance().format(new Date(millis));
    }

    /**
     * Uses the shared formatter, so the output is in the device's zone. Milliseconds are dropped,
     * so a round trip through dateTimeStringInUtcFormat2Date keeps only second precision.
     */
    public static String toUTCDateTimeString(Date date) {
        return DATE_TIME_FORMAT_STANDARDIZED_UTC.format(date);
    }

    // time in millis; a string in another form is an IllegalArgumentException
    public static long convertYYYYMMDDHHMMSSToMillis(String dateTime)
    {

        Date d = new Date();
        try {
             d = DateTimeUtils.DATE_TIME_FORMAT_STANDARDIZED_UTC.parse(dateTime);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }

        return d.getTime();
    }


    /**
     * Picks the largest unit the elapsed seconds strictly exceed and divides by it with
     * truncation. It then fills d_s_ago with the count and a singular or plural unit word. For
     * example, 7200 is not above 86400 but is above 3600, so it gives 7200 / 3600 = 2 with the
     * plural hours word.
     */
    public static String getTimeSinceFormatted(long timeSinceInSeconds, Context context)
    {
        String timeSinceFormatted;

         // The comparison is strict, so exactly 86400 seconds reads as 24 hours, and exactly 3600
         // reads as 60 minutes.
         if (timeSinceInSeconds > SECONDS_IN_DAY) {
            timeSinceInSeconds = timeSinceInSeconds / SECONDS_IN_DAY;

            if (timeSinceInSeconds > 1)
                timeSinceFormatted = context.getString(R.string.days);
            else
                timeSinceFormatted = context.getString(R.string.day);
        } else if (timeSinceInSeconds > SECONDS_IN_HOUR) {
            timeSinceInSeconds = timeSinceInSeconds / SECONDS_IN_HOUR;

            if (timeSinceInSeconds > 1)
                timeSinceFormatted = context.getString(R.string.hours);
            else
                timeSinceFormatted = context.getString(R.string.hour);
        } else if (timeSinceInSeconds > SECONDS_IN_MINUTE) {
            timeSinceInSeconds = timeSinceInSeconds / SECONDS_IN_MINUTE;

            if (timeSinceInSeconds > 1)
                timeSinceFormatted = context.getString(R.string.minutes);
            else
                timeSinceFormatted = context.getString(R.string.minute);
        } else if (timeSinceInSeconds > 10) {

            if (timeSinceInSeconds > 1)
                timeSinceFormatted = context.getString(R.string.seconds);
            else
                timeSinceFormatted = context.getString(R.string.second);
        } else {
            return context.getString(R.string.just_now);
        }

        // The count is passed as a long and the unit word as a String, in that order, to the
        // d_s_ago format.
        timeSinceFormatted = context.getString(R.string.d_s_ago, timeSinceInSeconds, timeSinceFormatted);

        return timeSinceFormatted;
    }

    public static float convertMillisToDays(long millis) {

        // The division truncates to whole days before the float conversion, so 129600000 ms (1.5
        // days) gives 1.0.
        int days = (int) (millis / (1000 * 60 * 60 * 24));

        return days;
    }

    public static String getDateInYYYYMMDDFromMillis(long millis) {

        // Uses the shared formatter in the default zone, so the day shown follows the device's
        // local date.
        String date = DATE_TIME_FORMAT_YYYYMMDD.format(new Date(millis));

        return date;
    }

    public static long convertDaysToMillis(float days) {

        // Multiplies as a float before the cast, so 0.5 days gives 43200000 ms and any fractional
        // milliseconds are truncated.
        return (long) (days * 1000 * 60 * 60 * 24);
    }


}
