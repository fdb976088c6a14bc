package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.fennevan.schoolgoa.R;

public class ImageUtils {

    /**
     * Loads the image at url into the view, first showing a thumbnail of the given size fraction
     * (0.5f is half size). The placeholder shows while loading and when the load fails.
     */
    public static void RequestForImageThumbnail(ImageView imageView, float thumbnailSize, Context context, String url,
                                                RequestListener<Drawable> listener) {
        Glide.with(context)
                .load(url)
                .thumbnail(thumbnailSize)
                .placeholder(R.drawable.bg_placeholder)
                .error(R.drawable.bg_placeholder)
                .listener(listener)
                .into(imageView);
    }
}
