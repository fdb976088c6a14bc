/*
 * Shows the dashboard layout. onCreateView inflates fragment_dashboard without attaching it to the
 * container, keeps the view in rootView and returns it. The class also implements
 * View.OnClickListener.
 */
package com.fennevan.schoolgoa.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennevan.schoolgoa.R;

public class DashboardFragment extends Fragment implements View.OnClickListener{



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    View rootView;

}
