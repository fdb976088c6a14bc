/*
 * Shows the notices of one month in a list, newest first. The host calls addMonth to pick a month
 * key before the view is built. onCreateView then binds an adapter to noticeList and fills that
 * same list from the shared SessionData notice map, sorted by creation time. Tapping a row opens a
 * dialog with the notice's reformatted date and message.
 */
package com.fennevan.schoolgoa.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.NoticeActivity;
import com.fennevan.schoolgoa.Adapters.NoticeListAdapter;
import com.fennevan.schoolgoa.Datatypes.Notice;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeFragment extends Fragment {

    private static final String TAG = "NoticeFragment";

    int month;
    // Maps the tab position to the month key used in the notice map
    public void addMonth(int month){
        if(month>=8){
            this.month = month-7;
        }else{
            this.month = month + 5;
        }
    }

    RecyclerView rvNotice;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        rvNotice = rootView.findViewById(R.id.rvNotice);

        // The adapter is created first so that fetchNotices can notify it after filling the list
        // it already wraps.
        setList();
        onRefresh();

        return rootView;
    }

    public void onRefresh() {
        fetchNotices();

    }

    NoticeListAdapter noticeListAdapter;
    List<Notice> noticeList = new ArrayList<>();
    private void fetchNotices() {
        // The map is keyed by the month as a string, so 5 is looked up as "5". With no entry, the
        // list keeps what it already held, which is empty on first load.
        if(SessionData.I().GetNoticeMonthHashMap().get(month + "") != null) {
            if(noticeList.size()!=0)
                noticeList.clear();
            noticeList.addAll(SessionData.I().GetNoticeMonthHashMap().get(month+""));
        }

        // Newest first
        Collections.sort(noticeList, new Comparator<Notice>() {
            public int compare(Notice s1, Notice s2) {
                // Compares the second notice's parsed date to the first's, reversing the natural
                // order so that later created dates come first.
                return CommonUtilities.stringToDate(s2.getCreatedDate(),Constants.DATE_FORMAT_YYYYMMDD_HHMMSS).compareTo(CommonUtilities.stringToDate(s1.getCreatedDate(),Constants.DATE_FORMAT_YYYYMMDD_HHMMSS));
            }
        });

        if(noticeListAdapter!=null) {
            noticeListAdapter.notifyDataSetChanged();
        }

    }

    private void setList() {

        noticeListAdapter = new NoticeListAdapter(noticeList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvNotice.setLayoutManager(mLayoutManager);
        rvNotice.setItemAnimator(new DefaultItemAnimator());
        rvNotice.setAdapter(noticeListAdapter);

        

        rvNotice.addOnItemTouchListener(new NoticeActivity.RecyclerTouchListener(getActivity().getApplicationContext(), rvNotice, new NoticeActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads the created date with the date-only pattern and rewrites it with
                // DATE_FORMAT_MMMDDYYYY for the dialog title. The position indexes noticeList, the
                // list given to the adapter.
                String formatedDate = CommonUtilities.dateToString(CommonUtilities.stringToDate(noticeList.get(position).getCreatedDate(), Constants.DATE_FORMAT_YYYYMMDD), Constants.DATE_FORMAT_MMMDDYYYY);
                Log.d(TAG, "date : " + formatedDate);
                showNoticeDetails(formatedDate, noticeList.get(position).getMessage());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds the dialog from dialog_message, with the date as the title and the message as the
     * body; the OK button cancels it.
     */
    private void showNoticeDetails(String date, String messageTxt) {

        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message, null);

        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
        TextView title = dialogLayout.findViewById(R.id.title);
        title.setText(date);

        TextView message = dialogLayout.findViewById(R.id.message);
        message.setText(messageTxt);

        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dlgAlert.setView(dialogLayout);
        dlgAlert.show();

    }
}
