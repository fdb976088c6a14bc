/*
 * Shows school notices in twelve tabs, one for each month of a school year that starts in June.
 * Notices are kept in SessionData's notice list. On every resume the activity regroups that cached
 * list into SessionData's month map, then requests notices using the time of the last successful
 * fetch. When they arrive, it appends them and regroups. Each NoticeFragment receives its tab
 * index from 1 to 12, where 1 is June as getMonthFromNo labels it. The nested
 * RecyclerTouchListener turns taps and long presses on RecyclerView rows into ClickListener calls.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.fennevan.schoolgoa.Datatypes.Notice;
import com.fennevan.schoolgoa.Fragments.NoticeFragment;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class NoticeActivity extends AppCompatActivity {

    private static final String TAG = "NoticeActivity";
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapterNotice adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notice");

        viewPager = findViewById(R.id.viewpagerNotice);
        tabLayout = findViewById(R.id.tabsNotice);

        // Creates the adapter that setupNoticesAccordingToMonths notifies, so it must run in
        // onCreate before onResume.
        setupViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Regroups the cached notices first, so the tabs show existing data before the network
        // reply.
        setupNoticesAccordingToMonths();

        fetchNotice();
    }


    private void fetchNotice() {
        // Captured before the request and saved only in onResponse, so a failed fetch leaves the
        // previous saved time in place.
        final long timeStam = System.currentTimeMillis();
        CommonUtilities.showProgressDialog(this);
        // Used as the date argument when no successful fetch time has been saved yet (the stored
        // value is 0).
        String date = "0000-00-00 00:00:00";
        if (SessionData.I().GetNoticeUpdatedDate() != 0) {
            java.util.Date dateValue = new Date(SessionData.I().GetNoticeUpdatedDate());
            Log.d(TAG, "date : " + dateValue);


            // Otherwise the saved milliseconds are formatted with SERVER_DATE_FORMAT_TO_RECEIVE
            // before being sent.
            date = CommonUtilities.dateToString(dateValue, Constants.SERVER_DATE_FORMAT_TO_RECEIVE);
        }
        Log.d(TAG, "date string : " + date);

        SessionData.I().apiInterface.getNotice(SessionData.I().GetUser().getToken(), date).enqueue(new retrofit2.Callback<ArrayList<Notice>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Notice>> call, @NonNull Response<ArrayList<Notice>> response) {
                if (response.body() != null && response.body().size() > 0)
                    Log.d(TAG, "notice : " + response.body().get(0).getMessage());
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    ArrayList<Notice> data = response.body();
                    // Notices are appended to the shared list without any duplicate check.
                    SessionData.I().GetNoticeList().addAll(data);
                    setupNoticesAccordingToMonths();
                    SessionData.I().setNoticeUpdatedDate(timeStam);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Notice>> call, @NonNull Throwable t) {
                CommonUtilities.cancelProgressDialog();
                Toast.makeText(NoticeActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupNoticesAccordingToMonths() {
        // The map is cleared and rebuilt from the whole list each time, so grouping always matches
        // the full list.
        SessionData.I().GetNoticeMonthHashMap().clear();
        for (int i = 0; i < SessionData.I().GetNoticeList().size(); i++) {
            // Date.getMonth is 0-based, so adding 1 gives keys "1" (January) through "12"
            // (December); Date.getYear counts years since 1900.
            Date monthDate = CommonUtilities.stringToDate(SessionData.I().GetNoticeList().get(i).getCreatedDate(), Constants.DATE_FORMAT_YYYYMMDD);
            String month = String.valueOf(monthDate.getMonth() + 1);

            // A key is created for every notice's month before the year check, so a month can map
            // to an empty list when all its notices fall outside the current school year.
            if (!SessionData.I().GetNoticeMonthHashMap().containsKey(month)) {
                SessionData.I().GetNoticeMonthHashMap().put(month, new ArrayList<Notice>());
            }

            // yearcheck: the school year runs from June to May
            Calendar cal = Calendar.getInstance();

            // Subtracting 1900 matches Date.getYear. From January to May (Calendar months 0–4),
            // the school year began the previous calendar year. For example, in March, a notice
            // from this February passes the first branch, one from last October passes the second,
            // and one from the October before is dropped.
            int year = cal.get(Calendar.YEAR) - 1900;
            int CurrentMonth = cal.get(Calendar.MONTH);

            if (CurrentMonth >= 0 && CurrentMonth < 5) {
                year -= 1;
            }

            if (monthDate.getMonth() >= 0 && monthDate.getMonth() < 5) {
                if (year == monthDate.getYear() - 1) {
                    SessionData.I().GetNoticeMonthHashMap().get(month).add(SessionData.I().GetNoticeList().get(i));
                }
            } else {
                if (year == monthDate.getYear()) {
                    SessionData.I().GetNoticeMonthHashMap().get(month).add(SessionData.I().GetNoticeList().get(i));
                }
            }
        }

        // Notifies the adapter so the fragments redraw from the rebuilt map.
        adapter.notifyDataSetChanged();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapterNotice(getSupportFragmentManager());
        // Builds tabs for indices 1 to 12, labelled June through May.
        for (int i = 1; i < 13; i++) {
            NoticeFragment noticeFragment = new NoticeFragment();
            noticeFragment.addMonth(i);
            adapter.addFragment(noticeFragment, getMonthFromNo(i));
        }
        viewPager.setAdapter(adapter);

        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int SelectedMonth = calender.get(Calendar.MONTH);

        // Converts the 0-based Calendar month into a tab index where 0 is June: June (5) gives 0,
        // December (11) gives 6, January (0) gives 7 and May (4) gives 11.
        if (SelectedMonth >= 5) {
            SelectedMonth = SelectedMonth - 5;
        } else {
            SelectedMonth = SelectedMonth + 7;
        }

        viewPager.setCurrentItem(SelectedMonth);
        // Takes the tab titles from the adapter's registered titles and shows the ViewPager's
        // current page, already set above, as the selected tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private String getMonthFromNo(int number) {
        // Any number outside 1–12 falls through and returns "Jan".
        String month = "Jan";
        if (number == 1) {
            month = "Jun";
        } else if (number == 2) {
            month = "Jul";
        } else if (number == 3) {
            month = "Aug";
        } else if (number == 4) {
            month = "Sep";
        } else if (number == 5) {
            month = "Oct";
        } else if (number == 6) {
            month = "Nov";
        } else if (number == 7) {
            month = "Dec";
        } else if (number == 8) {
            month = "Jan";
        } else if (number == 9) {
            month = "Feb";
        } else if (number == 10) {
            month = "Mar";
        } else if (number == 11) {
            month = "Apr";
        } else if (number == 12) {
            month = "May";
        }
        return month;
    }


    /**
     * Touch events pass through gestureDetector. A completed tap reports onClick from
     * onInterceptTouchEvent, while a long press reports onLongClick from the detector's callback,
     * each for the child view under the touch.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, which is the condition onInterceptTouchEvent checks
                    // before calling onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always returns false so the RecyclerView keeps handling scrolling; this listener
            // only observes events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
