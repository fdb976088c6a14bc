/*
 * Shows a grid of photo thumbnails from a list of image URLs and opens PhotoDetailActivity at the
 * tapped position. Each bind hands the URL at that position to the holder's updateView. updateView
 * starts a thumbnail load through ImageUtils with a Glide RequestListener, which hides the row's
 * progress bar once loading ends either way. The row count comes from the static Constants.album's
 * gallery files rather than from urlList, while binding reads urlList at the same positions.
 */
package com.fennevan.schoolgoa.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennevan.schoolgoa.Activities.PhotoDetailActivity;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.ImageUtils;

import java.util.List;

public class PhotosGridAdapter extends RecyclerView.Adapter<PhotosGridAdapter.viewHolder> {
    private List<String> urlList;
    private Context mContext;

    public PhotosGridAdapter(Context context, List<String> urlList) {
        mContext = context;
        this.urlList = urlList;

    }

    @NonNull
    @Override
    public PhotosGridAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_list_row, parent, false);
        return new PhotosGridAdapter.viewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return Constants.album.getGalleryFiles().size();
    }

    @Override
    public void onBindViewHolder(viewHolder viewHolder, final int position) {
        // When urlList is null, the row keeps whatever its recycled holder last showed and gets no
        // new click listener.
        if (urlList != null) {
            viewHolder.updateView(urlList.get(position));
            viewHolder.container.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, PhotoDetailActivity.class);
                // Only the index is passed, under the key Key_slider_first_position; the detail
                // screen gets no URL from this adapter.
                intent.putExtra("Key_slider_first_position", position);
                mContext.startActivity(intent);
            });
        }
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        public ImageView ivAlbumThumbnail;
        public TextView tvAlbumTitle;
        public RelativeLayout container;
        public ProgressBar progressBar;

        public viewHolder(View view) {
            super(view);
            ivAlbumThumbnail = view.findViewById(R.id.iv_album_thumbnail_media);
            tvAlbumTitle = view.findViewById(R.id.tv_album_title_media);
            container = view.findViewById(R.id.container);
            progressBar = view.findViewById(R.id.progress_bar);
        }

        public void updateView(String imageUrl) {
            try {
                // The spinner is shown before the request so that it covers the time until a
                // listener callback hides it.
                progressBar.setVisibility(View.VISIBLE);
                ImageUtils.RequestForImageThumbnail(ivAlbumThumbnail, 0.5f, mContext, imageUrl, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to handle the target itself. The
                        // listener only clears the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } catch (Exception e) {
                // If starting the load throws, the runtime is asked for a garbage collection. The
                // row then falls back to the placeholder drawable with the spinner hidden.
                System.gc();
                progressBar.setVisibility(View.GONE);
                ivAlbumThumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_placeholder));
                e.printStackTrace();
            }
            // The title view is always hidden in this grid, whether or not the load started.
            tvAlbumTitle.setVisibility(View.GONE);
        }

    }
}
