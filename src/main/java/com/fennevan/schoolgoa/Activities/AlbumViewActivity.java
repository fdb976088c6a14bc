/*
 * Shows the files of the album held in Constants.album as a two-column photo grid, with the
 * album's gallery name as the screen title. Constants.album must be set before this screen starts,
 * because both the title and the grid read it in onCreate.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fennevan.schoolgoa.Adapters.PhotosGridAdapter;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;

public class AlbumViewActivity extends AppCompatActivity {
    GridView gvPhotos;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_view);
        System.gc();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Constants.album.getGallery());
        setGrid();
    }

    private void setGrid() {
        // The adapter is built from the album's file list as it stands when the screen opens.
        PhotosGridAdapter photosAdapter = new PhotosGridAdapter(this, Constants.album.getGalleryFiles());
        RecyclerView recyclerView = findViewById(R.id.gv_photos_album_view);
        // Two vertical columns; items of different heights fill each column independently.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView
        recyclerView.setAdapter(photosAdapter);
        // The grid's own size does not depend on its contents, so adapter changes need not
        // relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views bound before they go to the recycle pool, so
        // scrolling back a short way does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
