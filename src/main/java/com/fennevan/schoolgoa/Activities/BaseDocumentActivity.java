/*
 * Shows one category of school documents, chosen by the KEY_DOCUMENT_TYPE intent extra, as a
 * two-column image grid for achievements or as a plain list for every other type. onCreate reads
 * the type, sets the title and adapter, and then calls fetchData. The fetch's success callback
 * refills allData in place and hands off to onDataAvailable, which refreshes the adapter and the
 * empty-state text.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.DocumentListAdapter;
import com.fennevan.schoolgoa.Adapters.ImageTitleListAdapter;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

public class BaseDocumentActivity extends BasePermissionActivity {
    TextView tvNoData;
    RecyclerView mRvContent;
    /**
     * The adapter built in onCreate holds this same list instance, so fetchData must clear and
     * refill it rather than assign a new list.
     */
    ArrayList<BaseDocumentData> allData = new ArrayList<>();
    public static final String KEY_DOCUMENT_TYPE= "KEY_DOCUMENT_TYPE";

    @Nullable
    String mDocumentType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_filter_documents);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply this extra, because methods are called on mDocumentType below and
        // in getEntityName.
        mDocumentType = getIntent().getStringExtra(KEY_DOCUMENT_TYPE);

        setTitle(getEntityName());

        mRvContent = findViewById(R.id.rv_data_anfd);

        // Matching ignores case, so "ACHVT" also gets the grid. Every other type, including
        // unknown ones, gets the list, and DocumentListAdapter also receives the type.
        if(mDocumentType.equalsIgnoreCase("achvt")) {
            // grid data
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
            mRvContent.setLayoutManager(mGridLayoutManager);
            mRvContent.setAdapter(new ImageTitleListAdapter(this, allData));
        }
        else {
            // list view
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            mRvContent.setLayoutManager(mLinearLayoutManager);

            DocumentListAdapter docAdaapter = new DocumentListAdapter(allData, this, mDocumentType);
            mRvContent.setAdapter(docAdaapter);
        }

        tvNoData = findViewById(R.id.tv_no_data_anfd);
        // Stays hidden until a successful fetch shows whether the list is empty.
        tvNoData.setVisibility(View.GONE);

        // Called last so the adapter and tvNoData exist before the callback can reach
        // onDataAvailable.
        fetchData();
    }

    @StringRes
    private int getEntityName() {
        if(mDocumentType.equalsIgnoreCase("circular")) {
            return R.string.circulars;
        }
        else  if(mDocumentType.equalsIgnoreCase("questionpaper")) {
            return R.string.question_papers;
        }
        else  if(mDocumentType.equalsIgnoreCase("syllabus")) {
            return R.string.syllabus;
        }
        else  if(mDocumentType.equalsIgnoreCase("timetable")) {
            return R.string.exam_routine;
        }
        else  if(mDocumentType.equalsIgnoreCase("achvt")) {
            return R.string.achievements;
        }

        return R.string.documents;
    }

    /**
     * Returns the live list the adapter shows, not a copy, so a subclass that changes it must
     * notify the adapter itself.
     */
    protected ArrayList<BaseDocumentData> getData() {
        return allData;
    }

    protected void fetchData() {
        SessionData.I().fetchDocuments(mDocumentType, new SessionData.ApiResponseWithDataListener<ArrayList<BaseDocumentData>>() {
            @Override
            public void onSuccess(ArrayList<BaseDocumentData> data) {
                allData.clear();
                allData.addAll(data);
                onDataAvailable();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(BaseDocumentActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                onDataAvailable();
            }
        });
    }

    protected void onDataAvailable() {
        mRvContent.getAdapter().notifyDataSetChanged();

        if (allData.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            // The entity name is formatted into the message, so the "circular" type inserts the
            // text of R.string.circulars.
            tvNoData.setText(getString(R.string.no_s_available, getString(getEntityName())));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes this screen; the item is still passed to super afterwards.
        if (id == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
