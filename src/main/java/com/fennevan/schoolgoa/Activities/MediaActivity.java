/*
 * Shows gallery albums in a grid backed by the album list that SessionData shares. onCreate starts
 * the network fetch, builds the grid and adapter over the local albumArrayList, and then copies in
 * whatever albums SessionData already holds. Cached albums therefore appear while the request
 * runs. When the response arrives, the shared list is replaced by only the albums that have at
 * least one gallery file, and the grid is refilled. Tapping an album hands it to AlbumViewActivity
 * through the static Constants.album.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Adapters.AlbumsGridAdapter;
import com.fennevan.schoolgoa.Datatypes.Album;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MediaActivity extends AppCompatActivity {

    private static final String TAG = "MediaActivity" ;
    public ArrayList<Album> albumArrayList = new ArrayList<>();
    AlbumsGridAdapter albumsGridAdapter;
    GridView gridAlbums;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.media_gallery);

        // Only enqueues the request; Retrofit delivers the callback later on the main thread, by
        // which time setGrid has created the adapter that setMediaData notifies.
        fetchAlbums();

        setGrid();

        // Must come after setGrid because it calls notifyDataSetChanged on albumsGridAdapter.
        setMediaData();
    }


    void setMediaData()
    {
        // Clears and refills the same list instance the adapter was built with; assigning a new
        // list would leave the adapter showing the old one.
        albumArrayList.clear();
        albumArrayList.addAll(SessionData.I().GetAlbumList());
        albumsGridAdapter.notifyDataSetChanged();
    }

    private void fetchAlbums() {
        CommonUtilities.showProgressDialog(this);
        // The request is sent with the current user's token and a fixed date string, not a stored
        // last-fetch time.
        SessionData.I().apiInterface.getGallery(SessionData.I().GetUser().getToken(), "2017-04-18 00:00:00").enqueue(new retrofit2.Callback<ArrayList<Album>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Album>> call, @NonNull Response<ArrayList<Album>> response) {
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    if (SessionData.I().GetAlbumList().size() != 0) {
                        SessionData.I().GetAlbumList().clear();
                    }

                    for (int i = 0; i < response.body().size(); i++) {
                        // Albums with an empty file list are dropped; for example, a response of
                        // three albums, one with no files, leaves two in the grid.
                        if (response.body().get(i).getGalleryFiles().size() != 0) {
                            SessionData.I().GetAlbumList().add(response.body().get(i));
                        }
                    }


                    if (albumArrayList.size() != 0) {
                        albumArrayList.clear();
                    }
                    setMediaData();

                } else {
                    Toast.makeText(MediaActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Album>> call, @NonNull Throwable t) {
                CommonUtilities.cancelProgressDialog();
                Toast.makeText(MediaActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setGrid() {
        gridAlbums = findViewById(R.id.gv_albums);

        albumsGridAdapter = new AlbumsGridAdapter(this, albumArrayList);
        gridAlbums.setAdapter(albumsGridAdapter);
        gridAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected album travels through the static Constants.album rather than the
                // intent, so it must be set before startActivity.
                Constants.album = albumArrayList.get(position);
                Intent albumIntent = new Intent(MediaActivity.this, AlbumViewActivity.class);
                startActivity(albumIntent);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
