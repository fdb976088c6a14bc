/*
 * Runs BannerAdapter inside a real ViewPager in a bare FragmentActivity and checks which banner
 * each page shows. With looping on and three banners the pager has five pages, the ends repeating
 * the last and first banner; with no banners it has one page holding the empty view.
 */
package ss.com.bannerslider;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennevan.schoolgoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;
import ss.com.bannerslider.views.BannerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAdapterTest {

    private static ViewPager pager(List<Banner> banners, boolean looping, int emptyView) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A pager that holds fragments needs a view id for them to be attached to, so one is
        // generated.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        BannerAdapter adapter = new BannerAdapter(activity.getSupportFragmentManager(), looping, banners);
        adapter.setEmptyView(emptyView);
        pager.setAdapter(adapter);
        return pager;
    }

    /** The view of the page the pager shows at this position. */
    private static View shown(ViewPager pager, int position) {
        // Jumping without animation and then idling the main looper lets pending fragment work
        // run. The shown page is taken to be the fragment reporting its menu visible.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : ((FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible()) return page.getView();
        }
        throw new AssertionError("no page shown at " + position);
    }

    @Test
    public void loopingPagerShowsTheLastAndFirstBannerAtItsEnds() {
        int a = R.drawable.school, b = R.drawable.events, c = R.drawable.holiday;
        ViewPager pager = pager(new ArrayList<>(Arrays.asList(new DrawableBanner(a), new DrawableBanner(b), new DrawableBanner(c))), true, 0);
        // For three banners a, b, c the five positions read c, a, b, c, a: position 0 repeats the
        // last banner and position 4 the first, with the real banners at 1 to 3.
        int[] expected = {c, a, b, c, a};
        assertEquals(expected.length, pager.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shadowOf(((ImageView) shown(pager, i)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        ViewPager pager = pager(new ArrayList<>(), true, R.layout.spinner_item);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(shown(pager, 0) instanceof TextView);
    }
}
