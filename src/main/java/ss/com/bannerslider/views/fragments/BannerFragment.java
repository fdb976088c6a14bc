/*
 * Builds one fragment per banner. newInstance stores the banner as a parcelable argument, and
 * onCreateView reads it back into a centre-cropped ImageView created in code. Only DrawableBanner
 * content is drawn, so any other Banner subtype leaves the image empty.
 */
package ss.com.bannerslider.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;

/**
 * Shows one banner.
 */
public class BannerFragment extends Fragment {

    public static BannerFragment newInstance(Banner banner) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView, and arguments survive fragment
        // re-creation, so the banner comes back without a custom constructor.
        args.putParcelable("banner", banner);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Banner banner = getArguments().getParcelable("banner");
        if (banner instanceof DrawableBanner) {
            imageView.setImageResource(((DrawableBanner) banner).getDrawable());
        }
        return imageView;
    }
}
