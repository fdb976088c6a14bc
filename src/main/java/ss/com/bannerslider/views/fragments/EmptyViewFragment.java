/*
 * newInstance keeps a layout resource id in the fragment's arguments, and onCreateView inflates
 * that layout as the fragment's whole view.
 */
package ss.com.bannerslider.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows the given layout when the slider has no banners.
 */
public class EmptyViewFragment extends Fragment {

    public static EmptyViewFragment newInstance(@LayoutRes int layout) {
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        EmptyViewFragment fragment = new EmptyViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed with attachToRoot false so its layout params apply while the
        // fragment manager does the attaching. The fragment must come from newInstance, since the
        // id is read from its arguments.
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }
}
