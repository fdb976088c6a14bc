/*
 * Supplies grid cells for a list of albums. Each cell shows the album's gallery name and a
 * thumbnail of its first file, with a progress bar that stays visible until the image request
 * reports success or failure. Cells are reused through convertView, so every binding sets the
 * title, the spinner and the image again. getItem and getItemId return fixed values, so callers
 * can only work with positions and getCount.
 */
package com.fennevan.schoolgoa.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennevan.schoolgoa.Datatypes.Album;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.ImageUtils;

import java.util.ArrayList;

public class AlbumsGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, and getCount reads its size on each call, so later
     * changes appear once the grid refreshes.
     */
    ArrayList<Album> albumArrayList;

    public AlbumsGridAdapter(Context context, ArrayList<Album> albumArrayList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.albumArrayList = albumArrayList;
    }

    @Override
    public int getCount() {
        return albumArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; getView reads album data from albumArrayList by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.word_list_row_2, null);
        }
        ImageView ivAlbumThumbnail = convertView.findViewById(R.id.iv_album_thumbnail_media);
        TextView tvAlbumTitle = convertView.findViewById(R.id.tv_album_title_media);
        final ProgressBar progressBar = convertView.findViewById(R.id.progress_bar);

        tvAlbumTitle.setText(albumArrayList.get(position).getGallery());
        // Shown before each request because a recycled cell may still have its spinner hidden by
        // an earlier load.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Uses the first gallery file as the thumbnail. An album with no files makes get(0)
            // throw IndexOutOfBoundsException, which the catch below turns into the placeholder.
            ImageUtils.RequestForImageThumbnail(ivAlbumThumbnail, 0.5f, context, albumArrayList.get(position).getGalleryFiles().get(0), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide set the drawable on the ImageView itself.
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception from starting the load ends here: a load still pending for this recycled
            // cell is cancelled, the spinner is hidden and the placeholder shown so the cell is
            // never left blank.
            System.gc();
            Glide.with(context).clear(ivAlbumThumbnail);
            progressBar.setVisibility(View.GONE);
            ivAlbumThumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_placeholder));
            e.printStackTrace();
        }
        return convertView;
    }
}
