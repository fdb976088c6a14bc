/*
 * Lists feedback messages in one of two modes, chosen by whether the launching intent carried a
 * FeedbackData extra. Without the extra, it shows the locally stored feedback newest-first, with a
 * button to add one. With the extra, it shows that message followed by its replies, plus a reply
 * input. openReplies starts this same activity in reply mode for a tapped item. refreshUI runs on
 * every resume and after each sent reply, and rebuilds mDataList, the list the adapter shares.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.MessagetListAdapter;
import com.fennevan.schoolgoa.Datatypes.FeedbackData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Collections;

public class FeedbackListActivity extends AppCompatActivity {

    /**
     * Intent extra key written by openReplies and read in onCreate; its value is a serialized
     * FeedbackData.
     */
    private static final String KEY_PARENT_DATA = "KEY_PARENT_DATA";
    private MessagetListAdapter mAdapter;
    /**
     * This list is shared with the adapter. Change it in place and follow each change with
     * notifyDataSetChanged.
     */
    private ArrayList<FeedbackData> mDataList = new ArrayList<>();
    private FeedbackData mParentData;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is null when no extra was passed, and every later mode check relies on that.
        mParentData = (FeedbackData) getIntent().getSerializableExtra(KEY_PARENT_DATA);

        noData = findViewById(R.id.tv_no_data_afl);
        etInput = findViewById(R.id.et_input_afl);

        if (isReplies()) {
            setTitle(mParentData.getMsg());

            findViewById(R.id.lyt_reply_input_afl).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_add_afl).setVisibility(View.GONE);

            // In reply mode the empty-state text is built from a format string filled with the
            // word for replies.
            noData.setText(getString(R.string.no_s_added_yet, getString(R.string.replies)));
            findViewById(R.id.btn_send_afl).setOnClickListener(view -> sendReply());
        } else {
            findViewById(R.id.lyt_reply_input_afl).setVisibility(View.GONE);
            findViewById(R.id.fab_add_afl).setVisibility(View.VISIBLE);

            noData.setText(R.string.click_plus_to_add_feedback);

            findViewById(R.id.fab_add_afl).setOnClickListener(view -> startActivity(new Intent(this, AddFeedbackActivity.class)));
        }

        // The adapter receives the mode flag, so it can render the parent-plus-replies layout
        // differently from the plain list.
        mAdapter = new MessagetListAdapter(mDataList, FeedbackListActivity.this, isReplies());

        rvList = findViewById(R.id.rv_data_afl);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvList.setAdapter(mAdapter);
    }

    private void sendReply() {
        if (isValid()) {
            // The reply is stored through SessionData under the parent's local id. The input is
            // cleared and the list reloaded only after that call returns.
            SessionData.I().addFeedbackReply(etInput.getText().toString().trim(), mParentData.getLocalId());

            etInput.setText("");

            refreshUI();
        }
    }

    private boolean isValid() {
        // Whitespace-only input counts as empty, because the text is trimmed before the check.
        if (etInput.getText().toString().trim().isEmpty()) {
            etInput.setError(getString(R.string.invalid_input));
            etInput.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isReplies() {
        return mParentData != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a new instance of this activity with the tapped item as the parent, so the new screen
     * starts in reply mode.
     */
    public void openReplies(FeedbackData item) {
        Intent intent = new Intent(this, FeedbackListActivity.class);
        intent.putExtra(KEY_PARENT_DATA, item);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // This runs every time the activity returns to the front. Feedback added in
        // AddFeedbackActivity therefore appears when that screen closes.
        refreshUI();
    }

    private TextView noData;
    private EditText etInput;

    private void refreshUI() {
        // The list is cleared first. In list mode it is refilled synchronously below; in reply
        // mode it stays empty until onSuccess fills it.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();

        // In list mode both ids are sent as empty strings. onSuccess then ignores the data and
        // only notifies the adapter.
        SessionData.I().getFeedbackReplies(mParentData != null ? mParentData.getLocalId() : "",
                mParentData != null ? mParentData.getMainId() : "", new SessionData.ApiResponseWithDataListener<ArrayList<FeedbackData>>() {
                    @Override
                    public void onSuccess(ArrayList<FeedbackData> data) {
                        // Results that arrive while the activity is finishing are dropped, so the
                        // views are not touched.
                        if (isFinishing()) {
                            return;
                        }

                        if (isReplies()) {
                            mDataList.clear();
                            // The parent message is always row 0, with replies after it. Scrolling
                            // to the last index brings the newest reply into view.
                            mDataList.add(mParentData);
                            mDataList.addAll(data);
                            rvList.scrollToPosition(mDataList.size() - 1);
                        }
                        mAdapter.notifyDataSetChanged();
                        noData.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(FeedbackListActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                });

        if (!isReplies()) {
            mDataList.addAll(SessionData.I().localData.feedbacks);
            // Reversing puts the last stored feedback at the top of the list.
            Collections.reverse(mDataList);
            mAdapter.notifyDataSetChanged();
        }

        // Visibility is computed here, from the list size at this moment, and again in onSuccess.
        noData.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
