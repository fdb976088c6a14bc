/*
 * Checks DateTimeUtils' wording of elapsed seconds and its parsing of date strings.
 */
package com.fennevan.schoolgoa;

import com.fennevan.schoolgoa.Utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {
    /** The age of the bus's last fix, as the tracking screen words it. */
    @Test
    public void timeSinceUsesTheLargestWholeUnit() {
        // Values round down to whole units: 61 s gives 1 minute, 150 s gives 2 minutes, and 90000
        // s (25 hours) gives 1 day.
        Object[][] cases = {{45L, "45 seconds ago"}, {61L, "1 minute ago"}, {150L, "2 minutes ago"},
                {3601L, "1 hour ago"}, {7300L, "2 hours ago"}, {90000L, "1 day ago"}, {3 * 86400L + 5, "3 days ago"}};
        for (Object[] c : cases) {
            assertEquals(c[1], DateTimeUtils.getTimeSinceFormatted((Long) c[0], RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void aMonthFirstDateIsReadAsSuchAndAMalformedTimeIsRefused() {
        // "12/25/2020" is read as month, day, year.
        assertEquals("2020-12-25", DateTimeUtils.toUTCDateString("12/25/2020"));
        assertThrows(IllegalArgumentException.class, () -> DateTimeUtils.convertYYYYMMDDHHMMSSToMillis("yesterday"));
    }
}
