/*
 * Supplies one fragment per banner to a pager, adding a page at each end for looping and showing a
 * placeholder page when the list is empty.
 */
package ss.com.bannerslider.views;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.views.fragments.BannerFragment;
import ss.com.bannerslider.views.fragments.EmptyViewFragment;

/**
 * Adapter class that initiate and manages the required {@link BannerFragment} objects.
 * <p>You can extend this class to create yours {@link PagerAdapter} object to customize the slide items behaviors.</p>
 */
public class BannerAdapter extends FragmentStatePagerAdapter {

    private List<Banner> banners = new ArrayList<>();
    @LayoutRes
    private int emptyView;
    private boolean isLooping = false;

    /**
     * An order of 1 reverses the caller's list in place, because the adapter keeps that same list
     * object.
     */
    public BannerAdapter(FragmentManager fm, boolean isLooping,int order, List<Banner> banners) {
        super(fm);
        this.isLooping = isLooping;
        this.banners = banners;
        if (order ==1)
            Collections.reverse(banners);
    }
    public BannerAdapter(FragmentManager fm, boolean isLooping, List<Banner> banners) {
        super(fm);
        this.isLooping = isLooping;
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        if (banners.isEmpty() && emptyView > 0) return EmptyViewFragment.newInstance(emptyView);
        // Looping adds a copy at each end. For banners A, B, C the pages are C, A, B, C, A:
        // position 0 shows the last banner, position 4 the first, and any other position p shows
        // banner p-1.
        if (isLooping) {
            if (position == 0) {
                return BannerFragment.newInstance(banners.get(banners.size() - 1));
            } else if (position == banners.size() + 1) {
                return BannerFragment.newInstance(banners.get(0));
            } else {
                return BannerFragment.newInstance(banners.get(position - 1));
            }
        } else {
            return BannerFragment.newInstance(banners.get(position));
        }
    }

    public int getCount() {
        // An empty list gives one placeholder page only when an empty-view layout is set, and no
        // pages otherwise.
        if (this.banners.isEmpty()) return (emptyView > 0) ? 1 : 0;
        return (isLooping) ? (this.banners.size() + 2) : this.banners.size();
    }

    public void setEmptyView(int emptyView) {
        this.emptyView = emptyView;
        // The pager is refreshed because setting a layout changes the page count of an empty list
        // from 0 to 1.
        notifyDataSetChanged();
    }
}
