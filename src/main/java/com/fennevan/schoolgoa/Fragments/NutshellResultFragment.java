/*
 * Shows one exam's marks as a list headed by a label row. addPosition must be called before the
 * view is built, because onCreateView reads the result at that position from SessionData.
 * fetchResult fills resultList before setList wraps it in an adapter, so no change notice is
 * needed.
 */
package com.fennevan.schoolgoa.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.NutshellListAdapter;
import com.fennevan.schoolgoa.Datatypes.ExamResult;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.List;

public class NutshellResultFragment extends Fragment {
    RecyclerView rvNutshell;
    View rootView;
    int position;

    public void addPosition(int position){
        this.position = position;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nutshell_result, container, false);
        rvNutshell = rootView.findViewById(R.id.rv_nutshell_fragment);
        fetchResult();

        setList();

        return rootView;
    }

    NutshellListAdapter nutshellListAdapter;
    List<ExamResult> resultList = new ArrayList<>();
    private void setList() {

        nutshellListAdapter = new NutshellListAdapter(resultList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvNutshell.setLayoutManager(mLayoutManager);
        rvNutshell.setItemAnimator(new DefaultItemAnimator());
        rvNutshell.setAdapter(nutshellListAdapter);
    }

    private void fetchResult()
    {
        // Clearing first stops a repeated onCreateView, for example after returning from the back
        // stack, from stacking duplicate rows.
        if(resultList.size()!=0)
            resultList.clear();

        // Header row
        ExamResult tempData = new ExamResult();
        tempData.setSubject("Subject");
        tempData.setMaxMarks("Max Marks");
        tempData.setExamMarks("Exam Marks");
        tempData.setGrade("Grade");
        tempData.setShowGrade(0);

        resultList.add(tempData);

        resultList.addAll(SessionData.I().GetResultList().get(position).getExamResultArrayList());
    }
    
}
