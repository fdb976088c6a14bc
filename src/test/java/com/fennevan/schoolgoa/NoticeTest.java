/*
 * Checks that the notice screen files each notice under the tab of its creation month. Only
 * notices from the current June-to-May span are counted. A notice added later appears after the
 * screen resumes, and it does not appear twice after a second resume.
 */
package com.fennevan.schoolgoa;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennevan.schoolgoa.Activities.NoticeActivity;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class NoticeTest extends AppTestCase {
    /**
     * Formats the updated_date stamp with the current time in the server's date layout.
     */
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Appends one notice to the server's notices array. Only the message and created_date differ
     * between calls.
     */
    private void addNotice(String message, String createdDate) {
        JsonObject n = new JsonObject();
        n.addProperty("message", message);
        n.addProperty("class_id", "0");
        n.addProperty("created_date", createdDate);
        n.addProperty("updated_date", STAMP.format(new Date()));
        server.state().getAsJsonArray("notices").add(n);
    }

    /** The rows of the tab with this title, after tapping it. */
    private static int rows(NoticeActivity a, String month) {
        TabLayout tabs = a.findViewById(R.id.tabsNotice);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // If no tab title matches, nothing is selected and the currently shown tab is counted.
            if (month.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle(50);
        ViewPager pager = a.findViewById(R.id.viewpagerNotice);
        // Gets the fragment of the current pager page from the adapter and counts the rows of its
        // list.
        RecyclerView list = ((ViewPagerAdapterNotice) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.rvNotice);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void eachMonthTabListsItsNoticesAndANewNoticeComesOnce() throws Exception {
        Calendar c = Calendar.getInstance();
        // Year of the latest June that has begun. For example, in March of year Y this gives Y-1,
        // and in September it gives Y. The January notice then falls in the following calendar
        // year, and the July notice one year back lies outside the span.
        int june = c.get(Calendar.YEAR) - (c.get(Calendar.MONTH) < Calendar.JUNE ? 1 : 0);
        // Replaces the server's notices with an empty array, so only the three notices added below
        // exist.
        server.state().add("notices", new JsonArray());
        addNotice("Sports day in June", june + "-06-20 09:00:00");
        addNotice("School reopens after the winter break", (june + 1) + "-01-06 09:00:00");
        addNotice("Last year's notice", (june - 1) + "-07-01 09:00:00");
        loginAsParent();

        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class, tapTile(R.string.notice)).setup();
        NoticeActivity a = screen.get();
        waitFor(() -> rows(a, "Jun") == 1);
        assertEquals(1, rows(a, "Jan"));
        assertEquals(0, rows(a, "Jul"));
        assertEquals(0, rows(a, "Dec"));

        // The server keeps times to the second.
        Thread.sleep(1000);
        // Adds a second June notice. A pause and resume must bring it in, and the second pause and
        // resume must still show two June rows, not three.
        addNotice("Fee reminder", june + "-06-25 09:00:00");
        screen.pause().resume();
        waitFor(() -> rows(a, "Jun") == 2);
        screen.pause().resume();
        idle(500);
        assertEquals(2, rows(a, "Jun"));
        assertEquals(1, rows(a, "Jan"));
    }
}
