/*
 * Shows documents as square image tiles, each with a name and a thumbnail loaded through
 * ImageUtils, with a spinner while the thumbnail loads. Tapping a tile starts
 * AchievementDetailActivity with the tapped position and the full document list, so the detail
 * screen can page from that item. The holder is an inner class and uses the adapter's context and
 * list directly.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennevan.schoolgoa.Activities.AchievementDetailActivity;
import com.fennevan.schoolgoa.CustomViews.SquareRelativeLayout;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.ImageUtils;

import java.util.ArrayList;

public class ImageTitleListAdapter extends RecyclerView.Adapter<ImageTitleListAdapter.MyViewHolder> {
    /**
     * The same list instance is bound here and also sent whole in the click intent, so its order
     * defines the positions the detail screen receives.
     */
    private final ArrayList<BaseDocumentData> dataList;
    private Context context;

    public ImageTitleListAdapter(Context context, ArrayList<BaseDocumentData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_tile_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.onBindView(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAlbumThumbnail;
        final TextView tvAlbumTitle;
        final ProgressBar progressBar;
        final SquareRelativeLayout lytMain;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivAlbumThumbnail = itemView.findViewById(R.id.iv_album_thumbnail_media);
            tvAlbumTitle = itemView.findViewById(R.id.tv_album_title_media);
            progressBar = itemView.findViewById(R.id.progress_bar);
            lytMain = itemView.findViewById(R.id.lyt_main);
            // The spinner is hidden on creation; each bind shows it, and the load callbacks hide
            // it again.
            progressBar.setVisibility(View.GONE);
        }

        void onBindView(BaseDocumentData data)
        {
            tvAlbumTitle.setText(data.getName());
            progressBar.setVisibility(View.VISIBLE);
            // The spinner stays visible until Glide reports success or failure for this request.
            // Both callbacks return false, so Glide still applies the loaded image, or its own
            // failure handling, to the view.
            ImageUtils.RequestForImageThumbnail(ivAlbumThumbnail, 0.5f, context, data.getFilePath(),
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException
                                                            e, Object o, Target<Drawable> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable,
                                                       Object o, Target<Drawable> target,
                                                       DataSource dataSource, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
            // The position is read with getAdapterPosition() when the tap happens rather than at
            // bind time, so inserts or removals after binding still give the tile's current index.
            lytMain.setOnClickListener(v -> {
                Intent intent = new Intent(context, AchievementDetailActivity.class);
                intent.putExtra("Key_slider_first_position",
                        getAdapterPosition());
                // An ArrayList matches the Serializable overload of putExtra, so the whole list is
                // serialized into the intent and its elements must be serializable at runtime.
                intent.putExtra("slider_data", dataList);
                context.startActivity(intent);
            });
        }
    }
}
