/*
 * Lists syllabus entries with a title, the class name, and icons to view details or get the
 * attached file. Tapping the row or the view icon stores the entry in the static
 * Constants.syllabus and starts SyllabusDetailActivity without extras. The download icon's tag is
 * chosen at bind time from SessionData's syllabus file records, keyed by syllabus id. That tag
 * decides whether a tap opens the local PDF, or downloads it through DownloadFile and then rebinds
 * the list and opens the file.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.BasePermissionActivity;
import com.fennevan.schoolgoa.Activities.SyllabusActivity;
import com.fennevan.schoolgoa.Activities.SyllabusDetailActivity;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.Datatypes.Syllabus;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.DownloadFile;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.List;

public class SyllabusListAdapter extends RecyclerView.Adapter<SyllabusListAdapter.MyViewHolder> {
    private static final String TAG = "SyllabusListAdapter";
    Activity activity;
    private List<Syllabus> syllabusList;

    public SyllabusListAdapter(List<Syllabus> syllabusList, Activity activity) {
        this.syllabusList = syllabusList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Syllabus syllabus = syllabusList.get(position);
        holder.title.setText(syllabus.getTitle());
        // Every row shows the same subtitle, the static className held by SyllabusActivity.
        holder.subtitle.setText(SyllabusActivity.className);

        holder.rlAssignment.setOnClickListener(view -> {
            // The detail screen gets the selected entry through this shared static field, so the
            // field must be set before the activity starts.
            Constants.syllabus = syllabus;
            Intent intent = new Intent(activity, SyllabusDetailActivity.class);
            activity.startActivity(intent);
        });

        holder.ivView.setOnClickListener(view -> {
            Constants.syllabus = syllabus;
            Intent intent = new Intent(activity, SyllabusDetailActivity.class);
            activity.startActivity(intent);
        });


        // An empty file path means there is no attachment: the icon is hidden and no download
        // listener is set.
        if (syllabus.getFilePath().equals("")) {
            holder.ivDownload.setVisibility(View.GONE);
        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);

            // A record for this id that is marked downloaded makes the tag "view". A missing
            // record, or one not yet downloaded, gives "download". The tag is reset on every bind
            // because holders are recycled.
            if (SessionData.I().GetSyllabusFiles().get(syllabus.getId()) != null) {
                if (SessionData.I().GetSyllabusFiles().get(syllabus.getId()).isDownloaded()) {
                    holder.ivDownload.setTag("view");
                } else {
                    holder.ivDownload.setTag("download");
                }
            } else {
                holder.ivDownload.setTag("download");
            }
            holder.ivDownload.setOnClickListener(view -> {
                // The tag is read at tap time, so it reflects the state at this holder's last
                // bind.
                if (holder.ivDownload.getTag().equals("view")) {
                    Log.d(TAG, "");
                    String desPath = SessionData.I().GetSyllabusFiles().get(syllabus.getId()).getPath();

                    CommonUtilities.OpenPdf(desPath, activity, activity.getString(R.string.open_syllabus));
                } else {
                    // The download request carries the syllabus id, its file path as the URL and
                    // the class type "syllabus", and it asks for a pdf.
                    FileDownload fd = new FileDownload();
                    fd.setId(syllabus.getId());
                    fd.setUrl(syllabus.getFilePath());
                    fd.setClassType("syllabus");
                    // The download starts only when the activity is a BasePermissionActivity and
                    // hasGotLastAskedPermission(true) returns true; otherwise the tap does nothing
                    // here.
                    if (activity instanceof BasePermissionActivity) {
                        if (((BasePermissionActivity) activity).hasGotLastAskedPermission(true)) {
                            DownloadFile.DownloadFile(activity, fd, new DownloadFile.OnFileDownloadCompleteListener() {
                                @Override
                                public void onComplete(String path) {
                                    // After a download, rebinding turns the tag of the row that
                                    // shows it into "view", so the next tap opens the file without
                                    // fetching it again; the path is read from SessionData, which
                                    // the download is expected to have updated.
                                    notifyDataSetChanged();
                                    String desPath = SessionData.I().GetSyllabusFiles().get(syllabus.getId()).getPath();
                                    CommonUtilities.OpenPdf(desPath, activity, activity.getString(R.string.open_syllabus));
                                }

                                @Override
                                public void onFailure(String errMsg) {

                                }
                            }, "pdf");
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return syllabusList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public ImageView ivDownload, ivView;
        public RelativeLayout rlAssignment;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_assignment_title_list_row);
            subtitle = view.findViewById(R.id.tv_assignment_subtitle_list_row);
            ivDownload = view.findViewById(R.id.iv_download_assignment_list_row);
            ivView = view.findViewById(R.id.iv_view_assignment_list_row);
            rlAssignment = view.findViewById(R.id.rl_assignment_list_row);
        }
    }
}
