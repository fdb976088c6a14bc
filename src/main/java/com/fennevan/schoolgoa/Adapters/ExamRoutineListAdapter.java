/*
 * Lists exam routines in a RecyclerView, one row per routine, using the assignment list row
 * layout. Binding fills in the title and a reformatted update date, and links the row and its view
 * icon to a details dialog. It also sets up a download icon whose tag decides whether a tap
 * downloads the routine's file or opens it; the tag comes from the downloaded-file records in
 * SessionData. DownloadFile is called only when the host is a BasePermissionActivity whose
 * permission check passes. When the download completes, the list is rebound and the file is opened
 * as a PDF.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brouding.simpledialog.SimpleDialog;
import com.fennevan.schoolgoa.Activities.BasePermissionActivity;
import com.fennevan.schoolgoa.Datatypes.ExamRoutine;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.DownloadFile;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.List;

public class ExamRoutineListAdapter extends RecyclerView.Adapter<ExamRoutineListAdapter.MyViewHolder> {

    Activity activity;
    private List<ExamRoutine> examRoutineList;

    public ExamRoutineListAdapter(List<ExamRoutine> examRoutineList,Activity activity) {
        this.examRoutineList = examRoutineList;
        this.activity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assignment_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ExamRoutine examRoutine = examRoutineList.get(position);
        holder.title.setText(examRoutine.getTitle());
        // The update date is parsed with the server's receive format and printed in the
        // day-month-year display format. The details dialog gets the raw string instead.
        holder.subtitle.setText(CommonUtilities.dateToString(CommonUtilities.stringToDate(examRoutine.getUpdatedDate(),Constants.SERVER_DATE_FORMAT_TO_RECEIVE),Constants.DISPLAY_DATE_FORMAT_DDMMYYYY));
        // One listener serves both the whole row and the view icon, so either one opens the same
        // dialog with the title and the unformatted update date.
        View.OnClickListener onClickListener = v -> showExamRoutineDetails(examRoutine.getTitle(), "", examRoutine.getUpdatedDate());

        holder.rlAssignment.setOnClickListener(onClickListener);
        holder.ivView.setOnClickListener(onClickListener);
        // A routine with an empty file path has nothing to fetch, so the icon is hidden. A null
        // path makes this equals call throw.
        if (examRoutine.getFilePath().equals("")) {
            holder.ivDownload.setVisibility(View.GONE);
        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivDownload.setTag("download");
            // The tag is written on every bind because holders are recycled. It becomes "view"
            // only when SessionData has a record for this id marked as downloaded. It stays
            // "download" when the record is missing or not yet downloaded.
            if (SessionData.I().GetExamRoutineFiles().get(examRoutine.getId())!=null) {
                if(SessionData.I().GetExamRoutineFiles().get(examRoutine.getId()).isDownloaded()){
                    holder.ivDownload.setTag("view");
                }else{
                    holder.ivDownload.setTag("download");
                }
            }else{
                holder.ivDownload.setTag("download");
            }
            // The tag is read when the tap happens, not captured at bind. A later rebind that
            // switches the tag to "view" therefore changes what this same listener does.
            holder.ivDownload.setOnClickListener(v -> {
                if(holder.ivDownload.getTag().equals("view")){
                    openFile(examRoutine);
                }else{
                    FileDownload download = new FileDownload();
                    download.setId(examRoutine.getId());
                    download.setUrl(examRoutine.getFilePath());
                    download.setClassType("exam");
                    // If the host is not a BasePermissionActivity, or
                    // hasGotLastAskedPermission(true) returns false, this listener starts no
                    // download.
                    if(activity instanceof BasePermissionActivity) {
                        if (((BasePermissionActivity) activity).hasGotLastAskedPermission(true)) {
                            DownloadFile.DownloadFile(activity, download,new DownloadFile.OnFileDownloadCompleteListener(){
                                @Override
                                public void onComplete(String path) {
                                    // Rebinding marks the row that shows this file as "view", so
                                    // the next tap opens it instead of downloading again; the
                                    // holder may show another row by now.
                                    notifyDataSetChanged();
                                    openFile(examRoutine);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    // Only the error text is shown. The tag stays "download", so
                                    // another tap tries the download again.
                                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            },"pdf");
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up the stored path by routine id and passes it to CommonUtilities.OpenPdf with the
     * open-exam-routine title string. It expects SessionData to already hold a record for that id.
     */
    final void openFile(ExamRoutine data){
        String path= SessionData.I().GetExamRoutineFiles().get(data.getId()).getPath();
        CommonUtilities.OpenPdf(path,activity,activity.getString(R.string.open_exam_routine));
    }

    private void showExamRoutineDetails(String title, String subject, String details) {

        // The dialog shows the title and details with a single Ok button that dismisses it, and it
        // can also be cancelled.
        new SimpleDialog.Builder(activity).setTitle(title).setContent(details).setBtnConfirmText("Ok").setCancelable
                (true).onConfirm(new SimpleDialog.BtnCallback() {
            @Override
            public void onClick(@NonNull SimpleDialog dialog, @NonNull SimpleDialog.BtnAction btnAction) {
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public int getItemCount() {
        return examRoutineList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public ImageView ivDownload;
        public ImageView ivView;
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
