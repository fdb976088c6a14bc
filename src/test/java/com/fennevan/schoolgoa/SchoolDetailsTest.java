/*
 * Checks the school details screen. The first screen is filled from the server. After the server
 * stops, a second screen shows the unable-to-fetch toast yet shows the same details, which were
 * kept from the first fetch.
 */
package com.fennevan.schoolgoa;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.SchoolDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class SchoolDetailsTest extends AppTestCase {
    private static String text(SchoolDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Shared by both screens. Each head_details entry becomes one row, so one entry gives one row
     * with its label and value.
     */
    private static void assertShowsSchool(SchoolDetailsActivity a) {
        assertEquals("Hill Top School", text(a, R.id.tv_organisation_school));
        assertEquals("Margao", text(a, R.id.tv_city_school));
        assertEquals("head@hilltop.example", text(a, R.id.tv_mail_school));
        assertEquals("0832 2700000", text(a, R.id.tv_phone_school));
        assertEquals("Station Road", text(a, R.id.tv_address_school));
        LinearLayout rows = a.findViewById(R.id.lyt_head_details_parent);
        assertEquals(1, rows.getChildCount());
        assertEquals("Principal", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_head_element_label)).getText().toString());
        assertEquals("Fr. Rui Dias", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_head_element_value)).getText().toString());
    }

    @Test
    public void showsServedSchoolThenCachedSchoolWhenServerIsDown() throws Exception {
        JsonObject school = new JsonObject();
        school.addProperty("organisation", "Hill Top School");
        // Padded with spaces. assertShowsSchool expects the value without them, so the screen must
        // trim it.
        school.addProperty("address", " Station Road ");
        school.addProperty("city", "Margao");
        school.addProperty("email", "head@hilltop.example");
        school.addProperty("contact1", "0832 2700000");
        JsonObject heads = new JsonObject();
        heads.addProperty("Principal", "Fr. Rui Dias");
        school.add("head_details", heads);
        server.state().add("school", school);
        loginAsParent();

        SchoolDetailsActivity online = start(SchoolDetailsActivity.class);
        waitFor(() -> text(online, R.id.tv_organisation_school).equals("Hill Top School"));
        assertShowsSchool(online);

        // Stopped before the second screen starts, so its fetch fails and only stored data can
        // fill it.
        server.stop();
        SchoolDetailsActivity offline = start(SchoolDetailsActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(offline.getString(R.string.unable_to_fetch_data), ShadowToast.getTextOfLatestToast());
        assertShowsSchool(offline);
    }
}
