/*
 * Fetches the school's videos with the user's token, keeps the ones that are not withdrawn, and
 * lists their titles. The click listener and the adapter use the same positions: videoList holds
 * the kept videos in the same order as the title list. A tap opens the chosen URL through an
 * ACTION_VIEW intent, and a failed fetch only shows a toast.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.VideoApiResponse;
import com.fennevan.schoolgoa.Datatypes.VideoData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the school's video titles, leaving out withdrawn ones (status "0"); a tap opens the video's URL in whichever app handles it.
 */
public class VideosActivity extends AppCompatActivity {

    ListView lvVideos;
    /**
     * Position i in the list view is used directly as an index into this list, so it must hold
     * exactly the shown videos, in the shown order.
     */
    ArrayList<VideoData> videoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.videos));
        lvVideos = findViewById(R.id.lv_videos);
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // If no app can handle the URL, startActivity throws, and the exception is
                    // turned into a short message instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoList.get(i).getUrl())));
                } catch (Exception e) {
                    Toast.makeText(VideosActivity.this, R.string.no_browser_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        fetchVideos();
    }

    private void fetchVideos() {
        CommonUtilities.showProgressDialog(this);
        // Retrofit's enqueue runs the request off the main thread and calls these callbacks on the
        // main thread on Android, which is why they can update views directly.
        SessionData.I().apiInterface.getVideoData(SessionData.I().GetUser().getToken()).enqueue(new Callback<VideoApiResponse>() {
            @Override
            public void onResponse(Call<VideoApiResponse> call, Response<VideoApiResponse> response) {
                CommonUtilities.cancelProgressDialog();
                // Clearing before refilling keeps a repeated fetch from listing videos twice.
                videoList.clear();
                if (response.body() != null && response.body().getVideos() != null) {
                    for (VideoData video : response.body().getVideos()) {
                        // The literal comes first, so a null status is kept rather than throwing;
                        // only the exact text "0" is left out.
                        if (!"0".equals(video.getStatus())) {
                            videoList.add(video);
                        }
                    }
                }
                ArrayList<String> titles = new ArrayList<>();
                for (VideoData video : videoList) {
                    titles.add(video.getTitle());
                }
                // The empty view is attached only after the answer arrives, so the no-data text
                // does not appear while loading.
                lvVideos.setEmptyView(findViewById(R.id.tv_no_data_videos));
                lvVideos.setAdapter(new ArrayAdapter<>(VideosActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(Call<VideoApiResponse> call, Throwable t) {
                CommonUtilities.cancelProgressDialog();
                // On failure, the list and its adapter are left as they were.
                Toast.makeText(VideosActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
