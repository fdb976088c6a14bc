/*
 * Shows the images picked for a homework attachment as a row of thumbnails followed by one picker
 * slot. list holds the bitmaps, and selectedImageList holds the matching image strings at the same
 * indices. Both lists are owned by the AddHomeWorkActivity, which the adapter calls back to open
 * the multi-picker and to refresh after a removal. The picker slot is always the last position,
 * after every selected image.
 */
package com.fennevan.schoolgoa.Adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AddHomeWorkActivity;
import com.fennevan.schoolgoa.R;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.MyViewHolder> {

    private static final String TAG = "SelectedImageAdapter";
    private int maxImage = 0;
    private ArrayList<Bitmap> list;
    private ArrayList<String> selectedImageList;
    private AddHomeWorkActivity activity;

    public SelectedImageAdapter(AddHomeWorkActivity context, ArrayList<Bitmap> list, ArrayList<String> selectedImageList, int maxImage) {
        this.list = list;
        this.activity = context;
        this.selectedImageList = selectedImageList;
        this.maxImage = maxImage;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // getItemCount adds one to the bitmap count, so the index equal to list.size() is the
        // picker. With 2 bitmaps there are 3 rows, and position 2 is the picker.
        if (position == list.size()) {
            holder.makeImagePickerItem();
        } else {
            holder.makeImageSelectedItem(list.get(position), position);
            holder.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both lists drop the same index so they stay aligned. The activity then
                    // refreshes the list, so positions and labels are bound again.
                    list.remove(position);
                    selectedImageList.remove(position);
                    activity.refreshAdapter();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView, lytPickerImg, lytSelectedImg;
        private ImageView ivImageSelected, ivCancel;
        private TextView tvImgLbl;

        public MyViewHolder(@NonNull View v) {
            super(v);

            ivImageSelected = v.findViewById(R.id.iv_image_selected);
            ivCancel = v.findViewById(R.id.iv_cancel);
            lytSelectedImg = v.findViewById(R.id.lyt_selected_images);
            lytPickerImg = v.findViewById(R.id.lyt_image_picker);
            tvImgLbl = v.findViewById(R.id.tv_attachment_label);
        }

        void makeImagePickerItem() {
            lytSelectedImg.setVisibility(View.GONE);
            lytPickerImg.setVisibility(View.VISIBLE);

            lytPickerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectImageUsingMultiPicker();
                }
            });
            // At maxImage images the picker row is hidden, so no more can be added; below it, a
            // recycled view is shown again.
            if (list.size() == maxImage) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }

        void makeImageSelectedItem(Bitmap bitmap, int position) {
            // A recycled holder may have been the hidden picker, so the row is made visible again
            // and the picker layout is hidden.
            itemView.setVisibility(View.VISIBLE);
            lytSelectedImg.setVisibility(View.VISIBLE);
            lytPickerImg.setVisibility(View.GONE);
            // A null bitmap clears the image, so a recycled row does not keep the previous
            // thumbnail.
            if (bitmap != null) {
                ivImageSelected.setImageBitmap(bitmap);
            } else {
                ivImageSelected.setImageBitmap(null);
            }
            // Labels count from 1: position 0 shows the attachment string followed by 1.
            tvImgLbl.setText(activity.getString(R.string.attachment) + " " + (position + 1));
        }
    }

}
